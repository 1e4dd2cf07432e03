/*
 * Loads every link the booking page follows in the same web view, and once a page finishes sends
 * message 1 so BookingHandler hides the loading overlay.
 */
package com.ralnozo.rideeasy.ccy.card.coach;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the booking site's links inside this screen's web view.
 */
class BookingWebViewClient extends WebViewClient {
	private final CoachSearchBooking activity;

	BookingWebViewClient(CoachSearchBooking activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The overlay is hidden here as well as at progress 100, so a finished page clears it on
		// either signal.
		activity.handler.sendEmptyMessage(1);
		super.onPageFinished(view, url);
	}
}
