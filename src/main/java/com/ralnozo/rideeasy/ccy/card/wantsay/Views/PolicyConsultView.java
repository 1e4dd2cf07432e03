/*
 * Builds a policy-consultation form for the hosting activity. It inflates a layout, lets the user
 * pick a consultation type from a dialog, checks the text fields, and sends them as query
 * parameters on a relative URL through NetAsynctask. The picked type's label is stored in
 * tv_pc_type and its id in typeId. The server reply goes to parseJson, which dismisses the loading
 * dialog and closes the activity when the reply reports success. The context must be a
 * TaxiComplaintMainActivity, because both the submit path and the reply path cast it.
 */
package com.ralnozo.rideeasy.ccy.card.wantsay.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.ccy.card.wantsay.TaxiComplaintMainActivity;
import com.ralnozo.rideeasy.ccy.card.wantsay.TaxiComplaintState;
import com.ralnozo.rideeasy.ccy.card.wantsay.bean.WantSayBusTypeInfo;
import com.ralnozo.rideeasy.util.NetAsynctask;
import com.ralnozo.rideeasy.util.NetCallbackInter;
import com.ralnozo.rideeasy.util.ToastUtil;
import com.ralnozo.rideeasy.util.Util;

import java.util.List;

import org.json.JSONObject;

/**
 * @描述:政策咨询
 */

public class PolicyConsultView extends View implements View.OnClickListener {
    private Context mContext;
    private TextView tv_pc_type;
    private String typeId;
    private EditText et_pc_content, et_pc_name, et_pc_phone;
    /**
     * Holds the inflated form. PolicyConsultView adds no children of its own, so callers must
     * attach this field to their layout, not the PolicyConsultView itself.
     */
    public View view;

    public PolicyConsultView(Context context) {
        super(context);
        this.mContext = context;
        // Inflated with a null root, so the layout is not attached to any parent here.
        view = View.inflate(mContext, R.layout.v_policy_consult, null);
        initView(view);
        setData();
    }

    private void initView(View view) {
        tv_pc_type = (TextView) view.findViewById(R.id.tv_pc_type);
        et_pc_content = (EditText) view.findViewById(R.id.et_pc_content);
        et_pc_name = (EditText) view.findViewById(R.id.et_pc_name);
        et_pc_phone = (EditText) view.findViewById(R.id.et_pc_phone);
        view.findViewById(R.id.ll_pc_type).setOnClickListener(this);
        view.findViewById(R.id.btn_pc_ok).setOnClickListener(this);
    }

    private void setData() {
        tv_pc_type.setText("");
    }

    /**
     * Resets every field and the stored type id. The type label is cleared as well, so checkValue
     * blocks a submit until a new type is picked.
     */
    public void clear() {
        tv_pc_type.setText("");
        et_pc_content.getText().clear();
        et_pc_name.getText().clear();
        et_pc_phone.getText().clear();
        typeId = "";
    }

    /**
     * Checks the fields in a fixed order and shows a toast only for the first one that fails. It
     * returns true only when all of them pass. The type check reads the displayed label, not
     * typeId, and the phone must also pass Util.isMobileNO.
     */
    private boolean checkValue() {
        boolean flag = false;
        if (TextUtils.isEmpty(tv_pc_type.getText().toString().trim())) {
            ToastUtil.showToast(mContext, "请选择类型");
        } else if (TextUtils.isEmpty(et_pc_content.getText().toString().trim())) {
            ToastUtil.showToast(mContext, "请输入内容");
        } else if (TextUtils.isEmpty(et_pc_name.getText().toString().trim())) {
            ToastUtil.showToast(mContext, "请输入姓名");
        } else if (TextUtils.isEmpty(et_pc_phone.getText().toString().trim())) {
            ToastUtil.showToast(mContext, "请输入联系方式");
        } else if (!Util.isMobileNO(et_pc_phone.getText().toString().trim())) {
            ToastUtil.showToast(mContext, "请输入正确的联系方式");
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pc_type:
                try {
                    // types and values are read as parallel arrays. The dialog's index selects the
                    // label from values and the id from types.
                    final List<WantSayBusTypeInfo> types = TaxiComplaintState.getPolicytypes();
                    final String[] values = TaxiComplaintState.getPolicytypesStrings();
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog));
                    alertBuilder.setItems(values, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                tv_pc_type.setText(values[which]);
                                // If types is shorter than values, get throws here. The catch then
                                // leaves the label already set while typeId keeps its old value.
                                typeId = types.get(which).id + "";
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    AlertDialog alertDialog = alertBuilder.create();
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_pc_ok:
                if (checkValue()) {
                    ((TaxiComplaintMainActivity) mContext).showLoadDialog();
                    // Content and name are URL-encoded because they may hold spaces or non-ASCII
                    // text. The phone is sent as trimmed text after it has passed the
                    // mobile-number check.
                    String content = Uri.encode(et_pc_content.getText().toString().trim());
                    String name = Uri.encode(et_pc_name.getText().toString().trim());
                    String phone = et_pc_phone.getText().toString().trim();
                    // For example, type 3 with the content "a b" yields a URL with
                    // type=3&content=a%20b, followed by name, phone and the logged-in member's id.
                    String url = "Traffic/SaveAdvice?type=" + typeId + "&content=" + content + "&name=" + name + "&phone=" + phone +"&memId="+ AccountManager.getLoginUser().getID();
                    new NetAsynctask(new NetCallbackInter() {
                        @Override
                        public void setResult(String result) {
                            // Only setResult is handled; setRequestResult is left empty.
                            parseJson(result);
                        }

                        @Override
                        public void setRequestResult(String result) {

                        }
                    }).execute(url);
                }
                break;
        }
    }

    /**
     * Dismisses the loading dialog before any branch, so it closes whether the reply is empty,
     * unparsable, or unsuccessful.
     */
    private void parseJson(String result) {
        ((TaxiComplaintMainActivity) mContext).dismissLoadDialog();
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showToast(mContext, "未获得数据");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optBoolean yields false when Flag is missing. In that case no toast appears and
                // the form stays open.
                boolean flag = jsonObject.optBoolean("Flag");
                if (flag) {
                    ToastUtil.showToast(mContext, "提交成功！");
                    ((TaxiComplaintMainActivity) mContext).finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(mContext, "提交失败");
            }
        }
    }
}
