/*
 * Shows the bus policy page bundled in the app's assets in a WebView and lets that page's script
 * open other screens. The page loads with JavaScript on and caching off, with GBK as the default
 * text encoding, and this activity is exposed to script under the name wbn. Script calls to
 * AppJumpURL or JumpToDetail start CardDetail with the given url; JumpToDetail also passes a
 * title. When loading reaches 100 percent, the chrome client posts message 1 to handler, which
 * hides the loading overlay on the main thread.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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

public class BusAssistantRules extends BaseActivity {
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_webview_layout);
		
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(btn_leftbnt);
        TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("政策查询");
		
        RelativeLayoutJiazai = (RelativeLayout)findViewById(R.id.RelativeLayoutJiazai);
        // The overlay starts hidden here; the handler's message 1 also hides it once the page
        // finishes loading.
        RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
        RelativeLayoutJiazai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
        
        //加载网页
        WebView webview = (WebView) findViewById(R.id.webView1);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.clearCache(true);
        webview.clearHistory();
        webview.setDrawingCacheEnabled(false);
        // 无视缓存
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebChromeClient(new WebChromeClient());
        // 加载本地政策页面
        webview.loadUrl("file:///android_asset/buspolicy/PolicyView.html");
        // 设置编码格式
        webview.getSettings().setDefaultTextEncodingName("GBK");
        // 向Javascript脚本中添加一个可以调用的本地类
        webview.addJavascriptInterface(this, "wbn");
        // A WebView keeps only one WebChromeClient, so this one replaces the plain client set
        // earlier.
        webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					// Each report of 100 sends message 1, and a repeat does no harm because hiding
					// an already hidden overlay changes nothing.
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
	}
	
    /**
     * Created during activity construction on the main thread, so messages are handled there: 0
     * shows the overlay, 1 hides it, and any other value is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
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
        };
    };
	
	Button btn_left;
	//返回按钮监听
	OnClickListener btn_leftbnt = new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	private RelativeLayout RelativeLayoutJiazai;
	
    /**
     * 在CardDetail中打开指定url
     * @param url
     */
	@JavascriptInterface
	public void AppJumpURL(String url){
		
    	// Script calls arrive on the WebView's JavaScript bridge thread, not the UI thread, and
    	// startActivity is called directly from there.
    	Intent intent = new Intent(BusAssistantRules.this, CardDetail.class);
    	intent.putExtra("url", url);
		startActivity(intent);
	}
	
    /**
     * 跳转到详情页
     * @param url
     * @param titleName
     */
    @JavascriptInterface
	public void JumpToDetail(String url,String titleName) {
		// Works like AppJumpURL but also passes titleName as an extra to CardDetail.
		Intent intent = new Intent(BusAssistantRules.this, CardDetail.class);
    	intent.putExtra("url", url);
    	intent.putExtra("titleName", titleName);
		startActivity(intent);
	}
}
