package com.ralnozo.ygc;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back from the charter page.
 */
class YgcBackClickListener extends CloseListener {

	YgcBackClickListener(Main_Ygc_WebView activity) {
		super(activity);
	}
}
