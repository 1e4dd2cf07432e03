/*
 * Searches a public static list of cloud-disk chat items as the user types, and lets the user
 * open, play, download, delete, copy or forward the matches. initData fills in missing pinyin
 * names on chatInfos. Each text change then rebuilds associationChatInfos from chatInfos and binds
 * a fresh adapter. A tap dispatches on the item's message type: images, videos, locations and web
 * links start other activities, voice items toggle one shared MediaPlayer, and file items open a
 * local copy or start a download that downloadFileFinished completes through
 * customServiceChatInfo. A long tap opens a dialog whose delete call runs on a worker thread and
 * updates both lists on the UI thread.
 */
package com.ralnozo.rideeasy.personal.clouddisk;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.customserver.forward.ForwardMessageActivity;
import com.ralnozo.rideeasy.customserver.location.ShowLocation;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.customserver.photo.GalleryActivity;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.FileHelper;
import com.ralnozo.rideeasy.util.FileOpen;
import com.ralnozo.rideeasy.util.PinYinUtil;
import com.ralnozo.rideeasy.video.VideoPlayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CloudDiskSearchActivity extends BaseActivity {
	
	/**
	 * Public and static, so it outlives this activity and is shared with any code that sets it.
	 * The search filter reads it and a successful delete removes from it.
	 */
	public static List<CustomServiceChatInfo> chatInfos = new ArrayList<CustomServiceChatInfo>();
	
	/**
	 * The matches currently shown. It is replaced by a new list on every text change, so an
	 * adapter only sees the list instance it was built with.
	 */
	private List<CustomServiceChatInfo> associationChatInfos = new ArrayList<CustomServiceChatInfo>();
	
	private ListView listView;
	private CloudDiskListAdapter adapter;
	private EditText collection_search_edittext;
	private LinearLayout collection_serach_type_layout;
	private ImageView collection_serach_type_weburl,collection_serach_type_image,
		collection_serach_type_voice,collection_serach_type_location,collection_serach_type_video;
	
	private boolean isSelectweburl = false,isSelectimage = false,
			isSelectvoice = false,isSelectlocation = false,isSelectvideo = false;
	
	/**
	 * The item picked by the last tap. downloadFileFinished writes the download result into it.
	 */
	private CustomServiceChatInfo customServiceChatInfo;
	
	/**
	 * One player serves all voice items, so starting one clip ends any other. It is released and
	 * set to null in onDestroy.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private BitmapCache bitmapCache;
	
	/**
	 * Handed to FileHelper.downloadFile. Of its callbacks, only downloadFileFinished acts.
	 */
	public DownLoadFileInterface downLoadFile = new DownLoadFileInterface(){

		@Override
		public void show(ImageView imageView, String imageLocalUrl) {
		}

		@Override
		public void play(String voiceLocalUrl) {
		}

		@Override
		public void downloadFileFinished(String fileUrl) {
			try{
				// If the path is non-empty and exists, the path is stored, the download type is
				// set to 3 and the file is opened; otherwise the type is set to 2. The tap handler
				// sets type 1 when a download starts.
				if(!TextUtils.isEmpty(fileUrl)&&FileHelper.judgeExists(fileUrl)){
					customServiceChatInfo.setLocalFileUrl(fileUrl);
					customServiceChatInfo.setDownloadType(3);
					File file = new File(fileUrl);
					FileOpen.openFile(file, CloudDiskSearchActivity.this);
				}else{
					customServiceChatInfo.setDownloadType(2);
				}
				// Redraws the list so the adapter shows the new download state.
				setAdapter();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void downloadHeadPhotoFinished(ImageView imageView,
				String imageLocalUrl) {
		}

		@Override
		public void downloadVideoFinished(String videoUrl, ImageView imageView) {
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_search_activity);
		bitmapCache = new BitmapCache(this);
		// When a clip ends, the adapter is told through playFinished, the same call the tap
		// handler makes before it switches clips.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				try{
					adapter.playFinished();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// The null check makes release run only once, even if onDestroy is reached again.
		if(mediaPlayer!=null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	private void initData() {
		try{
			// Computes a spelled-out form of the name only where it is empty, so values stored on
			// an earlier visit are reused.
			for(int i=0;i<chatInfos.size();i++){
				CustomServiceChatInfo chatInfo = chatInfos.get(i);
				if(TextUtils.isEmpty(chatInfo.getPinYinName())){
					chatInfo.setPinYinName(PinYinUtil.cn2Spell(chatInfo.getName()));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void initView() {
		ImageView left_bnt = (ImageView) this.findViewById(R.id.left_bnt);
		left_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) this.findViewById(R.id.collection_serach_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				try{
					final CustomServiceChatInfo chatInfo = associationChatInfos.get(position);
					// Remembered for downloadFileFinished. A file download points it back at its
					// own item before that runs.
					customServiceChatInfo = chatInfo;
					// Handles type codes 2, 3/31, 4, 5, 7 and 8; any other code does nothing on
					// tap.
					switch(chatInfo.getMes_Type()){
					case 2:
						//图片
						if(!TextUtils.isEmpty(chatInfo.getLocalImageURL())){
							// The item is passed through a static field, since the Intent carries
							// only the "position" string.
							GalleryActivity.chatInfo = chatInfo;
							Intent intent = new Intent(CloudDiskSearchActivity.this,GalleryActivity.class);
							intent.putExtra("position", "1");
							startActivity(intent);
						}
						break;
					case 3:
					case 31:
						//语音
						if(chatInfo.isPlaying()){
							adapter.playFinished();
							chatInfo.setPlaying(false);
						}else{
							adapter.playFinished();
							chatInfo.setPlaying(true);
						}
						setAdapter();
						// reset returns the player to the idle state, which setDataSource
						// requires.
						if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
							mediaPlayer.stop();
						}
						if(chatInfo.isPlaying()){
							if(!TextUtils.isEmpty(chatInfo.getLocalVoiceURL())){
								mediaPlayer.reset();
								mediaPlayer.setDataSource(chatInfo.getLocalVoiceURL());
								// prepare is synchronous, so it blocks the UI thread until the
								// file is ready.
								mediaPlayer.prepare();
								mediaPlayer.start();
							}
						}
						break;
					case 4:
						//文件
						if(!TextUtils.isEmpty(chatInfo.getLocalFileUrl())&&FileHelper.judgeExists(chatInfo.getLocalFileUrl())){
							File file = new File(chatInfo.getLocalFileUrl());
							FileOpen.openFile(file, CloudDiskSearchActivity.this);
						}else{
							FileHelper.downloadFile(chatInfo.getServiceFileUrl(), new Runnable() {
								public void run() {
									customServiceChatInfo = chatInfo;
								}
							}, downLoadFile);
							// Type 1 marks the download as in progress until downloadFileFinished
							// sets it to 3 or 2.
							chatInfo.setDownloadType(1);
						}
						
						break;
					case 5:
						//视频
						Intent videointent = new Intent(CloudDiskSearchActivity.this,VideoPlayActivity.class);
						videointent.putExtra("videoUrl", chatInfo.getLocalVideoUrl());
						startActivity(videointent);
						break;
					case 7:
						//地理位置
						Intent localtionintent = new Intent(CloudDiskSearchActivity.this,ShowLocation.class);
						localtionintent.putExtra("lat", chatInfo.getLat());
						localtionintent.putExtra("lon", chatInfo.getLon());
						localtionintent.putExtra("name", chatInfo.getLocationName());
						localtionintent.putExtra("address", chatInfo.getLocationAddress());
						startActivity(localtionintent);
						break;
					case 8:
						//网页
						
						Uri uri = Uri.parse(chatInfo.getContent());      
						// Opens the content as a URI in whatever app handles it. If none does,
						// startActivity throws ActivityNotFoundException, which the catch below
						// absorbs.
						Intent webintent =new Intent(Intent.ACTION_VIEW, uri);      
						startActivity(webintent); 
						break;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Returns true only once the dialog is shown, which consumes the long press so no
				// ordinary click follows it.
				boolean result = false;
				try{
					final CustomServiceChatInfo chatInfo = associationChatInfos.get(position);
					CloudDiskLongClickDialog clickDialog = new CloudDiskLongClickDialog(CloudDiskSearchActivity.this,new CloudDiskLongClickDialog.CloudDiskLongClickInterface(){
						@Override
						public void clickDelete() {
							// The network request runs off the main thread, since Android throws
							// on network calls from the UI thread.
							new Thread(new Runnable(){
								@Override
								public void run() {
									try{
										// The reply must be JSON with a boolean "flag" and a
										// string "msg". If either is missing, a JSONException is
										// thrown and caught below.
										String s=BllHttpGet.sendIMUrl( "Chat/DeleteWoPan?id="+chatInfo.getId() );		
										if (!TextUtils.isEmpty(s)) {
											JSONObject jsonObject=new JSONObject(s);
											boolean result=jsonObject.getBoolean("flag");
											String msg = jsonObject.getString("msg");
											if(!TextUtils.isEmpty(msg)){
												// The server message is shown whether the delete
												// succeeded or not.
												showToastOnActivity(msg);
											}
											if(result){
												// List changes and the adapter refresh happen on the
												// UI thread, where adapter data must change.
												runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														// Removes by object from the filtered list and
														// from the shared list.
														associationChatInfos.remove(chatInfo);
														chatInfos.remove(chatInfo);
														setAdapter();
													}
												});
											}
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							}).start();
						}
						@Override
						public void clickCopy() {
							try{
								ClipboardManager cm = (ClipboardManager) 
										getSystemService(Context.CLIPBOARD_SERVICE); // 将文本内容放到系统剪贴板里。 
										// Copies the item's raw content text and then shows a
										// short success toast.
										cm.setText(chatInfo.getContent());
										Toast.makeText(CloudDiskSearchActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						@Override
						public void clickForward() {
							try{
								// As with the gallery, the item is passed through a static field.
								ForwardMessageActivity.chatInfo = chatInfo;
								Intent intent = new Intent(CloudDiskSearchActivity.this,ForwardMessageActivity.class);
								startActivity(intent);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					},chatInfo);
					clickDialog.show();
					result = true;
				}catch(Exception e){
					e.printStackTrace();
				}
				return result;
			}
		});
		collection_search_edittext = (EditText) this.findViewById(R.id.collection_search_edittext);
		collection_search_edittext.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				try{
					// Input is trimmed, so blank or empty text gives an empty list and clears the
					// results instead of showing every item.
					String content = s.toString().trim();
					associationChatInfos = new ArrayList<CustomServiceChatInfo>();
					if(!TextUtils.isEmpty(content)){
						for(int i=0;i<chatInfos.size();i++){
							if(chatInfos.get(i).isContainSimilar(content)){
								associationChatInfos.add(chatInfos.get(i));
							}
						}
					}
					// A fresh adapter is needed because associationChatInfos is now a new list
					// instance the old adapter does not hold.
					setNewAdapter();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	private void setNewAdapter(){
		try{
			adapter = new CloudDiskListAdapter(this,associationChatInfos,bitmapCache);
			listView.setAdapter(adapter);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Reuses the adapter when there is one and only notifies it. That holds because setNewAdapter
	 * runs after every list replacement. Before any search, this builds an adapter over the
	 * initial empty list.
	 */
	private void setAdapter(){
		try{
			if(adapter==null){
				adapter = new CloudDiskListAdapter(this,associationChatInfos,bitmapCache);
				listView.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
