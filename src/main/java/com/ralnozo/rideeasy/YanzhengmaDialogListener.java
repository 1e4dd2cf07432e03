package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "关闭" of the outcome: the dialog and the screen close, telling the opener that the code was
 * confirmed.
 */
class YanzhengmaDialogListener extends CloseListener {

	YanzhengmaDialogListener(Yanzhengma activity, CustomDialog dialog) {
		super(dialog, activity, true);
	}
}
