package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * A tap on the title bar goes back as its back button does.
 */
class EvaluateNavListener extends CloseListener {

	EvaluateNavListener(Left_grzx_qbdd_pj activity) {
		super(activity);
	}
}
