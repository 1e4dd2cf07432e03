/*
 * Adds a record button, a close button and a one-second timer to the recorder view. A tap calls
 * record() and schedules tick. At MAX_SECONDS, tick calls finishRecord, which stops the recorder,
 * hands the file to the listener and, when continuous and visible, starts the next video. Hiding
 * or detaching calls stop(), which cancels the timer and deletes the unfinished file.
 */
package com.ralnozo.rideeasy.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

/**
 * The chat's video recorder panel. A tap on "录制" records up to MAX_SECONDS, a second tap ends it;
 * each finished video goes to the listener. Opened for continuous shooting, the next video starts
 * as soon as one is finished, until "停止" or "关闭". Hiding the panel drops the video in progress.
 */
public class MovieRecorderView_Continuous extends MovieRecorderView {

	public static final int MAX_SECONDS = 10;

	private boolean continuous = false;
	private OnRecordFinishListener mOnRecordFinishListener;
	private TextView recordButton;
	private Handler handler = new Handler();
	private int seconds;

	/**
	 * Runs once a second through the handler while recording and reschedules itself. The tenth
	 * run, about ten seconds after start, ends the video.
	 */
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			seconds++;
			if (seconds >= MAX_SECONDS) {
				finishRecord();
			} else {
				showState();
				handler.postDelayed(this, 1000);
			}
		}
	};

	public MovieRecorderView_Continuous(Context context) {
		this(context, null);
	}

	public MovieRecorderView_Continuous(Context context, AttributeSet attrs) {
		super(context, attrs);
		recordButton = addButton(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		recordButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRecording()) {
					// continuous is cleared around finishRecord so that a manual stop does not
					// chain another video, then restored so the mode holds for the next tap.
					boolean wasContinuous = continuous;
					continuous = false;
					finishRecord();
					continuous = wasContinuous;
				} else {
					startRecord();
				}
			}
		});
		TextView closeButton = addButton(context, Gravity.TOP | Gravity.RIGHT);
		closeButton.setText("关闭");
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		});
		showState();
	}

	private TextView addButton(Context context, int gravity) {
		TextView button = new TextView(context);
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(0x99000000);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		button.setPadding(padding, padding / 2, padding, padding / 2);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, gravity);
		params.setMargins(padding, padding, padding, padding);
		addView(button, params);
		return button;
	}

	public void setmOnRecordFinishListener(OnRecordFinishListener listener) {
		mOnRecordFinishListener = listener;
	}

	/** Shows or hides the panel; shown, isContinuous says whether videos follow one another. */
	public void setVisibility(int visibility, boolean isContinuous) {
		continuous = isContinuous;
		setVisibility(visibility);
		showState();
	}

	@Override
	public void setVisibility(int visibility) {
		// Any state other than VISIBLE stops the recording and discards the video in progress
		// before the view changes.
		if (visibility != View.VISIBLE) {
			stop();
		}
		super.setVisibility(visibility);
	}

	/** Ends the video in progress without sending it. */
	@Override
	public void stop() {
		// Removing tick first keeps a pending second from calling finishRecord on a recorder that
		// is already released.
		handler.removeCallbacks(tick);
		boolean wasRecording = isRecording();
		super.stop();
		// wasRecording is read before super.stop() clears it. Only a recording still in progress
		// is deleted, so a video already handed to the listener stays.
		if (wasRecording && getRecordFile() != null) {
			getRecordFile().delete();
		}
		showState();
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}

	private void startRecord() {
		try {
			record();
			// seconds is reset and tick scheduled only after record() succeeds; on failure the
			// button keeps its idle text.
			seconds = 0;
			handler.postDelayed(tick, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		showState();
	}

	private void finishRecord() {
		handler.removeCallbacks(tick);
		// Unlike this class's stop(), super.stop() keeps the finished file.
		super.stop();
		File file = getRecordFile();
		if (file != null && file.exists() && mOnRecordFinishListener != null) {
			mOnRecordFinishListener.onRecordFinish(file.getAbsolutePath());
		}
		// Checking visibility means that a panel hidden inside the listener callback does not
		// start another recording.
		if (continuous && getVisibility() == View.VISIBLE) {
			startRecord();
		} else {
			showState();
		}
	}

	private void showState() {
		// Returns early while the button does not exist yet.
		if (recordButton == null) {
			return;
		}
		if (isRecording()) {
			recordButton.setText("停止 " + seconds + "/" + MAX_SECONDS);
		} else {
			recordButton.setText(continuous ? "连续录制" : "录制");
		}
	}

	public interface OnRecordFinishListener {
		void onRecordFinish(String fileUrl);
	}
}
