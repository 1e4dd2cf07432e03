/*
 * Wallet home screen: a WebView page for the logged-in member with a wbn bridge. The page uses the
 * bridge to open the give-flows screen, the wallet explanation or the fare wallet Left_grzx_hfqb1,
 * to show a confirm dialog, or to report a rejected token. The page is set up and loaded in
 * onStart rather than onCreate. It therefore reloads with a cleared cache each time the screen
 * comes back into view, and does not load at all when checkLogin fails. The button and the btn1
 * view both just close the screen.
 */
package com.ralnozo.rideeasy;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.Toast;

import com.ralnozo.bll.AppSession;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.yyt.YytGiveFlows;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Conn;

/**
 * 个人中心 - 我的钱包
 *
 */
public class Left_grzx_hfqb extends BaseActivity {
    Button button;
    RelativeLayout layout;

    /**
     * Shows a toast only for messages whose what is positive.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
                Toast.makeText(Left_grzx_hfqb.this, "充电申请成功", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    // 返回
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_left_grzx_hfqb);
        button = (Button) this.findViewById(R.id.btn);
        button.setOnClickListener(clickListener);
        layout = (RelativeLayout) this.findViewById(R.id.btn1);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onStart() {
        super.onStart();
        // Returns before touching the WebView, so no page load starts for a screen that is
        // closing.
        if (!checkLogin()) {
            finish();
            return;
        }

        WebView webView = (WebView) findViewById(R.id.webview);
        // Cache is cleared and disabled before each load, so the page is fetched fresh on every
        // start.
        webView.clearCache(true);
        webView.clearHistory();
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The query string carries the logged-in member's id and token.
        webView.loadUrl(Conn.CCY_URL + "Drawer/AppShowhfqb?MemID="
                + AccountManager.getLoginUser().getMem_ID() + "&MemToken="
                + AccountManager.getLoginUser().getMem_token() + "&webview=webview");

        // 页面调用js
        webView.addJavascriptInterface(this, "wbn");

        // Replaces the plain chrome client on each start; every JS alert is confirmed at once and
        // never shown.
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
    public void AppShowGiveFlows() {
        Intent intent = new Intent(this, YytGiveFlows.class);
        startActivity(intent);
    }

    // 登录凭证失效
    @JavascriptInterface
    public void TokenError() {
        AppSession.handleTokenError(this);
    }

    // 钱包说明
    @JavascriptInterface
    public void ShowWalletExplain() {
        Intent intent = new Intent(this, Left_grzx_hfqb_info.class);
        startActivity(intent);
    }

    @JavascriptInterface
    public void AppShowFareWallet() {
        Intent intent = new Intent(this, Left_grzx_hfqb1.class);
        startActivity(intent);
    }

    // 确认提示框
    @JavascriptInterface
    public void Alert_QX_QR_Confirm(final String Message) {
        // Built on the UI thread because bridge calls arrive on a background thread. Only the left
        // button gets a listener here, which dismisses the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final CustomDialog dialog = new CustomDialog(Left_grzx_hfqb.this, Message, "确定", "取消");
                    dialog.setLeftOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

}
