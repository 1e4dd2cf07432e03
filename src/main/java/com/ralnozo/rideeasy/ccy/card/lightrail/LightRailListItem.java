/*
 * Caches the single text view of a list row once and writes a record's short name and full name
 * into it, joined by two spaces.
 */
package com.ralnozo.rideeasy.ccy.card.lightrail;

import android.view.View;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

public class LightRailListItem {
	private TextView content;

	public LightRailListItem(View view) {
		init(view);
	}

	private void init(View view) {
		content = (TextView) view.findViewById(R.id.taxi_search_company_item_content);
	}

	public void setData(LightRailBaseInfo lightRailBaseInfo) {
		// A null record leaves whatever text the recycled row last showed.
		if (lightRailBaseInfo != null) {
			content.setText(lightRailBaseInfo.getName() + "  " + lightRailBaseInfo.getAllName());
		}
	}
}
