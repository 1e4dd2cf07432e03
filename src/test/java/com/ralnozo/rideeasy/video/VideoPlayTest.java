package com.ralnozo.rideeasy.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.stubserver.StartHost;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.FileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/**
 * S14: a video message's file is downloaded from the server and played (the Intent the cloud
 * disk and the collections use); a long press saves a copy into the pictures folder.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

	@Test
	public void aDownloadedVideoPlaysAndIsSaved() throws Exception {
		LocalServer.start();
		final String[] local = new String[1];
		FileHelper.downloadVideo(new ImageView(RuntimeEnvironment.getApplication()), Conn.CCY_URL + "shell/bus.mp4",
				new DownLoadFileInterface() {
					@Override
					public void downloadVideoFinished(String path, ImageView imageView) {
						local[0] = path;
					}

					public void downloadFileFinished(String path) {
					}

					public void downloadHeadPhotoFinished(ImageView imageView, String path) {
					}

					public void play(String path) {
					}

					public void show(ImageView imageView, String path) {
					}
				});
		assertTrue(StartHost.waitFor(() -> local[0] != null, 10000));
		// the device's decoder knows the file: a one-second clip
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local[0]), new ShadowMediaPlayer.MediaInfo(1000, 0));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("videoUrl", local[0]);
		VideoPlayActivity screen = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
		assertTrue(!screen.isFinishing());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.video_view).getVisibility());
		screen.findViewById(R.id.video_play_longclick_view).performLongClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.long_click_save).performClick();
		String saved = ShadowToast.getTextOfLatestToast();
		assertTrue(saved, saved.startsWith("文件已保存至"));
		byte[] served = Files.readAllBytes(LocalServer.stubsFile("web/shell/bus.mp4").toPath());
		assertArrayEquals(served, Files.readAllBytes(new File(saved.substring("文件已保存至".length())).toPath()));
	}
}
