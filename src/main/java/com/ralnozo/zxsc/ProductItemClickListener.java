/*
 * Opens the detail screen for a tapped product row by turning the list position into an index into
 * MallData's product list.
 */
package com.ralnozo.zxsc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import com.ralnozo.bll.MallData;
import com.ralnozo.model.ProductInfo;
import com.ralnozo.sxsc.SXSC_MallComInfo;

/** A tap on a product (below the banner, above the footer) opens its detail. */
class ProductItemClickListener implements AdapterView.OnItemClickListener {
	private final FragmentZXSC activity;

	ProductItemClickListener(FragmentZXSC activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions include header rows, so their count is subtracted; with one banner
		// header, position 3 is product 2. Header taps give a negative index and footer taps land
		// at or past the size, so the range check ignores both.
		int index = position - activity.listView.getHeaderViewsCount();
		if (index >= 0 && index < MallData.getProducts().size()) {
			ProductInfo product = MallData.getProducts().get(index);
			activity.startActivity(new Intent(activity, SXSC_MallComInfo.class).putExtra("ComID", product.getId()));
		}
	}
}
