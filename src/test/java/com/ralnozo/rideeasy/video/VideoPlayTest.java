/*
 * Runs the cloud disk video flow end to end against the local server. A chat video is inserted for
 * member 1001, and the disk screen lists it. Building the video's row view starts its download, a
 * click launches the player, and the player's long-press menu saves a copy. Background work is
 * awaited with bounded polls, and the saved copy is compared byte for byte with the served file.
 * The login user is set before the insert and before the disk screen is built.
 */
package com.ralnozo.rideeasy.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.personal.clouddisk.CloudDiskActivity;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.stubserver.StartHost;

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
 * A video kept in the cloud disk is downloaded from the server when its row shows; a tap
 * plays it, and a long press saves a copy into the pictures folder.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

	@Test
	public void aVideoOfTheCloudDiskPlaysAndIsSaved() throws Exception {
		// The server is started before any request, so both the insert and the disk screen's
		// loading reach it.
		LocalServer.start();
		LoginUser user = new LoginUser();
		user.setID("1001");
		AccountManager.setLoginUser(user);
		// a short video the member saved to the cloud disk from a chat
		String served = Conn.CCY_URL + "shell/bus.mp4";
		// The insert goes through the same request a chat uses, and strText carries the served URL
		// that the search loop below looks for.
		BllHttpGet.sendIMUrl("Chat/InsertToWoPan?uid=1001&type=0102&length=1&strText=" + served);

		Activity disk = Robolectric.buildActivity(CloudDiskActivity.class).setup().get();
		ListView list = (ListView) disk.findViewById(R.id.collection_listView);
		// The list fills from a background load, so this polls for up to ten seconds for a
		// non-empty adapter instead of asserting at once.
		assertTrue(StartHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
		// The scan runs from the last row backwards to the row whose service URL equals the
		// inserted one. For example, with five rows and the new video last, the loop never steps
		// and the index stays at 4.
		int last = list.getAdapter().getCount() - 1;
		while (!served.equals(((CustomServiceChatInfo) list.getAdapter().getItem(last)).getServiceVideoUrl())) {
			last--;
		}
		CustomServiceChatInfo video = (CustomServiceChatInfo) list.getAdapter().getItem(last);
		// Building the row view is what starts the download, per the class comment, and the next
		// assertion waits for it.
		View row = list.getAdapter().getView(last, null, list);
		assertTrue("downloaded", StartHost.waitFor(() -> video.getLocalVideoUrl() != null && new File(video.getLocalVideoUrl()).isFile(), 10000));
		// The click only happens once the local file exists. The started intent is captured
		// through the shadow and is not run.
		list.performItemClick(row, last, 0);
		Intent intent = shadowOf(disk).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
		// the device's decoder knows the file: a one-second clip
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("videoUrl")), new ShadowMediaPlayer.MediaInfo(1000, 0));

		// The player is built from the captured intent, so it gets exactly the extras the disk
		// screen sent, including the path registered with the media player above.
		VideoPlayActivity screen = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
		assertTrue(!screen.isFinishing());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.video_view).getVisibility());
		screen.findViewById(R.id.video_play_longclick_view).performLongClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.long_click_save).performClick();
		String saved = ShadowToast.getTextOfLatestToast();
		assertTrue(saved, saved.startsWith("文件已保存至"));
		// The toast is the save prefix followed by the saved path, so cutting the prefix off gives
		// the file to compare with the served bytes.
		byte[] clip = Files.readAllBytes(LocalServer.stubsFile("web/shell/bus.mp4").toPath());
		assertArrayEquals(clip, Files.readAllBytes(new File(saved.substring("文件已保存至".length())).toPath()));
	}
}
