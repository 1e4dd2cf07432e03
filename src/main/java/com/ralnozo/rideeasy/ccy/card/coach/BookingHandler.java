/*
 * Turns the booking screen's numbered messages into overlay visibility: BookingChromeClient sends
 * 0 below full progress and 1 at 100, and BookingWebViewClient sends 1 when a page finishes.
 */
package com.ralnozo.rideeasy.ccy.card.coach;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The booking page's messages: 0 shows the loading overlay, 1 hides it.
 */
class BookingHandler extends Handler {
	private final CoachSearchBooking activity;

	BookingHandler(CoachSearchBooking activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other what value falls through both cases and leaves loadingLayout as it is.
		switch (msg.what) {
		case 0:
			activity.loadingLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			activity.loadingLayout.setVisibility(View.GONE);
			break;
		}
		super.handleMessage(msg);
	}
}
