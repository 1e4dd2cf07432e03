package com.ralnozo.yiy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back from the lottery.
 */
class LotteryActionBarClickListener extends CloseListener {

	LotteryActionBarClickListener(FragmentYIY activity) {
		super(activity);
	}
}
