/*
 * Shows the member's unpaid orders in a WebView page and lets that page start payments through a
 * JavaScript bridge named wbn. onCreate wires two payment helpers, WxPayHelper for WeChat and
 * PaymentHelper for Alipay, to the one payListener, so a success from either ends in
 * showPaySuccess and an error ends in an alert. The page calls back into the annotated methods to
 * pay, show alerts, upload an image, open a product or report a rejected token. Results can also
 * arrive through onActivityResult as a pay_result extra. The back key and the back button both
 * close the screen with RESULT_OK and an id extra of "0".
 */
package com.ralnozo.rideeasy;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralnozo.bll.AppSession;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.bll.PayCallback;
import com.ralnozo.bll.PaymentHelper;
import com.ralnozo.bll.UploadHelper;
import com.ralnozo.bll.WxPayHelper;
import com.ralnozo.rideeasy.wxapi.WXPayEntryActivity;
import com.ralnozo.sxsc.SXSC_MallComInfo;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.Conn;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 个人中心 - 钱包订单 - 待付款
 *
 */
public class Left_grzx_dfk extends BaseActivity {
    Button payButton;
    WebView webView;
    RelativeLayout layout;
    PaymentHelper walletManager;
    WxPayHelper payManager;// 微信支付帮助类
    private IWXAPI wxApi;// 微信API

