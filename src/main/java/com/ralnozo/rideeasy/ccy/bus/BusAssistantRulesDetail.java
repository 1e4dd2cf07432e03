/*
 * Shows a bus policy page from the app's bundled assets in a WebView, under a title taken from the
 * "titleName" extra, and lets that page open other pages inside the app. The page's script reaches
 * the activity through the "wbn" bridge, whose two methods both start CardDetail with the
 * requested URL. A loading overlay starts hidden and can be dismissed by tapping it. It is also
 * hidden through the handler once the page reports full progress.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.ccy.card.CardDetail;

public class BusAssistantRulesDetail extends BaseActivity {
    Button btn_left;
    private RelativeLayout RelativeLayoutJiazai;
    /**
     * Created with the activity, so it handles messages on the main thread: message 0 shows the
     * loading overlay and message 1 hides it, and other codes do nothing.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        RelativeLayoutJiazai.setVisibility(View.VISIBLE);
                        break;
                    case 1:

                        RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };
    View.OnClickListener btn_leftbnt = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_webview_layout);
        String titleName = getIntent().getStringExtra("titleName");

        btn_left = (Button) this.findViewById(R.id.btn_left);
        btn_left.setOnClickListener(btn_leftbnt);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(titleName);
        RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
        RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
        RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
            }
        });
        WebView webview = (WebView) findViewById(R.id.webView1);
        // JavaScript has to be on for the page's script to call the "wbn" bridge methods below.
        webview.getSettings().setJavaScriptEnabled(true);
        // 清除缓存
        webview.clearCache(true);
        webview.clearHistory();
        webview.setDrawingCacheEnabled(false);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebChromeClient(new WebChromeClient());

        webview.loadUrl("file:///android_asset/buspolicy/PolicyDetailView.html");

        webview.addJavascriptInterface(this, "wbn");
        // Replaces the plain client set above, so only this one is in effect. When loading reaches
        // 100 it posts message 1 to the handler, which hides the overlay from the main thread.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    handler.sendEmptyMessage(1);
                }

                super.onProgressChanged(view, progress);
            }

        });

    }

    // 网址在APP内部打开
    @JavascriptInterface
    public void AppJumpURL(String url) {
        // Page script calls this on a WebView thread, not the main thread. The URL goes to
        // CardDetail as-is in the "url" extra, with no title.
        Intent intent = new Intent(this, CardDetail.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    // 在APP内部打开详情页
    @JavascriptInterface
    public void JumpToDetail(String url, String titleName) {
        // Works like AppJumpURL but also forwards the page's title as the "titleName" extra, so
        // CardDetail gets both values.
        Intent intent = new Intent(this, CardDetail.class);
        intent.putExtra("url", url);
        intent.putExtra("titleName", titleName);
        startActivity(intent);

    }
}
