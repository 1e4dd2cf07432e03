package com.ralnozo.sxsc;

import com.ralnozo.rideeasy.bll.CloseListener;

/** The paid order's dialog, cancelled: the settlement is done. */
class PaySuccessCancelListener extends CloseListener {

	PaySuccessCancelListener(SCSC_MallComByIDlist activity) {
		super(activity);
	}
}