    /**
     * Shows a short toast for any message whose what is positive; a zero or negative what is
     * ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
                Toast.makeText(Left_grzx_dfk.this, "成功", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    /**
     * Closes the screen and hands the caller RESULT_OK with id "0", the same result the back key
     * gives in onKeyDown.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            Intent intent = new Intent();
            intent.putExtra("id", "0");
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_left_grzx_dfk);
        // When a() returns false the activity finishes and returns at once, so none of the
        // helpers, views or WebView below are assigned.
        if (!a()) {
            finish();
            return;
        }

        // The API object is shared by WxPayHelper and by the static callback on
        // WXPayEntryActivity, so both are set up before the page can ask to pay.
        this.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        payManager = new WxPayHelper(this, wxApi);
        // Registered statically, so WeChat results routed through WXPayEntryActivity reach this
        // instance's payListener; walletManager gets the same listener for Alipay.
        WXPayEntryActivity.setCallback(payListener);

        walletManager = new PaymentHelper(this);
        walletManager.setPayCallback(payListener);

        payButton = (Button) this.findViewById(R.id.btn);
        payButton.setOnClickListener(clickListener);

        // The btn1 view opens the full order list Left_grzx_qbdd on top of this screen instead of
        // closing it.
        layout = (RelativeLayout) this.findViewById(R.id.btn1);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(Left_grzx_dfk.this, Left_grzx_qbdd.class);
                startActivity(intent);
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The member's id and token go into the query string, so AccountManager.getLoginUser()
        // must return a logged-in user at this point.
        webView.loadUrl(Conn.CCY_URL + "Mall/ObligationList?MemID="
                + AccountManager.getLoginUser().getMem_ID() + "&MemToken="
                + AccountManager.getLoginUser().getMem_token() + "&webview=webview");

        // Exposes this activity to page scripts as wbn; only methods marked @JavascriptInterface
        // can be called from the page.
        webView.addJavascriptInterface(this, "wbn");
        // Cache is cleared and disabled so the order list is fetched fresh rather than served from
        // a stored copy.
        webView.clearCache(true);
        webView.clearHistory();
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Replaces the plain chrome client set above, since a WebView keeps one chrome client.
        // Each JS alert is confirmed at once and reported as handled, so no alert box appears and
        // the page script carries on.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                result.confirm();
                return true;
            }

        });
    }

    @JavascriptInterface
    public void TokenError() {
        AppSession.handleTokenError(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs the login check each time the screen becomes visible and closes it when checkLogin
        // fails.
        if (!checkLogin()) finish();
    }

    // 微信支付
    @JavascriptInterface
    public void Alert_QX_QR_WP(final String OrderCode) {
        // Bridge calls arrive on a WebView background thread; the WeChat pay call is moved to its
        // own thread so the page's call returns at once.
        new Thread(new Runnable() {
            public void run() {
                payManager.pay(OrderCode);
            }
        }).start();
    }

    // 支付宝支付
    @JavascriptInterface
    public void Alert_QX_QR_AP(final String OrderCode) {
        new Thread(new Runnable() {
            public void run() {
                // The order code is passed twice, once inside the subject text and once as the
                // last argument.
                walletManager.alipay("订单编号：" + OrderCode, "骑卡app购买设备", "0.01",
                        "https://www.vendor.example", OrderCode);
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent is ignored. A missing extras Bundle or pay_result value throws a
        // NullPointerException that the catch only prints, and any result other than success, fail
        // or cancel shows nothing.
        if (data != null) {
            try {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("pay_result");
                if (result.equalsIgnoreCase("success")) {
                    showPaySuccess();
                } else if (result.equalsIgnoreCase("fail")) {
                    Alert_QX_QR_A("支付失败！");
                } else if (result.equalsIgnoreCase("cancel")) {
                    Alert_QX_QR_A("用户取消了支付");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void Alert_QX_QR_UP(String Imageurl) {
        UploadHelper helper = new UploadHelper(this);
        // The URL is trimmed so spaces added by the page do not reach UploadHelper.
        helper.upload(Imageurl.trim());
    }

    // 捕捉返回事件按钮
    // 设置回退
    // 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Only the ACTION_DOWN of the back key is handled here; every other key event goes to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            Intent intent = new Intent();
            intent.putExtra("id", "0");
            setResult(RESULT_OK, intent);
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @JavascriptInterface
    public void MallComInfo(int ComID) {
        // Any exception while building or starting the intent is swallowed, since the result of
        // getMessage is discarded.
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("ComID", ComID);
            Intent intent = new Intent();
            intent.setClass(this, SXSC_MallComInfo.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception ex) {
            ex.getMessage();
        }

    }

    @JavascriptInterface
    public void Alert_QX_QR_A(String str) {
        Alert.Alert_QR(this, str);
    }

    // 确认支付结果，可重新支付或刷新订单状态
    @JavascriptInterface
    public void Alert_QX_QR(final int PayID) {
        // Dialogs must be built on the UI thread, and bridge calls arrive on a background thread,
        // so the work is posted with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final CustomDialog dialog = new CustomDialog(Left_grzx_dfk.this,
                            "请确认支付结果", "重新支付", "支付成功");
                    dialog.setLeftOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            // The left button retries WeChat payment with the pay id as the order
                            // code and leaves the dialog open.
                            payManager.pay(String.valueOf(PayID));// 重新支付
                        }
                    });
                    dialog.setRightOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            // The right button dismisses the dialog and calls onStart directly,
                            // which runs the checkLogin test again.
                            Left_grzx_dfk.this.onStart();
                        }
                    });
                    dialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    // 调用原生支付成功的页面
    final void showPaySuccess() {
        try {
            final CustomDialog dialog = new CustomDialog(this, "支付成功",
                    "确认", "");
            dialog.setLeftOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    dialog.dismiss();
                    // Confirming and cancelling the dialog both call onStart, so either way the
                    // login check runs again.
                    onStart();// 刷新界面
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    onStart();// 刷新界面
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 调用原生支付失败的页面
    final void showPayFailure() {
        // Shows the same alert as the fail branch of onActivityResult.
        Alert_QX_QR_A("支付失败！");
    }

    /**
     * 支付完成回调
     */
    PayCallback payListener = new PayCallback() {

        // One callback serves WeChat through WXPayEntryActivity and Alipay through walletManager:
        // cancel is silent, error shows an alert, and success opens the dialog from
        // showPaySuccess.
        @Override
        public void onCancel() {
            // 取消支付时不做处理
        }

        @Override
        public void onError() {
            Alert.Alert_QR(Left_grzx_dfk.this, "支付错误");
        }

        @Override
        public void onSuccess() {
            showPaySuccess();
        }

    };
}
