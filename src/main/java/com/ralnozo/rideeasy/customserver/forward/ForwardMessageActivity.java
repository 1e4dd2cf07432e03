/*
 * Lets the signed-in user pick friends and groups and forward one or more chat messages to each of
 * them. The messages come from two places. One is the static chatInfo. The other is a share or
 * view intent, which initSendData turns into entries in chatInfos through dealWebShare and
 * dealFile. initView wires the search box, the list clicks and the confirm button, and initData
 * builds the contact lists behind the adapter. On confirm, a worker thread goes through every
 * selected target and every message. For each one it clones the message into the conversation
 * store with saveData, uploads a file once if needed, and sends it with sendMessage; the UI is
 * then closed on the main thread.
 */
package com.ralnozo.rideeasy.customserver.forward;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.CircleProgressDialog;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.customserver.CustomServiceListDetail;
import com.ralnozo.rideeasy.customserver.CustomServicePersonInfo;
import com.ralnozo.rideeasy.customserver.CustomServiceStatic;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.friend.FriendStatic;
import com.ralnozo.rideeasy.group.DownLoadHeadCallBack;
import com.ralnozo.rideeasy.group.GroupStatic;
import com.ralnozo.rideeasy.group.bean.GroupBaseInfo;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.push.SendMessageResult;
import com.ralnozo.rideeasy.push.Service2;
import com.ralnozo.rideeasy.push.SocketState;
import com.ralnozo.rideeasy.sqlite.IMSqliteUtil;
import com.ralnozo.rideeasy.util.ChatSwitchUtil;
import com.ralnozo.rideeasy.util.FilePathResolver;
import com.ralnozo.rideeasy.util.FileSizeUtil;
import com.ralnozo.rideeasy.util.ImageUtils;
import com.ralnozo.rideeasy.util.PinYinUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

public class ForwardMessageActivity extends BaseActivity{
	private ListView contactList;
	/**
	 * Friends first, then groups. The search filter reads only this list, so matching friends are
	 * listed before matching groups.
	 */
	private List<ForwardPersonBaseInfo> reverseallPersonBaseInfos=new ArrayList<ForwardPersonBaseInfo>();
	/**
	 * Groups first, then friends. This is the order shown while the search box is empty.
	 */
	private List<ForwardPersonBaseInfo> allPersonBaseInfos=new ArrayList<ForwardPersonBaseInfo>();
	/**
	 * The list bound to the current adapter. Item click positions index into it, so it must always
	 * be the same list passed to setAdapter. With an empty search it is the same object as
	 * allPersonBaseInfos, not a copy.
	 */
	private List<ForwardPersonBaseInfo> associationPersonBaseInfos=new ArrayList<ForwardPersonBaseInfo>();
	/**
	 * 已经选择的联系人集合
	 */
	private List<ForwardPersonBaseInfo> selects=new ArrayList<ForwardPersonBaseInfo>();
	/**
	 * 转发信息的集合
	 */
	private List<CustomServiceChatInfo> chatInfos=new ArrayList<CustomServiceChatInfo>();
	/**
	 * 是否发送本地文件，包括所有文件
	 */
	private boolean isSendData=false;
	/**
	 * 是否发送网页分享
	 */
	private boolean isSendWebShare=false;
	private EditText forward_search_edittext;
	private ForwardMessageAdapter adapter;
	/**
	 * 选中的用户的头像栏
	 */
	private LinearLayout group_select_headphoto_linearLayout;
	/**
	 * 筛选头像的map，key是用户的唯一id，value是整理用户栏对应的image控件
	 */
	private HashMap<String, ImageView>selectImageViews=new HashMap<String, ImageView>();
	
	/**
	 * Besides showing upload progress, it stores local path to server URL pairs. A file uploaded
	 * for the first target is then reused for every later target.
	 */
	private CircleProgressDialog circleProgressDialog;
	/**
	 * The single message forwarded when isSendData is false. This class only reads it, from the
	 * send thread.
	 */
	public static CustomServiceChatInfo chatInfo;
	/**
	 * Reset to false in onCreate. It becomes true only when shared data was sent and a
	 * self-flagged target was selected.
	 */
	public static boolean isRefreshList=false;
	private boolean isGroupChat;
	private GroupBaseInfo groupBaseInfo;//群聊号
	/**
	 * toUserID and isGroupChat come from the intent and identify the current conversation.
	 * initData uses them to flag matching entries as self.
	 */
	private String toUserID;//朋友id号
	private TextView group_select_confirm_textview;
	/**
	 * Overlay shown while sending. Tapping it only hides it and does not stop the send thread.
	 */
	private RelativeLayout RelativeLayoutJiazai;
	
	private ImageView left_bnt;
	private IMSqliteUtil sqliteUtil;
	
	private BitmapCache bitmapCache;
	private DownLoadFileInterface downLoadImageFilePlay=new DownLoadFileInterface();
	
