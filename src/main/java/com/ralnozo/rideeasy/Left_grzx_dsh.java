/*
 * Shows the member's orders that are awaiting delivery in a WebView and answers the page's calls
 * over the wbn bridge. Confirming receipt is a round trip: GetPWD stores the trade id and, after a
 * warning dialog, opens Left_grzx_dsh_pwd for a password. onActivityResult then escapes that
 * password and calls the page function OpenConfirmReceiptPwdView with the stored trade id and the
 * member token. Other bridge calls open the logistics, return or evaluation screens with their ids
 * in a Bundle, or show dialogs and alerts.
 */
package com.ralnozo.rideeasy;

import android.annotation.SuppressLint;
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
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.Conn;

/**
 * 个人中心 - 钱包订单 - 待收货
 */

public class Left_grzx_dsh extends BaseActivity {
    Button button;
    RelativeLayout layout;
    WebView webView;

    /**
     * Shows a toast only for messages whose what is positive.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
                Toast.makeText(Left_grzx_dsh.this, "成功", Toast.LENGTH_SHORT).show();
            }
        }
    };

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
        setContentView(R.layout.activity_left_grzx_dsh);
        // When a() returns false the screen finishes before any view or WebView is set up.
        if (!a()) {
            finish();
            return;
        }
        button = (Button) this.findViewById(R.id.btn);
        button.setOnClickListener(clickListener);

        // The btn1 view opens the full order list Left_grzx_qbdd instead of closing this screen.
        layout = (RelativeLayout) this.findViewById(R.id.btn1);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(Left_grzx_dsh.this, Left_grzx_qbdd.class);
                startActivity(intent);
            }
        });

        webView = (WebView) findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The member id and token come from the logged-in user, and skip=0 is sent as a fixed
        // query value.
        webView.loadUrl(Conn.CCY_URL
                + "Drawer/AppMemberWaitGoodsList?MID="
                + AccountManager.getLoginUser().getMem_ID() + "&skip=0&MemToken="
                + AccountManager.getLoginUser().getMem_token() + "&webview=webview");
        // Exposes this activity to page scripts as wbn; only @JavascriptInterface methods can be
        // called.
        webView.addJavascriptInterface(this, "wbn");
        webView.clearCache(true);
        webView.clearHistory();
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Replaces the plain chrome client set above; each JS alert is confirmed at once, so no
        // alert box appears.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                result.confirm();
                return true;
            }

        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs the login check each time the screen becomes visible and closes it when checkLogin
        // fails.
        if (!checkLogin()) finish();
    }

    // 捕捉返回事件按钮
    // 设置回退
    // 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // The back key closes the screen with RESULT_OK and id "0"; every other key event goes to
        // the default handling.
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

    // 确认收货前的提示
    @JavascriptInterface
    public void GetPWD(final int TraID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored in the field because onActivityResult runs later and has no other way to
                // get the id. It is written on the UI thread, the same thread that reads it.
                Left_grzx_dsh.this.TraID = TraID;
                try {
                    final CustomDialog dialog = new CustomDialog(Left_grzx_dsh.this,
                            "请您收到货品后再确认收货，避免财货两空!", "关闭", "");
                    dialog.setLeftOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            // The password screen starts only from the dialog's button, after the
                            // warning is dismissed, and its result comes back under request_Code.
                            startActivityForResult(new Intent(Left_grzx_dsh.this, Left_grzx_dsh_pwd.class), request_Code);
                        }
                    });
                    dialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * request_Code (1) ties the password screen's result to this activity, and TraID stays 0 until
     * GetPWD stores a trade id.
     */
    public int request_Code = 1;
    public int TraID = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply goes on, so backing out of the password screen sends nothing to
        // the page. Backslashes are escaped before quotes; otherwise the backslash added before a
        // quote would be doubled again. For example, a'b\ becomes a\'b\\ inside the single-quoted
        // JS argument. A null password is joined into the call as the text null.
        if (requestCode == request_Code && resultCode == RESULT_OK) {
            // 获得确认收货的交易密码
            String Pwd = data.getStringExtra("Pwd");
            // 转义反斜杠和单引号，避免破坏 JS 调用
            String safePwd = Pwd == null ? null : Pwd.replace("\\", "\\\\").replace("'", "\\'");
            // 调用页面的确认收货方法
            webView.loadUrl("javascript:OpenConfirmReceiptPwdView(" + TraID
                    + ",'" + safePwd + "','" + AccountManager.getLoginUser().getMem_token()
                    + "')");

        }
    }

    @JavascriptInterface
    public void AppMemberWaitGoodsList(int MID, int TraID, final String Pwd) {
        // Shows the text the page passes in as a one-button dialog, posted to the UI thread
        // because bridge calls arrive off it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final CustomDialog dialog = new CustomDialog(Left_grzx_dsh.this, Pwd, "关闭", "");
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

    // 获得物流信息
    @JavascriptInterface
    public void AppLogisticsInfo(int MID, int TraID) {
        // Opens Left_grzx_dsh_wl, which reads MID and TraID back from these extras to build its
        // logistics URL; any exception is swallowed.
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("MID", MID);
            bundle.putInt("TraID", TraID);
            Intent intent = new Intent();
            intent.setClass(this, Left_grzx_dsh_wl.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception ex) {
            ex.getMessage();
        }

    }

    @JavascriptInterface
    public void ReturnGoods(int PayID, int ComID, int Balance) {
        // The Balance value is stored under the lowercase key balance, and the receiving screen
        // must read that exact key.
        Bundle bundle = new Bundle();
        bundle.putInt("PayID", PayID);
        bundle.putInt("ComID", ComID);
        bundle.putInt("balance", Balance);
        Intent intent = new Intent();
        intent.setClass(this, Left_grzx_ReturnGoods.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // 评价
    @JavascriptInterface
    public void Evaluate(int PayID) {
        // Passes only the pay id to Left_grzx_qbdd_pj; any exception is swallowed.
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("PayID", PayID);
            Intent intent = new Intent();
            intent.setClass(this, Left_grzx_qbdd_pj.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    // 弹出提示框
    @JavascriptInterface
    public void Alert_QX_QR_A(String Result) {
        Alert.Alert_QR(this, Result);
    }

    // 登录凭证失效
    @JavascriptInterface
    public void TokenError() {
        AppSession.handleTokenError(this);
    }

}
