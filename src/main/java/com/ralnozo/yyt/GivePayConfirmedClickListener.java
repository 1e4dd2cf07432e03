package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.CloseListener;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "支付成功", said by the member: back to the business hall, which asks the server how it stands.
 */
class GivePayConfirmedClickListener extends CloseListener {

	GivePayConfirmedClickListener(YytGiveFlows activity, CustomDialog dialog) {
		super(dialog, activity, true);
	}
}
