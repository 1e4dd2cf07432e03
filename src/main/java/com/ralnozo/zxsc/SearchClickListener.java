/*
 * Starts SXSC_ComList with one fixed set of extras (BusID 0, Type 0, Order New, Industry All and
 * the 全部商品 busName), so every tap opens the same listing.
 */
package com.ralnozo.zxsc;

import android.content.Intent;
import android.view.View;
import com.ralnozo.sxsc.SXSC_ComList;

/** The mall home's search button: the list of all the mall's products. */
class SearchClickListener implements View.OnClickListener {
	private final FragmentZXSC activity;

	SearchClickListener(FragmentZXSC activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, SXSC_ComList.class);
		intent.putExtra("BusID", 0);
		intent.putExtra("Type", 0);
		intent.putExtra("Order", "New");
		intent.putExtra("Industry", "All");
		intent.putExtra("busName", "全部商品");
		activity.startActivity(intent);
	}
}
