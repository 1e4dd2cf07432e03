/*
 * Shows the signed-in user's stored items as a list, fetched from "Chat/WoPanByItem" on a worker
 * thread, parsed into CustomServiceChatInfo objects and shown by CloudDiskListAdapter through
 * setAdapter. The chatInfos list is the shared state: loading, deletes, uploads and the search
 * screen all use it, and each change made here runs on the UI thread and is followed by
 * setAdapter. A tap opens, plays or downloads an item according to its Mes_Type, and a long press
 * offers delete, copy and forward. Adding a file runs the system picker, then onActivityResult and
 * dealFile, then an upload and an insert call, and the new item is put at the top.
 */
package com.ralnozo.rideeasy.personal.clouddisk;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.customserver.forward.ForwardMessageActivity;
import com.ralnozo.rideeasy.customserver.location.ShowLocation;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.customserver.photo.GalleryActivity;
import com.ralnozo.rideeasy.personal.clouddisk.CloudDiskLongClickDialog.CloudDiskLongClickInterface;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.FileHelper;
import com.ralnozo.rideeasy.util.FileOpen;
import com.ralnozo.rideeasy.util.FilePathResolver;
import com.ralnozo.rideeasy.util.FileSizeUtil;
import com.ralnozo.rideeasy.video.VideoPlayActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 云盘
 */
public class CloudDiskActivity extends BaseActivity {

	
	private  ListView collection_listView;
	/**
	 * The item last tapped in the list, which downLoadFile updates with the local path and
	 * download state when a download ends.
	 */
	private  CustomServiceChatInfo customServiceChatInfo;
	private  CloudDiskListAdapter adapter;
	private  RelativeLayout RelativeLayoutJiazai;
	private  TextView textViewNo;
	private  ImageView btn_add;
	
	
	/**
	 * Handed to the list adapter when setAdapter first builds it.
	 */
	private  BitmapCache bitmapCache;
	
	/**
	 * Request code for the file picker, matched again in onActivityResult.
	 */
	private  final int TAKE_FILE=3;
	
	
	/**
	 * Backing list for the adapter and the search screen. In this class it is changed only on the
	 * UI thread, and each change is followed by setAdapter.
	 */
	private  List<CustomServiceChatInfo> chatInfos=new ArrayList<CustomServiceChatInfo>();
	
	
	/**
	 * One player for every voice item. It is released in onDestroy and is not used after that.
	 */
	private MediaPlayer mediaPlayer=new MediaPlayer();
	
