package com.ralnozo.rideeasy.webView;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ralnozo.rideeasy.R;

/**
 * A web page opened from the CCY screens and their ads: extras "title" and "url", shown as
 * WebViewActivity shows them. The ad extras "isProxy", "host" and "port" name a proxy that the
 * platform WebView cannot be told to use, so the page loads through the server setting like every
 * other page. The home and More banners open it for a result (request 3): the page may ask, through
 * the "wbn" bridge, for one of the main screen's pages, which this screen hands back as "type".
 */
public class WebViewCCYActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = (WebView) findViewById(R.id.webView1);
		if (!isFinishing() && webView != null) {
			webView.addJavascriptInterface(this, "wbn");
			webView.reload();
		}
	}

	/** The page asks for the main screen's home (1), More (2) or personal (3) page. */
	@JavascriptInterface
	public void AppJumpTab(int type) {
		setResult(RESULT_OK, new Intent().putExtra("type", type));
		finish();
	}
}
