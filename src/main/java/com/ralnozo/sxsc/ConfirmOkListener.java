package com.ralnozo.sxsc;

import android.app.Dialog;

import com.ralnozo.rideeasy.bll.PageCallListener;

/** The settlement's question, answered yes: the page goes on. */
class ConfirmOkListener extends PageCallListener {

	ConfirmOkListener(SCSC_MallComByIDlist activity, Dialog dialog) {
		super(dialog, activity.webView, "javascript: ConfirmOk()");
	}
}
