package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back to the page that opened the wallet notes.
 */
class HfqbInfoClickListener extends CloseListener {

	HfqbInfoClickListener(Left_grzx_hfqb_info activity) {
		super(activity);
	}
}
