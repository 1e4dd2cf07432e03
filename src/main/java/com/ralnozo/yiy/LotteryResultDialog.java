/*
 * A themed dialog that sets its title and text from the constructor's values when created and
 * colours the text by the win flag. Its OK button closes it.
 */
package com.ralnozo.yiy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

/**
 * The lottery's result: the prize won (red) or the word drawn instead (grey), and a button to close.
 */
class LotteryResultDialog extends Dialog {
	private final String title;
	private final String text;
	private final boolean win;

	LotteryResultDialog(Context context, FragmentYIY activity, int theme, String title, String text, boolean win) {
		super(context, theme);
		this.title = title;
		this.text = text;
		this.win = win;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or the lookups return null and the next line
		// fails.
		setContentView(R.layout.yiy_result_dialog);
		((TextView) findViewById(R.id.lottery_title)).setText(title);
		TextView message = (TextView) findViewById(R.id.lottery_text);
		message.setText(text);
		message.setTextColor(win ? Color.RED : Color.GRAY);
		findViewById(R.id.lottery_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This only closes the dialog; no result goes back to the screen.
				dismiss();
			}
		});
	}
}
