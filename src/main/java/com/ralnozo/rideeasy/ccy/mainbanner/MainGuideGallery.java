package com.ralnozo.rideeasy.ccy.mainbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.ralnozo.rideeasy.ccy.CcyMainActivity;

/**
 * The banner gallery of the home page: a fling moves one picture; while the user touches it the
 * home page's automatic turning pauses, and it goes on once the finger is lifted.
 */
public class MainGuideGallery extends Gallery {
	private CcyMainActivity imageActivity;

	public MainGuideGallery(Context context) {
		super(context);
	}

	public MainGuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageActivity(CcyMainActivity imageActivity) {
		this.imageActivity = imageActivity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (imageActivity != null && imageActivity.timeTaks != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				imageActivity.timeTaks.timeCondition = false;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				imageActivity.timeFlag = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}
}
