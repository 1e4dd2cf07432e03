/*
 * Runs one voice recording per press through three states, with the shared AudioManager doing the
 * recording and this view doing only the timing and the labels. A press registers this button's
 * listener on the recorder and asks it to prepare. Its wellPrepared callback posts
 * MSG_AUDIO_PREPARED, and mHandler then marks the recording live and starts a timer thread. A
 * release, a cancel gesture or the 60-second limit each end in finishRecord, or in cancle followed
 * by reset, which puts the view back in STATE_NORMAL.
 */
package com.ralnozo.rideeasy.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.ralnozo.rideeasy.R;

/**
 * Hold-to-talk button: pressing starts a recording, releasing sends it, sliding up and releasing
 * cancels it. Recordings under one second are dropped, and one reaching 60 seconds is sent.
 */
public class AudioRecorderButton extends Button {

    /**
     * Touch y is relative to the view's top edge, so y below -50 means the finger is more than 50
     * pixels above the button, which arms cancelling.
     */
    private static final int DISTANCE_Y_CANCEL = 50;
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;
    /**
     * Codes for mHandler: the prepared message starts timing, and the time-up message ends the
     * recording on the handler's thread.
     */
    private static final int MSG_AUDIO_PREPARED = 0x110;
    private static final int MSG_TIME_UP = 0x111;

    private int mCurrentState = STATE_NORMAL;
    /**
     * Seconds counted in 0.1 steps by the timer thread; it is zeroed when preparation completes
     * and again in reset().
     */
    private float mTime;
    /**
     * True only between the recorder reporting ready and the end of the recording; both the timer
     * loop and finishRecord's length check depend on it.
     */
    public boolean isRecording = false;
    /**
     * The current timer; it is volatile so that an older timer thread sees it has been replaced
     * and stops adding to mTime.
     */
    private volatile Thread mTimeThread;

    private AudioManager mAudioManager;
    private AudioFinishRecorderListener audioFinishRecorderListener;

    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Each pass sleeps 100 ms and adds 0.1, so ten passes make about one second and the
            // limit is reached after about 600 passes.
            while (isRecording && Thread.currentThread() == mTimeThread) {
                try {
                    Thread.sleep(100);
                    // This re-check after the sleep stops a timer that was replaced during its
                    // sleep from adding a tick to the newer recording.
                    if (Thread.currentThread() != mTimeThread) {
                        break;
                    }
                    mTime += 0.1f;
                    if (mTime >= 60) {
                        // Time-up goes through the handler, so finishRecord and its label changes
                        // run on the thread the view was built on, not on this timer thread.
                        mHandler.sendEmptyMessage(MSG_TIME_UP);
                        break;
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop goes on for as long as the recording
                    // is live.
                    e.printStackTrace();
                }
            }
        }
    };

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    // Both values are set before the thread starts, so its first loop check passes
                    // and counting begins from zero.
                    isRecording = true;
                    mTime = 0;
                    mTimeThread = new Thread(mTimeRunnable);
                    mTimeThread.start();
                    break;
                case MSG_TIME_UP:
                    finishRecord();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private AudioManager_Continuous.AudioStateListener audioStateListener = new AudioManager_Continuous.AudioStateListener() {
        @Override
        public void wellPrepared() {
            // Nothing is changed here directly; the handler does the work on its own thread.
            mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
        }
    };

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAudioManager = AudioManager.getInstance();
        setText("按住 说话");
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        audioFinishRecorderListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                changeState(STATE_RECORDING);
                setKeepScreenOn(true);
                // The recorder is shared: it reports to the button that pressed it last.
                mAudioManager.setOnAudioStateListener(audioStateListener);
                // Until wellPrepared arrives isRecording stays false, so a release before then
                // counts as too short and the recording is cancelled.
                mAudioManager.prepareAudio();
                if (audioFinishRecorderListener != null) {
                    // onInput fires on every press, before the recorder is known to be ready.
                    audioFinishRecorderListener.onInput();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored once the view is at rest, for example after the 60-second
                // limit has ended the recording while the finger stays down.
                if (mCurrentState != STATE_NORMAL) {
                    changeState(y < -DISTANCE_Y_CANCEL ? STATE_WANT_TO_CANCEL : STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrentState == STATE_WANT_TO_CANCEL) {
                    // The file is dropped first, then reset restores the label and the screen
                    // timeout.
                    cancle();
                    reset();
                } else if (mCurrentState == STATE_RECORDING) {
                    // No reset call is needed here, because finishRecord calls reset itself.
                    finishRecord();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken over by a parent view or the system drops the recording,
                // whatever its length.
                cancle();
                reset();
                break;
            default:
                break;
        }
        // The base Button still gets every event, so its pressed look and click handling keep
        // working.
        return super.onTouchEvent(event);
    }

    /**
     * Ends the recording: one second or longer goes to the listener, shorter is deleted.
     */
    public void finishRecord() {
        // At rest with nothing recording means the recording has already ended, for example by a
        // release after time-up, so a second end does nothing.
        if (mCurrentState == STATE_NORMAL && !isRecording) {
            return;
        }
        // This is worked out before isRecording is cleared. A release at mTime 0.6 gives false and
        // the file is cancelled; a release at 3.2 releases the recorder and sends 3.2 seconds.
        boolean longEnough = isRecording && mTime >= 1.0f;
        isRecording = false;
        try {
            if (longEnough) {
                // The recorder is released before its file path is read and handed to the
                // listener.
                mAudioManager.release();
                if (audioFinishRecorderListener != null) {
                    audioFinishRecorderListener.onFinish(mTime, mAudioManager.getCurrentFilePath());
                }
            } else {
                mAudioManager.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        reset();
    }

    /**
     * Drops the recording and its file.
     */
    public void cancle() {
        // Clearing the flag ends the timer loop at its next check.
        isRecording = false;
        try {
            mAudioManager.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back to the resting state (no recording is kept or sent).
     */
    public void reset() {
        isRecording = false;
        mTime = 0;
        setKeepScreenOn(false);
        changeState(STATE_NORMAL);
    }

    private void changeState(int state) {
        // Setting the same state again does nothing, so the many ACTION_MOVE calls don't redo the
        // text and colour each time.
        if (mCurrentState == state) {
            return;
        }
        mCurrentState = state;
        switch (state) {
            case STATE_NORMAL:
                setText("按住 说话");
                setTextColor(getResources().getColor(R.color.voice_gray));
                break;
            case STATE_RECORDING:
                setText("松开 结束");
                setTextColor(getResources().getColor(R.color.voice_gray));
                break;
            // Only the cancel state turns the label red.
            case STATE_WANT_TO_CANCEL:
                setText("松开手指，取消发送");
                setTextColor(getResources().getColor(R.color.red));
                break;
            default:
                break;
        }
    }

    public interface AudioFinishRecorderListener {
        /**
         * seconds is the counted time, at least 1.0.
         */
        void onFinish(float seconds, String filePath);

        /**
         * Called at the start of each press, before any recording exists.
         */
        void onInput();
    }
}
