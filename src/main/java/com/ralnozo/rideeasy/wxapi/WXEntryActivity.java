/*
 * Receives WeChat SDK callbacks. onCreate builds the API handle and passes the launching intent to
 * handleIntent, which calls back onReq or onResp on this activity. A successful authorization that
 * carries the app's login state hands its code to WXLogin and closes. Every other response shows a
 * toast describing the outcome and closes the activity.
 */
package com.ralnozo.rideeasy.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_huidiao);
        // handleIntent must come after createWXAPI, and the intent from WeChat is read only here
        // in onCreate.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);

    }

    @Override
    public void onResp(BaseResp resp) {
        String result;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "发送成功";
                //获取授权后登录
                if (resp instanceof SendAuth.Resp) {
                    String state = ((SendAuth.Resp) resp).state;
                    if ("ralnozo_login_state".equals(state)) {

                        String code = ((SendAuth.Resp) resp).code;
                        Intent i = new Intent(this, WXLogin.class);
                        i.putExtra("code", code);
                        startActivity(i);
                        // Returns early so the toast and the second finish below are skipped.
                        finish();
                        return;
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "发送取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "发送被拒绝";
                break;
            // Any other error code gets the generic 发送返回 toast.
            default:
                result = "发送返回";
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case 3: // 从微信获取消息
                goToGetMsg();
                break;
            case 4: // 在本应用中显示微信消息
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    private void goToGetMsg() {
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
    }


    /*
     * 登录返回按钮
     * */
    public void onbtn_left(View v) {
        finish();
    }
}
