/*
 * A store review page that loads Mall/StoreEvaluate for the store ID, name and type taken from the
 * intent extras. The page calls back through "wbn": the three-argument SubEvaluate opens
 * DZHY_StoreSubEvaluate for a result, the two-argument one opens another copy of this screen with
 * type 0, and Alert_QX_QR_A shows a dialog. When the opened screen returns RESULT_OK,
 * onActivityResult reloads the page from the stored fields.
 */
package com.ralnozo.dzhy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

/**
 * 商户评论
 */
public class DZHY_StoreEvaluate extends BaseActivity
{
    /**
     * Kept as fields rather than locals because onActivityResult rebuilds the same URL from them.
     */
    int evaluateType;
    int storeId;
    /**
     * The "" default is overwritten in onCreate by the Name extra, which is null if absent.
     */
    String storeName = "";
    RelativeLayout titleLayout;
    WebView webView;
    Button backButton;// 返回按钮

    Handler handler = new StoreEvaluateHandler(this);

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dzhy_storeevaluate);

        Bundle bundle = getIntent().getExtras();
        // Missing integer extras read as 0.
        storeId = bundle.getInt("ID");
        storeName = bundle.getString("Name");
        evaluateType = bundle.getInt("Type");

        // 返回按钮
        backButton = (Button) findViewById(R.id.main_title_back);
        backButton.setOnClickListener(clickListener);

        titleLayout = (RelativeLayout) findViewById(R.id.main_title_map);
        titleLayout.setOnClickListener(new StoreEvaluateMapClickListener(this));

        // 载入网页
        webView = (WebView) findViewById(R.id.mainWebView);

        webView.clearCache(true);
        webView.clearHistory();
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);//设置WebView属性，能够执行Javascript脚本

        // Replaced by StoreEvaluateChromeClient below, since only the last client set is in
        // effect.
        webView.setWebChromeClient(new WebChromeClient());
        // 加载需要显示的网页
        webView.loadUrl(AppSession.baseUrl + "Mall/StoreEvaluate?type=" + evaluateType + "&ID=" + storeId + "&Name=" + Uri.encode(storeName));
        webView.addJavascriptInterface(this, "wbn");
        
        webView.setWebChromeClient(new StoreEvaluateChromeClient(this));

    }

    View.OnClickListener clickListener = new StoreEvaluateBackClickListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // -1 is RESULT_OK. Any request code with that result reloads the page, and any other
        // result leaves it as it is.
        if (resultCode == -1)
        {
            try
            {
                webView.loadUrl(AppSession.baseUrl + "Mall/StoreEvaluate?type=" + evaluateType + "&ID=" + storeId + "&Name=" + Uri.encode(storeName));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }
    }
    
    @Override
    protected void onStart()
    {
    	super.onStart();
        AppSession.onActivityStart(this);
    }

    /**
     * 主动评价
     */
    @JavascriptInterface
    public void SubEvaluate(int evaluateType, int storeID, String storeName)
    {
        try
        {
            Bundle bundle = new Bundle();
            bundle.putInt("ID", storeID);
            bundle.putString("Name", storeName);
            bundle.putInt("Type", evaluateType);
            Intent intent = new Intent();
            intent.setClass(DZHY_StoreEvaluate.this, DZHY_StoreSubEvaluate.class);
            intent.putExtras(bundle);
            // Request code 1 sends the result back to onActivityResult above.
            startActivityForResult(intent, 1);
        }
        catch (Exception e)
        {
            // Exceptions are caught and dropped, and the page gets no reply.
            e.getMessage();
        }
    }

    /**
     * 评论详情
     */
    @JavascriptInterface
    public void SubEvaluate(String storeName, int storeID)
    {
        try
        {
            Bundle bundle = new Bundle();
            bundle.putInt("ID", storeID);
            bundle.putString("Name", storeName);
            // Opens a new instance of this same activity on top of the current one, with type 0.
            bundle.putInt("Type", 0);
            Intent intent = new Intent();
            intent.setClass(DZHY_StoreEvaluate.this, DZHY_StoreEvaluate.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        catch (Exception e)
        {
            e.getMessage();
        }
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
