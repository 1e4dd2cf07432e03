/*
 * Opens what a tapped guide picture stands for, reading the options fresh from OptionRepository.
 * Type 3 names an activity class by its full name; any other type opens CardDetail with the
 * option's url and uses its explain text as the title.
 */
package com.ralnozo.rideeasy;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralnozo.option.OptionItem;
import com.ralnozo.option.OptionRepository;
import com.ralnozo.rideeasy.ccy.card.CardDetail;

import java.util.List;

/**
 * A tap on a guide picture opens its option: the app screen it names (type 3), else its ccy page.
 */
class GuideItemClickListener implements AdapterView.OnItemClickListener {
	private final Main main;

	GuideItemClickListener(Main main) {
		this.main = main;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<OptionItem> options = OptionRepository.getAll();
		if (options.isEmpty()) {
			return;
		}
		// The position is taken modulo the option count, so any position maps to an option; with 4
		// options, position 9 gives option 1.
		OptionItem option = options.get(position % options.size());
		try {
			if (option.getType() == 3) {
				// The url must be a full class name. If no such class exists, the tap is only
				// logged.
				main.startActivity(new Intent(main, Class.forName(option.getUrl())));
			} else {
				main.startActivity(new Intent(main, CardDetail.class).putExtra("url", option.getUrl())
						.putExtra("titleName", option.getExplain()));
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
