package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "关闭" after the redemption was sent: back to the winnings.
 */
class DuijiangSubmitListener extends CloseListener {

	DuijiangSubmitListener(Left_grzx_zjxx_dj activity, CustomDialog dialog) {
		super(dialog, activity, false);
	}
}
