/*
 * Shows the distance choices from a string-array resource as a plain list. A tap returns the
 * tapped row's text, not its index, as the "name" extra with RESULT_OK, then closes. Backing out
 * returns no result, so the caller sees RESULT_CANCELED.
 */
package com.ralnozo.fjcs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

/**
 * Picks the distance of the nearby stores (50米 … 1公里) and hands it back as "name".
 */
public class FJCS_JuLi extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fjcs_juli);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.other1_fjcs_juli)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows of simple_list_item_1 are TextViews, so the cast reads the label shown.
				setResult(RESULT_OK, new Intent().putExtra("name", ((TextView) view).getText().toString()));
				finish();
			}
		});
	}
}
