/*
 * Records microphone audio to timestamped AMR files using one MediaRecorder held by a lazily
 * created shared instance. prepareAudio starts the recorder through record and then notifies the
 * single registered listener. While recording, getVoiceLevel reads the recorder's peak amplitude;
 * release frees the recorder, and cancel also deletes the file. Every caller of getInstance shares
 * the same recorder and current file path.
 */
package com.ralnozo.rideeasy.voice;

import android.media.MediaRecorder;
import android.os.Environment;

import com.ralnozo.rideeasy.util.FileHelper;

import java.io.File;

/**
 * 
 * 管理声音的类
 */
public class AudioManager_Continuous {

	private MediaRecorder mMediaRecorder;
	private String mCurrentFilePath;
	public AudioStateListener mAudioStateListener;
	private boolean isPrepare;
	private static AudioManager_Continuous mInstance;
	/**
	 * BASE divides the peak amplitude and RATIO is the number of decibels per level in
	 * getVoiceLevel.
	 */
	private int BASE = 600;
	private int RATIO = 5;

	public static AudioManager_Continuous getInstance() {
		if (mInstance == null) {
			synchronized (AudioManager_Continuous.class) {
				if (mInstance == null) {
					mInstance = new AudioManager_Continuous();
				}
			}
		}
		return mInstance;
	}

	public void setOnAudioStateListener(AudioStateListener listener) {
		mAudioStateListener = listener;
	}

	/**
	 * isPrepare is cleared first so getVoiceLevel returns 1 until start() succeeds; after a failure
	 * the recorder is released, wellPrepared is not called and isPrepared() stays false.
	 */
	public void prepareAudio() {
		try {
			isPrepare = false;
			record();
			isPrepare = true;
			if (mAudioStateListener != null) {
				mAudioStateListener.wellPrepared();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
		}
	}

	/**
	 * Does nothing when external storage isn't mounted, and the path stays unchanged. The path is
	 * stored only after start returns, so a failed prepare or start keeps the previous path.
	 */
	public void record() throws Exception {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String filePath = FileHelper.BASE_SDCARD_IMAGES + "voice/" + System.currentTimeMillis()
					+ ".amr";
			File file = new File(filePath);
			if (!file.exists()) {
				String newPath = filePath.substring(0,
						filePath.lastIndexOf('/'));
				File fileNew = new File(newPath);
				fileNew.mkdirs();
				file.createNewFile();
			}

			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT); // 设置音频文件的来源为默认音源
			// 设置音频的输出格式为AMR
			mMediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			// 设置音频的编码为AMR_NB
			mMediaRecorder
					.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setOutputFile(file.getAbsolutePath());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			// 准备结束
			mCurrentFilePath = file.getAbsolutePath();
		}
	}

	/**
	 * Example: an amplitude of 6000 gives 6000/600 = 10, 20 times log10(10) = 20, and 20/5 = 4, so
	 * 5 is returned. Results run from 1 to 7, and 1 is returned when not prepared or on an
	 * exception.
	 */
	public int getVoiceLevel(int maxlevel) {
		if (isPrepare) {
			try {
				// The division is an integer division, so amplitudes below 600 give log10(0). That
				// negative infinity becomes a negative int and is clamped to level 0.
				int level = (int) (20 * Math.log10(Math.abs(mMediaRecorder
						.getMaxAmplitude() / BASE)));
				level = level / RATIO;
				if (level < 0) {
					level = 0;
				} else if (level >= 6) {
					level = 6;
				}
				return level + 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 1;
	}

	/**
	 * Frees the recorder created by record(), if any, and leaves the field null.
	 */
	public void release() {
		if (mMediaRecorder != null) {
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	public void cancel() {
		release();
		if (mCurrentFilePath != null) {
			File file = new File(mCurrentFilePath);
			file.delete();
			mCurrentFilePath = null;
		}
	}

	public String getCurrentFilePath() {
		return mCurrentFilePath;
	}

	/** False after a prepareAudio whose recorder did not start. */
	public boolean isPrepared() {
		return isPrepare;
	}

	public interface AudioStateListener {
		void wellPrepared();
	}
}
