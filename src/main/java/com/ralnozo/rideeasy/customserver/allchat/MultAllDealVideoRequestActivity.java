package com.ralnozo.rideeasy.customserver.allchat;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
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
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.push.PushDataListener;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.push.SocketConn;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

/**
 * 多人视频请求处理界面
 */
public class MultAllDealVideoRequestActivity extends BaseActivity {

	private ImageView deal_video_headphoto;
	
	private TextView deal_video_nickname;
	
	private ImageView deal_video_agree_linearLayout;
	
	private ImageView deal_video_refuse_linearLayout;
	
    private ImageView deal_video_agree_voice_type; 
    
    private BitmapCache bitmapCache;
    
    private Vibrator vibrator;   //震动
    
    private MediaPlayer mediaPlayer; 
    
    private PowerManager.WakeLock wakeLock;
    
    public static LoginUser loginUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    Window win = getWindow(); 
	      win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); 
	      win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.mult_deal_video_request_layout);
		 //添加转发push的监听
		PushService.addPushDataListener(pushDataListener);
		bitmapCache = new BitmapCache(this);
		mediaPlayer = new MediaPlayer();
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		initView();
		initData();
		ring();
		startWakeLock();
		startTimer();
	}
	
	//获取电源锁，点亮屏幕并保持运行
	private void startWakeLock(){
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_DIM with ACQUIRE_CAUSES_WAKEUP turns the screen on at once instead of only
		// keeping it from sleeping, so the request is seen on a sleeping device.
		wakeLock = pm.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | 
                PowerManager.ACQUIRE_CAUSES_WAKEUP), MultAllDealVideoRequestActivity.class.getName());  
		wakeLock.acquire();
	}

	private void cancleWakeLock(){
		// Set to null after release so that a second call, from onPause and then onDestroy, does
		// nothing.
		if(wakeLock != null){
			wakeLock.release();
			wakeLock = null;
		}
	}
	@Override
	protected void onPause(){
		KeyguardManager mKeyguardManager;
		try {
			mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();
			// Only stops ringing when the screen is on and unlocked; a pause caused by screen-off
			// or the lock screen keeps the ring, vibration and wake lock running.
			if(MainActivity.isScreenOn && !flag){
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
			stopTimer();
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
	 * 来电铃声and震动
	 */
	private void ring() {
		try {
			 //停止震动和铃声
			stopRing();
			// Vibration pattern with repeat index 0: wait 1s, vibrate 2s, wait 1s, vibrate 2s,
			// then start again, so one cycle is 6 seconds until cancel().
			long[] pattern = {1000, 2000, 1000, 2000};   // 停止 开启 停止 开启
	        vibrator.vibrate(pattern, 0);    //从头循环上面的状态 
	        
	        Uri alert = RingtoneManager.getActualDefaultRingtoneUri(MultAllDealVideoRequestActivity.this, RingtoneManager.TYPE_RINGTONE);
	        AudioManager userVolume = (AudioManager)getSystemService(Context.AUDIO_SERVICE);   
			// A ring volume of 0 skips only the sound; the vibration started above keeps running.
			if (userVolume.getStreamVolume(AudioManager.STREAM_RING) == 0) {      //在这里只判断响铃，不判断震动
				
			} else {
				// reset() lets the same player be reused on a later call to ring().
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mediaPlayer.setLooping(true);
				mediaPlayer.setDataSource(MultAllDealVideoRequestActivity.this,alert);
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	private void stopRing() {
		try {
			if (vibrator != null) {
				vibrator.cancel();
			}
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initData() {
		if(loginUser != null) {
			//本地头像文件存在那就直接加载到内存中
			if(!TextUtils.isEmpty(loginUser.getLocalHeadImg()) && ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), loginUser.getLocalHeadImg())) {
				deal_video_headphoto.setTag(loginUser.getLocalHeadImg());
				bitmapCache.displayBmp(deal_video_headphoto,"", loginUser.getLocalHeadImg(), callback);
			}else {
				deal_video_headphoto.setImageResource(R.drawable.touxiang);
				ImageUtils.downloadAsyncTask(deal_video_headphoto, loginUser.getServiceHeadImg(), downLoadImageFilePlay);
			}
			deal_video_nickname.setText(loginUser.getNickName());
		}
	}

	private void initView() {
		deal_video_headphoto = (ImageView)findViewById(R.id.deal_video_headphoto);
		deal_video_nickname = (TextView)findViewById(R.id.deal_video_nickname);
		deal_video_agree_linearLayout = (ImageView)findViewById(R.id.deal_video_agree_linearLayout);
		deal_video_agree_linearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Agreeing sends nothing from here; the chat screen reads this flag after this
				// screen closes.
				if (!claimTimerEnd()) {
					return;
				}
				MultAllVideoChatActivity.isAgreeVoice = true; //同意要进入聊天
				MultAllDealVideoRequestActivity.this.finish();
			}
		});
		deal_video_refuse_linearLayout = (ImageView)findViewById(R.id.deal_video_refuse_linearLayout);
		deal_video_refuse_linearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		       // Sent on a worker thread to keep network work off the UI thread.
		       if (claimTimerEnd())
		       new Thread(new Runnable()
		        {
		            @Override
		            public void run()
		            {
		            	PushService.sendVideoMultChatMessage("0512", AccountManager.getLoginUser().getID(),"","","",MultAllVideoChatActivity.memberIDs,MultAllVideoChatActivity.Guid);
		            }
		        }).start();
				// Tells the chat screen to close as well once this one is gone.
				MultAllVideoChatActivity.isNeedFinished = true;
				MultAllDealVideoRequestActivity.this.finish();
			}
		});
		deal_video_agree_voice_type = (ImageView)findViewById(R.id.deal_video_agree_voice_type);
		deal_video_agree_voice_type.setVisibility(View.GONE);
	}
	
	@Override
  	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back counts as a refusal and sends the same "0512" message; super then handles the back
		// key as usual.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
	       if (claimTimerEnd())
	       new Thread(new Runnable()
	        {
	            @Override
	            public void run()
	            {
	            	PushService.sendVideoMultChatMessage("0512", AccountManager.getLoginUser().getID(),"","","",MultAllVideoChatActivity.memberIDs,MultAllVideoChatActivity.Guid);
	            }
	        }).start();
			MultAllVideoChatActivity.isNeedFinished = true;	
		}
		return super.onKeyDown(keyCode, event);  
  	}
	
	/**
	 * 因为软件内下载图片后会调用这个方法显示图片，所以就屏蔽文件类型处理
	 */
	private DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {
		
		@Override
		public void show(ImageView imageView, String imageLocalUrl) {
			//下载完图片后，判断有必要就换你那个下载的新图片,要加try catch，不然这边报错后，界面也不能显示
			try {
				imageView.setTag(imageLocalUrl);
				bitmapCache.displayBmp(imageView,"", imageLocalUrl, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		
		@Override
		public void downloadFileFinished(String imageLocalUrl) {
			
		}

		@Override
		public void play(String localURL) {

		}
		
		@Override
		public void downloadHeadPhotoFinished(ImageView imageView, String localURL) {
			
		}

		@Override
		public void downloadVideoFinished(String videoUrl, ImageView imageView) {
			
		}
	};
	
	private PushDataListener pushDataListener = new PushDataListener()
    {

        @Override
        public void pushData(String content)
        {
            try {
            	// The leading separator is removed first so split() does not yield an empty first
            	// element.
            	String[] messArray = content.replaceFirst("ぼ∨", "").split("ぼ∨");
            	//遍历所有消息
            	for (int i = 0; i < messArray.length; i++)
                {
                    String stempString = messArray[i];
                    if (stempString.startsWith("1512"))    //拒绝
                    {
                        String ta = SocketConn.TimeStartsubstring(stempString, 4, 20);
                        MultAllVideoChatActivity.refuseID = ta;
                    }
                    else if (stempString.startsWith("1513"))
                    {
                    	String ta = SocketConn.TimeStartsubstring(stempString, 4, 20);
                        // Only a "1513" carrying this caller's ID closes the screen; others in the
                        // same batch are ignored.
                        if(TextUtils.equals(ta, loginUser.getID())){
                        	// The listener is called from the push side, so the finish is posted
                        	// to the UI thread.
                        	MultAllDealVideoRequestActivity.this.runOnUiThread(new Runnable() {
    							@Override
    							public void run() {
    								MultAllVideoChatActivity.isNeedFinished = true;	
    								MultAllDealVideoRequestActivity.this.setResult(RESULT_OK);
    								MultAllDealVideoRequestActivity.this.finish();
    							}
    						});
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
  //头像加载完成回调
    private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {  
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {  
            if(imageView!=null&&bitmap!=null){  
            	String url = (String)params[0];  
                // The tag holds the latest requested path, so a bitmap that arrives late for an
                // older path is dropped.
                if ( url != null && url.equals((String) imageView.getTag())) {  
                	imageView.setImageBitmap(bitmap);  
                }  
            }  
        }  
    };
    
    private volatile int waitSencond = 1;
    private volatile boolean timerEnd = false;
    private void startTimer(){
    	new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// waitSencond starts at 1, so this makes 30 one-second sleeps, about 30
					// seconds in all. stopTimer() pushes the counter past 30 so the loop ends
					// after the current sleep.
					while (waitSencond <= 30) {
						SystemClock.sleep(1000);
						waitSencond = waitSencond + 1;
					}
					// No answer within the wait sends the same refusal as the refuse button. This
					// already runs on the timer thread, so no extra thread is started.
					if(claimTimerEnd()) { //30秒内没点击就自动发送
						PushService.sendVideoMultChatMessage("0512", AccountManager.getLoginUser().getID(),"","","",MultAllVideoChatActivity.memberIDs,MultAllVideoChatActivity.Guid);
						MultAllDealVideoRequestActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MultAllVideoChatActivity.isNeedFinished = true;	
								MultAllDealVideoRequestActivity.this.finish();
								timerEnd = true;
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
    }
    
    private void stopTimer(){
    	// Any value above 30 ends the loop; timerEnd stops the automatic refusal from being sent.
    	this.waitSencond = 50;
    	timerEnd = true;
    }

    private synchronized boolean claimTimerEnd(){
    	this.waitSencond = 50;
    	if(timerEnd){
    		return false;
    	}
    	timerEnd = true;
    	return true;
    }
}
