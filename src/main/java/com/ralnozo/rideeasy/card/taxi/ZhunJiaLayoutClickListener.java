package com.ralnozo.rideeasy.card.taxi;

import android.view.View;
import android.webkit.WebView;

import com.ralnozo.rideeasy.R;

/**
 * A tap on the title bar brings the permit page back to its top.
 */
class ZhunJiaLayoutClickListener implements View.OnClickListener {
	private final TaxiSearchZhunJia activity;

	ZhunJiaLayoutClickListener(TaxiSearchZhunJia activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		((WebView) activity.findViewById(R.id.webview)).scrollTo(0, 0);
	}
}
