package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back to the personal centre.
 */
class InfoEditBackListener extends CloseListener {

	InfoEditBackListener(Left_grzx_info_edit activity) {
		super(activity);
	}
}
