/*
 * Shows a list of complaint reasons loaded from the "/Home/Complaint" endpoint and opens a detail
 * screen for the tapped reason. onCreate reads the intent extras, wires the views, and then starts
 * a worker thread. That thread parses the JSON "List" array into maps held in the shared list
 * field. It then posts to the UI thread, which binds a SimpleAdapter and sends message 1 so the
 * handler hides the loading overlay. Tap positions index straight into that same list, so the list
 * must keep the adapter's row order.
 */
package com.ralnozo.rideeasy.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BllHttpGet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendReportActivity extends Activity {
	private RelativeLayout RelativeLayoutJiazai;
	private ListView listview;
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity. Message 0 shows the loading overlay, 1 hides it, and any other value is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					RelativeLayoutJiazai.setVisibility(RelativeLayout.VISIBLE);
					break;
				case 1:
					RelativeLayoutJiazai.setVisibility(RelativeLayout.INVISIBLE);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		// The title fills the header, and "ID_Other" is only forwarded to the detail screen on a
		// tap.
		final String title = getIntent().getStringExtra("title");
		getIntent().getStringExtra("url");
		final String id_other = getIntent().getStringExtra("ID_Other");
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		ImageView btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		listview = (ListView) findViewById(R.id.webview_layout_listView);

		// The adapter is built from list with no header views, so position N is exactly
		// list.get(N).
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FriendReportActivity.this, FriendReoortDetailedActivity.class);
				intent.putExtra("ID_Other", id_other);
				// Sends the tapped row's "ID" field.
				intent.putExtra("ID_Repory", list.get(position).get("ID"));
				startActivity(intent);
			}
		});

		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		// Tapping the overlay dismisses it without cancelling the running request.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(RelativeLayout.INVISIBLE);
			}
		});
		// If parsing throws partway, the rows added before the bad entry stay in list and are
		// still bound below.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = BllHttpGet.sendIMUrl("/Home/Complaint");
				try {
					JSONObject jsonObject = new JSONObject(data);
					JSONArray jsonArray = jsonObject.getJSONArray("List");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsondata = (JSONObject) jsonArray.get(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("Reason", jsondata.getString("Reason"));
						map.put("ID", jsondata.getString("ID"));
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Views may only be touched on the UI thread. The adapter maps "Reason" and "ID"
				// to the two item text views in that order.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SimpleAdapter adapter = new SimpleAdapter(FriendReportActivity.this, list, R.layout.item_webview_layout, new String[] { "Reason", "ID" }, new int[] { R.id.item_webview_layout_reason,
								R.id.item_webview_layout_id });
						listview.setAdapter(adapter);
						handler.sendEmptyMessage(1);
					}
				});
			}
		}).start();
	}

	/**
	 * Back returns RESULT_OK with an empty intent, so the caller gets no data, only a completion
	 * signal.
	 */
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			FriendReportActivity.this.setResult(RESULT_OK, intent);
			FriendReportActivity.this.finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent();
		this.setResult(RESULT_OK, intent);
		this.finish();
	}
}
