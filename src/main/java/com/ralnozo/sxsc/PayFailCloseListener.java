package com.ralnozo.sxsc;

import android.app.Dialog;

import com.ralnozo.rideeasy.bll.CloseListener;

/** The failed payment's close button: the order stays to pay. */
class PayFailCloseListener extends CloseListener {

	PayFailCloseListener(SCSC_MallComByIDlist activity, Dialog dialog) {
		super(dialog);
	}
}
