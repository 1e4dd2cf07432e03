/*
 * The start command's host (Robolectric plays the device): starts the local server, opens the
 * app's screen from its Intent, prints what the screen shows and writes a PNG of it to
 * target/screen.png. Run by `mvn -B -q test-compile exec:exec` (see README).
 */
package com.ralnozo.rideeasy.stubserver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.weather.WeatherActivity;
import com.ralnozo.rideeasy.weather.bean.WeatherBean;
import com.ralnozo.rideeasy.weather.bean.WeatherWeeksBean;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(StartHost.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		LocalServer.log("listening at " + LocalServer.start().url());
		// the home page's weather entry: both answers fetched, then the detailed screen opens
		Gson gson = new Gson();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class);
		intent.putExtra("data", gson.fromJson(BllHttpGet.sendWeather(
				"http://api.rideapp.example/Weather/GetWeatherBase?citycode=210100"), WeatherBean.class));
		intent.putExtra("dataweek", gson.fromJson(BllHttpGet.sendWeather(
				"http://api.rideapp.example/Weather/GetWeatherAll?citycode=210100"), WeatherWeeksBean.class));
		Activity activity = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		show(activity);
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

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
