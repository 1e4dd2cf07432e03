/*
 * Incoming voice-call screen: it wakes the device, shows over the lock screen, rings and vibrates,
 * and shows the caller held in the static loginUser. Accept sends code 0351 from the logged-in
 * user to the caller on a background thread and closes. Refuse and the back key send 0352 through
 * CustomServiceStatic.sendMessageResult. Each choice sets a static flag on
 * SingleAudioChatActivity. A push message segment starting with 1353 closes the screen. Ringing,
 * vibration and the wake lock are stopped in onDestroy, and in onPause when
 * MainActivity.isScreenOn is true and the keyguard is not restricting input.
 */
package com.ralnozo.rideeasy.customserver.audio;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.customserver.CustomServiceStatic;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.push.PushDataListener;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

public class SingleDealAudioRequestActivity extends BaseActivity {

	private ImageView deal_video_agree_linearLayout;
	private ImageView deal_video_refuse_linearLayout;
	private ImageView deal_video_headphoto;
	private TextView deal_video_nickname;
	private ImageView deal_video_agree_voice_type;
	private MediaPlayer mediaPlayer;
	private Vibrator vibrator;
	private PowerManager.WakeLock wakeLock;
	private BitmapCache bitmapCache;
	public static LoginUser loginUser;
    /**
     * The first separator is removed and the rest is split on the same separator, so each segment
     * is checked by its prefix. For example, sep+"1350a"+sep+"1353b" gives ["1350a","1353b"], and
     * only the second acts. Prefixes 1350 to 1352 are matched but do nothing. finish is posted
     * with runOnUiThread.
     */
    private PushDataListener pushDataListener = new PushDataListener(){
    	@Override
		public void pushData(String data) {
    		try {
    	        data = data.replaceFirst("\u307c\u2228", "");
    	        String[] datalist = data.split("\u307c\u2228");
    	        for(int index = 0; index < datalist.length; index ++){
    	        	String stempString = datalist[index];
    	        	if(stempString.startsWith("1350")){
					}else if(stempString.startsWith("1351")){
					}else if(stempString.startsWith("1352")){
					}else if(stempString.startsWith("1353")){
						//取消通话请求
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						});
					}	
    	        }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window win = getWindow();  
		// These window flags let the screen appear over the keyguard and switch the display on,
		// even while the device is locked.
		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.deal_video_request_layout);
		// Registered before any UI is built and removed in onDestroy, so a cancel segment can
		// close the screen at any point while it exists.
		PushService.addPushDataListener(pushDataListener);
		bitmapCache = new BitmapCache(this);
		mediaPlayer = new MediaPlayer();
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		initView();
		initData();
		ring();
		startWakeLock();
	}
	
	private void startWakeLock(){
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A dim-screen lock that also wakes the device when acquired; it is held until
        // cancleWakeLock releases it and nulls the field, which makes repeated releases harmless.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |PowerManager.ACQUIRE_CAUSES_WAKEUP,
        		SingleDealAudioRequestActivity.class.getName());
        wakeLock.acquire();
	}
	
	private void cancleWakeLock(){
		if(wakeLock != null){
			wakeLock.release();
			wakeLock = null;
		}
	}
	
	@Override
	protected void onPause() {
		try {
			KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();// 判断是否开屏状态
			// 锁屏状态或者app在backgroud就为休眠状态
			if (MainActivity.isScreenOn && !flag) {
				stopRing();
				cancleWakeLock();
				if(mediaPlayer != null){
					mediaPlayer.release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		try {
			PushService.removePushDataListener(pushDataListener);
			stopRing();
			cancleWakeLock();
			if(mediaPlayer != null){
				mediaPlayer.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	/**
	 * stopRing runs first so a repeat call does not stack playback. The pattern waits 1000 ms,
	 * vibrates 2000 ms, pauses 1000 ms, vibrates 2000 ms, and repeats from index 0. The default
	 * ringtone is looped only when the ring stream volume is nonzero. reset clears any earlier
	 * data source before a new one is set. A failure here is only logged, so the screen still
	 * shows.
	 */
	private void ring(){
		try {
			stopRing();
			long[] pattern = { 1000, 2000, 1000, 2000};
			vibrator.vibrate(pattern, 0);
			Uri alert = RingtoneManager
					.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			if(audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0){
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mediaPlayer.setLooping(true);
				mediaPlayer.setDataSource(SingleDealAudioRequestActivity.this,alert);
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void stopRing(){
		try {
			if(vibrator != null){
				vibrator.cancel();
			}
			// stop is only called while playing, so a player that never started is left alone.
			if(mediaPlayer != null && mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		if(loginUser != null){
			// The local head image is used when the stored path is non-empty and
			// ImageUtils.isMatchingImage accepts it for the server image. Otherwise a default
			// picture is shown while the server image downloads, and the download's show callback
			// displays it. The tag holds the expected path so the image callback can discard stale
			// loads.
			if(!TextUtils.isEmpty(loginUser.getLocalHeadImg()) && ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), loginUser.getLocalHeadImg())){
				deal_video_headphoto.setTag(loginUser.getLocalHeadImg());
				bitmapCache.displayBmp(deal_video_headphoto, "", loginUser.getLocalHeadImg(), callback);
			}else{
				deal_video_headphoto.setImageResource(R.drawable.touxiang);
				ImageUtils.downloadAsyncTask(deal_video_headphoto, loginUser.getServiceHeadImg(), downLoadImageFilePlay);
			}
			deal_video_nickname.setText(loginUser.getNickName());
		}
	}

	private void initView() {
		((TextView)findViewById(R.id.deal_video_text)).setText("邀请你进行语音聊天");
		deal_video_headphoto = (ImageView) findViewById(R.id.deal_video_headphoto);
		deal_video_nickname = (TextView) findViewById(R.id.deal_video_nickname);
		deal_video_agree_linearLayout = (ImageView) findViewById(R.id.deal_video_agree_linearLayout);
		deal_video_agree_linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// loginUser is copied into a final local when the button is clicked, so the thread
				// uses that value even if the static changes. The network send runs off the UI
				// thread while finish is called at once.
				SingleAudioChatActivity.isAgreed = true;
				final LoginUser caller = loginUser;
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(caller == null){
							return;
						}
						PushService.sendAudioChatMessage("0351",
								AccountManager.getLoginUser().getID(),
								caller.getID(), "");
					}
				}).start();
				finish();
			}
		});
		deal_video_refuse_linearLayout = (ImageView) findViewById(R.id.deal_video_refuse_linearLayout);
		deal_video_refuse_linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no caller, the screen just closes. Otherwise the 0352 result goes through
				// sendMessageResult with this activity passed in, and this handler does not call
				// finish itself.
				SingleAudioChatActivity.isNeedFinished = true;
				if(loginUser == null){
					finish();
					return;
				}
				CustomServiceStatic.sendMessageResult(
						11,
						"0352", AccountManager
								.getLoginUser().getID(),
						loginUser.getID(),
						SingleDealAudioRequestActivity.this, true);
			}
		});
		deal_video_agree_voice_type = (ImageView) findViewById(R.id.deal_video_agree_voice_type);
		// Hidden, so this listener only runs if something makes the view visible again.
		deal_video_agree_voice_type.setVisibility(View.GONE);
		deal_video_agree_voice_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SingleAudioChatActivity.isNeedRemove = true;
				finish();
				new Thread(new Runnable() {
					@Override
					public void run() {
						PushService.sendAudioChatMessage("0351",
								AccountManager.getLoginUser().getID(),
								loginUser.getID(), "");
					}
				}).start();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the refuse button, except that the flag is set after the send. Returning true
		// consumes the back key, so the activity is not closed by default handling. Keys other
		// than back go to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(loginUser == null){
				SingleAudioChatActivity.isNeedFinished = true;
				finish();
				return true;
			}
			CustomServiceStatic.sendMessageResult(
					11,
					"0352", AccountManager
							.getLoginUser().getID(),
							loginUser.getID(),
					SingleDealAudioRequestActivity.this, true);
			SingleAudioChatActivity.isNeedFinished = true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Of these callbacks, only show does any work here: it tags the view with the downloaded path
	 * and loads it through the same cache path as initData.
	 */
	private DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {
		@Override
		public void downloadVideoFinished(String videoUrl, ImageView imageView) {}
		@Override
		public void play(String localURL) {}
		@Override
		public void downloadHeadPhotoFinished(ImageView imageView,
				String imageLocalUrl) {}
		@Override
		public void show(ImageView imageView, String imageLocalUrl) {
			try {
				imageView.setTag(imageLocalUrl);
				bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void downloadFileFinished(String fileUrl) {}
	};

	private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			// params[0] must be the requested path. The bitmap is applied only when it still
			// equals the view's tag, so a late load for an older path does not replace a newer
			// image.
			if (imageView != null&& bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};
}
