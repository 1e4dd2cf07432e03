/*
 * Opens the mall product detail for a tapped banner picture by mapping the gallery position onto
 * MallData's shared ad list and passing that ad's ComID.
 */
package com.ralnozo.zxsc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import com.ralnozo.bll.MallData;
import com.ralnozo.model.AdInfo;
import com.ralnozo.sxsc.SXSC_MallComInfo;

/** A tap on a banner picture opens the product it advertises (Asm_ComID). */
class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	private final FragmentZXSC activity;

	GalleryItemClickListener(FragmentZXSC activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning on an empty list also keeps the modulo below from dividing by zero.
		if (MallData.getAds().isEmpty()) {
			return;
		}
		// Gallery positions can run past the ad count, so the modulo folds them back; for example,
		// position 7 with 3 ads picks ad 1.
		AdInfo ad = MallData.getAds().get(position % MallData.getAds().size());
		activity.startActivity(new Intent(activity, SXSC_MallComInfo.class).putExtra("ComID", ad.getComId()));
	}
}
