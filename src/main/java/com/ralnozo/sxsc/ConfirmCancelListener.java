/*
 * Handles a no to the settlement question by passing only the dialog to CloseListener.
 */
package com.ralnozo.sxsc;

import android.app.Dialog;

import com.ralnozo.rideeasy.bll.CloseListener;

/** The settlement's question, answered no. */
class ConfirmCancelListener extends CloseListener {

	ConfirmCancelListener(SCSC_MallComByIDlist activity, Dialog dialog) {
		super(dialog);
	}
}
