/*
 * Lists the member's saved addresses from AddressManager. When opened with a nonzero Post_id, it
 * works as a picker that returns the tapped entry. onStart rebuilds the list and adapter each time
 * the screen becomes visible, so changes made in Left_grzx_dzgl_add show on return. Adding opens
 * Left_grzx_dzgl_add for a result, and in picker mode that result is passed straight back to this
 * screen's caller.
 */
package com.ralnozo.rideeasy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.bll.AddressManager;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.model.Address;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

import java.util.ArrayList;

/**
 * 个人中心 - 我的地址
 *
 */
public class Left_grzx_dzgl extends BaseActivity {
    /**
     * Raw list of AddressItem objects, replaced with a fresh list on every onStart.
     */
    ArrayList addresses;
    AddressAdapter adapter;

    int defaultId = -1;
    int selectedId = -1;
    /**
     * A value of 0 means plain browsing; any other value turns a tap on a row into a selection
     * result.
     */
    int postId = 0;// 传入的 Post_id
    private ListView listView;
    String emptyText = "";

    /**
     * Shows a toast only for messages whose what is positive.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
                Toast.makeText(Left_grzx_dzgl.this, "删除成功！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_left_grzx_dlgl);
        if (!a()) {
            finish();
            return;
        }
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when Post_id is absent, which leaves the screen in browsing mode; the
        // extras Bundle itself must be present.
        postId = bundle.getInt("Post_id");
    }

    @Override
    protected void onStart() {
        super.onStart();
        listView = (ListView) findViewById(R.id.listView);
        addresses = new ArrayList();
        // The list is filled before the new adapter exists, so the notify inside loadAddresses
        // reaches the previous adapter, if any, which is then replaced below.
        loadAddresses();
        adapter = new AddressAdapter(this, addresses);
        listView.setAdapter(adapter);
        // A cache color hint of 0 makes the list background transparent while scrolling.
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                // In browsing mode a tap does nothing. In picker mode the result carries the row
                // position as addressId plus the two texts shown in the row, read from its views.
                if (postId != 0) {
                    TextView labelView = (TextView) view.findViewById(R.id.tag_label);
                    TextView descView = (TextView) view.findViewById(R.id.tag_description);
                    Bundle bundle = new Bundle();
                    bundle.putInt("addressId", arg2);
                    bundle.putString("addressName", labelView.getText().toString());
                    bundle.putString("addressDesc", descView.getText().toString());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    // 加载地址列表
    public void loadAddresses() {
        // When AddressManager holds no addresses the list is left untouched, so it stays empty
        // after onStart.
        if (AddressManager.getAddresses().size() > 0) {
            addresses.clear();
            for (int i = 0; i < AddressManager.getAddresses().size(); i++) {
                Address address = AddressManager.getAddresses().get(i);
                AddressItem item = new AddressItem();
                // An isDefault of 1 gives flag 1 and the default tag; any other value gets the tag
                // inviting a tap. Each label is the name, two spaces, the phone, four spaces, then
                // the tag.
                if (address.getIsDefault() == 1) {
                    item.setLabel(address.getName() + "  " + address.getPhone() + "    (默认地址)");
                    item.setFlag(1);
                } else {
                    item.setLabel(address.getName() + "  " + address.getPhone() + "    (点击设成默认)");
                }
                item.setAddress(address.getAddress());
                addresses.add(item);
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    // 提示操作
    public void showDeleteConfirm(String orderNum) {
        try {
            final CustomDialog dialog = new CustomDialog(this, orderNum,
                    "取消", "确认");
            dialog.setRightOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 返回
    public void onbtn_left(View v) {
        finish();
    }

    // 添加
    public void onAdd(View v) {
        Bundle bundle = new Bundle();
        // An id of -1 tells Left_grzx_dzgl_add to open with blank fields for a new address.
        bundle.putInt("id", -1);
        Intent intent = new Intent();
        intent.setClass(this, Left_grzx_dzgl_add.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Compared in onActivityResult through this.requestCode, because the method parameter has the
     * same name.
     */
    public int requestCode = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Outside picker mode the returned data is dropped, and the list is rebuilt anyway when
        // onStart runs.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // 选择地址时把结果返回
            if (postId != 0) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
