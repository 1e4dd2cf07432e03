package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back to the personal centre.
 */
class CustomServerBackClickListener extends CloseListener {

	CustomServerBackClickListener(Left_grzx_custom_server activity) {
		super(activity);
	}
}
