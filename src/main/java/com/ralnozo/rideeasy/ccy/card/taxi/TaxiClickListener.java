package com.ralnozo.rideeasy.ccy.card.taxi;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.ralnozo.rideeasy.R;

/**
 * The back button: a page back in the hailing page's history, else closes the screen (also the
 * back buttons of the old card pages, with their own web view). The web view is looked up when
 * the button is tapped, the listener being made before the screen's views.
 */
public class TaxiClickListener implements View.OnClickListener {
	private final Activity activity;
	private final int webViewId;

	TaxiClickListener(TaxiSearchTakeTaxi activity) {
		this(activity, R.id.webview);
	}

	protected TaxiClickListener(Activity activity, int webViewId) {
		this.activity = activity;
		this.webViewId = webViewId;
	}

	@Override
	public void onClick(View v) {
		WebView webView = (WebView) activity.findViewById(webViewId);
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			activity.finish();
		}
	}
}
