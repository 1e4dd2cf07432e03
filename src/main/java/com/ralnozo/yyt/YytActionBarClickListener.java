package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back from the business hall.
 */
class YytActionBarClickListener extends CloseListener {

	YytActionBarClickListener(FragmentYYT activity) {
		super(activity);
	}
}
