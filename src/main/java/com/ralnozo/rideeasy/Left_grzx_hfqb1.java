/*
 * Phone-fare recharge screen: loads a WebView page built from the member's id, phone and token,
 * and exposes this activity to page scripts as wbn. The page reports the outcome through
 * AppShowhfqb, whose dialog's left button closes this screen. The page can also show plain alerts
 * or report a rejected token. onCreate stops early when a() fails, and onStart closes the screen
 * whenever checkLogin fails.
 */
package com.ralnozo.rideeasy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralnozo.bll.AppSession;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.Conn;

/**
 * 个人中心 - 我的钱包 - 话费充值
 *
 */
public class Left_grzx_hfqb1 extends BaseActivity {
    // 声明所需组件BUTTON
    Button button;
    RelativeLayout layout;

    // 创建消息处理器对象
    Handler handler = new Handler() {
        // Passes every message to the default handling and does nothing more.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            finish();
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_left_grzx_hfqb1);
        // When a() returns false the screen finishes before the buttons or the WebView are set up.
        if (!a()) {
            finish();
            return;
        }
        // 返回按钮
        button = (Button) this.findViewById(R.id.btn);
        button.setOnClickListener(clickListener);
        // 背景点击返回
        layout = (RelativeLayout) this.findViewById(R.id.btn1);
        // Tapping the background view closes the screen, like the back button.
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.webview);
        // Cache is cleared and disabled so the recharge page is fetched fresh.
        webView.clearCache(true);
        webView.clearHistory();
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The member's id, phone and token are joined into the query string in that order.
        webView.loadUrl(Conn.CCY_URL
                + "Drawer/AppShowFareWallet?MemID="
                + AccountManager.getLoginUser().getMem_ID() + "&MPhone="
                + AccountManager.getLoginUser().getMen_Phone() + "&MemToken="
                + AccountManager.getLoginUser().getMem_token() + "&webview=webview");

        // 页面调用js
        webView.addJavascriptInterface(this, "wbn");

        // Replaces the plain chrome client set above; each JS alert is confirmed at once and never
        // shown.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                result.confirm();
                return true;
            }

        });
    }

    // 登录凭证失效
    @JavascriptInterface
    public void TokenError() {
        AppSession.handleTokenError(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!checkLogin()) finish();
    }

    // 充值结果
    @JavascriptInterface
    public void AppShowhfqb(final String mess) {
        // Posted to the UI thread because bridge calls arrive off it. The message text comes from
        // the page, and the left button both dismisses the dialog and finishes this screen,
        // returning to whatever started it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final CustomDialog dialog = new CustomDialog(Left_grzx_hfqb1.this, mess, "关闭",
                            "支付成功");
                    dialog.setLeftOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            finish();// 返回上一层界面
                        }
                    });
                    dialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    // 弹出提示框
    @JavascriptInterface
    public void Alert_QX_QR_A(String Result) {
        Alert.Alert_QR(this, Result);
    }
}
