package com.ralnozo.rideeasy.voice;

import android.widget.ImageView;

import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.FileHelper;

/**
 * Fetches a voice note into the file cache and hands its local path to the callback's play()
 * ("" when the download failed). A note already cached is handed over at once.
 */
public class TalkNetManager {

	public void downloadFileAndPlay(String url, final DownLoadFileInterface callback) {
		if (url != null && url.length() > 0) {
			String local = FileHelper.getImageFullName(url);
			if (FileHelper.judgeExists(local)) {
				callback.play(local);
				return;
			}
		}
		FileHelper.downloadFile(url, new DownLoadFileInterface() {
			@Override
			public void downloadFileFinished(String netPathInfo) {
				callback.play(netPathInfo);
			}

			@Override
			public void downloadVideoFinished(String netPathInfo, ImageView imageView) {
			}

			@Override
			public void downloadHeadPhotoFinished(ImageView imageView, String netPathInfo) {
			}

			@Override
			public void play(String title) {
			}

			@Override
			public void show(ImageView imageView, String title) {
			}
		});
	}
}
