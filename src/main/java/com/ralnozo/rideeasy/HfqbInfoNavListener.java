package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * A tap on the title bar goes back as its back button does.
 */
class HfqbInfoNavListener extends CloseListener {

	HfqbInfoNavListener(Left_grzx_hfqb_info activity) {
		super(activity);
	}
}
