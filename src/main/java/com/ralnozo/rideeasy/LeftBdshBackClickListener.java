package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/** Local life's back button: back to the screen that opened it. */
class LeftBdshBackClickListener extends CloseListener {

	LeftBdshBackClickListener(Left_bdsh activity) {
		super(activity);
	}
}
