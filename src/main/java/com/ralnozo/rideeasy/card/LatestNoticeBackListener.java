package com.ralnozo.rideeasy.card;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.card.taxi.TaxiClickListener;

/**
 * The back button: a page back in the notices' history, else closes the screen.
 */
class LatestNoticeBackListener extends TaxiClickListener {

	LatestNoticeBackListener(LatestNotice activity) {
		super(activity, R.id.carddetail_webview);
	}
}
