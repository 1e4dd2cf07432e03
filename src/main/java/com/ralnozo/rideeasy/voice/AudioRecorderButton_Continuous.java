/*
 * A button that turns continuous voice recording on and off with each click and splits the
 * recording into segments of up to 60 seconds. Turning it on calls sendStart, which starts the
 * shared AudioManager_Continuous; its wellPrepared callback posts to mHandler, which starts a
 * counting thread. That thread adds 0.1 s every 100 ms and asks timeHandler to show the elapsed
 * time on the button. At 60 s it stops and asks continuousHandler to run sendAudio, which saves or
 * discards the segment and starts the next one while the mode stays on. Clicking again calls
 * sendStop, and hiding the button with GONE calls cancleRecord.
 */
package com.ralnozo.rideeasy.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.customserver.CustomServiceListDetail;

import java.text.DecimalFormat;

public class AudioRecorderButton_Continuous extends Button {

    private static final int STATE_NORMAL = 1;// 默认的状态
    private static final int STATE_RECORDING = 2;// 录音中... 的状态
    private static final int STATE_WANT_TO_CANCEL = 3;// 想要取消状态
    private static final int MSG_AUDIO_PREPARED = 0x110;// 音频准备好的状态
    private Boolean continuous = false;
    /**
     * Set by sendStart before preparing, and cleared on a failed start, a stop or a reset.
     * sendAudio checks it before handling a segment.
     */
    private boolean mReady;// 判断录音是否完成
    private volatile float mTime;
    public volatile boolean isRecording = false;// 是否开始录音
    private volatile Thread mCountThread;

