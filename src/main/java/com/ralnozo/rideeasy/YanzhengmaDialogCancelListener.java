package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * The outcome dialog cancelled (back): the screen closes as with "关闭", the code being confirmed.
 */
class YanzhengmaDialogCancelListener extends CloseListener {

	YanzhengmaDialogCancelListener(Yanzhengma activity, CustomDialog dialog) {
		super(null, activity, true);
	}
}
