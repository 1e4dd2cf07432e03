/*
 * Robolectric tests of the update offer, with the stub server's version entry raised above the
 * installed one before each test and reset after it. The offer helper accepts the agreement and
 * waits for the update dialog. The download test confirms the dialog, answers the unknown-sources
 * settings request by allowing installs, and compares the installed file with the served one. The
 * forced test sets isqz and cancels.
 */
package com.ralnozo.rideeasy.load;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.stubserver.StartHost;
import com.ralnozo.rideeasy.util.InstallUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * After the agreement is accepted the main screen asks for the version on offer; a newer one
 * is downloaded from the server and handed to the installer through the FileProvider (after the
 * user allows installs from this app). Cancelling a forced update closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private LocalServer server;
	/**
	 * The same JSONObject that sits inside server.data, so each put here changes what the stub
	 * serves.
	 */
	private JSONObject version;

	@Before
	public void offerANewerVersion() throws Exception {
		server = LocalServer.start();
		version = server.data.getJSONObject("shell").getJSONObject("version");
		// Version code 2 is above the 1 that the After method restores, so the main screen sees a
		// newer version on offer.
		version.put("AD_VersionCode", 2).put("AD_VersionName", "2.0").put("AD_Remark", "新版本");
	}

	@After
	public void offerTheInstalledVersion() throws Exception {
		// Also clears isqz, because cancellingAForcedUpdateClosesTheApp sets it to true.
		version.put("AD_VersionCode", 1).put("AD_VersionName", "1.0").put("AD_Remark", "").put("isqz", false);
	}

	private static AlertDialog offer(Activity main) throws Exception {
		main.findViewById(R.id.rl_buttom).performClick(); // accept the agreement
		// The version check runs after the agreement and does not finish at once, so this polls
		// for up to 10 seconds until a dialog is showing.
		assertTrue(StartHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The title carries AD_VersionName as set in the Before method.
		assertEquals("最新版本：2.0", shadowOf(offer).getTitle().toString());
		return offer;
	}

	@Test
	public void theNewVersionIsDownloadedAndInstalled() throws Exception {
		Activity main = StartHost.launch();
		AlertDialog offer = offer(main);
		// Drains the earlier for-result starts, so the one taken below comes from the download.
		while (shadowOf(main).getNextStartedActivityForResult() != null) {
			// the permission and settings prompts
		}
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// installs from unknown sources are not allowed yet: the settings screen asks the user
		assertTrue(StartHost.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 10000));
		ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
		assertEquals(InstallUtil.UNKNOWN_CODE, settings.requestCode);
		// Installs are allowed before the result is delivered, so the result handling finds the
		// permission granted and goes on to install.
		shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
		shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);

		// The install intent is started as a plain activity, not for a result.
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(main.getPackageName() + ".fileprovider", install.getData().getAuthority());
		// the provider's "external" root is the external storage
		String path = install.getData().getPath();
		assertTrue(path, path.startsWith("/external/"));
		// The path after the "/external/" prefix is relative to the external storage directory.
		File apk = new File(Environment.getExternalStorageDirectory(), path.substring("/external/".length()));
		byte[] served = Files.readAllBytes(LocalServer.stubsFile("web/" + version.getString("AD_URL")).toPath());
		// The file handed to the installer must match, byte for byte, the stub file that AD_URL
		// names under web/.
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void cancellingAForcedUpdateClosesTheApp() throws Exception {
		// isqz set to true makes the offer a forced update.
		version.put("isqz", true);
		Activity main = StartHost.launch();
		AlertDialog offer = offer(main);
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the pending work, so the finish that follows the cancel has happened before the
		// check.
		StartHost.idle();
		assertTrue(main.isFinishing());
	}
}
