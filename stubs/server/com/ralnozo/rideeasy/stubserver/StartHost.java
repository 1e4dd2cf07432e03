/*
 * The start command's host (Robolectric plays the device): starts the local server, sets the
 * device's location and Wi-Fi, launches the app from its manifest's launcher Intent and follows the
 * activities it starts (skipping the first launch's guide as a user does) to the main screen, then
 * prints what that screen shows and writes a PNG of it to target/screen.png. Run by
 * `mvn -B -q test-compile exec:exec` (see README).
 */
package com.ralnozo.rideeasy.stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationService;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {
	/** The app's main screen, where the start ends. */
	public static final String MAIN = "com.ralnozo.rideeasy.MainActivity";

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(StartHost.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		LocalServer.log("listening at " + LocalServer.start().url());
		Activity main = launch();
		// the first start asks to accept the agreement: the user accepts
		View accept = main.findViewById(R.id.rl_buttom);
		if (accept != null && accept.isShown()) {
			accept.performClick();
		}
		// the home page's data come: the weather, then the banners and the stations near
		waitFor(() -> {
			TextView weather = (TextView) main.findViewById(R.id.main_weather_temp_text);
			return weather != null && !weather.getText().toString().startsWith("--");
		}, 15000);
		waitFor(() -> false, 2000);
		show(main);
	}

	/**
	 * Sets the device at Shenyang railway station, launches the manifest's launcher activity and
	 * follows what it starts until the main screen; returns it.
	 */
	public static Activity launch() throws Exception {
		// the native graphics look their JNI classes (java.nio buffers) up once: here, on the main
		// thread, before the app's own threads draw (looked up on one of those, they are not found)
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		BDLocation fix = new BDLocation();
		fix.setLatitude(41.7955);
		fix.setLongitude(123.399);
		fix.setCity("沈阳市");
		LocationService.setLocation(fix);
		BaseActivity.location = fix;
		Application app = RuntimeEnvironment.getApplication();
		// the device is on Wi-Fi (on a slow mobile link the app skips the guide)
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = open(intent);
		long end = System.currentTimeMillis() + 30000;
		boolean skipped = false;
		boolean adSeen = false;
		while (!activity.getClass().getName().equals(MAIN)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the start stayed at " + activity.getClass().getName());
			}
			idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			View skip = activity.findViewById(R.id.load_skip_btn);
			if (next != null && next.getComponent() != null) {
				LocalServer.log("started " + next.getComponent().getClassName());
				activity = open(next);
			} else if (!skipped && skip != null && skip.isShown()) {
				// the guide of a first launch: the user skips it
				LocalServer.log("guide shown: skipped");
				skip.performClick();
				skipped = true;
			} else if (!adSeen && shown(activity, R.id.rl_ad)) {
				LocalServer.log("ad shown: " + ((TextView) activity.findViewById(R.id.ad_text)).getText());
				adSeen = true;
			}
		}
		return activity;
	}

	private static boolean shown(Activity activity, int id) {
		View view = activity.findViewById(id);
		return view != null && view.isShown();
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Lets the main thread run 50 ms of the app's time (its posts, frames and timers), then waits 50 ms for its threads. */
	public static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Thread.sleep(50);
	}

	/** Runs the app until the condition holds or the time (ms) is over; answers the condition. */
	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			idle();
		}
		return true;
	}

	/** Prints the screen's texts in order and writes target/screen.png. */
	static void show(Activity activity) throws Exception {
		System.out.println("== on screen: " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== picture: target/screen.png");
	}

	/** The shown texts under a view, in order. */
	public static String texts(View view) {
		StringBuilder all = new StringBuilder();
		collect(view, all);
		return all.toString();
	}

	private static void collect(View view, StringBuilder all) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			all.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), all);
			}
		}
	}

	private static void print(View view) {
		for (String line : texts(view).split("\n")) {
			System.out.println("  " + line);
		}
	}
}
