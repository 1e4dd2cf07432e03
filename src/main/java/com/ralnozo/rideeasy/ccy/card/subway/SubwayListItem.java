/*
 * Keeps the single text view of one list row, looked up once per inflated row, and writes an
 * entry's number and full name into it, separated by two spaces.
 */
package com.ralnozo.rideeasy.ccy.card.subway;

import android.view.View;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

public class SubwayListItem {
	private TextView content;

	public SubwayListItem(View view) {
		init(view);
	}

	private void init(View view) {
		content = (TextView) view.findViewById(R.id.taxi_search_company_item_content);
	}

	public void setData(SubwayBaseInfo subwayBaseInfo) {
		// A null entry leaves whatever text a recycled row already showed.
		if (subwayBaseInfo != null) {
			content.setText(subwayBaseInfo.getName() + "  " + subwayBaseInfo.getAllName());
		}
	}

}
