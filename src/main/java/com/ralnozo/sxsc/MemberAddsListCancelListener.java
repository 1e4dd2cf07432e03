package com.ralnozo.sxsc;

import android.app.Dialog;

import com.ralnozo.rideeasy.bll.CloseListener;

/** The delivery address's question, answered no. */
class MemberAddsListCancelListener extends CloseListener {

	MemberAddsListCancelListener(SXSC_MemberAddsList activity, Dialog dialog) {
		super(dialog);
	}
}