	/**
	 * Set by finish(). The send thread checks it after each upload and returns, so no more
	 * messages go out once the screen is closing.
	 */
	private boolean isFinished=false;
	@Override
	public void finish() {
		isFinished=true;
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forward_message_activity);
		
		// When chat is switched off, nothing else is initialised. The toast is shown and the
		// activity finishes.
		if(!ChatSwitchUtil.isChatSwitch())
		{
			this.showToastOnActivity(R.string.system_maintenance);
			finish();
		}
		else
		{
			// Without MainActivity in the stack, for example when opened from another app's share,
			// the static login, socket, friend and group stores are reloaded from shared
			// preferences. initData reads those stores. The push services are started too. If
			// nobody is logged in, the app's launcher intent is started instead.
			if(!isExistActivity(MainActivity.class))
			{
				AccountManager.getLoginUserFromSharedPreferences(this);
				if(!AccountManager.isLogin())
				{
					finish();
					Intent mIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
					startActivity(mIntent);
					return;
				}
				SocketState.getSocketStateFromSharedPreferences(this);
				FriendStatic.getFriendFromSharedPreferences(this);
				GroupStatic.getGroupFromSharedPreferences(this);
				
				Intent pushIntent = new Intent(this, PushService.class);
				startService(pushIntent);
				
				Intent push2Intent = new Intent(this, Service2.class);
				startService(push2Intent);
			}
			
			/**
			 * 接收数据
			 */
			bitmapCache=new BitmapCache(this);
			// toUserID may be null for shared content. equals(null) is false, so no entry is then
			// flagged as self through it.
			toUserID=getIntent().getStringExtra("toUserID");
			isGroupChat=getIntent().getBooleanExtra("isGroupChat", false);
			if(isGroupChat){
				groupBaseInfo=GroupStatic.getGroupBaseInfo(String.valueOf(toUserID));
			}
			// initSendData must run first so that isSendData and chatInfos are set. initView must
			// precede initData because setAdapter needs contactList. sqliteUtil is used only by
			// sendMessage, which runs after a confirm tap.
			initSendData();
			initView();
			initData();
			sqliteUtil=new IMSqliteUtil(this);
			isRefreshList=false;
		}
	}

	private static final String makeUrl(String url, String[] prefixes, Matcher m, Linkify.TransformFilter filter) {
		if (filter != null)
				url = filter.transformUrl(m, url);

		boolean hasPrefix = false;
		for (int i = 0; i < prefixes.length; i++) {

			if (url.regionMatches(true, 0, prefixes[i], 0,
					prefixes[i].length())) {
				hasPrefix = true;

				if (!url.regionMatches(false, 0, prefixes[i], 0, prefixes[i].length())) {
					url = prefixes[i] + url.substring(prefixes[i].length());
				}
				break;
			}
		}

		if (!hasPrefix) {
			url = prefixes[0] + url;
		}
		return url;
	}
	
	/**
	 * 接收从其他各种地方传过来的数据
	 */
	private void initSendData(){
		// Every failure is only printed. A null extras bundle, for example, throws here and leaves
		// chatInfos empty with isSendData false.
		try{
			Intent intent = getIntent();
			Bundle extras=intent.getExtras();
			String action = intent.getAction();
			/**
			 * 说明是单个文件或文本直接传过来的
			 */
			if (Intent.ACTION_SEND.equals(action)) {
				// A finish request does not stop onCreate. initView and initData still run after
				// this branch.
				if(!AccountManager.isLogin()){
					Intent intent1=new Intent(this, Login.class);
					startActivity(intent1);
					finish();
				}else {
					if (extras.containsKey(Intent.EXTRA_TEXT)) {
						String title=extras.getString(Intent.EXTRA_SUBJECT);
						String webUrl=extras.getString(Intent.EXTRA_TEXT);
						// isToutiao is set when the text had to be read as a CharSequence. It
						// changes which URL the loop below keeps.
						boolean isToutiao=false;
						try{
							// Some senders put a styled CharSequence rather than a String under
							// EXTRA_TEXT, so getString returns null. Any failure is caught here,
							// and webUrl stays null.
							if(TextUtils.isEmpty(webUrl)){
								CharSequence text = extras.getCharSequence(Intent.EXTRA_TEXT);  
								webUrl=text.toString();
								isToutiao=true;
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
						
						String url="";
						// A null webUrl throws here and ends in the outer catch, so nothing is
						// queued.
						Matcher mm = Patterns.WEB_URL.matcher(webUrl);
						while (mm.find()) {
							int start = mm.start();
							int end = mm.end();
							url=webUrl.substring(start, end);
							/**
							 * 如果title为空赋值
							 */
							if(TextUtils.isEmpty(title)){
								title=webUrl.substring(0, start);
							}
							
							if(isToutiao){
								isToutiao=false;
							}else{
								if(!TextUtils.isEmpty(url)){
									//说明只会分享一个链接
									break;
								}
							}
						}
						// Text without any URL falls back to an attached stream as a file. With no
						// stream either, a toast is shown and the activity finishes.
						if(TextUtils.isEmpty(url)){
							//说明没有web链接
							if (extras.containsKey(Intent.EXTRA_STREAM)) {
								Uri uri=(Uri) extras.getParcelable(Intent.EXTRA_STREAM);
								dealFile(uri);
								isSendData=true;
							}else{
								showToastOnActivity("分享没有链接");
								finish();
							}
						}else{
							// A found link is queued as one type 8 entry and marks both flags.
							dealWebShare(title, url);
							isSendData=true;
							isSendWebShare=true;
						}
						
					}else if (extras.containsKey(Intent.EXTRA_STREAM)) {
						Uri uri=(Uri) extras.getParcelable(Intent.EXTRA_STREAM);
						dealFile(uri);
						isSendData=true;
					}
				}
			}else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
				if(!AccountManager.isLogin()){
					Intent intent1=new Intent(this, Login.class);
					startActivity(intent1);
					finish();
				}else {
					if (extras.containsKey(Intent.EXTRA_STREAM)) {
						// Every URI goes through dealFile. isSendData becomes true even if
						// dealFile accepted none of them, for example when all are too large.
						List<Uri> uris=intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
						for(int i=0;i<uris.size();i++){
							dealFile(uris.get(i));
						}
						isSendData=true;
					}
				}
			}else if(Intent.ACTION_VIEW.equals(action)){
				if(!AccountManager.isLogin()){
					Intent intent1=new Intent(this, Login.class);
					startActivity(intent1);
					finish();
				}else {
					// For ACTION_VIEW the file comes from the intent data, not from extras.
					Uri uri=intent.getData();
					dealFile(uri);
					isSendData=true;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 分享链接
	 * @param title
	 * @param content
	 */
	private void dealWebShare(String title,String content){
		// Builds a type 8 entry whose content is the URL and whose title is stored separately.
		// sendMessage later sends that title in the size field. If there is no login user, the
		// exception drops the entry.
		try{
			SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			CustomServiceChatInfo chatInfo=new CustomServiceChatInfo();
			chatInfo.setMySelf(true);
			chatInfo.setFromid(AccountManager.getLoginUser().getID());
			chatInfo.setMes_Date(myFmt2.format(new java.util.Date()));
			chatInfo.setTimeStamp(System.currentTimeMillis());
			chatInfo.setMes_Type(8);
			chatInfo.setContent(content);
			chatInfo.setWebShareTitle(title);
			chatInfo.setFromid(AccountManager.getLoginUser().getID());
			
			chatInfos.add(chatInfo);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理文件
	 * @param uri
	 */
	private void dealFile(Uri uri){
		try{
			String path="";
			// URIs with an authority are looked up through the MediaStore DATA column. A null
			// cursor returns at once, without the FilePathResolver fallback.
			if(!TextUtils.isEmpty(uri.getAuthority())){
				Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null); 
				if( null==cursor ){
					return;
				}  
				//根据Uri从数据库中找  
				try{
					// An empty cursor or missing column throws here. The finally still closes the
					// cursor, but the outer catch then skips the file. Only an empty path reaches
					// the fallback below.
					cursor.moveToFirst();  
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));  
					//获取文件路径  
				}finally{
					cursor.close();
				}
			}else{
				// URIs without an authority, such as file paths, use their path directly.
				path=uri.getPath();
			}
			
			/**
			 * 如果找不到path，接着去找
			 */
			if(TextUtils.isEmpty(path)){
				 path= FilePathResolver.getPath(this, uri);
			}
			
			/**
			 * 说明文件存在，并且分享的是文件
			 */
			if(!TextUtils.isEmpty(path)){
					File file=new File(path);
					// Files under this app's data directory are never queued and are dropped
					// without a message.
					if(isInAppDataDir(file)){
						return;
					}
					long longSize=FileSizeUtil.getFileSizes(file);
					// A reported size of 0 is skipped silently. Sizes that isBeyond500M rejects
					// get a toast instead.
					if(longSize!=0){
						/**
						 * 说明文件没有超出范围
						 */
						if(!FileSizeUtil.isBeyond500M(longSize)){
							String fileSize=FileSizeUtil.FormetFileSize(longSize);
							SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							
							CustomServiceChatInfo chatInfo=new CustomServiceChatInfo();
							chatInfo.setMySelf(true);
							chatInfo.setMes_Date(myFmt2.format(new java.util.Date()));
							chatInfo.setTimeStamp(System.currentTimeMillis());
							// Type 4 is what the confirm thread checks before uploading, and what
							// sendMessage sends as "0104".
							chatInfo.setMes_Type(4);
							chatInfo.setLocalFileUrl(path);
							chatInfo.setFileParamFromUrl(path);
							chatInfo.setFileSize(fileSize);
							chatInfo.setFromid(AccountManager.getLoginUser().getID());
							
							chatInfos.add(chatInfo);
						}else{
							this.showToastOnActivity("文件超过大小限制");
						}
					}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断文件是否位于本应用的私有数据目录内
	 * @param file
	 * @return
	 */
	private boolean isInAppDataDir(File file){
		try{
			// Canonical paths resolve "." and ".." and links, so a path written through them is
			// still judged by where it really points.
			String dataDir=new File(getApplicationInfo().dataDir).getCanonicalPath();
			String filePath=file.getCanonicalPath();
			// The separator check stops a sibling directory that shares the prefix from matching.
			// For example, "/data/app.x2" does not count as inside "/data/app.x".
			return filePath.equals(dataDir)||filePath.startsWith(dataDir+File.separator);
		}catch (IOException e) {
			// When paths cannot be resolved, the file is treated as inside and refused.
			return true;
		}
	}
	
	private void initData()
	{
		try{
			List<GroupBaseInfo> groupBaseInfos=GroupStatic.getGroupBaseInfos();
			List<LoginUser> friendsUsers=FriendStatic.getVisiableFriendUsers();
			List<ForwardPersonBaseInfo> friendList=new ArrayList<ForwardPersonBaseInfo>();
			List<ForwardPersonBaseInfo> groupList=new ArrayList<ForwardPersonBaseInfo>();
			
			for(int i=0;i<friendsUsers.size();i++)
			{
				LoginUser stemp=friendsUsers.get(i);
				ForwardPersonBaseInfo forwardPersonBaseInfo=new ForwardPersonBaseInfo();
				forwardPersonBaseInfo.setId(stemp.getID());	
				forwardPersonBaseInfo.setGroupChat(false);
				forwardPersonBaseInfo.setLocalHeadPhotoUrl(stemp.getLocalHeadImg());
				forwardPersonBaseInfo.setNickname(stemp.getNickName());
				forwardPersonBaseInfo.setPinYinName(PinYinUtil.cn2Spell(stemp.getNickName()));
				forwardPersonBaseInfo.setServerHeadPhotoUrl(stemp.getServiceHeadImg());
				// A friend is flagged self when it is the current one-to-one partner or equals
				// PushService.userID.
				if(stemp.getID().equals(toUserID)&&!isGroupChat){
					forwardPersonBaseInfo.setSelf(true);
				}
				else if(stemp.getID().equals(PushService.userID+"")&&!isGroupChat){
					forwardPersonBaseInfo.setSelf(true);
				}
				
				friendList.add(forwardPersonBaseInfo);
			}
			
			for(int i=0;i<groupBaseInfos.size();i++){
				GroupBaseInfo stemp=groupBaseInfos.get(i);
				ForwardPersonBaseInfo forwardPersonBaseInfo=new ForwardPersonBaseInfo();
				forwardPersonBaseInfo.setId(stemp.getId());	
				forwardPersonBaseInfo.setGroupChat(true);
				forwardPersonBaseInfo.setLocalHeadPhotoUrl(stemp.getLocalHeadImg());
				forwardPersonBaseInfo.setNickname(stemp.getNickName());
				forwardPersonBaseInfo.setPinYinName(PinYinUtil.cn2Spell(stemp.getNickName()));
				forwardPersonBaseInfo.setServerHeadPhotoUrl(stemp.getServerHeadImg());
				forwardPersonBaseInfo.setMemberIDs(stemp.getMemberIDs());
				if(stemp.getId().equals(toUserID)&&isGroupChat){
					forwardPersonBaseInfo.setSelf(true);
				}else if(stemp.getId().equals(PushService.userID+"")){
					forwardPersonBaseInfo.setSelf(true);
				}
				groupList.add(forwardPersonBaseInfo);
			}
			
			// The two lists hold the same entry objects in opposite orders. Selection state set on
			// an entry therefore shows in both.
			allPersonBaseInfos.addAll(groupList);
			allPersonBaseInfos.addAll(friendList);
			
			reverseallPersonBaseInfos.addAll(friendList);
			reverseallPersonBaseInfos.addAll(groupList);
			// Aliasing, not copying: the unfiltered view shares allPersonBaseInfos.
			this.associationPersonBaseInfos=allPersonBaseInfos;
			setAdapter();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initView()
	{
		circleProgressDialog=(CircleProgressDialog)(findViewById(R.id.circleProgressDialog));
		group_select_headphoto_linearLayout=(LinearLayout)findViewById(R.id.forward_select_headphoto_linearLayout);
		
		RelativeLayoutJiazai=(RelativeLayout)(findViewById(R.id.RelativeLayoutJiazai));
		RelativeLayoutJiazai.setVisibility(View.GONE);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.GONE);
			}
		});
		
		left_bnt=(ImageView) findViewById(R.id.left_bnt);
		left_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		group_select_confirm_textview=(TextView) findViewById(R.id.group_select_confirm_textview);
		// isSend blocks a second tap from starting another send thread. disposeDialog clears it.
		group_select_confirm_textview.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				if(!isSend){
					isSend=true;
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					
					//有文件要发送时显示上传进度
					if(isSendData){
						for(int j=0;j<chatInfos.size();j++){
							CustomServiceChatInfo stemp=chatInfos.get(j);
							if(stemp.getMes_Type()==4){
								circleProgressDialog.show();
								break;
							}
						}
					}
					// Uploads and sends run off the UI thread. Every view change below goes
					// through runOnUiThread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try{
								//标记是否转发自己了
								boolean isContainSelf=false;
								for (int i = 0; i < selects.size(); i++)
								{
									//需要发送消息
									ForwardPersonBaseInfo forwardPersonBaseInfo=selects.get(i);
									
									if(forwardPersonBaseInfo.isSelf()){
										isContainSelf=true;
									}
									
									//说明至少有一个信息
									if(isSendData){
										//分享不同的文件
										for(int j=0;j<chatInfos.size();j++){
											//这里就是具体的一个信息消息
											CustomServiceChatInfo stemp = chatInfos.get(j);
											//原始的消息是不变的，需要转换成页面显示的消息
											CustomServiceChatInfo customServiceChatInfo = saveData(forwardPersonBaseInfo,stemp);
											
											if(stemp.getMes_Type()==4){
												//已上传过的文件直接复用服务器地址
												String serviceUrl=circleProgressDialog.getFileUrl(stemp.getLocalFileUrl());
												if(TextUtils.isEmpty(serviceUrl)){
													circleProgressDialog.setFileName(stemp.getFileName());
													serviceUrl=BllHttpPost.sendProgressFile(stemp.getLocalFileUrl(),circleProgressDialog.getProgressListener());
												}
												if(!TextUtils.isEmpty(serviceUrl)){
													circleProgressDialog.putFileUrl(stemp.getLocalFileUrl(), serviceUrl);
													stemp.setServiceFileUrl(serviceUrl);
												}
											}
											// Returning here skips disposeDialog, so isSend and
											// the overlay are not reset on this path.
											if(isFinished){
												return;
											}
											// 发送消息
											sendMessage(forwardPersonBaseInfo, customServiceChatInfo,stemp);
										}
										
										//这是最后一个人做的动作
										if(i == selects.size() - 1){
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													try{
														circleProgressDialog.hide();
													}catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
										}
									}else{
										//保存数据
										CustomServiceChatInfo customServiceChatInfo = saveData(forwardPersonBaseInfo,chatInfo);
										// 发送消息
										sendMessage(forwardPersonBaseInfo, customServiceChatInfo,chatInfo);
									}
								}
								
								// RESULT_OK is set only when a self-flagged target was among the
								// selections.
								if(isContainSelf){
									setResult(RESULT_OK);
									if(isSendData){
										isRefreshList=true;
									}
								}
								
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(isSendData){
											// After sharing, the dialog offers two choices. leave
											// closes any CustomServiceListDetail and opens the
											// main app. back clears the overlay, finishes, and
											// moves all activities to the back.
											ForwardBackDialog forwardBackDialog=new ForwardBackDialog(ForwardMessageActivity.this, new ForwardBackDialog.ForwardBackInterFace() {
												@Override
												public void leave() {
													if(isExistActivity(CustomServiceListDetail.class))
													{
														finishTheActivity(CustomServiceListDetail.class);
													}
													finish();
													if(!isExistActivity(MainActivity.class)){
														Intent mIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
														startActivity(mIntent);
													}else{
														Intent intent=new Intent(ForwardMessageActivity.this,MainActivity.class);
														startActivity(intent);
													}
												}
												
												@Override
												public void back() {
													disposeDialog();
													finish();
													moveTaskToBackAllActivitys();
												}
											});
											forwardBackDialog.show();
										}else{
											disposeDialog();
											finish();
										}
									}
								});
							}catch (Exception e) {
								e.printStackTrace();
								disposeDialog();
							}
						}
					}).start();
				}
			}
		});
		
		contactList=(ListView)findViewById(R.id.contact_list);
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				try{
					// position is valid only because the adapter was built from this same list.
					ForwardPersonBaseInfo forwardPersonBaseInfo=associationPersonBaseInfos.get(position);
					checkClick(forwardPersonBaseInfo);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		forward_search_edittext=(EditText)findViewById(R.id.forward_search_edittext);
		forward_search_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Each change rebuilds the list and a new adapter. Non-empty text filters
				// reverseallPersonBaseInfos through isContainSimilar, and empty text restores the
				// groups-first alias.
				try{
					String content=s.toString().trim();
					if(!TextUtils.isEmpty(content))
					{
						associationPersonBaseInfos=new ArrayList<ForwardPersonBaseInfo>();
						for(int i=0;i<reverseallPersonBaseInfos.size();i++)
						{
							if(reverseallPersonBaseInfos.get(i).isContainSimilar(content))
							{
								associationPersonBaseInfos.add(reverseallPersonBaseInfos.get(i));
							}
						}
					}
					else
					{
						associationPersonBaseInfos = allPersonBaseInfos;
					}
					setAdapter();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Posting to the UI thread lets the send thread call this directly.
	 */
	private void disposeDialog(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					isSend=false;
					RelativeLayoutJiazai.setVisibility(View.GONE);
					circleProgressDialog.hide();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Read and written on the UI thread: set by the confirm tap and cleared in disposeDialog.
	 */
	private boolean isSend=false;
	/**
	 * 独立的发送消息的方法
	 * @param forwardPersonBaseInfo
	 * @param customServiceChatInfo
	 * @param chatInfo
	 */
	private void sendMessage(ForwardPersonBaseInfo forwardPersonBaseInfo,CustomServiceChatInfo customServiceChatInfo,CustomServiceChatInfo chatInfo){
		// Maps the stored message type to a wire type code. content carries the local reference,
		// serverContent the server one, and size an extra value. A file gives its size text; a
		// location gives "lat,lon,name,address". Types 3 and 31 are both sent as "0108", and 100
		// to 103 as text "0100". Any other type leaves all four strings empty.
		String  type="";
		String content="";
		String serverContent="";
		String size="";
		switch (chatInfo.getMes_Type()) {
			case 1:
				type="0100";
				content=chatInfo.getContent();
				break;
			case 2:
				type="0103";
				content=chatInfo.getLocalImageURL()+","+chatInfo.getLocalImageOriginalURL();
				serverContent=chatInfo.getServiceImageURL()+","+chatInfo.getServiceImageOriginalURL();
				break;
			case 3:
				type="0108";
				content=chatInfo.getLocalVoiceURL();
				serverContent=chatInfo.getServiceVoiceUrl();
				size=chatInfo.getVoiceTime()+"";
				break;
			case 31:
				type="0108";
				content=chatInfo.getLocalVoiceURL();
				serverContent=chatInfo.getServiceVoiceUrl();
				size=chatInfo.getVoiceTime()+"";
				break;
			case 5:
				type="0102";
				content=chatInfo.getLocalVideoUrl();
				serverContent=chatInfo.getServiceVideoUrl();
				break;
			case 4:
				type="0104";
				content=chatInfo.getLocalFileUrl();
				serverContent=chatInfo.getServiceFileUrl();
				size=chatInfo.getFileSize();
				break;
			case 7:
				type="0106";
				content=chatInfo.getLocalLocationURL();
				serverContent=chatInfo.getServiceLocationUrl();
				size=chatInfo.getLat()+","+chatInfo.getLon()+","+chatInfo.getLocationName()+","+chatInfo.getLocationAddress();
				break;
			case 8:
				type="0107";
				content=chatInfo.getContent();
				size=chatInfo.getWebShareTitle();//该字段存储的是标题
				break;
			case 100:
				type="0100";
				content=chatInfo.getContent();
				break;
			case 101:
				type="0100";
				content=chatInfo.getContent();
				break;
			case 102:
				type="0100";
				content=chatInfo.getContent();
				break;
			case 103:
				type="0100";
				content=chatInfo.getContent();
				break;
		}
		String myUserID=AccountManager.getLoginUser().getID();
		SendMessageResult sendMessageResult=new SendMessageResult();
		if(forwardPersonBaseInfo.isGroupChat())
		{
			// Group sends also carry the group's member ID list.
			sendMessageResult=PushService.sendForwardGroupMessage(type, myUserID, forwardPersonBaseInfo.getId(), content,serverContent, size,forwardPersonBaseInfo.getMemberIDs());
		}
		else
		{
			sendMessageResult=PushService.sendForwardMessage(type, myUserID, forwardPersonBaseInfo.getId(), content,serverContent, size);
		}
		// customServiceChatInfo is the clone already stored by saveData, so these updates show in
		// the conversation. sendType moves from the 1 set there to 3 on success or 2 on failure.
		if(sendMessageResult.isSuccess())
		{
			customServiceChatInfo.setSendType(3);
			customServiceChatInfo.setToken(sendMessageResult.getServerToken());
			customServiceChatInfo.setMes_Date(sendMessageResult.getSerDate());
			customServiceChatInfo.setTimeStamp(sendMessageResult.getTimeStamp());
			if(customServiceChatInfo.getMes_Type()==4){
				customServiceChatInfo.setServiceFileUrl(sendMessageResult.getServerUrl());
			}
		}
		else
		{
			customServiceChatInfo.setSendType(2);
			customServiceChatInfo.setToken(sendMessageResult.getLocalToken());
			// A "DELETE" result marks the clone as not a friend. The stored row is then updated by
			// its local token.
			if("DELETE".equals(sendMessageResult.getResult())){
				customServiceChatInfo.setFriend(false);
				sqliteUtil.updateMessageForIsFriend(sendMessageResult.getLocalToken());
			}
		}
	}
	
	/**
	 * 个人或者群聊点击时候需要调用的方法，切换选中状态
	 * @param forwardPersonBaseInfo
	 */
	public void checkClick(ForwardPersonBaseInfo forwardPersonBaseInfo)
	{
		try{
			//如果还没有被选中
			if(!forwardPersonBaseInfo.isSelect()){
				selects.add(forwardPersonBaseInfo);
				addImageView(forwardPersonBaseInfo);
				
				String content=forward_search_edittext.getText().toString().trim();
				if(!TextUtils.isEmpty(content)){
					forward_search_edittext.setText("");
				}
			}else
			{
				// Removal is by equals on the entry object. The flag is flipped only after the
				// list and header bar change.
				selects.remove(forwardPersonBaseInfo);
				removeImageView(forwardPersonBaseInfo);
			}
			forwardPersonBaseInfo.setSelect(!forwardPersonBaseInfo.isSelect());
			
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			// With 2 selections the button reads "确定(2)" in blue. With none it is disabled and
			// black.
			if(selects.size()<1){
				group_select_confirm_textview.setEnabled(false);
				group_select_confirm_textview.setTextColor(getResources().getColor(R.color.black));
				group_select_confirm_textview.setText("确定");
			}else{
				group_select_confirm_textview.setEnabled(true);
				group_select_confirm_textview.setTextColor(getResources().getColor(R.color.blue));
				group_select_confirm_textview.setText("确定("+selects.size()+")");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置适配器
	 */
	private void setAdapter()
	{
		try{
			/**
			 * 这里的人是包含了好友和群的列表
			 */
			adapter=new ForwardMessageAdapter(this,associationPersonBaseInfos,this);
			contactList.setAdapter(adapter);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The send thread reads this field on each loop. After this, it sees an empty list and
		// sends nothing more for remaining targets.
		chatInfos=new ArrayList<CustomServiceChatInfo>();
		super.onDestroy();
	}
	
	/**
	 * 把转发给某个人的消息存入会话列表，并返回复制出的消息
	 * @param forwardPersonBaseInfo
	 * @param chatInfo
	 * @return 
	 */
	@SuppressLint("SimpleDateFormat")
	private CustomServiceChatInfo saveData(ForwardPersonBaseInfo forwardPersonBaseInfo,CustomServiceChatInfo chatInfo)
	{
		// The clone is made outside the try, so a null message throws to the caller. Later
		// failures return the clone without storing it.
		CustomServiceChatInfo customServiceChatInfo = chatInfo.clone();
		try{
			List<CustomServicePersonInfo> customServiceIMInfos = CustomServiceStatic.getCustomServicePersonInfos();
			//检索到第一个匹配的会话就结束
			int index = -1;
			for (int i = 0; i < customServiceIMInfos.size(); i++)
			{
				// Conversations are matched on a numeric id plus the group flag. A non-numeric id
				// throws here and the clone is not stored.
				if (customServiceIMInfos.get(i).isTheSameObject(Integer.valueOf(forwardPersonBaseInfo.getId()),forwardPersonBaseInfo.isGroupChat()))
				{
					index = i;
					break;
				}
			}
			CustomServicePersonInfo stemp;
			// An existing conversation is taken out and reinserted at index 0, moving it to the
			// top. Both branches below leave stemp first.
			if (index >= 0)
			{
				stemp = customServiceIMInfos.get(index);
				customServiceIMInfos.remove(index);
			}
			else
			{
				stemp = new CustomServicePersonInfo(forwardPersonBaseInfo.isGroupChat());
			}
			if (customServiceIMInfos.size() > 0)
			{
				customServiceIMInfos.add(0, stemp);
			}
			else
			{
				customServiceIMInfos.add(stemp);
			}
			
			//语音消息类型3转换为31
			if (customServiceChatInfo.getMes_Type() == 3)
			{
				// Voice stored as type 3 is saved as 31; sendMessage treats both alike.
				customServiceChatInfo.setMes_Type(31);
			}
			
			SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			customServiceChatInfo.setMes_Date(myFmt2.format(new java.util.Date()));
			customServiceChatInfo.setTimeStamp(System.currentTimeMillis());
			customServiceChatInfo.setSendType(1);
			customServiceChatInfo.setMySelf(true);
			customServiceChatInfo.setFromid(AccountManager.getLoginUser().getID());
			
			GroupBaseInfo toGroupBaseInfo = forwardPersonBaseInfo.isGroupChat() ? GroupStatic.getGroupBaseInfo(forwardPersonBaseInfo.getId()) : null;
			if (toGroupBaseInfo != null)
			{
				// The count comes from the recipient group. Visible members minus one: 5 members gives 4.
				customServiceChatInfo.setUnReadMemberCount(toGroupBaseInfo.getVisiableMemberUsers().size() - 1);
			}
			else
			{
				// One-to-one messages always count one unread reader.
				customServiceChatInfo.setUnReadMemberCount(1);
			}
			
			stemp.setLocalHeadphoto(forwardPersonBaseInfo.getLocalHeadPhotoUrl());
			stemp.setServiceHeadphoto(forwardPersonBaseInfo.getServerHeadPhotoUrl());
			stemp.setUserId(Integer.valueOf(forwardPersonBaseInfo.getId()));
			stemp.setNickName(forwardPersonBaseInfo.getNickname());
		    // The clone is appended to the conversation. The whole list is then written back
		    // through setCustomServicePersonInfos.
		    List<CustomServiceChatInfo>chatInfos=stemp.getChatInfos();
		    	
			chatInfos.add(customServiceChatInfo);
			stemp.setChatInfos(chatInfos);
			CustomServiceStatic.setCustomServicePersonInfos(customServiceIMInfos);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return customServiceChatInfo;
	}
	
	
	
	/**
	 * 添加相应的联系人头像栏的方法
	 * @param forwardPersonBaseInfo
	 */
	@SuppressWarnings("deprecation")
	private void addImageView(ForwardPersonBaseInfo forwardPersonBaseInfo)
	{
		try{
			ImageView imageView=new ImageView(this);
			
			// Each header is a 50dp square with 10dp left, top and bottom margins, converted to
			// pixels.
			int width=Conn.dip2px(this, 50);
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(width, width);
			
			layoutParams.leftMargin=Conn.dip2px(this, 10);
			layoutParams.topMargin=Conn.dip2px(this, 10);
			layoutParams.bottomMargin=Conn.dip2px(this, 10);
			//将layoutParams添加到imageView上去
			imageView.setLayoutParams(layoutParams);
			
			//将imageView添加到布局里面去
			group_select_headphoto_linearLayout.addView(imageView);
			//唯一id是用户的id+是否是群聊
			selectImageViews.put(forwardPersonBaseInfo.getId()+forwardPersonBaseInfo.isGroupChat(), imageView);
			// The login user's own one-to-one entry always shows the file transfer icon.
			if(TextUtils.equals(forwardPersonBaseInfo.getId(), AccountManager.getLoginUser().getID())&&!forwardPersonBaseInfo.isGroupChat())
			{
				imageView.setImageResource(R.drawable.file_transfer_headphoto);
			}
			else if(!TextUtils.isEmpty(forwardPersonBaseInfo.getLocalHeadPhotoUrl())&&ImageUtils.isMatchingImage(forwardPersonBaseInfo.getServerHeadPhotoUrl(), forwardPersonBaseInfo.getLocalHeadPhotoUrl()))
			{
				imageView.setTag(forwardPersonBaseInfo.getLocalHeadPhotoUrl());
				bitmapCache.displayBmp(imageView, "",forwardPersonBaseInfo.getLocalHeadPhotoUrl(), callback);
			}
			else
			{
				// A placeholder shows at once. When a server URL exists, the download result
				// arrives in DownLoadFileInterface.show.
				imageView.setImageResource(R.drawable.touxiang);
				if(!TextUtils.isEmpty(forwardPersonBaseInfo.getServerHeadPhotoUrl()))
				{
					ImageUtils.downloadAsyncTask(imageView, forwardPersonBaseInfo.getServerHeadPhotoUrl(), downLoadImageFilePlay);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载选择用户的头像的回调
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback(){  
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,Object... params) {  
			if(imageView != null && bitmap!=null){  
				// params[0] is read as the path that was loaded and compared with the view's tag.
				String url = (String)params[0];  
				if(url!=null&&url.equals((String) imageView.getTag())){
					//若该ImageView的tag与加载回来的相同（有可能不同）
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};
	
	/**
     * 显示头像的回调
     */
	public class DownLoadFileInterface extends DownLoadHeadCallBack
	{
		@Override
		public void show(String serverurl, ImageView imageView,String imageLocalUrl) {
			try{
				// Each selected target with this server URL stores the downloaded local path, so
				// its photo can load from disk next time. A selected entry with a null server URL
				// throws and ends the loop.
				for(int i=0;i<selects.size();i++){
					ForwardPersonBaseInfo loginUser=selects.get(i);
					if (loginUser.getServerHeadPhotoUrl().equals(serverurl)&&ImageUtils.isMatchingImage(loginUser.getServerHeadPhotoUrl(), imageLocalUrl)) {
						loginUser.setLocalHeadPhotoUrl(imageLocalUrl);
						imageView.setTag(imageLocalUrl);
						bitmapCache.displayBmp(imageView, "", imageLocalUrl,callback);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 移除相应的联系人头像栏的方法
	 * @param forwardPersonBaseInfo
	 */
	private void removeImageView(ForwardPersonBaseInfo forwardPersonBaseInfo)
	{
		try{
			// Uses the same id plus group flag key as addImageView, so the view added there is the
			// one removed.
			String key=forwardPersonBaseInfo.getId()+forwardPersonBaseInfo.isGroupChat();
			ImageView imageView=selectImageViews.get(key);
			group_select_headphoto_linearLayout.removeView(imageView);
			selectImageViews.remove(key);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
