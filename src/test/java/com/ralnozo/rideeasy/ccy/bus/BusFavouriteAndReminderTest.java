/*
 * Checks that a line favourited from its detail is stored on the server for the logged-in member.
 * It also checks that the arrival reminder set on a line runs as BusNotifyService, posting a
 * distance notification and then an arrival one once the set location reaches the chosen stop.
 * Login, the favourite cache and the location are static state set before each screen opens.
 */
package com.ralnozo.rideeasy.ccy.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.ccy.bus.service.BusNotifyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Favourite a line from its detail; the arrival reminder. */
@RunWith(RobolectricTestRunner.class)
public class BusFavouriteAndReminderTest extends BusTestBase {

	@Test
	public void aLineFavouritedInItsDetailIsAmongTheMembersFavourites() throws Exception {
		LoginUser member = new LoginUser();
		member.setID("1001");
		member.setMem_ID(1001);
		AccountManager.setLoginUser(member);
		// Empties the favourite cache so the star starts from what the server reports for this
		// member.
		BusCollectionState.clearData();
		locate(41.8178, 123.4385); // at 沈阳北站
		final BusLineDetail_Ys line = openLine("12", 0);
		assertEquals("12路", text(line, R.id.tv_title));
		line.findViewById(R.id.btn_right).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the server accepts, the star's background is the collected drawable.
		assertEquals(R.drawable.bus_line_collection, shadowOf(line.findViewById(R.id.btn_right).getBackground()).getCreatedFromResId());

		// a new session reads the member's favourites from the server
		BusCollectionState.clearData();
		// Reloads the member's favourites, and the favourite just made must come back as id 120.
		BusCollectionState.getCollections(line, null);
		waitFor(() -> BusCollectionState.isCollected(120));
		assertFalse(BusCollectionState.isCollected(121)); // the other direction is another line
	}

	@Test
	public void theReminderFiresWhenTheSetLocationReachesTheChosenStop() throws Exception {
		locate(41.7968, 123.4075); // at 太原街
		final BusLineDetail_Ys line = openLine("1", 0); // 1路 towards 中街
		line.findViewById(R.id.imageViewDZTX).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Spinner stops = (Spinner) dialog.findViewById(R.id.bus_spinner);
		assertEquals("中街", stops.getItemAtPosition(0));
		stops.setSelection(0);
		// Lets the spinner's selection listener run before the dialog is confirmed.
		ShadowLooper.idleMainLooper();
		dialog.findViewById(R.id.bus_dialog_left_btn).performClick();

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BusNotifyService.class.getName(), started.getComponent().getClassName());
		// Robolectric records a started service without running it, so the service is built from
		// the captured intent and started by hand.
		Robolectric.buildService(BusNotifyService.class, started).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowLooper.idleMainLooper();
		// Id 1001 is kept for the arrival alert, so it must not exist yet.
		assertNotNull(shadowOf(notifications).getNotification(1000)); // still far: the distance
		assertNull(shadowOf(notifications).getNotification(1001));

		locate(41.8007, 123.4612); // next to 中街; the next fix comes 30 s later
		// Advancing the main looper by 30 s runs the service's next scheduled location check.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals("您即将到站!", shadowOf(shadowOf(notifications).getNotification(1001)).getContentText());
		// With true as the default, this passes only if the service wrote false once the alert
		// fired.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("busnotify", 0).getBoolean("isNortify", true));
	}
}
