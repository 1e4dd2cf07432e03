package com.ralnozo.sxsc;

import android.app.Dialog;

import com.ralnozo.rideeasy.bll.CloseListener;

/** The paid order's confirm button: the settlement is done. */
class PaySuccessConfirmListener extends CloseListener {

	PaySuccessConfirmListener(SCSC_MallComByIDlist activity, Dialog dialog) {
		super(dialog, activity, false);
	}
}
