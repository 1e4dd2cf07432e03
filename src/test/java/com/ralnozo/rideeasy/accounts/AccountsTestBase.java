package com.ralnozo.rideeasy.accounts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.stubserver.LocalServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** What the accounts tests share: the local server, a logged-out start, typing, clicking, waiting. */
abstract class AccountsTestBase {

	@Before
	public void startLoggedOut() throws Exception {
		LocalServer.start();
		AccountManager.clearLoginUser(RuntimeEnvironment.getApplication());
	}

	static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static SharedPreferences accountPrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("accounts_ccy", 0);
	}

	/** Runs the main looper until the condition holds: the screens ask the server on threads of their own. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Lets answers already on their way arrive (e.g. the SendID after the code was sent). */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			ShadowLooper.idleMainLooper();
		}
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the clickable view that shows the text, as a user does. */
	static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		assertTrue(view.performClick());
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && view.isClickable() && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The message of the dialog shown last (Alert and the screens' own CustomDialogs). */
	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		return ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
	}

	/** Logs in on the Login screen and waits for the server's answer. */
	static Login logIn(String phone, String password) throws InterruptedException {
		final Login login = start(Login.class, intent(Login.class));
		type(login, R.id.name, phone);
		type(login, R.id.password, password);
		login.findViewById(R.id.cb_agree).performClick();
		click(login, "登录");
		waitFor(() -> login.findViewById(R.id.RelativeLayoutJiazai).getVisibility() == View.GONE);
		return login;
	}
}
