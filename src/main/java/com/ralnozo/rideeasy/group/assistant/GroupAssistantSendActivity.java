/*
 * Lets the user compose one message (text with face tokens, a recorded voice clip or a picked
 * photo) and pushes it separately to each recipient id in the comma-separated list passed in the
 * launching intent. Each send runs on a background thread that builds one GroupAssistantBaseInfo
 * record and calls PushService once per recipient, retrying on failure. The thread then stores the
 * record through GroupAssistantStatic, saves it to shared preferences and finishes the activity.
 * The bottom bar switches between voice mode and text mode. In text mode it also switches between
 * the soft keyboard, a three-page face grid and a select panel, and isBottomSelect tracks whether
 * the right-hand button means send or open that panel. A loading overlay covers the screen while a
 * photo is prepared or a send runs, and dissmissDialog hides it on the UI thread.
 */
package com.ralnozo.rideeasy.group.assistant;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.IMApplication;
import com.ralnozo.rideeasy.customserver.face.CirclePageIndicator;
import com.ralnozo.rideeasy.customserver.face.FaceAdapter;
import com.ralnozo.rideeasy.customserver.face.FacePageAdeapter;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.push.SendMessageResult;
import com.ralnozo.rideeasy.util.FilePathResolver;
import com.ralnozo.rideeasy.util.FileSizeUtil;
import com.ralnozo.rideeasy.util.IMHelper;
import com.ralnozo.rideeasy.util.ImageUtils;
import com.ralnozo.rideeasy.util.TimeUtil;
import com.ralnozo.rideeasy.voice.AudioManager;
import com.ralnozo.rideeasy.voice.AudioRecorderButton;
import com.ralnozo.rideeasy.voice.AudioRecorderButton.AudioFinishRecorderListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 群功能小助手发消息页面
 */
public class GroupAssistantSendActivity extends BaseActivity implements OnTouchListener  {
	
	/**
	 * Request code for the gallery pick; onActivityResult acts only on results that carry it.
	 */
	private final int PICK_PHOTO = 2;
	/**
	 * Loading overlay shown during sends and photo handling; tapping it hides it again.
	 */
	private RelativeLayout RelativeLayoutJiazai;
	/**
	 * Static, so the warm-up recording in requestPermission runs once per process rather than once
	 * per activity instance.
	 */
	private static boolean isHasPermission = false;
	/**
	 * Recipient count, display names and comma-separated recipient ids read from the launching
	 * intent; onCreate finishes at once if the count is zero or either string is empty.
	 */
	private int count = 0;
	private String nicknames;
	private String userids;
	private TextView group_assistant_send_people_count;
	private TextView group_assistant_send_nicknames;
	
	private ImageView photoImageView,voiceImageView,faceIamge,selectImageView;//图片，语音，表情图标，选择或发送图标
	private RelativeLayout editTextRelativeLayout;//文字编辑布局
	private EditText contentEditText;//内容编辑
	private TextView tv_title;
	private LinearLayout custom_service_detail_bottom_select_linearLayout;
	private AudioRecorderButton mAudioRecorderButton;//语音录制按钮
	private InputMethodManager mInputMethodManager;
	
	
	private LinearLayout mFaceRoot;
	private ViewPager mFaceViewPager;
	private List<String> mFaceMapKeys;
	
	private boolean isSendRequest = false;		//是否点击了发送
	RelativeLayout custom_service_list_detail_root;
	/**
	 * Set together with the select button's background by the text watcher and both show-bottom
	 * methods; a text send happens only while it is false.
	 */
	private boolean isBottomSelect = false;		//底部是否是加号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_assistant_send_activity);
		
		// Missing extras give 0 or null here, which the check below turns into an immediate
		// finish.
		count = getIntent().getIntExtra("count", 0);
		nicknames = getIntent().getStringExtra("nicknames");
		userids = getIntent().getStringExtra("userids");
		
