package com.ralnozo.sxsc;

import android.app.Dialog;

import com.ralnozo.rideeasy.bll.CloseListener;

/** "请确认支付结果": the member says it is paid; the settlement is done. */
class PayResultSuccessListener extends CloseListener {

	PayResultSuccessListener(SCSC_MallComByIDlist activity, Dialog dialog) {
		super(dialog, activity, false);
	}
}
