/*
 * Measures microphone loudness on a background thread and notifies a listener at a throttled rate.
 * getNoiseLevel creates an AudioRecord and starts a worker thread that reads PCM samples in a
 * loop, updates the volume field and sleeps about 200 ms per pass. stop() clears the shared run
 * flag, and the loop also ends when mAudioRecord no longer refers to the recorder it started with.
 * The worker then stops and releases that recorder itself, so callers only need to pair
 * getNoiseLevel with stop.
 */
package com.ralnozo.rideeasy.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioRecordVolume {
    private static final String TAG = "AudioRecord";
    private static final int SAMPLE_RATE_IN_HZ = 8000;// 音频采样率
    /**
     * Computed once at class load for 8000 Hz, default channel and 16-bit PCM; it sizes both the
     * recorder and the sample array.
     */
    private static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
    private AudioRecord mAudioRecord;
    /**
     * Set true just before the worker starts; stop() clears it, and the loop notices after its
     * current 200 ms wait.
     */
    boolean isGetVoiceRun;
    /**
     * Used only for the timed wait in the loop; nothing in this class notifies it, so each pass
     * waits the full 200 ms unless interrupted.
     */
    private Object mLock = new Object();
    /**
     * 声音变化接口
     */
    private VoiceChangeInterface voiceChangeInterface;
    /**
     * Written by the worker thread each pass as 10·log10 of the mean squared sample; for a mean of
     * 10000 this is 40.
     */
    private double volume;//声音的分贝

    public AudioRecordVolume(VoiceChangeInterface voiceChangeInterface) {
        this.voiceChangeInterface = voiceChangeInterface;
    }

    public void stop() {
        isGetVoiceRun = false;
    }

    public double getVolume() {
        return volume;
    }

    public void getNoiseLevel() {
        // A second call while a worker is running is ignored rather than starting a parallel
        // recorder.
        if (isGetVoiceRun) {
            Log.e(TAG, "还在录着呢");
            return;
        }
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
                AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
        // On an init failure the recorder is released at once and no thread is started, so
        // isGetVoiceRun stays false and a later call can retry.
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e("sound", "mAudioRecord初始化失败");
            mAudioRecord.release();
            mAudioRecord = null;
            return;
        }
        // The thread keeps its own reference so it can tell whether a newer recorder has replaced
        // this one.
        final AudioRecord record = mAudioRecord;
        isGetVoiceRun = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int threadSleepStatus = 0;
                boolean isVolumeChange =  false;
                record.startRecording();
                short[] buffer = new short[BUFFER_SIZE];
                while (isGetVoiceRun && mAudioRecord == record) {
                    //r是实际读取的数据长度，一般而言r会小于buffersize
                    int r = record.read(buffer, 0, BUFFER_SIZE);
                    long v = 0;
                    // 将 buffer 内容取出，进行平方和运算
                    for (int i = 0; i < buffer.length; i++) {
                        v += buffer[i] * buffer[i];
                    }
                    // 平方和除以数据总长度，得到音量大小。
                    double mean = v / (double) r;
                    volume = 10 * Math
                            .log10(mean);
                    // Example: a mean square of 50000 gives 50000/10000 = 5, and 5 >> 1 = 2, so
                    // the pass counts as a volume change; means below 20000 give 0.
                    int volumes = Math.abs((int) ((float) v / r) / 10000);
                    int valume = volumes >> 1;//>>右移 相当于除二，忽略小数位
                    if (valume > 0) {
                        isVolumeChange = true;
                    }

                    // threadSleepStatus is checked before it is incremented, so a callback needs
                    // at least six completed waits (about 1.2 s) since the last one plus a nonzero
                    // level seen meanwhile; the value passed is always 1.
                    if (voiceChangeInterface != null && threadSleepStatus > 5 && isVolumeChange) {//声音大小至少为1，否则不回调
                        voiceChangeInterface.voiceChange(1);
                        threadSleepStatus = 0;//重新计数，以控制回调频率
                        isVolumeChange = false;//改为false，直到有音量大小才回调
                    }

                    synchronized (mLock) {
                        threadSleepStatus++;
                        try {
                            mLock.wait(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs on the worker thread once the flag turns false or a newer recorder replaces
                // this one, and the current wait ends.
                record.stop();
                record.release();
                if (mAudioRecord == record) {
                    mAudioRecord = null;
                }
            }
        }).start();
    }

    /**
     * 声音变化接口
     */
    public interface VoiceChangeInterface {
        public void voiceChange(double volume);
    }
}
