package com.ralnozo.sxsc;

import android.app.Dialog;

import com.ralnozo.rideeasy.bll.CloseListener;

/** "请确认支付结果": the member says it is paid; the order is done. */
class MemberAddsListPaySuccessListener extends CloseListener {

	MemberAddsListPaySuccessListener(SXSC_MemberAddsList activity, Dialog dialog) {
		super(dialog, activity, false);
	}
}