    private AudioManager_Continuous mAudioManager;
    private Runnable mGetVoiceLevelRunnable = new Runnable() {
        @Override
        public void run() {
            while (isRecording) {
                try {
                    Thread.sleep(100);
                    // A counting thread that has been replaced exits here, so only the thread last
                    // started by mHandler advances mTime.
                    if (Thread.currentThread() != mCountThread) {
                        break;
                    }
                    mTime += 0.1f;
                    timeHandler.sendEmptyMessage(1);
                    // At 60 s the loop ends and the segment goes to sendAudio through
                    // continuousHandler, which was created on the thread that built the view.
                    if (mTime >= 60) {
                        isRecording = false;
                        continuousHandler.sendEmptyMessage(1);

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * 录音准备好后开始计时
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    isRecording = true;
                    mTime = 0;
                    // 开启一个线程.
                    mCountThread = new Thread(mGetVoiceLevelRunnable);
                    mCountThread.start();
                    break;
            }

            ;
            super.handleMessage(msg);
        }

        ;
    };
    /**
     * 用于实时更新UI,当然要放到主线程
     */
    private Handler timeHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (continuous) {
                        DecimalFormat decimalFormat = new DecimalFormat("0.0");//保留一位小数
                        String str = "关闭连续说话(" + decimalFormat.format(mTime) + ")";//format返回的是字符串
                        SpannableStringBuilder builder = new SpannableStringBuilder(str);
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
                        // Index 6 is the length of the leading label, so only the bracketed time,
                        // for example "(12.3)", is coloured red.
                        builder.setSpan(redSpan, 6, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 设置字体颜色
                        setText(builder);
                    }
                default:
                    break;
            }
            ;
            super.handleMessage(msg);
        }

        ;
    };
    private Handler continuousHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendAudio();
                default:
                    break;
            }
            ;
            super.handleMessage(msg);
        }

        ;
    };
    // 录音结束的回调接口
    private AudioFinishRecorderListener audioFinishRecorderListener;

    public AudioRecorderButton_Continuous(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mAudioManager = AudioManager_Continuous.getInstance();
        /**
         * 录音准备完成
         */
        mAudioManager.setOnAudioStateListener(new AudioManager_Continuous.AudioStateListener() {
            @Override
            public void wellPrepared() {
                // 在这里，录音准备好了
                isRecording = true;
                mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
            }
        });
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continuous = !continuous;
                if (continuous) {
                    AudioRecorderButton_Continuous.this.setKeepScreenOn(true);
                    AudioRecorderButton_Continuous.this.setTextColor(getResources().getColor(R.color.voice_gray));
                    AudioRecorderButton_Continuous.this.setText("关闭连续说话");
                    AudioRecorderButton_Continuous.this.sendStart();
                    if (audioFinishRecorderListener != null) {
                        audioFinishRecorderListener.onInput();
                    }
                    try {
                        // Stops playback when the context is a CustomServiceListDetail. Any other
                        // context throws a ClassCastException, which is caught here.
                        if (continuous) {
                            ((CustomServiceListDetail) context).stopPlayVoice();
                        }
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                } else {
                    AudioRecorderButton_Continuous.this.sendStop();
                }
            }
        });
    }

    public AudioRecorderButton_Continuous(Context context) {
        this(context, null);
    }

    /**
     * 设置回调接口
     *
     * @param listener
     */
    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        audioFinishRecorderListener = listener;
    }

    /**
     * 重置状态，连续说话时重新开始录音
     */
    private void reset() {
        mTime = 0;
        mReady = false;
        if (continuous) {
            sendStart();
        }
    }

    /**
     * If mReady is false, reset first sets mTime to zero, so the segment takes the discard branch.
     * A segment under 1 s is deleted; otherwise the path is read, the recorder is released and the
     * listener gets the duration and the path. The closing reset starts the next segment while
     * continuous is still on.
     */
    private void sendAudio() {
        if (!mReady) {
            reset();
        }
        if (mTime < 1.0f) {
            mAudioManager.cancel(); // 删除记录的文件
        } else {// 保存
            String filePath = mAudioManager.getCurrentFilePath();
            mAudioManager.release();// release():释放MediaRecorder
            if (audioFinishRecorderListener != null) {
                audioFinishRecorderListener.onFinish(mTime, filePath);
            }
        }
        reset();// 恢复标志位
    }

    private void sendStart() {
        mReady = true;
        mAudioManager.prepareAudio(); // 准备，开始
        // A recorder that did not start records nothing: the button goes back to its idle state.
        if (!mAudioManager.isPrepared()) {
            setKeepScreenOn(false);
            setText("开启连续说话");
            continuous = false;
            mReady = false;
        }
    }

    /**
     * seconds and the path are captured before mTime is cleared and the recorder is released. The
     * listener is called only after that, and only for recordings of at least 1 s. Clearing
     * isRecording ends the counting thread's loop on its next check.
     */
    public void sendStop() {
        try {
            AudioRecorderButton_Continuous.this.setKeepScreenOn(false);
            float seconds = mTime;
            String filePath = null;
            if (seconds < 1.0f) {
                mAudioManager.cancel(); // 删除记录的文件
            } else {
                filePath = mAudioManager.getCurrentFilePath();
            }
            setTextColor(getResources().getColor(R.color.voice_gray));
            setText("开启连续说话");
            mTime = 0;
            continuous = false;
            mReady = false;
            isRecording = false;
            mAudioManager.release();
            if (seconds >= 1.0f && audioFinishRecorderListener != null) {
                audioFinishRecorderListener.onFinish(seconds, filePath);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Discards the current file and frees the recorder through cancel, without changing the
     * button's text or flags.
     */
    public void cancle() {
        try {
            mAudioManager.cancel(); // 删除记录的文件

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works like sendStop but never calls the listener: a recording of 1 s or more keeps its file,
     * and shorter ones are deleted.
     */
    public void cancleRecord() {
        try {
            AudioRecorderButton_Continuous.this.setKeepScreenOn(false);
            if (mTime < 1.0f) {
                mAudioManager.cancel(); // 删除记录的文件
            }
            setTextColor(getResources().getColor(R.color.voice_gray));
            setText("开启连续说话");
            mTime = 0;
            continuous = false;
            mReady = false;
            isRecording = false;
            mAudioManager.release();
        } catch (Exception ex) {
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only GONE stops recording; INVISIBLE leaves it running.
        if (visibility == View.GONE) {
            cancleRecord();
        }
    }

    /**
     * onInput is called when continuous mode is switched on. onFinish receives the duration in
     * seconds and the file path of each segment that is kept.
     */
    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);

        void onInput();
    }
}
