/*
 * Builds the guide screen in three steps. The gallery is first bound to the shared BusGuideImages
 * list. A background thread then fetches the picture paths and swaps them into that list on the UI
 * thread. A Timer steps the gallery forward. autoScroll is public because the gallery's own timer
 * task turns its enabled flag back on after a swipe. onDestroy cancels the timer so no further
 * ticks run once the screen is gone.
 */
package com.ralnozo.bus;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.ralnozo.bus.view.BusGuideGallery;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.ccy.mainbanner.MainImageAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The bus guide: the guide pictures the server offers (ccy GetAPPIntroPicture) turn in a
 * BusGuideGallery every 3 seconds. A swipe holds the turning (the gallery sets autoScroll off and
 * its timer task sets it on again).
 */
public class BusGuideActivity extends BaseActivity {
	/**
	 * volatile because the Timer thread reads enabled while other threads write it.
	 */
	public AutoScroll autoScroll = new AutoScroll();
	private final Timer timer = new Timer();
	private BusGuideGallery gallery;
	private MainImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_guide);
		findViewById(R.id.bus_guide_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		HashMap images = new HashMap();
		images.put("background_non_load", BitmapFactory.decodeResource(getResources(), R.drawable.background_non_load));
		// The adapter is built on the static list, which may still hold paths from an earlier
		// visit until load() replaces them.
		adapter = new MainImageAdapter(BusGuideImages.getList(), this, images);
		gallery = (BusGuideGallery) findViewById(R.id.bus_guide_gallery);
		gallery.setImageActivity(this);
		gallery.setAdapter(adapter);
		// The HTTP call runs off the main thread, because Android forbids network work on it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				load();
			}
		}).start();
		// The first step comes 3 s after opening and then every 3 s at a fixed rate; each tick
		// only posts work to the UI thread.
		timer.scheduleAtFixedRate(autoScroll, 3000, 3000);
	}

	private void load() {
		try {
			// Any network or parse failure lands in the catch and leaves the list as it was.
			JSONArray options = new JSONObject(BllHttpGet.sendccy("GetAPPIntroPicture")).getJSONArray("options");
			final java.util.List<String> paths = new java.util.ArrayList<String>();
			for (int i = 0; i < options.length(); i++) {
				paths.add(options.getJSONObject(i).getString("IntroPicture_Path"));
			}
			// The shared list and the adapter are changed only on the UI thread, where the gallery
			// reads them.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BusGuideImages.getList().clear();
					BusGuideImages.getList().addAll(paths);
					adapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	/** Turns the gallery one picture on while enabled. */
	public class AutoScroll extends TimerTask {
		public volatile boolean enabled = true;

		@Override
		public void run() {
			// While disabled, a tick is skipped rather than delayed, so turning resumes on the
			// next 3-second tick after enabled is set again.
			if (enabled) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						gallery.setSelection(gallery.getSelectedItemPosition() + 1);
					}
				});
			}
		}
	}
}
