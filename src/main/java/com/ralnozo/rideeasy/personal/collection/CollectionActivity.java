/*
 * Shows the user's collected chat messages in a list and acts on taps according to message type.
 * onCreate loads the stored list through CollectionState, builds the views and binds them to a
 * CollectionListAdapter. The adapter holds this same list object, so flag, download-state and
 * deletion changes made here appear once setAdapter calls notifyDataSetChanged. A tap opens
 * images, videos, locations and links in other screens, toggles voice playback on this activity's
 * MediaPlayer, or opens a file, downloading it first when there is no local copy. A long press
 * offers delete, copy and forward; onPause stops playback, and onDestroy releases the player.
 */
package com.ralnozo.rideeasy.personal.collection;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.customserver.forward.ForwardMessageActivity;
import com.ralnozo.rideeasy.customserver.location.ShowLocation;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.customserver.photo.GalleryActivity;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.FileHelper;
import com.ralnozo.rideeasy.util.FileOpen;
import com.ralnozo.rideeasy.video.VideoPlayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends BaseActivity {

	
	/**
	 * onCreate replaces this empty list with the one CollectionState returns; the adapter, the
	 * search screen and the delete action then all work on that one object.
	 */
	private List<CustomServiceChatInfo> chatInfos = new ArrayList<CustomServiceChatInfo>();
	private BitmapCache bitmapCache;
	private ListView collection_listView;
	private CollectionListAdapter adapter;
	/**
	 * Plays voice messages tapped in the list; its completion listener clears every item's play
	 * flag so no row still shows as playing. It is released in onDestroy.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private RelativeLayout RelativeLayoutJiazai;
	
	private TextView textViewNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_activity);
		
		// Loads the stored state before the list is read from CollectionState.
		CollectionState.getLoginUserFromSharedPreferences(this);
		
		chatInfos = CollectionState.getChatInfos();
		
		bitmapCache = new BitmapCache(this);
		
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				try {
					adapter.playFinished();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// initView must run before setAdapter, which uses collection_listView and textViewNo found
		// there.
		initView();
		
		setAdapter();
	}
	
	
	/**
	 * The item tapped most recently. A file download points this back at the item it was
	 * started for before downloadFileFinished updates it.
	 */
	private CustomServiceChatInfo customServiceChatInfo;
	private boolean isFirstEnter = true;
	/**
	 * 页面重新回到前台后台调用
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume is skipped because onCreate has just bound the adapter; later resumes
		// redraw so the list reflects changes to the shared items made while another screen was in
		// front.
		if(isFirstEnter == false)
		{
			setAdapter();
		}
		isFirstEnter = false;
		
	}


	/**
	 * 当前activity进入后台执行的函数
	 * 停止语音播放
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		try {
			if(adapter != null)
			{
				// Stops the adapter's player and clears every play flag, so no row still shows as
				// playing when the user comes back.
				adapter.pause();
				adapter.playFinished();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	private void initView() {
		
		textViewNo = (TextView)findViewById(R.id.textViewNo);
		
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		// The loading overlay starts hidden, and tapping it hides it again.
		RelativeLayoutJiazai.setVisibility(View.GONE);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.GONE);
			}
		});

		ImageView left_bnt = (ImageView) findViewById(R.id.left_bnt);
		left_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView btn_search = (ImageView)findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Hands over the list by reference through a static field, so the search
					// screen works on the same item objects as this one.
					CollectionSearchActivity.chatInfos = CollectionActivity.this.chatInfos;
					
					Intent intent = new Intent(CollectionActivity.this,CollectionSearchActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		collection_listView = (ListView)findViewById(R.id.collection_listView);
		collection_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					final CustomServiceChatInfo chatInfo = chatInfos.get(position);
					customServiceChatInfo = chatInfo;
					switch (chatInfo.getMes_Type())
					{
					//图片消息
					case 2:
						if(!TextUtils.isEmpty(chatInfo.getLocalImageURL())){
							// The gallery reads the item from a static field, not from the intent.
							GalleryActivity.chatInfo = chatInfo;
							Intent intent = new Intent(CollectionActivity.this,GalleryActivity.class);
							intent.putExtra("position", "1");
							startActivity(intent);
						}
						break;
					//语音消息
					case 3:
					case 31:
						// Acts as a toggle: playFinished first clears the flag on every item, and
						// this item is marked playing only if it was not already. Tapping the
						// playing item leaves all flags false; tapping another item moves the flag
						// to it.
						if(chatInfo.isPlaying()){
							adapter.playFinished();
							chatInfo.setPlaying(false);
						}else{
							adapter.playFinished();
							chatInfo.setPlaying(true);
						}
						setAdapter();
						
						// Whatever is sounding stops in both cases; playback restarts only for a
						// newly marked item that has a local audio path.
						if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
							mediaPlayer.stop();
						}
						if(chatInfo.isPlaying()&&!TextUtils.isEmpty(chatInfo.getLocalVoiceURL())){
							// reset returns the player to the idle state so that setDataSource is
							// accepted after an earlier clip; prepare blocks the UI thread until
							// the clip is ready.
							mediaPlayer.reset();
							mediaPlayer.setDataSource(chatInfo.getLocalVoiceURL());// 设置数据源
							mediaPlayer.prepare();// 准备播放
							mediaPlayer.start();// 开始播放
						}
						break;
					//文件消息
					case 4:
						
						try {
							// Opens the local copy when its path is set and the file exists;
							// otherwise it fetches the server URL, and
							// downLoadFile.downloadFileFinished opens the file later.
							if(!TextUtils.isEmpty(chatInfo.getLocalFileUrl())&&FileHelper.judgeExists(chatInfo.getLocalFileUrl()))
							{
								File file = new File(chatInfo.getLocalFileUrl());
								FileOpen.openFile(file, CollectionActivity.this);
							}else
							{
								FileHelper.downloadFile(chatInfo.getServiceFileUrl(), new Runnable() {
									public void run() {
										customServiceChatInfo = chatInfo;
									}
								}, downLoadFile);
								// The download type stays 1 while the download runs;
								// downloadFileFinished changes it to 3 when the file is found, and
								// to 2 otherwise.
								chatInfo.setDownloadType(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					//视频消息
					case 5:
						Intent videointent = new Intent(CollectionActivity.this,VideoPlayActivity.class);
						videointent.putExtra("videoUrl", chatInfo.getLocalVideoUrl());	
						startActivity(videointent);
						break;
					//位置消息
					case 7:
						Intent localtionintent = new Intent(CollectionActivity.this,ShowLocation.class);
						localtionintent.putExtra("lat", chatInfo.getLat());
						localtionintent.putExtra("lon", chatInfo.getLon());
						localtionintent.putExtra("name", chatInfo.getLocationName());
						localtionintent.putExtra("address", chatInfo.getLocationAddress());
						startActivity(localtionintent);
						
						break;
					//链接消息
					case 8:
						// The item's content is used as the URL and passed to whichever app
						// handles ACTION_VIEW.
						Uri uri = Uri.parse(chatInfo.getContent());  
						Intent webintent = new Intent(Intent.ACTION_VIEW,uri);  
					    startActivity(webintent);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
		collection_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					final CustomServiceChatInfo chatInfo = chatInfos.get(position);
					CollectionLongClickDialog clickDialog = new CollectionLongClickDialog(CollectionActivity.this, new CollectionLongClickDialog.CollectionLongClickInterface() {
						
						@Override
						public void clickDelete() {
							try {
								// Removes the item, asks CollectionState to store the collection,
								// then redraws the list and the empty-state text.
								chatInfos.remove(chatInfo);
								CollectionState.saveLoginUserToSharedPreferences(CollectionActivity.this);
								
								setAdapter();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void clickCopy() {
							try {
								ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
								cm.setText(chatInfo.getContent());
								Toast.makeText(CollectionActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void clickForward() {
							try {
								ForwardMessageActivity.chatInfo = chatInfo;
								Intent intent = new Intent(CollectionActivity.this,ForwardMessageActivity.class);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, chatInfo);
					clickDialog.show();
					// Returning true consumes the long press, so no ordinary item click follows
					// it.
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		
	}

	/**
	 * Creates and binds the adapter on the first call only; later calls only redraw, which works
	 * because the adapter keeps a reference to chatInfos. It also shows textViewNo when the list
	 * is empty.
	 */
	private void setAdapter() {
		try {
			if(adapter==null){
				adapter = new CollectionListAdapter(this,chatInfos,bitmapCache);
				collection_listView.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			
			if(chatInfos.size()>0)
			{
				textViewNo.setVisibility(View.GONE);
			}else
			{
				textViewNo.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaPlayer.release();
	}

	/**
	 * Only downloadFileFinished does anything here; the other callbacks are left empty.
	 */
	public DownLoadFileInterface downLoadFile  = new DownLoadFileInterface() {
		
		@Override
		public void show(ImageView imageView,String imageUrl) {
			
		}
		
		@Override
		public void play(String fileUrl) {
			
		}
		
		@Override
		public void downloadVideoFinished(String videoUrl,ImageView imageView) {
			
		}
		
		@Override
		public void downloadHeadPhotoFinished(ImageView imageView,String imageURL) {
			
		}
		
		@Override
		public void downloadFileFinished(String fileUrl) {
			try {
				// Updates the item held in customServiceChatInfo. If the file is present, it
				// records the local path, sets download type 3 and opens the file; otherwise it
				// sets type 2. setAdapter redraws in both cases.
				if(!TextUtils.isEmpty(fileUrl)&&FileHelper.judgeExists(fileUrl))
				{
					customServiceChatInfo.setLocalFileUrl(fileUrl);
					customServiceChatInfo.setDownloadType(3);
					
					File file = new File(fileUrl);
					FileOpen.openFile(file, CollectionActivity.this);
				}else
				{
					customServiceChatInfo.setDownloadType(2);
				}
				setAdapter();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};

}
