package com.ralnozo.sxsc;

import com.ralnozo.rideeasy.bll.CloseListener;

/** The settlement's back button: back to the screen that opened it. */
class SettlementClickListener extends CloseListener {

	SettlementClickListener(SCSC_MallComByIDlist activity) {
		super(activity);
	}
}
