/*
 * Tracks the device position during a bus ride and raises notifications about the stop held in the
 * static destination fields. onCreate starts a location client that requests a fix about every 30
 * seconds and reports to a BusLocationListener built with this service. The notification methods
 * and isLocationReady are package-level, so that listener can reach them. showDistanceNotification
 * keeps the service in the foreground under notification id 1000, and showArrivedNotification
 * posts a separate alert under id 1001. onDestroy stops the client, clears the destination and
 * removes the foreground notification.
 */
package com.ralnozo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.ralnozo.bus.BusLineDetail_Ys;
import com.ralnozo.rideeasy.R;

public class BusNotifyService extends Service{

	LocationClient locationClient;
	BusLocationListener locationListener;

	/**
	 * Zero means no fix has arrived yet; isLocationReady depends on that sentinel.
	 */
	double currentLatitude=0;
	double currentLongitude=0;
	int notifyCount=0;
	/**
	 * Static so that other screens can set the target before or while the service runs. onDestroy
	 * resets both to 0, which keeps isLocationReady false until they are set again.
	 */
	public static double destLatitude=0;
	public static double destLongitude=0;
	public static String stationName="";
	public static String lineName="";
	private NotificationManager notificationManager;

	private Context appContext;
	
	public BusNotifyService() {
		locationListener = new BusLocationListener(this);
	}
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this.getApplicationContext();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		locationClient = new LocationClient(this);
		// The listener is registered before start(), so no fix is delivered without a receiver.
		locationClient.registerLocationListener(locationListener); 
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// The scan span is in milliseconds, so 1000 * 30 asks for a fix every 30 seconds.
		option.setScanSpan(1000 * 30);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setLocationMode(LocationMode.Hight_Accuracy);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Delegates to Service and keeps its default restart behaviour; the intent's extras are
		// not read.
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		try{
			if(locationClient!=null){
				locationClient.stop();
			}
			BusNotifyService.destLatitude=0;
			BusNotifyService.destLongitude=0;
			
			if(notificationManager!=null){
				// Id 1000 is the foreground notification posted by showDistanceNotification. The
				// arrival alert under 1001 is left in place for the user.
				notificationManager.cancel(1000);
				stopForeground(true);
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// Any failure above is caught, so super.onDestroy is always reached.
		super.onDestroy();
	}

	final void showArrivedNotification(){
		try{
			Notification notification = new Notification(R.drawable.scsc_header_default,
					"乘车易提醒您已到站", System.currentTimeMillis());
			Intent endIntent = new Intent(appContext,
					BusLineDetail_Ys.class);
			endIntent.putExtra("cancle", true);
			// Both notification methods use request code 0 and the same target activity, so they
			// resolve to one PendingIntent whose extras FLAG_UPDATE_CURRENT refreshes.
			PendingIntent endPendingIntent = PendingIntent.getActivity(
					appContext, 0, endIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(appContext, "乘车易", "您即将到站!",
					endPendingIntent);
			// Auto-cancel removes the alert once it is tapped; DEFAULT_ALL adds sound, vibration
			// and lights.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_ALL;
			notificationManager.notify(1001,
					notification);
			
		}catch(Throwable ex){
			// Throwable is caught, so a notification failure never propagates to the caller.
			ex.printStackTrace();
		}
	}

	final void showDistanceNotification(int distance){
		try{
			Notification notification = new Notification(R.drawable.scsc_header_default,
					"乘车易提醒", System.currentTimeMillis());
			Intent runningIntent = new Intent(appContext, BusLineDetail_Ys.class);
			runningIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			runningIntent.putExtra("cancle", true);
			PendingIntent runningPendingIntent = PendingIntent.getActivity(
					appContext, 0, runningIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			RemoteViews updateViews = new RemoteViews(this.getPackageName(), R.layout.leftride_notify);
			updateViews.setImageViewResource(R.id.ivLogo, R.drawable.scsc_header_default);
			updateViews.setImageViewResource(R.id.ivCancle, R.drawable.cancle);
			updateViews.setOnClickPendingIntent(R.id.ivCancle, runningPendingIntent);
			updateViews.setTextViewText(R.id.tvTitle, "乘车易");
			notifyCount++;
			// For a distance of 350 the text reads 距离终点站350米.
			String message= "距离终点站"+distance+"米";
			updateViews.setTextViewText(R.id.tvContent, message);
			notification.contentView = updateViews;
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			// Lights only, so repeated refreshes of this notification do not sound or vibrate.
			notification.defaults = Notification.DEFAULT_LIGHTS;
			// Reusing id 1000 replaces the previous notification in place and keeps the service in
			// the foreground; onDestroy cancels this id.
			startForeground(1000, notification);
		}catch(Throwable ex){
			ex.printStackTrace();
			
		}
	}

	final void clearNotifyFlag(){
		try {
			SharedPreferences preference=getSharedPreferences("busnotify",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed=preference.edit();
			ed.putBoolean("isNortify", false);
			// commit writes synchronously; any failure is only logged.
			ed.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	final boolean isLocationReady(){
		// Returns false while any of the four coordinates is exactly 0. For example, after
		// onDestroy resets the destination, a live current fix still gives false.
		return !(currentLatitude == 0 || currentLongitude == 0 || destLongitude==0 || destLatitude==0);
	}
}
