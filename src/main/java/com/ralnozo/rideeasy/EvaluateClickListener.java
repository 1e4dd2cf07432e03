package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back to the page that opened the evaluation.
 */
class EvaluateClickListener extends CloseListener {

	EvaluateClickListener(Left_grzx_qbdd_pj activity) {
		super(activity);
	}
}
