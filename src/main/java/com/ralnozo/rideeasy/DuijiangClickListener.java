package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back to the page that opened the redemption.
 */
class DuijiangClickListener extends CloseListener {

	DuijiangClickListener(Left_grzx_zjxx_dj activity) {
		super(activity);
	}
}
