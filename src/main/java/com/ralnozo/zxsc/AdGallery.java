package com.ralnozo.zxsc;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/** The mall home's banner: a fling moves one picture; while it is held the banner stops turning, and it goes on once let go. */
class AdGallery extends Gallery {
	private FragmentZXSC imageActivity;

	AdGallery(Context context) {
		super(context);
	}

	public void setImageActivity(FragmentZXSC imageActivity) {
		this.imageActivity = imageActivity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (imageActivity != null && imageActivity.refreshTask != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				imageActivity.refreshTask.running = false;
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				imageActivity.firstLoad = false;
			}
		}
		return super.onTouchEvent(event);
	}
}
