package com.ralnozo.rideeasy.ccy.card.lifeassistant;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The banner gallery of a life-assistant screen or of the mall home: a fling moves one picture;
 * while the user touches it the automatic turning pauses, and it goes on once the finger is lifted.
 */
public abstract class BannerGallery extends Gallery {

	protected BannerGallery(Context context) {
		super(context);
	}

	/** Stops the screen's banner timer. */
	protected abstract void pauseTurning();

	/** Lets the screen's banner timer go on. */
	protected abstract void resumeTurning();

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pauseTurning();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			resumeTurning();
			break;
		}
		return super.onTouchEvent(event);
	}
}
