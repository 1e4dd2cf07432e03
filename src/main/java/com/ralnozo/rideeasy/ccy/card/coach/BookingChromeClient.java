package com.ralnozo.rideeasy.ccy.card.coach;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the loading overlay while the booking page loads and hides it when it is done.
 */
class BookingChromeClient extends WebChromeClient {
	private final CoachSearchBooking activity;

	BookingChromeClient(CoachSearchBooking activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.handler.sendEmptyMessage(newProgress < 100 ? 0 : 1);
		super.onProgressChanged(view, newProgress);
	}
}
