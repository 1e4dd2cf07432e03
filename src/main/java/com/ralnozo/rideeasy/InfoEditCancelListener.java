package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * Cancel: back without saving the gender.
 */
class InfoEditCancelListener extends CloseListener {

	InfoEditCancelListener(Left_grzx_info_edit activity) {
		super(activity);
	}
}
