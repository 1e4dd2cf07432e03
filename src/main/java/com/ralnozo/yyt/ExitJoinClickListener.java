package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The close picture: back without joining.
 */
class ExitJoinClickListener extends CloseListener {

	ExitJoinClickListener(YYT_ApplyToJoin activity) {
		super(activity);
	}
}
