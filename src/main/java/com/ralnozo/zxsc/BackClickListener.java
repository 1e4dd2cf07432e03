package com.ralnozo.zxsc;

import com.ralnozo.rideeasy.bll.CloseListener;

/** The mall home's back button: back to the screen that opened it. */
class BackClickListener extends CloseListener {

	BackClickListener(FragmentZXSC activity) {
		super(activity);
	}
}
