package com.ralnozo.dzhy;

/**
 * Collects what the speech dialog heard; at the end the search box shows it, punctuation taken out.
 */
class ComListRecognizerListener implements com.iflytek.e.b.Listener {
	private final DZHY_ComList activity;
	private final StringBuilder text;

	ComListRecognizerListener(DZHY_ComList activity, StringBuilder text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onResult(String result, boolean last) {
		text.append(result);
		if (last) {
			activity.searchEditText.setText(activity.format(text.toString()));
		}
	}
}
