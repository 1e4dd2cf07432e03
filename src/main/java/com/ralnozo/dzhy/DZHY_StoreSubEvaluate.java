/*
 * A review entry page that reuses the store review layout and loads Mall/StoreSubEvaluate for the
 * ID, name and type extras that DZHY_StoreEvaluate sends. The page script asks for the user id
 * through GetEvaluateMemID, and the answer comes back as a call to the page's own SubEvaluate
 * function. StoreEvaluate shows a thank-you dialog whose button handling is given to
 * StoreSubEvaluateDialogListener, together with the dialog.
 */
package com.ralnozo.dzhy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralnozo.bll.AlertHelper;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.bll.AppSession;
import com.ralnozo.rideeasy.R;
import com.ralnozo.util.ConfirmDialog;

/**
 * 评价页面
 */
public class DZHY_StoreSubEvaluate extends BaseActivity
{
    RelativeLayout titleLayout;
    WebView webView;

    Handler handler = new StoreSubEvaluateHandler(this);
    Button backButton;// 返回按钮

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Uses the same layout as DZHY_StoreEvaluate, so the same view ids resolve.
        setContentView(R.layout.dzhy_storeevaluate);

        Bundle bundle = getIntent().getExtras();
        // A missing ID or Type reads as 0.
        int ID = bundle.getInt("ID");
        String Name = bundle.getString("Name");
        int Type = bundle.getInt("Type");

        // 返回按钮
        backButton = (Button) findViewById(R.id.main_title_back);
        backButton.setOnClickListener(clickListener);

        titleLayout = (RelativeLayout) findViewById(R.id.main_title_map);
        titleLayout.setOnClickListener(new StoreSubEvaluateMapClickListener(this));

        // 载入网页
        webView = (WebView) findViewById(R.id.mainWebView);
        webView.clearCache(true);
        webView.clearHistory();
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);//设置WebView属性，能够执行Javascript脚本
        
        // Replaced by StoreSubEvaluateChromeClient below, since only the last client set is in
        // effect.
        webView.setWebChromeClient(new WebChromeClient());

        // 加载需要显示的网页
        webView.loadUrl(AppSession.baseUrl + "Mall/StoreSubEvaluate?type=" + Type + "&ID=" + ID + "&Name=" + Uri.encode(Name));
        webView.addJavascriptInterface(this, "wbn");
        
        webView.setWebChromeClient(new StoreSubEvaluateChromeClient(this));
    }

    View.OnClickListener clickListener = new StoreSubEvaluateBackClickListener(this);

    @Override
    protected void onStart()
    {
    	super.onStart();
        AppSession.onActivityStart(this);
    }
    
    /**
     * 获取用户Id
     */
    @JavascriptInterface
    public void GetEvaluateMemID()
    {
        // Hops to the main thread before calling loadUrl. The id reaches the page as a bare number
        // argument to its SubEvaluate function.
        runOnUiThread(new Runnable() {
            public void run() {
        webView.loadUrl("javascript: SubEvaluate(" + AppSession.getUser().getId() + ")");
            }
        });
    }

    /**
     * 商户评论
     */
    @JavascriptInterface
    public void StoreEvaluate(final int storeID, final String storeName, final int storeEvaluateScore)
    {
        // The dialog is built and shown on the main thread. Any exception is printed, and no
        // dialog appears.
        runOnUiThread(new Runnable() {
            public void run() {
        try
        {
            final ConfirmDialog alertDialog = new ConfirmDialog(DZHY_StoreSubEvaluate.this, "感谢您的评价！", "关闭", "");
            // The listener gets the dialog as well as the activity, so that it can act on both.
            alertDialog.setButtonListener(new StoreSubEvaluateDialogListener(DZHY_StoreSubEvaluate.this, alertDialog));

            alertDialog.show();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
            }
        });

    }

    /**
     * 标准对话框
     */
    @JavascriptInterface
    public void Alert_QX_QR_A(final String caption)
    {
    	// Shows the caption through AlertHelper, on the bridge thread that the page's call arrives
    	// on.
    	AlertHelper.show(this, caption);
    }
}
