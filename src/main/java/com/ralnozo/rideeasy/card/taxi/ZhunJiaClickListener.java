package com.ralnozo.rideeasy.card.taxi;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The header's back button: closes the permit page.
 */
class ZhunJiaClickListener extends CloseListener {

	ZhunJiaClickListener(TaxiSearchZhunJia activity) {
		super(activity);
	}
}
