package com.ralnozo.rideeasy.voice;

/**
 * The recorder of the hold-to-talk button: the same recording as AudioManager_Continuous, in its
 * own shared instance, so it never takes the continuous button's recorder or listener.
 */
public class AudioManager extends AudioManager_Continuous {

	private static AudioManager mInstance;

	public static AudioManager getInstance() {
		if (mInstance == null) {
			synchronized (AudioManager.class) {
				if (mInstance == null) {
					mInstance = new AudioManager();
				}
			}
		}
		return mInstance;
	}
}
