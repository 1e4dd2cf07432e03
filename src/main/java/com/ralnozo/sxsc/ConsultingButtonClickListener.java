package com.ralnozo.sxsc;

import com.ralnozo.rideeasy.bll.CloseListener;

/** The shopping help's back button: back to the screen that opened it. */
class ConsultingButtonClickListener extends CloseListener {

	ConsultingButtonClickListener(SCSC_ShoppingConsulting activity) {
		super(activity);
	}
}
