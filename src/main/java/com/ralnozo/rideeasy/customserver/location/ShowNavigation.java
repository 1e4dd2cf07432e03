/*
 * A dialog with three buttons: two build a route link for a map app from the start and end
 * coordinates and open it, and the third closes the dialog. open dismisses first, then launches
 * the link as a view intent in a new task, and shows a short toast when no installed app handles
 * it.
 */
package com.ralnozo.rideeasy.customserver.location;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;

/**
 * Offers the navigation apps for the way from the own position to the shown place and starts the
 * one chosen with both points; a missing app is told with a toast.
 */
public class ShowNavigation extends Dialog {

	private Context context;
	private double fromLat;
	private double fromLon;
	private double toLat;
	private double toLon;

	public ShowNavigation(Context context, double fromLat, double fromLon, double toLat, double toLon) {
		// R.style.GenderDialog gives the dialog its look; the four coordinates are kept for the
		// links built on click.
		super(context, R.style.GenderDialog);
		this.context = context;
		this.fromLat = fromLat;
		this.fromLon = fromLon;
		this.toLat = toLat;
		this.toLon = toLon;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_navigation_dialog);
		TextView baidu = (TextView) findViewById(R.id.show_navigation_baidu);
		baidu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Coordinates are joined as Java prints doubles; coord_type=bd09ll tells the Baidu
				// map app the points are in its own coordinate system, and mode=driving asks for a
				// car route.
				open("baidumap://map/direction?origin=" + fromLat + "," + fromLon + "&destination=" + toLat + ","
						+ toLon + "&coord_type=bd09ll&mode=driving");
			}
		});
		TextView gaode = (TextView) findViewById(R.id.show_navigation_gaode);
		gaode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In this route link slat and slon are the start and dlat and dlon the end; the
				// two trailing parameters are fixed values.
				open("amapuri://route/plan/?slat=" + fromLat + "&slon=" + fromLon + "&dlat=" + toLat + "&dlon=" + toLon
						+ "&dev=1&t=0");
			}
		});
		TextView cancel = (TextView) findViewById(R.id.show_navigation_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void open(String uri) {
		dismiss();
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			// FLAG_ACTIVITY_NEW_TASK lets the start work even when the stored context is not an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "未安装该导航应用", Toast.LENGTH_SHORT).show();
		}
	}
}