	/**
	 * Skips the refresh on the first onResume, because onCreate has already started requestData.
	 */
	private  boolean isFirstEnter=true;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_disk_activity);
		
		bitmapCache=new BitmapCache(this);
		
		// When playback ends the adapter clears its playing state. The try also covers the time
		// before any adapter has been built.
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				try{
					adapter.playFinished();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		// initView must run before requestData, which uses RelativeLayoutJiazai, textViewNo and
		// the list view.
		initView();
		
		requestData();
	}
	
	protected void onResume() {
		super.onResume();
		// Later resumes, such as a return from the gallery, player or search screen, rerun
		// setAdapter so that new local files and list changes show.
		if(isFirstEnter!=true){
			setAdapter();
		}
		isFirstEnter=false;
	}
	
	
	protected void onPause() {
		super.onPause();
		
		try{
			// adapter stays null until setAdapter first runs, so this check is needed.
			if(adapter!=null){
				adapter.pause();
				
				adapter.playFinished();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	protected void onDestroy() {
		super.onDestroy();
		mediaPlayer.release();
	}
	
	private  void dissmissJiazai(){
		// Called from worker threads as well, so the change of visibility is posted to the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayoutJiazai.setVisibility(View.GONE);
			}
		});
		
	}
	
	
	/**
	 * Loads the list with a GET on a worker thread and parses it on the UI thread. An empty or
	 * failed response only hides RelativeLayoutJiazai and leaves the list as it was.
	 */
	private void requestData() {
		RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		
		new Thread(new Runnable() {
			public void run() {
				try{
					String uid = AccountManager.getLoginUser().getID();
					String addressRes = "Chat/WoPanByItem?uid=" + uid;
					final String result = BllHttpGet.sendIMUrl(addressRes);
					if (!TextUtils.isEmpty(result)) {
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									List<CustomServiceChatInfo> stemps = new ArrayList<CustomServiceChatInfo>();
									JSONObject object = new JSONObject(result);
									JSONArray jsonArray = object.getJSONArray("collectionList");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										parseData(jsonObject, stemps);
									}
									// Only a parse that yields items replaces chatInfos. A reply
									// with no usable entries keeps the earlier items and shows
									// textViewNo.
									if (stemps.size() > 0) {
										chatInfos.clear();
										chatInfos.addAll(stemps);
										setAdapter();
									}
									else {
										textViewNo.setVisibility(View.VISIBLE);
									}
								} 
								catch (Exception e) {
									textViewNo.setVisibility(View.VISIBLE);
									e.printStackTrace();
								}
								// Runs after a successful parse and after a failed one alike.
								dissmissJiazai();
							}
						});
					}
					else{
						dissmissJiazai();
					}
				}
				catch(Exception e){
					dissmissJiazai();
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	/**
	 * Turns one collectionList entry into a CustomServiceChatInfo and appends it to stemps. Every
	 * key except yuantu must be present. A missing key or a bad number is caught here and the
	 * entry is skipped, so the loop in requestData goes on. The length field means something
	 * different per type: voice duration, file size, location data or a web title.
	 */
	private void parseData(JSONObject jsonObject,List<CustomServiceChatInfo> stemps){
		try {
			String id = jsonObject.getString("id");
			String type =jsonObject.getString("type");
			String content = jsonObject.getString("strText");
			String size=jsonObject.getString("length");
			String date=jsonObject.getString("serverDate");
			String fromid=jsonObject.getString("fromid");
			String nickname=jsonObject.getString("nickname");
			String headimg=jsonObject.getString("headimg");
			String dName=jsonObject.getString("dName");
			String yuantu="";
			if(jsonObject.has("yuantu")){
				yuantu=jsonObject.getString("yuantu");
			}
			
			long timeStamp=jsonObject.getLong("TimeStamp");
			
			
			
			CustomServiceChatInfo chatInfo=new CustomServiceChatInfo();
			// Maps the server type string to the Mes_Type that onItemClick and the adapter switch
			// on; for example "0104" becomes 4, which is handled as a file. An unmatched type
			// still adds an entry with only the shared fields set by this method.
			if (type.equals("5000")) {
				chatInfo.setMes_Type(9);
				chatInfo.setContent(content);
			} 
			else if (type.equals("5001")) {
				chatInfo.setMes_Type(10);
				chatInfo.setContent(content);
			} 
			else if (type.equals("5002")) {
				chatInfo.setMes_Type(11);
				chatInfo.setContent(content);
			} 
			else if (type.equals("0105")) {
				chatInfo.setMes_Type(6);
				chatInfo.setContent(content);
			}
			else if (type.equals("0100")) {
				chatInfo.setMes_Type(1);
				chatInfo.setContent(content);
			} 
			else if (type.equals("0103")) {
				chatInfo.setMes_Type(2);
				chatInfo.setServiceImageURL(content);
				chatInfo.setServiceImageOriginalURL(yuantu);
			} 
			else if (type.equals("0101")) {
				chatInfo.setMes_Type(3);
				chatInfo.setServiceVoiceUrl(content);
				// Integer.valueOf throws on a length that is not numeric, which drops the entry.
				chatInfo.setVoiceTime(Integer.valueOf(size));
			} 
			else if(type.equals("0108")){
				chatInfo.setMes_Type(31);
				chatInfo.setServiceVoiceUrl(content);
				chatInfo.setVoiceTime(Integer.valueOf(size));
			}
			else if (type.equals("0104")) {
				chatInfo.setMes_Type(4);
				chatInfo.setServiceFileUrl(content);
				chatInfo.setFileParamFromUrl(content);
				// A non-empty dName replaces the file name.
				if(!TextUtils.isEmpty(dName)){
					chatInfo.setFileName(dName);
				}
				chatInfo.setFileSize(size);
			} 
			else if (type.equals("0102")) {
				chatInfo.setMes_Type(5);
				chatInfo.setServiceVideoUrl(content);
			} 
			else if (type.equals("0106")) {
				chatInfo.setMes_Type(7);
				chatInfo.setServiceLocationUrl(content);
				// lat,lon,name[,address]
				String[] strings = size.split(",");
				// Fewer than three parts, or a coordinate that is not numeric, throws and the
				// entry is skipped. For "31.2,121.5,Office" the lat is 31.2, the lon is 121.5, the
				// name is Office, and the address stays unset.
				chatInfo.setLat(Double.valueOf(strings[0]));
				chatInfo.setLon(Double.valueOf(strings[1]));
				chatInfo.setLocationName(strings[2]);
				if(strings.length>3){
					chatInfo.setLocationAddress(strings[3]);
				}
			} 
			else if (type.equals("0107")) {
				chatInfo.setMes_Type(8);
				chatInfo.setContent(content);
				
				// Here the length field holds the title, and content is the link that onItemClick
				// opens.
				chatInfo.setWebShareTitle(size);
			}
			
			// Fields shared by every type are set after the type branch.
			chatInfo.setId(id);
			chatInfo.setFromid(fromid);
			chatInfo.setMes_Date(date);
			chatInfo.setTimeStamp(timeStamp);
			chatInfo.setServiceHeadphoto(headimg);
			chatInfo.setName(nickname);
			stemps.add(chatInfo);
			
			
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	private  void initView() {
			
			textViewNo=(TextView)findViewById(R.id.textViewNo);
			
			RelativeLayoutJiazai=(RelativeLayout)findViewById(R.id.RelativeLayoutJiazai);
			// Starts hidden because requestData shows it right away. A tap on it hides it early.
			RelativeLayoutJiazai.setVisibility(View.GONE);
			RelativeLayoutJiazai.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					RelativeLayoutJiazai.setVisibility(View.GONE);
				}
			});
			
			ImageView left_bnt=(ImageView)findViewById(R.id.left_bnt);
			left_bnt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			
			ImageView btn_search=(ImageView)findViewById(R.id.btn_search);
			btn_search.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try{
						// Passes the same list object through a static field before the search
						// screen starts.
						CloudDiskSearchActivity.chatInfos=chatInfos;
						Intent intent=new Intent(CloudDiskActivity.this, CloudDiskSearchActivity.class);
						startActivity(intent);
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			
			btn_add=(ImageView)findViewById(R.id.btn_add);
			btn_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try{
						// Opens the system picker for any openable file, and the result returns to
						// onActivityResult with TAKE_FILE.
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);   
						intent.setType("*/*");   
						intent.addCategory(Intent.CATEGORY_OPENABLE);   
						startActivityForResult(intent, TAKE_FILE);
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			
			
			
			
			collection_listView = (ListView) findViewById(R.id.collection_listView);
			collection_listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
					try {
						CustomServiceChatInfo chatInfo = chatInfos.get(pos);
						// Remembers the clicked item so downLoadFile knows which item to update.
						// A file download points it back at its own item when it completes.
						customServiceChatInfo = chatInfo;
						switch (chatInfo.getMes_Type()) {
							// An image opens in the gallery only once its local path is set. Until
							// then a tap does nothing.
							case 2:
								if(!TextUtils.isEmpty(chatInfo.getLocalImageURL())){
									GalleryActivity.chatInfo=chatInfo;
									Intent intent2 = new Intent(CloudDiskActivity.this, GalleryActivity.class);
									//告诉它要从哪个位置开始显示,给第一个
									intent2.putExtra("position", "1");
									startActivity(intent2);
								}
								break;
						// Both branches call playFinished on the adapter first and then flip this
						// item's playing flag. setAdapter then redraws the list with the new flag.
						case 31:
						case 3:
							if(chatInfo.isPlaying()){
								adapter.playFinished();
								
								chatInfo.setPlaying(false);
							}
							else{
								adapter.playFinished();
								
								chatInfo.setPlaying(true);
							}
							setAdapter();
							
							
							// Any current playback stops before a new one starts, so tapping the
							// playing item only stops it.
							if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
								mediaPlayer.stop();
							}
							
							if(chatInfo.isPlaying()){
								// Playback needs a local path. prepare is synchronous and runs on
								// the UI thread.
								if(!TextUtils.isEmpty(chatInfo.getLocalVoiceURL())){
									mediaPlayer.reset();
									mediaPlayer.setDataSource(chatInfo.getLocalVoiceURL());
									mediaPlayer.prepare();
									mediaPlayer.start();
								}
							}
							
							break;
						// A file already on disk is opened at once and marked state 3. Otherwise a
						// download starts and the item is marked state 1, and downLoadFile later
						// sets state 3 or 2.
						case 4:
							
							if(!TextUtils.isEmpty(chatInfo.getLocalFileUrl())&&FileHelper.judgeExists(chatInfo.getLocalFileUrl())){
								chatInfo.setDownloadType(3);
								File file = new File(chatInfo.getLocalFileUrl());
								FileOpen.openFile(file,CloudDiskActivity.this);
							}
							else{
								FileHelper.downloadFile(chatInfo.getServiceFileUrl(), new Runnable() {
									public void run() {
										customServiceChatInfo = chatInfo;
									}
								}, downLoadFile);
								chatInfo.setDownloadType(1);
							}
							setAdapter();
							break;
						case 5:
								// The player is given the item's local video path.
								Intent videointent = new Intent(CloudDiskActivity.this,VideoPlayActivity.class);
								videointent.putExtra("videoUrl", chatInfo.getLocalVideoUrl());
								startActivity(videointent);
							break;
						case 7:
							// Passes the coordinates, name and address that parseData split out of
							// the length field.
							Intent localtionintent = new Intent(CloudDiskActivity.this,ShowLocation.class);
							localtionintent.putExtra("lat", chatInfo.getLat());
							localtionintent.putExtra("lon", chatInfo.getLon());
							localtionintent.putExtra("name", chatInfo.getLocationName());
							localtionintent.putExtra("address", chatInfo.getLocationAddress());
							startActivity(localtionintent);
							break;
						case 8:
							// Opens the content as a URI in whatever app handles ACTION_VIEW for
							// it.
							Uri uri = Uri.parse(chatInfo.getContent());
							Intent webintent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(webintent);
							break;
							
						}
					} 
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			collection_listView.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(android.widget.AdapterView<?> adapterView, View view,final int position,long arg3) {
					try{
						 // The dialog is given the item and calls back one of delete, copy or
						 // forward.
						 final CustomServiceChatInfo chatInfo=chatInfos.get(position);
						 CloudDiskLongClickDialog clickDialog=new CloudDiskLongClickDialog(CloudDiskActivity.this, new CloudDiskLongClickInterface() {
							public void clickDelete() {
								// The delete request runs off the UI thread, and only the list
								// change is posted back to it.
								new Thread(new Runnable() {
									public void run() {
										try{
												// The item is removed locally only after the server
												// replies with flag true.
												String addressRes="Chat/DeleteWoPan?id="+chatInfo.getId();
												String result = BllHttpGet.sendIMUrl(addressRes);
												if (!TextUtils.isEmpty(result)) {
													JSONObject jsonObject=new JSONObject(result);
													boolean flag=jsonObject.getBoolean("flag");
													String msg=jsonObject.getString("msg");
													if(!TextUtils.isEmpty(msg)){
														showToastOnActivity(msg);
													}
													if(flag){
														runOnUiThread(new Runnable() {
															public void run() {
																chatInfos.remove(chatInfo);
																
																setAdapter();
															}
														});
													}
												}
										}
										catch(Exception e){
											e.printStackTrace();
										}
									}
								}).start();
								
							}
							
							public void clickCopy() {
								try{
									ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
									// Copies getContent(). parseData fills content only for
									// Mes_Type 9, 10, 11, 6, 1 and 8.
									cm.setText(chatInfo.getContent());
									Toast.makeText(CloudDiskActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
								}
								catch(Exception e){
									e.printStackTrace();
								}
							}
							
							public void clickForward() {
								try{
									// The item goes to the forward screen through a static field.
									ForwardMessageActivity.chatInfo=chatInfo;
									Intent intent  = new Intent(CloudDiskActivity.this,ForwardMessageActivity.class);
									startActivity(intent );
								}
								catch(Exception e){
									e.printStackTrace();
								}
							}
						}, chatInfo);
						
						clickDialog.show();
					}
					catch(Exception e){
						e.printStackTrace();
						// Returns false when opening the dialog fails, so the press is not
						// consumed. Otherwise true marks the long press as handled.
						return false;
					}
					return true;
				}
			});
	}

	/**
	 * Links file items to copies already on disk, builds the adapter once or else notifies it, and
	 * shows or hides textViewNo by the list size. It touches views, so it must run on the UI
	 * thread.
	 */
	private void setAdapter() {
		try{
			
			for(int i=0;i<chatInfos.size();i++){
				CustomServiceChatInfo chatInfo=chatInfos.get(i);
				if(chatInfo.getMes_Type()==4){
						// Only items without a local path are checked. The expected local name
						// comes from FileHelper.getImageFullName of the server URL, and the path
						// is set only if that file exists.
						if(TextUtils.isEmpty(chatInfo.getLocalFileUrl())){
							//执行本地关联和更新
							String url=chatInfo.getServiceFileUrl();
							String localfile=FileHelper.getImageFullName(url);
							boolean localfileExists=FileHelper.judgeExists(localfile);
							if(localfileExists){
								chatInfo.setLocalFileUrl(localfile);
								
							}
						}
				}
			}
			
			// The adapter is built once with chatInfos. After that a notify refreshes it.
			if(adapter==null){
				adapter = new CloudDiskListAdapter(this, chatInfos,bitmapCache);
				collection_listView.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			if(chatInfos.size()>0){
				textViewNo.setVisibility(View.GONE);
			}
			else{
				textViewNo.setVisibility(View.VISIBLE);
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Updates the item whose download has just ended. State 3 and open the file when the downloaded path exists;
	 * state 2 otherwise.
	 */
	public DownLoadFileInterface downLoadFile=new DownLoadFileInterface() {
		@Override
		public void downloadFileFinished(String fileUrl) {
			try{
				if(!TextUtils.isEmpty(fileUrl)&&FileHelper.judgeExists(fileUrl)){
					// Writes to customServiceChatInfo as it is when the callback runs. Each tap
					// sets it, and so does the Runnable that onItemClick passes to
					// FileHelper.downloadFile.
					customServiceChatInfo.setLocalFileUrl(fileUrl);
					customServiceChatInfo.setDownloadType(3);
		    		File file = new File(fileUrl);
		    		FileOpen.openFile(file,CloudDiskActivity.this);
				}
				else{
					customServiceChatInfo.setDownloadType(2);
				}
				setAdapter();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		// The other callbacks of the interface do nothing here.
		@Override
		public void downloadVideoFinished(String videoUrl,ImageView imageView) {
			
		}

		@Override
		public void play(String voiceLocalUrl) {
			
		}

		@Override
		public void show(ImageView imageView, String imageLocalUrl) {
		}
		
		@Override
		public void downloadHeadPhotoFinished(ImageView imageView,String imageLocalUrl) {
		}
	};
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful pick under TAKE_FILE is handled. Throwable is caught, so any error
		// while reading the picked file is only logged.
		if(resultCode==RESULT_OK){
		switch(requestCode){
		case TAKE_FILE:
			try {
				
				dealFile(data);
			}
			catch(Throwable e) {
				e.printStackTrace();
			}
			break;
			}
		}
	}
	/**
	 * Resolves the picked Uri to a file path and checks the file's size. It then uploads the file
	 * and registers it on a worker thread, and shows the loading view until that ends.
	 */
	private void dealFile(Intent data) {
		String  path="";
		if(data!=null){
			Uri uri = data.getData();
			// A Uri with an authority is queried for the MediaStore DATA column. Without one, its
			// own path is used.
			if(!TextUtils.isEmpty(uri.getAuthority())){
			//通过catentProvider

				Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);

				// A null cursor ends the method with no toast.
				if (cursor == null)
					return;
				try{
					// The cursor is closed in finally whether or not a row is found.
					if(cursor.moveToFirst()){
						int index=cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						if(index>=0){
							path=cursor.getString(index);
						}
					}
				}
				finally{
					cursor.close();
				}

				} else{
				//直接通过文件管理器
				path=uri.getPath();
				}
				
				if(TextUtils.isEmpty(path)){
					// FilePathResolver is the fallback when neither route gave a path.
					path=FilePathResolver.getPath(this, uri);
				}
			}
			if(TextUtils.isEmpty(path)){
				showToastOnActivity("获取文件失败");
			}
			else{
				
				long size=FileSizeUtil.getFileSizes(new File(path));
				// A size of 0 ends the method with no upload and no message. Sizes that
				// isBeyond500M rejects get a toast.
				if(size!=0){
					if(FileSizeUtil.isBeyond500M(size)){
						showToastOnActivity("文件超过大小限制");
					}
					else{
						// This formatted size is sent as length and stored on the new item.
						final String fileSize=FileSizeUtil.FormetFileSize(size);
						
						final String fileUrl=path;
						RelativeLayoutJiazai.setVisibility(View.VISIBLE);
						new Thread(new Runnable() {
						public void run() {
							try{
							// The file is uploaded first, and the returned URL is then registered
							// with type "0104", which parseData maps to 4. content and size are
							// URL-encoded, and token is a new 32-character hex string: a random
							// UUID with its four dashes removed.
							String serverPictureUrl=BllHttpPost.sendIMPicture(fileUrl);
							String type="0104";
							String content=serverPictureUrl;
							String size=fileSize;
							String token=UUID.randomUUID().toString().replaceAll("-", "");
							content=Uri.encode(content);
							size=Uri.encode(size);
							String uid=AccountManager.getLoginUser().getID();
							String fromid=uid;
							String address = "Chat/InsertToWoPan?uid=" + uid + "&fromid="+fromid+"&type="+type+"&strText="+content+
									"&length="+size+"&token="+token+"&yt=";
							String result = BllHttpGet.sendIMUrl(address);
							if (!TextUtils.isEmpty(result)) {
								
								JSONObject jsonObject=new JSONObject(result);
								String msg=jsonObject.getString("msg");
								// msg is shown before flag is read, so a reply with flag false
								// still shows it.
								if(!TextUtils.isEmpty(msg)){
									showToastOnActivity(msg);
								}
								boolean flag=jsonObject.getBoolean("flag");
								if(flag){
									FileHelper.CopySdcardFile(fileUrl, serverPictureUrl);
									
									final CustomServiceChatInfo chatInfo=new CustomServiceChatInfo();
									chatInfo.setMes_Type(4);
									chatInfo.setServiceFileUrl(serverPictureUrl);
									chatInfo.setFileParamFromUrl(serverPictureUrl);
									chatInfo.setFileSize(size);
									
									// The id comes from the insert reply, and a later delete
									// request sends it.
									chatInfo.setId(jsonObject.getString("id"));
									chatInfo.setFromid(fromid);
									chatInfo.setServiceHeadphoto(AccountManager.getLoginUser().getServiceHeadImg());
									SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									chatInfo.setMes_Date(formatter.format(new Date()));
									chatInfo.setTimeStamp(System.currentTimeMillis());
									chatInfo.setName(AccountManager.getLoginUser().getNickName());
									
									runOnUiThread(new Runnable() {
										public void run() {
											// The new item goes first, so it appears at the top of
											// the list.
											if(chatInfos.size()>0){
												chatInfos.add(0, chatInfo);
											}
											else{
												chatInfos.add(chatInfo);
											}
											setAdapter();
										}
									});
									
								}
								
							
							// The loading view is hidden on every path, including when flag is
							// false or an exception is thrown.
							dissmissJiazai();
							}
							else{
								dissmissJiazai();
							}
							}catch(Exception e){
								dissmissJiazai();
								e.printStackTrace();
							}
						}
					}).start();
					}
				}
			}
	}

}
