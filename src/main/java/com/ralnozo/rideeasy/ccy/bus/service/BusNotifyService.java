/*
 * Tracks the device position while running and alerts the user as they near a destination held in
 * the static endlatitude and endlongitude fields. onCreate starts a Baidu LocationClient that
 * reports a fix every 30 s to mListener, which measures the distance to the destination with
 * Conn.GetDistance. At 150 or more, it refreshes an ongoing custom notification (id 1000) showing
 * the remaining distance. Below 150, it posts a one-off arrival notification (id 1001), stops
 * location updates, stops the service and records in the busnotify preferences that the reminder
 * is off. onDestroy stops the client, clears the destination and removes notification 1000.
 */
package com.ralnozo.rideeasy.ccy.bus.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.ccy.bus.BusLineDetail_Ys;
import com.ralnozo.rideeasy.util.NoticeUtil;

public class BusNotifyService extends Service {

	private NotificationManager manager;
	private Context context;
	 LocationClient mLocClient;

	/**
	 * Zero means the destination is not set; see isEffictiveLocation.
	 */
	public static double endlongitude = 0;// 经度
	public static double endlatitude = 0; // 纬度
	public static String searchInfo="";
	public static String allName="";
	/**
	 * Latest fix, overwritten on every location callback.
	 */
	double longitude = 0;  //经度
	double latitude = 0;   //纬度 
	int count = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The listener is registered before start() so the first fix reaches it.
		mLocClient = new LocationClient(this); // 声明LocationClient类
		mLocClient.registerLocationListener(mListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 30000 ms, so the distance shown refreshes about every 30 s.
		option.setScanSpan(30000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setLocationMode(LocationMode.Hight_Accuracy);// 高精度模式:在打开GPS，长时间定位时，建议选择此模式
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		try {
			if (mLocClient != null) {
				mLocClient.stop();
			}
			
			// Static, so it is reset here; otherwise a later start of the service would reuse the
			// old destination instead of waiting for a new one.
			endlongitude = 0;
			endlatitude = 0;
			if (manager != null) {
				// Removes only the ongoing distance notice; the arrival alert uses id 1001 and
				// stays.
				manager.cancel(1000);
				stopForeground(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				try {
					longitude = location.getLongitude();
					latitude = location.getLatitude();
					// Skips the fix until both the current position and the destination are
					// non-zero.
					if (isEffictiveLocation()) {
						// 获取距离
						double distance = Conn
								.GetDistance(latitude, longitude, endlatitude, endlongitude);
						// Compared in the unit GetDistance returns, which the distance text labels
						// as metres. For example, 149.9 triggers arrival while 150 only updates
						// the distance notice.
						if (distance < 150) {
							showNotify();
							// Updates stop first so no further callback can post the arrival alert
							// again. stopSelf only requests destruction, so the preference write
							// below still runs, and onDestroy later clears notification 1000.
							mLocClient.unRegisterLocationListener(mListener);
							mLocClient.stop();
							stopSelf();
							//关掉闹钟提醒
							setNotifyState();
						} else {
							// The cast truncates, e.g. 812.7 is shown as 812.
							showNotify((int)distance);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}

		@Override
		public void onConnectHotSpotMessage(String message, int type) {

		}
	};
	/**
	 * Posts the arrival alert under id 1001, separate from the distance notice. Tapping it opens
	 * BusLineDetail_Ys with the cancle extra and removes the alert. Sound and lights are added
	 * only when NoticeUtil's saved flag is true. Any error is printed and swallowed.
	 */
	@SuppressWarnings("null")
	private void showNotify(){
		try{
			Intent intent = new Intent(context, BusLineDetail_Ys.class);
			intent.putExtra("cancle",true);
			// Uses request code 0 and the same target class as showNotify(int), and PendingIntent
			// matching ignores extras and flags. Both calls therefore share one PendingIntent, and
			// FLAG_UPDATE_CURRENT refreshes its extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context,getChannelId(context));
			builder.setAutoCancel(true);
			builder.setContentTitle("乘车易");
			builder.setContentText("您即将到站!");
			builder.setContentIntent(pendingIntent);
			builder.setPriority(Notification.PRIORITY_MAX); // 修改优先级，在push时可以直接弹出

			builder.setVisibility(Notification.VISIBILITY_PUBLIC); // 锁屏显示消息

			if (NoticeUtil.getNoticeFlagFromSharedPreferences(context)) {
				builder.setDefaults(NotificationCompat.DEFAULT_ALL); // 设置声音、闪光灯
			}

			builder.setSmallIcon(R.drawable.ic_launcher);
			Notification notification=builder.build();
			manager.notify(1001, notification);
		}catch(Throwable e){
			e.printStackTrace();
		}
		}
	
	/**
	 * Returns the fixed id channel_01. On Android 8.0 and later it also registers that channel,
	 * which the builder needs there for the notification to appear. Registering an existing id
	 * again does not reset the user's channel settings.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	public String getChannelId(Context context) {
		String channelId = "channel_01";
		String channelName = "channel";
		NotificationManagerCompat.from(context) //
				.areNotificationsEnabled();// 判断系统通知
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 8.0及以上
			NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.RED);
			mChannel.enableVibration(true);
			// The pattern alternates off and on times in ms: no delay, 1 s of vibration, no delay,
			// 1 s of vibration.
			mChannel.setVibrationPattern(new long[] { 0l, 1000l, 0l, 1000l });
			manager.createNotificationChannel(mChannel);
		}
		return channelId;
	}
	
	/**
	 * Builds the distance notice from the custom_notification layout and reposts it under id 1000
	 * on each fix, replacing the previous one. The cancle image opens BusLineDetail_Ys with the
	 * cancle extra. FLAG_ONGOING_EVENT keeps the notice from being swiped away, so it stays until
	 * onDestroy cancels it.
	 */
	@SuppressLint("NewApi") private void showNotify( int distance) {
		try {

			final Notification notification = new Notification(R.drawable.ic_launcher, "乘车易提醒", System.currentTimeMillis());
			Intent intent = new Intent(context, BusLineDetail_Ys.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.putExtra("cancle", true);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			RemoteViews rv = new RemoteViews(getPackageName(),
					R.layout.custom_notification);

			rv.setImageViewResource(R.id.image, R.drawable.ic_launcher);
			rv.setImageViewResource(R.id.cancle, R.drawable.bus_nortify_cancle);
			rv.setOnClickPendingIntent(R.id.cancle, pendingIntent);
			rv.setTextViewText(R.id.titie, "乘车易");
			count++;
			rv.setTextViewText(R.id.text, "距离终点站" + distance+"米");
			try {
				// Light title and text up to Android 6.0 (M), dark ones from 7.0 on.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
					rv.setTextColor(R.id.titie, Color.parseColor("#ffffffff"));
					rv.setTextColor(R.id.text, Color.parseColor("#b3ffffff"));
				} else {
					rv.setTextColor(R.id.titie, Color.parseColor("#de000000"));
					rv.setTextColor(R.id.text, Color.parseColor("#8a000000"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			notification.contentView = rv;
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.defaults = Notification.DEFAULT_LIGHTS;
			manager.notify(1000, notification);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores false under isNortify in the busnotify file. commit writes synchronously, so the
	 * value is saved before this returns.
	 */
	private void setNotifyState() {
		try{
			SharedPreferences mySharedPreferences = getSharedPreferences("busnotify", Context.MODE_PRIVATE); 
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putBoolean("isNortify", false);
			editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	/**
	 * Zero marks an unset point for both the fix and the destination, so a real coordinate of
	 * exactly 0 also counts as missing.
	 */
	private boolean isEffictiveLocation() {

		if (longitude != 0 && latitude != 0 && endlatitude != 0
				&& endlongitude != 0) {
			return true;
		}

		return false;

	}
}
