/*
 * Adds or edits one address. An id extra of -1 starts with blank fields, and any other id loads
 * that index of AddressManager's list into the three inputs. Saving runs
 * AddressManager.updateAddress on a background thread with saveHandler. The screen closes with
 * RESULT_OK when a positive message comes back. A progress dialog covers the save and is dismissed
 * by the handler.
 */
package com.ralnozo.rideeasy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ralnozo.bll.AddressManager;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.model.Address;
import com.ralnozo.rideeasy.accounts.AccountManager;

/**
 * 地址添加
 */
public class Left_grzx_dzgl_add extends BaseActivity {
    EditText nameInput;
    EditText phoneInput;
    EditText addressInput;

    String name;
    String value;
    ProgressDialog progressDialog;
    /**
     * -1 for a new address; otherwise an index into AddressManager.getAddresses().
     */
    int addressId = -1;
    int requestCode = -1;

    /**
     * Created on the UI thread, so its messages run there even when sent from the save thread. A
     * what above 0 sets RESULT_OK with an empty Intent and closes the screen. Any other value
     * shows a failure toast and keeps the form open for another try.
     */
    Handler saveHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog.dismiss();
            if (msg.what > 0) {
                Intent intet = new Intent();
                setResult(RESULT_OK, intet);
                finish();
            } else {
                Toast.makeText(Left_grzx_dzgl_add.this, "操作失败！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Hides the progress dialog, shows a saved toast and closes without setting a result.
     */
    Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            progressDialog.hide();
            Toast.makeText(Left_grzx_dzgl_add.this, "保存成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        nameInput = (EditText) findViewById(R.id.input_name);
        phoneInput = (EditText) findViewById(R.id.input_phone);
        addressInput = (EditText) findViewById(R.id.input_mailaddress);

        Bundle extras = getIntent().getExtras();
        // getInt returns 0 when id is missing, which loads the first address in the list.
        addressId = extras.getInt("id");
        if (addressId != -1) {
            // The index must be valid for the current list, or get throws
            // IndexOutOfBoundsException.
            Address address = AddressManager.getAddresses().get(addressId);
            nameInput.setText(address.getName());
            phoneInput.setText(address.getPhone());
            addressInput.setText(address.getAddress());
        }

        // Touching this view hides the soft keyboard while the input method is active; returning
        // false leaves the touch free for other handling.
        findViewById(R.id.back_keyboard).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) v
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                            0);
                }
                return false;
            }
        });
    }

    // 返回
    public void onbtn_left(View v) {
        finish();
    }

    // 添加
    public void onbntAdd(View v) {
        // All three fields must be non-empty, and whitespace alone counts as filled.
        if (!nameInput.getText().toString().equals("")
                && !phoneInput.getText().toString().equals("")
                && !addressInput.getText().toString().equals("")) {
            try {
                // Assigned before the thread starts, so saveHandler has a dialog to dismiss when
                // its message arrives.
                progressDialog = ProgressDialog.show(this, "请等待", "数据加载中……");
                progressDialog.show();

                new Thread(new Runnable() {
                    public void run() {
                        // The id sent is addressId plus one, so -1 for a new address becomes 0 and
                        // list index 2 becomes 3. The three input texts are read on this
                        // background thread.
                        AddressManager.updateAddress(addressId + 1,
                                nameInput.getText().toString(),
                                phoneInput.getText().toString(),
                                addressInput.getText().toString(),
                                AccountManager.getLoginUser().getMem_token(), saveHandler);
                    }
                }).start();
            } catch (Exception ex) {
                ex.getMessage();
                // If starting the save throws, the exception is swallowed and the dialog is hidden
                // so the form stays usable.
                progressDialog.hide();
            }
        } else {
            Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
        }
    }
}
