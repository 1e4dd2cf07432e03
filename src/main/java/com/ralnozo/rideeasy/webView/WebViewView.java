/*
 * Hosts a page viewer with a back button: the constructor inflates webview_view without a parent
 * into the public view field, and initView wires the button and loads the given url. The inflated
 * layout is not attached to this View, so it appears only where view itself is added to a
 * hierarchy.
 */
package com.ralnozo.rideeasy.webView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralnozo.rideeasy.R;

public class WebViewView extends View {
    public View view;
    private Context context;
    private WebView webview;
    private ImageView return_back_btn;
    private String url = "";

    public WebViewView(Context context, String url) {
        super(context);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.webview_view, null);

        this.url = url;
        initView();
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        return_back_btn = (ImageView) view.findViewById(R.id.return_back_btn);
        return_back_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });


        // Cache and history are cleared and caching is switched off, so each load comes from the
        // network and back navigation starts empty for this url.
        webview = (WebView) view.findViewById(R.id.webView1);
        webview.clearCache(true);
        webview.clearHistory();
        webview.setDrawingCacheEnabled(false);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //不读取缓存
        // JavaScript and DOM storage are enabled for pages that rely on scripts and web storage.
        webview.getSettings().setJavaScriptEnabled(true);//启用JS
        webview.getSettings().setDomStorageEnabled(true); //启用本地存储
        webview.setWebChromeClient(new WebChromeClient());
        webview.loadUrl(url);
    }

    /**
     * Returns whether the page had history to go back to, and loads the previous page when it did.
     * The back button ignores the result, so on the first page a tap does nothing.
     */
    public boolean goBack() {// 返回前一个页面
        boolean result = false;
        try {
            result = webview.canGoBack();
            if (result)
                webview.goBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }


}
