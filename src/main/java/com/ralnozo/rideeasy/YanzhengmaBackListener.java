package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * Back to the screen that asked for the code; nothing is confirmed.
 */
class YanzhengmaBackListener extends CloseListener {

	YanzhengmaBackListener(Yanzhengma activity) {
		super(activity);
	}
}
