/* Stand-in for the roll-banner library: the row of marks under a RollPagerView, one per page. */
package com.example.banner.roll_banner.rollBanner;

public interface HintView {

	/** A tap on a page of the banner. */
	interface OnItemClickListener {
		void onItemClick(int position);
	}

	/** Makes one mark per page. */
	void initView(int length, int gravity);

	/** Marks the current page. */
	void setCurrent(int current);
}
