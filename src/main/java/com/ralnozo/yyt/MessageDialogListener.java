/*
 * Puts away the code screen's message: only the dialog, not the screen, is handed to
 * CloseListener.
 */
package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.CloseListener;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "关闭" of the screen's message.
 */
class MessageDialogListener extends CloseListener {

	MessageDialogListener(Yytyzm activity, CustomDialog dialog) {
		super(dialog);
	}
}
