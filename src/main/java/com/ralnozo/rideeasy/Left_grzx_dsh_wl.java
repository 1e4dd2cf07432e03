/*
 * Shows the logistics for one trade in a WebView, using the MID and TraID extras sent by
 * Left_grzx_dsh.AppLogisticsInfo together with the logged-in member's token. The page can report a
 * rejected token through the wbn bridge. onStart closes the screen whenever checkLogin fails.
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
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Conn;

public class Left_grzx_dsh_wl extends BaseActivity {
    Button button;
    RelativeLayout layout;
    /**
     * Shows a toast only for messages whose what is positive.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
                Toast.makeText(Left_grzx_dsh_wl.this, "成功", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    /**
     * The back button just finishes without setting a result, unlike the order list screens.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            finish();
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_left_grzx_dsh_wl);
        // The extras Bundle is required, and getInt returns 0 for a missing MID or TraID, which
        // then goes into the URL as 0.
        Bundle bundle = getIntent().getExtras();
        int MID = bundle.getInt("MID");
        int TraID = bundle.getInt("TraID");
        button = (Button) this.findViewById(R.id.btn);
        button.setOnClickListener(clickListener);

        // The btn1 view opens the full order list Left_grzx_qbdd.
        layout = (RelativeLayout) this.findViewById(R.id.btn1);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(Left_grzx_dsh_wl.this, Left_grzx_qbdd.class);
                startActivity(intent);
            }
        });

        WebView webView = (WebView) findViewById(R.id.webview);
        // The cache is cleared and disabled before loadUrl here, so this first load already skips
        // stored copies.
        webView.clearCache(true);
        webView.clearHistory();
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The query string carries the trade's MID and TraID plus the logged-in member's token.
        webView.loadUrl(Conn.CCY_URL
                + "Drawer/AppLogisticsInfo?MID=" + MID + "&TraID=" + TraID
                + "&MemToken=" + AccountManager.getLoginUser().getMem_token() + "&webview=webview");
        // Exposes this activity to page scripts as wbn, so the page can call TokenError.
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
        // Closes the screen each time it becomes visible while checkLogin fails.
        if (!checkLogin()) finish();
    }

}