		if(count == 0 || TextUtils.isEmpty(nicknames) || TextUtils.isEmpty(userids)){
			finish();
		}
		else{
			try {
				// Order matters: initView must find the views first, because initFacePage uses the
				// pager, the face root and the select panel, and the voice-mode call hides them.
				// Any exception during setup finishes the activity.
				initView();
				this.initFacePage();
				this.requestPermission();
				// The screen therefore always opens in voice mode, with the keyboard and both
				// panels hidden.
				this.showBottomRecordVoiceRelativeLayout();
			} catch (Exception e) {
				finish();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 延时后在主线程试录一次并释放，预先触发录音权限（仅首次进入时执行）
	 */
	private void requestPermission() {
		// Sets the static flag before starting the thread, so a second activity created before the
		// thread runs does not start another warm-up.
		if(!isHasPermission){
			isHasPermission = true;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Waits one second off the UI thread, then records, cancels and releases on
					// the UI thread; any failure is only printed.
					SystemClock.sleep(1000);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								AudioManager mAudioManager = AudioManager.getInstance();
								mAudioManager.record();
								mAudioManager.cancel();
								mAudioManager.release();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
        }
	}
	
	public void startsetKeepScreenOn(){
		// Public helpers that do nothing until initView has found the root layout.
		if(custom_service_list_detail_root != null)
			custom_service_list_detail_root.setKeepScreenOn(true);
	}
	
	public void stopsetKeepScreenOn(){
		if(custom_service_list_detail_root != null)
			custom_service_list_detail_root.setKeepScreenOn(false);
	}
	
	private void initView(){
		this.RelativeLayoutJiazai = (RelativeLayout) this.findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setVisibility(View.GONE);
		RelativeLayoutJiazai.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.GONE);	
			}
		});
		this.group_assistant_send_people_count = (TextView) this.findViewById(R.id.group_assistant_send_people_count);
		// Shows the recipient count from the intent, e.g. a count of 5 reads as five friends.
		this.group_assistant_send_people_count.setText("你将发送消息给" + this.count + "位好友");
		this.group_assistant_send_nicknames = (TextView) this.findViewById(R.id.group_assistant_send_nicknames);
		this.group_assistant_send_nicknames.setText(nicknames);
		
		custom_service_list_detail_root = (RelativeLayout) this.findViewById(R.id.custom_service_list_detail_root);
		custom_service_list_detail_root.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
        @Override  
        public void onGlobalLayout() {
            	try {
            	custom_service_list_detail_root.getRootView().getHeight();
            	custom_service_list_detail_root.getHeight();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
          }
     }); 
		
		mInputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		editTextRelativeLayout = (RelativeLayout) this.findViewById(R.id.custom_service_detail_bottom_edit_relativeLayout);
		tv_title  = (TextView)this.findViewById(R.id.tv_title);
		contentEditText = (EditText) this.findViewById(R.id.custom_service_detail_bottom_edit);
		// The activity's own onTouch handles touches on this field, showing the keyboard and
		// closing both panels.
		contentEditText.setOnTouchListener(this);
		contentEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Trimmed, so whitespace-only text counts as empty and keeps the button in
					// plus mode.
					String content = s.toString().trim();
					if(TextUtils.isEmpty(content)){
						selectImageView.setBackgroundResource(R.drawable.custom_service_detail_bottom_select);
						GroupAssistantSendActivity.this.isBottomSelect = true;
					}
					else{
						selectImageView.setBackgroundResource(R.drawable.custom_service_detail_bottom_send);
						GroupAssistantSendActivity.this.isBottomSelect = false;
						// Truncating calls setText, which re-enters this watcher with at most 2000
						// characters, so it does not repeat. IMHelper rebuilds the spannable so
						// face tokens still render, and the cursor goes to the end of the kept
						// text.
						if(content.length() > 2000){
							showToastOnActivity("超过输入上限");
							content = content.substring(0, 2000);
							contentEditText.setText(IMHelper.convertNormalStringToSpannableString(GroupAssistantSendActivity.this, content, true));
			                contentEditText.setSelection(content.length());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		faceIamge = (ImageView) this.findViewById(R.id.custom_service_detail_bottom_face);
		faceIamge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Opening the face grid hides the keyboard first; closing it also closes the
					// select panel and brings the keyboard back.
					if(mFaceRoot.getVisibility() == View.GONE){
						mInputMethodManager.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
						try {
							Thread.sleep(80);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mFaceRoot.setVisibility(View.VISIBLE);
					}
					else{
						mFaceRoot.setVisibility(View.GONE);
						custom_service_detail_bottom_select_linearLayout.setVisibility(View.GONE);
						mInputMethodManager.showSoftInput(contentEditText, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ImageView btn_left = (ImageView)this.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		selectImageView = (ImageView) this.findViewById(R.id.custom_service_detail_bottom_select);
		selectImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Blocks a second click only while this handler body runs. The flag is cleared
					// at its end or in the catch, before the background thread's sends finish; the
					// overlay shown below covers the screen meanwhile.
					if(isSendRequest)
						return;
					
					isSendRequest = true;
					
					final String content = contentEditText.getText().toString().trim();
					// A non-empty field in send mode starts a send; otherwise the click toggles
					// the select panel.
					if(!TextUtils.isEmpty(content) && !isBottomSelect){
						// Clearing the field fires the text watcher, which switches the button
						// back to plus mode.
						contentEditText.setText("");
						RelativeLayoutJiazai.setVisibility(View.VISIBLE);
						
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									final GroupAssistantBaseInfo groupAssistantBaseInfo = getBaseGroupAssistantBaseInfo();
									groupAssistantBaseInfo.setContent(content);
									
									// Every id gets its own push carrying the same record, so each
									// successful reply overwrites the record's shared date and
									// timestamp with that reply's server values.
									String[] ids = userids.split(",");
									for(int i = 0;i < ids.length;i++){
										sendAssistantMessage(ids[i], content, groupAssistantBaseInfo);
									}
									
									// The record is added and saved once, after every recipient
									// has been tried, whatever their results.
									GroupAssistantStatic.addGroupAssistantBaseInfos(groupAssistantBaseInfo);
									GroupAssistantStatic.saveGroupAssistantToSharedPreferences(GroupAssistantSendActivity.this);
									
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											finish();
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Reached on success or after an exception, so the overlay is
								// hidden either way; on success finish has already been posted to
								// the UI thread ahead of it.
								dissmissDialog();
							}
							
							private void sendAssistantMessage(String toID,String content,GroupAssistantBaseInfo groupAssistantBaseInfo){
								if(groupAssistantBaseInfo != null){
									try {
										SendMessageResult sendMessageResult = new SendMessageResult();
										sendMessageResult = PushService.sendAssistantMessage("0100", AccountManager.getLoginUser().getID(),toID,content,"");
										if(sendMessageResult.isSuccess()){
											groupAssistantBaseInfo.setDate(sendMessageResult.getSerDate());
											groupAssistantBaseInfo.setTimeStamp(sendMessageResult.getTimeStamp());
										}
										else{
											// The recipient's error count is read before it is
											// incremented, and another attempt follows while that
											// earlier value is at most 3. If the count starts at 0
											// and each add raises it by one, a recipient that
											// keeps failing is tried at counts 0 to 4, five
											// attempts in all.
											int count = groupAssistantBaseInfo.getErrorCount(toID);
											groupAssistantBaseInfo.addErrorCount(toID);
											if(count <= 3){
												sendAssistantMessage(toID, content, groupAssistantBaseInfo);
											}
										}
									} catch (Throwable e) {
										e.printStackTrace();
									}
								}
							}
						}).start();
					}
					else{
						// Panel open: close it and the face grid and return to the keyboard. Panel
						// closed: open it, hide the keyboard and force text mode, so that voice
						// mode switches over.
						if(custom_service_detail_bottom_select_linearLayout.getVisibility() == View.VISIBLE){
							mFaceRoot.setVisibility(View.GONE);
							custom_service_detail_bottom_select_linearLayout.setVisibility(View.GONE);
							mInputMethodManager.showSoftInput(contentEditText, 0);
						}
						else{
							if(custom_service_detail_bottom_select_linearLayout.getVisibility() == View.GONE){
								custom_service_detail_bottom_select_linearLayout.setVisibility(View.VISIBLE);
								mInputMethodManager.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
								showBottomEditRelativeLayout();	
							}
						}
					}
					
					isSendRequest = false;
				} catch (Exception e) {
					e.printStackTrace();
					isSendRequest = false;
				}
			}
		});
		voiceImageView = (ImageView) this.findViewById(R.id.custom_service_detail_bottom_voice);
		voiceImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A visible edit layout means text mode, so this button flips to voice mode,
					// and otherwise back to text mode.
					if(editTextRelativeLayout.getVisibility() == View.VISIBLE){
						showBottomRecordVoiceRelativeLayout();	
					}
					else{
						showBottomEditRelativeLayout();	
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mAudioRecorderButton = (AudioRecorderButton)this.findViewById(R.id.id_recorder_button);
		mAudioRecorderButton.setAudioFinishRecorderListener(audioFinishRecorderListener);
		custom_service_detail_bottom_select_linearLayout = (LinearLayout) this.findViewById(R.id.custom_service_detail_bottom_select_linearLayout);
		
		photoImageView = (ImageView) this.findViewById(R.id.custom_service_detail_bottom_photo_image);
		photoImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPicture();
			}
		});
		this.mFaceRoot = (LinearLayout)findViewById(R.id.face_ll);
		this.mFaceViewPager = (ViewPager)findViewById(R.id.face_pager);
	}
	
	/**
	 * 显示编辑界面底部(输入法界面)
	 */
	private void showBottomEditRelativeLayout(){
		try {
			editTextRelativeLayout.setVisibility(View.VISIBLE);
			mAudioRecorderButton.setVisibility(View.GONE);
			voiceImageView.setImageResource(R.drawable.custom_service_detail_bottom_voice);
			// Restores the button state from the field as the watcher does, because voice mode
			// always forces plus mode.
			String content = contentEditText.getText().toString().trim();
			if(TextUtils.isEmpty(content)){
				selectImageView.setBackgroundResource(R.drawable.custom_service_detail_bottom_select);
				isBottomSelect = true;
			}
			else{
				selectImageView.setBackgroundResource(R.drawable.custom_service_detail_bottom_send);
				isBottomSelect = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示录音界面底部
	 */
	private void showBottomRecordVoiceRelativeLayout(){
		try {
			// Voice mode hides the keyboard, both panels and the edit field, shows the recorder
			// and always puts the button in plus mode.
			mInputMethodManager.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
			mFaceRoot.setVisibility(View.GONE);
			custom_service_detail_bottom_select_linearLayout.setVisibility(View.GONE);
			editTextRelativeLayout.setVisibility(View.GONE);
			mAudioRecorderButton.setVisibility(View.VISIBLE);
			voiceImageView.setImageResource(R.drawable.custom_service_detail_bottom_keyboard);
			
			selectImageView.setBackgroundResource(R.drawable.custom_service_detail_bottom_select);
			isBottomSelect = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private GroupAssistantBaseInfo getBaseGroupAssistantBaseInfo(){
		// Shared by all three send paths. The date and timestamp are set only when the TimeUtil
		// callback runs, and a successful push later replaces them with the server's values.
		final GroupAssistantBaseInfo groupAssistantBaseInfo = new GroupAssistantBaseInfo();
		
		TimeUtil.getServiceTime(new TimeUtil.ServiceTimeCallBack() {
			
			@Override
			public void serviceTime(String time,long timeStmp) {
				groupAssistantBaseInfo.setDate(time);
				groupAssistantBaseInfo.setTimeStamp(timeStmp);
			}
		});
		
		// Copies the intent's count, names and ids into the record so the stored history shows who
		// received it.
		groupAssistantBaseInfo.setCount(this.count);
		groupAssistantBaseInfo.setNicknames(this.nicknames);
		groupAssistantBaseInfo.setUserids(this.userids);
		
		return groupAssistantBaseInfo;
	}
	
	private void pickPicture() {
		 Intent intent = new Intent(Intent.ACTION_PICK,  
				 android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
		 startActivityForResult(intent, PICK_PHOTO);  
	 }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picks with data are handled. The overlay is shown before dealPhoto
        // decodes the image and hands it to sendImage.
        if (resultCode == RESULT_OK) {
        	switch (requestCode) { 
            case PICK_PHOTO:
            	if(data != null){
            		try {
						this.RelativeLayoutJiazai.setVisibility(View.VISIBLE);
						dealPhoto(data);
					} catch (Throwable e) {
						e.printStackTrace();
					}
            	}
            default: 
        	} 
        }
    }
	
	/**
	 * 隐藏提示框
	 */
	private void dissmissDialog(){
		// Posts to the UI thread, so the background send threads and error paths can call it
		// directly.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					RelativeLayoutJiazai.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void sendImage(final String originalUrl){
		try {
			// A timestamped name under ImageUtils' image folder with a ".jpg1" suffix.
			String filename = ImageUtils.BASE_SDCARD_IMAGES + System.currentTimeMillis() + ".jpg1";
			// Everything before the last slash is the folder, which mkdirs creates so the
			// FileOutputStream below can open the file.
			String newFilePath = filename.substring(0,filename.lastIndexOf('/'));
			File file = new File(newFilePath);
			file.mkdirs();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int quality = 100; 
			
			// The first pass at quality 100 sets the baseline size, and quality is then lowered to
			// 80 for the loop.
			pickBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中 
			quality -= 20;//每次减少20 
			// Sizes are whole kilobytes by integer division, so up to 205,823 bytes counts as 200
			// and stops the loop. A 500 KB result is redone at 80, 60, 40, 20 and 0; after the
			// pass at 0, quality is -20 and the loop ends whatever the size.
			while ( baos.toByteArray().length / 1024>200 && quality >= 0) {  //循环判断如果压缩后图片是否大于200kb,大于继续压缩         
			baos.reset();//重置baos即清空baos 
			
			pickBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality，把压缩后的数据存放到baos中 
			quality -= 20;
			}  
			
			FileOutputStream fO = null;  
			try {  
				fO = new FileOutputStream(filename);  
				fO.write(baos.toByteArray()); 
				
				// The compressed bytes are already in baos and the file, so the decoded bitmap is
				// recycled before the send thread starts.
				if(pickBitmap != null && !pickBitmap.isRecycled()){
					pickBitmap.recycle();
					pickBitmap = null;
				}
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							final GroupAssistantBaseInfo groupAssistantBaseInfo = getBaseGroupAssistantBaseInfo();
							// Stores both the compressed local copy and the picked file's own path
							// in the record.
							groupAssistantBaseInfo.setLocalImageUIrl(filename);
							groupAssistantBaseInfo.setLocalImageOriginalURL(originalUrl);
							
							String[] ids = userids.split(",");
							for(int i = 0;i < ids.length;i++){
								sendAssistantMessage(ids[i], groupAssistantBaseInfo);
							}
							
							GroupAssistantStatic.addGroupAssistantBaseInfos(groupAssistantBaseInfo);
							GroupAssistantStatic.saveGroupAssistantToSharedPreferences(GroupAssistantSendActivity.this);
							
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
						dissmissDialog();
					}
					
					private void sendAssistantMessage(String toID,GroupAssistantBaseInfo groupAssistantBaseInfo){
						if(groupAssistantBaseInfo != null){
							try {
								SendMessageResult sendMessageResult = new SendMessageResult();
								// Each image push carries "compressedPath,originalPath" as one
								// comma-joined string, under a code different from the text and
								// voice sends.
								sendMessageResult = PushService.sendAssistantMessage("0103", AccountManager.getLoginUser().getID(),toID,filename + "," + originalUrl,"");
								if(sendMessageResult.isSuccess()){
									groupAssistantBaseInfo.setDate(sendMessageResult.getSerDate());
									groupAssistantBaseInfo.setTimeStamp(sendMessageResult.getTimeStamp());
								}
								else{
									int count = groupAssistantBaseInfo.getErrorCount(toID);
									groupAssistantBaseInfo.addErrorCount(toID);
									if(count <= 3){
										sendAssistantMessage(toID, groupAssistantBaseInfo);
									}
								}
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			} catch (Exception error) {
				error.printStackTrace();
				
				dissmissDialog(); 
	        }finally {  
	            try {  
	            	fO.flush();
	            	fO.close();  
	            } catch (IOException e) {  
	            	dissmissDialog();
	                e.printStackTrace();  
	            }  
	        }  
		} catch (Throwable e) {
			dissmissDialog();
			e.printStackTrace();
		}
	}
	
	private void releasePickBitmap(){
		// Called before each new decode, so a previously picked bitmap is not kept alongside the
		// new one.
		if(pickBitmap != null && !pickBitmap.isRecycled()){
			pickBitmap.recycle();
			pickBitmap = null;
		}
	}
	
	/**
	 * Holds the decoded photo from dealPhoto until sendImage has written it.
	 */
	private Bitmap pickBitmap = null;
	private void dealPhoto(Intent data) {
		try {
			String path = "";
			if (data != null) {
				Uri uri = data.getData();
				// URIs with an authority are looked up through the DATA column of the content
				// resolver; URIs without one are read as plain file paths. If both give an empty
				// path, FilePathResolver is tried last.
				if(!TextUtils.isEmpty(uri.getAuthority())){
					//查询选择图片
					Cursor cursor = getContentResolver().query(
							uri,
							new String[] { MediaStore.Images.Media.DATA },
							null,
							null,
							null);
					//返回 没找到选择图片
					if (null == cursor) {
						return;
					}
					//光标移动至开头 获取图片路径
					try {
						cursor.moveToFirst();
						path = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
					} finally {
						cursor.close();
					}
				}
				else{
					path = uri.getPath();
				}
				if(TextUtils.isEmpty(path)){
					path = FilePathResolver.getPath(this, uri);;
				}
			}
			
			if(TextUtils.isEmpty(path)){
				showToastOnActivity("获取文件失败");
			}
			else{
				// The path is only checked here. The bitmap itself is decoded from the URI's
				// stream, and the path is later passed on as the original location.
				releasePickBitmap();
				Uri uri = data.getData();  
				InputStream isBm = getContentResolver().openInputStream(uri); 
				BitmapFactory.Options opt = new BitmapFactory.Options();  
				// The first pass reads only the dimensions into opt. The stream is opened again
				// for the real decode because this pass has consumed it.
				opt.inJustDecodeBounds = true; 
				try {
					pickBitmap  = BitmapFactory.decodeStream(isBm,null,opt);  
				} finally {
					isBm.close();
				}
				int originalWidth = opt.outWidth;  
				int originalHeight = opt.outHeight; 
				
				float hh = 800f;
				float ww = 480f;
				int be = 1;
				// The longer side sets the sample size: 1920x1080 gives 1920/480 = 4, and
				// 1080x1920 gives 1920/800 = 2. A square image or one within 480 or 800 stays at
				// 1.
				if (originalWidth > originalHeight && originalWidth > ww) {
					be = (int) (opt.outWidth / ww);
				} 
				else if (originalWidth < originalHeight && originalHeight > hh) {
					be = (int) (opt.outHeight / hh);
				}
				
				// Keeps the sample size at least 1 whatever the division gave.
				if (be <= 0) {
					be = 1;
				}
				// New options so that inJustDecodeBounds is off and the real pixels are decoded at
				// the chosen sample size.
				opt = new BitmapFactory.Options();
				opt.inSampleSize = be;
				isBm = getContentResolver().openInputStream(uri);
				try {
					pickBitmap  = BitmapFactory.decodeStream(isBm,null,opt);
				} finally {
					isBm.close();
				}
				
				// path, the picked file's own location, becomes originalUrl; sendImage compresses
				// pickBitmap separately.
				sendImage(path);
			}
		} catch (Throwable e) {
			dissmissDialog();
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			try {
				// Back first closes an open select panel or face grid and consumes the key; only
				// when both are closed does it leave the activity.
				if(custom_service_detail_bottom_select_linearLayout.getVisibility() == View.VISIBLE){
					custom_service_detail_bottom_select_linearLayout.setVisibility(View.GONE);
					mFaceRoot.setVisibility(View.GONE);
					return true;
				}
				else{
					if(mFaceRoot.getVisibility() == View.VISIBLE){
						custom_service_detail_bottom_select_linearLayout.setVisibility(View.GONE);
						mFaceRoot.setVisibility(View.GONE);
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private AudioFinishRecorderListener audioFinishRecorderListener = new AudioFinishRecorderListener() {
		
		@Override
		public void onFinish(final float seconds, final String filePath) {
			File file = new File(filePath);
			long size = FileSizeUtil.getFileSizes(file);
			// A recording whose size is zero or less is dropped without a send or any overlay.
			if (size > 0) {
				RelativeLayoutJiazai.setVisibility(View.VISIBLE);
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							final GroupAssistantBaseInfo groupAssistantBaseInfo = getBaseGroupAssistantBaseInfo();
							groupAssistantBaseInfo.setLocalVoiceUrl(filePath);
							// seconds is truncated to whole seconds, e.g. 3.7 becomes 3, both in
							// the record and in the value pushed below.
							groupAssistantBaseInfo.setSeconds((int) seconds);
							
							String[] ids = userids.split(",");
							for(int i = 0;i < ids.length;i++){
								sendAssistantMessage(ids[i], groupAssistantBaseInfo);
							}
							
							GroupAssistantStatic.addGroupAssistantBaseInfos(groupAssistantBaseInfo);
							GroupAssistantStatic.saveGroupAssistantToSharedPreferences(GroupAssistantSendActivity.this);
							
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
						dissmissDialog();
					}
					
					private void sendAssistantMessage(String toID,GroupAssistantBaseInfo groupAssistantBaseInfo){
						if(groupAssistantBaseInfo != null){
							try {
								SendMessageResult sendMessageResult = new SendMessageResult();
								// Each voice push carries the local file path plus the
								// whole-second length as text.
								sendMessageResult = PushService.sendAssistantMessage("0101", AccountManager.getLoginUser().getID(),toID,filePath,String.valueOf((int)seconds));
								if(sendMessageResult.isSuccess()){
									groupAssistantBaseInfo.setDate(sendMessageResult.getSerDate());
									groupAssistantBaseInfo.setTimeStamp(sendMessageResult.getTimeStamp());
								}
								else{
									int count = groupAssistantBaseInfo.getErrorCount(toID);
									groupAssistantBaseInfo.addErrorCount(toID);
									if(count <= 3){
										sendAssistantMessage(toID, groupAssistantBaseInfo);
									}
								}
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}
		}

		@Override
		public void onInput() {
			
		}
	};
	
	private void initFacePage() {

		// The face map's keys are copied into a list whose order gives each face its index; the
		// grid click handler below looks faces up in it by that index.
		Set<String> keySet = IMApplication.getInstance().getFaceMap().keySet();

		mFaceMapKeys = new ArrayList<String>();
		
		mFaceMapKeys.addAll(keySet);

		List<View> lv = new ArrayList<View>();
		// Builds three grid pages, each handed its page number for its adapter.
		for (int i = 0; i < 3; i++) {
			lv.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		// mCurrentPage is 0 on first creation, so the pager opens on the first page.
		mFaceViewPager.setCurrentItem(mCurrentPage);
		final CirclePageIndicator mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		// Both panels start hidden; they appear only through the face and select buttons.
		mFaceRoot.setVisibility(View.GONE);
		custom_service_detail_bottom_select_linearLayout.setVisibility(View.GONE);
		
		mIndicator.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				// Keeps mCurrentPage in step with the pager so that grid clicks map to the right
				// key.
				mCurrentPage = position;
			}
		});

	}
	
	/**
	 * Page now shown in the face pager; the grid click handler multiplies it by NUM to turn a cell
	 * position into a list index.
	 */
	private int mCurrentPage;
	
	private GridView getGridView(int i) {
		// One seven-column page of faces whose adapter receives the page number i.
		GridView gv = new GridView(this);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));

		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		// Grid drags are consumed so the grid does not scroll, while taps still reach the item
		// click listener.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The cell at position NUM is the delete key. Before the cursor, a ']' removes
					// back to the last '[' before it as one face token; any other character is
					// removed singly.
					if (position == IMApplication.NUM) {// 删除键的位置
						int selectionStart = contentEditText.getSelectionStart();// 获取光标的位置
						String body = contentEditText.getText().toString();
						if (selectionStart > 0) {
							
								String tempStr = body.substring(selectionStart - 1, selectionStart);
								if("]".equals(tempStr)){
									int i = body.lastIndexOf("[", selectionStart - 1);// 获取光标前最后一个表情的位置
									// Example: with "ab[x]" and the cursor at 5, the '[' at 2 is
									// found and delete(2,5) leaves "ab". If no '[' precedes the
									// cursor, only the ']' is removed.
									if(i < 0){
										i = selectionStart - 1;
									}
									int j = selectionStart;
									
									contentEditText.getText().delete(i, j);
								}
								else{
									contentEditText.getText().delete(selectionStart - 1, selectionStart);
								}
						}
					} else {// 按下图片，获取图片对应的文字
						// Example: page 2, position 3 maps to key 2 * NUM + 3, so each page covers
						// NUM faces and its NUM-th cell is the delete key.
						int index = mCurrentPage * IMApplication.NUM + position;
						String originalStr = contentEditText.getText().toString();
						int selectionStart = contentEditText.getSelectionStart();
						
						StringBuilder strBuild=new StringBuilder(originalStr);  
						// The key text goes in at the cursor, the whole string is rebuilt as a
						// spannable, and the cursor is placed just after the inserted key.
						strBuild.insert(selectionStart, mFaceMapKeys.get(index));
						
						contentEditText.setText(IMHelper.convertNormalStringToSpannableString(GroupAssistantSendActivity.this, strBuild.toString(), true));
		                contentEditText.setSelection(selectionStart + (mFaceMapKeys.get(index)).length());
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		return gv;
	}
	
	/**
	 * The title bar's back button leaves without sending.
	 */
	OnClickListener btn_leftbnt = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private OnTouchListener forbidenScroll() {
		// Returning true only for ACTION_MOVE swallows drags; down and up events pass through, so
		// items stay clickable.
		return new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE)
					return true;
				else
					return false;
			}
		};

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.custom_service_detail_bottom_edit:
			// Acts on finger lift: shows the keyboard and closes both panels.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mInputMethodManager.showSoftInput(contentEditText, 0);
				mFaceRoot.setVisibility(View.GONE);
				custom_service_detail_bottom_select_linearLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.custom_service_detail_listView:{
			mInputMethodManager.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
			mFaceRoot.setVisibility(View.GONE);
			custom_service_detail_bottom_select_linearLayout.setVisibility(View.GONE);
		}
			break;
		default:
			break;
		}
		// Always returns false, so the touched view still handles the event itself, e.g. placing
		// the cursor in the field.
		return false;
	}
	
}
