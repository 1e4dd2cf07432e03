package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "否" to "确认要退出账户？": the member stays logged in.
 */
class CancelExitListener extends CloseListener {

	CancelExitListener(Main main, CustomDialog dialog) {
		super(dialog);
	}
}
