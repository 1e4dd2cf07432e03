/*
 * Shows recent winners as one scrolling line, with an animated floating icon. On create, if entry
 * 2 of AppSession.getFlags() is "0", the winners are loaded by LoadWinnersRunnable on a new
 * thread. Otherwise the text is built at once from WinnerStore. refreshScrollText rebuilds the
 * text from WinnerStore on every onResume.
 */
package com.ralnozo.yiy;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.bll.ScrollTextView;
import com.ralnozo.bll.WinnerStore;
import com.ralnozo.model.WinnerRecord;
import com.ralnozo.rideeasy.R;

public class FragmentYYY extends BaseActivity {

	private ScrollTextView scrollText;
	private ImageView winnerImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_yyy);

		try {

			Button backButton = (Button) findViewById(R.id.actionbar_button);
			backButton.setOnClickListener(new WinnersActionBarClickListener(this));

			winnerImage = (ImageView) findViewById(R.id.floatWinnerIcon);
			winnerImage.setOnClickListener(imageClickListener);

			AnimationDrawable anim = (AnimationDrawable) winnerImage.getBackground();
			anim.stop();
			anim.start();

			scrollText = (ScrollTextView) findViewById(R.id.textAd);

			// Writing the comparison as "0".equals keeps a null flag entry from throwing.
			if ("0".equals(AppSession.getFlags().get(2))) {
				try {
					Thread t = new Thread(new LoadWinnersRunnable(this));
					t.start();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				refreshScrollText();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			this.finish();
		}
	}

	@Override
	public void onResume() {
		// onResume also runs right after onCreate, so the text is built again from whatever
		// WinnerStore holds at that moment.
		refreshScrollText();
		super.onResume();
	}

	View.OnClickListener imageClickListener = new WinnerIconClickListener(this);

	final void refreshScrollText() {
		try {
			String newText = "";

			// With two records the result is "t1  用户：u1抽中p1k#t2  用户：u2抽中p2". "k#" goes only
			// between entries, so one record has no separator and an empty list gives "".
			for (int idx = 0; idx < WinnerStore.getWinners().size(); idx++) {
				WinnerRecord entity = WinnerStore.getWinners().get(idx);
				newText = newText + entity.getTime();
				newText = newText + "  用户：" + entity.getUserName();
				newText = newText + "抽中" + entity.getPrize();
				if(idx!=WinnerStore.getWinners().size()-1)
				{
					newText = newText + "k#";
				}
			}

			scrollText.setScrollText(newText);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
