package com.ralnozo.rideeasy.ccy.card;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * Back to the page that opened the map.
 */
class CardDetailMapBackListener extends CloseListener {

	CardDetailMapBackListener(CardDetailMap activity) {
		super(activity);
	}
}
