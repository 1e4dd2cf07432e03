/*
 * Collects a non-empty trade password and returns it as the Pwd extra with RESULT_OK to the screen
 * that started it for a result, as Left_grzx_dsh does. Tapping the back area, or any touch that no
 * view consumes, closes it without setting a result.
 */
package com.ralnozo.rideeasy;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralnozo.rideeasy.bll.BaseActivity;

/**
 * 确认收货的交易密码输入界面
 */
public class Left_grzx_dsh_pwd extends BaseActivity {
    private EditText pwdInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grzx_dsh_write_password);
        pwdInput = (EditText) findViewById(R.id.edt_pwd);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.rl_dfk_bg);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only gets touches that no view consumed, so a tap outside the
        // input closes the screen and the caller receives RESULT_CANCELED.
        finish();
        return true;
    }

    //点击提交按钮
    public void ontijiao(View v) {
        // Only the empty string is rejected, so a password made of spaces is returned as typed.
        if (pwdInput.getText().toString().equals("")) {
            Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("Pwd", pwdInput.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
