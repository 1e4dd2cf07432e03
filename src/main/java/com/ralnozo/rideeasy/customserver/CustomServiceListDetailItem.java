/*
 * Binds one chat message to a reused list row and handles taps on that row. The constructor finds
 * the child views once and attaches the listeners. setData then hides every bubble, sets the time
 * label and shows either the left bubble (others' messages) or the right bubble (own messages) for
 * the message type. Every listener reads the chatInfo and position fields when it fires, so it
 * acts on the message bound most recently. Downloads report back through the DownLoadFileInterface
 * fields. These update chatInfo, save its state by token through IMSqliteUtil and refresh the
 * adapter, and a bitmap is drawn only while the view's tag still equals the path it was loaded
 * for.
 */
package com.ralnozo.rideeasy.customserver;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.view.AutoLinkTextView;
import com.ralnozo.rideeasy.customserver.forward.ForwardMessageActivity;
import com.ralnozo.rideeasy.customserver.location.ShowLocation;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.customserver.photo.GalleryActivity;
import com.ralnozo.rideeasy.customserver.unreadcount.ChatUnreadMemberListActivity;
import com.ralnozo.rideeasy.friend.FriendPersinalInformation;
import com.ralnozo.rideeasy.friend.FriendStatic;
import com.ralnozo.rideeasy.group.bean.GroupBaseInfo;
import com.ralnozo.rideeasy.personal.PersonalInformationSetting;
import com.ralnozo.rideeasy.personal.collection.CollectionState;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.sqlite.IMSqliteUtil;
import com.ralnozo.rideeasy.util.DateCompareUtil;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.FileHelper;
import com.ralnozo.rideeasy.util.FileOpen;
import com.ralnozo.rideeasy.util.FileSizeUtil;
import com.ralnozo.rideeasy.util.IMHelper;
import com.ralnozo.rideeasy.util.ImageUtils;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.rideeasy.voice.TalkNetManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the row's views and a few objects taken from the adapter. It keeps no message list of its
 * own, only the message last passed to setData.
 */
public class CustomServiceListDetailItem {
	private TextView custom_service_item_message_remind; //消息提醒
	private TextView custom_service_item_time_remind; // 时间提醒
	
	/**
	 * The left layout holds messages from others and the right layout the user's own. setData
	 * shows one of them, or neither for centred notices.
	 */
	private RelativeLayout custom_service_item_left_layout,custom_service_item_right_layout;

	private AutoLinkTextView custom_service_item_left_content,custom_service_item_right_content; // 文本内容
	private ImageView custom_service_item_right_send_type; //发送类型
	private TextView custom_service_item_right_unread_count; //未读消息数量
	private TextView custom_service_item_right_forward_textview; // 右边转发标志文字
	private TextView custom_service_item_left_forward_textview; // 左边转发标志文字
	
	private ImageView custom_service_item_left_headphoto,custom_service_item_right_headphoto; // 头像
	private ImageView custom_service_item_left_image,custom_service_item_right_image; // 普通图片
	private ImageView custom_service_item_left_download_type;
	private TextView custom_service_item_left_nickname;// 左边昵称
	
	private RelativeLayout custom_service_item_left_voice_relativeLayout,custom_service_item_right_voice_relativeLayout;
	private ImageView custom_service_item_left_voice_anim,custom_service_item_right_voice_anim;
	private TextView custom_service_item_left_voice_time,custom_service_item_right_voice_time;
	
	private RelativeLayout custom_service_item_left_file_relativeLayout,custom_service_item_right_file_relativeLayout;
	private TextView custom_service_item_left_file_format,custom_service_item_right_file_format;
	private TextView custom_service_item_left_file_name,custom_service_item_right_file_name;
	private TextView custom_service_item_left_file_size,custom_service_item_right_file_size;
	
	private RelativeLayout custom_service_item_left_video_relativelayout,custom_service_item_right_video_relativelayout;
	/**
	 * The play buttons also show the video thumbnail, and their tag holds the video path that the
	 * bitmap callback compares against.
	 */
	private ImageView left_play_btn,right_play_btn;
	
	private TextView custom_service_item_right_nofriend_content; //不是同事不能对话
	
	private RelativeLayout custom_service_item_left_location_relativelayout,custom_service_item_right_location_relativelayout;
	private ImageView custom_service_item_left_location_image,custom_service_item_right_location_image;
	private TextView custom_service_item_left_location_name,custom_service_item_left_location_address;
	private TextView custom_service_item_right_location_name,custom_service_item_right_location_address;
	
	private RelativeLayout custom_service_item_left_web_share_relativeLayout,custom_service_item_right_web_share_relativeLayout;
	private ImageView custom_service_item_left_web_share_image,custom_service_item_right_web_share_image;
	private TextView custom_service_item_left_web_share_name,custom_service_item_right_web_share_name;
	
	/**
	 * Loaded once per row in init. setData attaches it to both the right send-state icon and the
	 * left download-state icon, and clears each icon before reattaching it.
	 */
	private Animation operatingAnim; // 旋转动画
	/**
	 * Frame animations for the voice icon, one per side. startAnim picks one by sender and
	 * stopAnim halts both.
	 */
	private AnimationDrawable leftAnim = null;
	private AnimationDrawable rightAnim = null;
	
	/**
	 * Opens a shared page. The message content is parsed as the link, and a link whose scheme is
	 * not http or https (case ignored) is dropped with no message. A null scheme fails both
	 * comparisons too and returns.
	 */
	private View.OnClickListener webShareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				Uri uri = Uri.parse(chatInfo.getContent());
				String scheme = uri.getScheme();
				if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// With the component and selector cleared, only the action, category and data
				// decide which app handles the intent.
				intent.setComponent(null);
				intent.setSelector(null);
				context.startActivity(intent);
				}catch (Exception e) {
					e.printStackTrace();
				}
		}
	};
	
	/**
	 * Opens the map screen with the coordinates, place name and address stored in the message,
	 * under the extra keys ShowLocation reads.
	 */
	private View.OnClickListener locationOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				Intent intent = new Intent(context, ShowLocation.class);
				intent.putExtra("lat", chatInfo.getLat());
				intent.putExtra("lon", chatInfo.getLon());
				intent.putExtra("name", chatInfo.getLocationName());
				intent.putExtra("address", chatInfo.getLocationAddress());
				context.startActivity(intent);
				}catch (Exception e) {
					e.printStackTrace();
				}
		}
	};
	
	/**
	 * Opens a local copy when one exists. Otherwise it starts a download whose result arrives in
	 * downLoadFile.downloadFileFinished, which opens the file on success.
	 */
	private View.OnClickListener fileOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				// A non-empty stored path whose file still exists counts as downloaded. An empty
				// path, or one whose file has since been removed, goes to the download branch.
				if(!TextUtils.isEmpty(chatInfo.getLocalFileUrl())&&(TextUtils.isEmpty(chatInfo.getLocalFileUrl())||FileHelper.judgeExists(chatInfo.getLocalFileUrl()))){
					// Sets the saved state to 3 when a file is found on disk but the stored state
					// says otherwise, so later loads show it as downloaded.
					if(chatInfo.getDownloadType()!=3){
						IMSqliteUtil imSqliteUtil=new IMSqliteUtil(context);
						imSqliteUtil.updateDownloadTypeAndUrl(chatInfo.getToken(), 3, chatInfo.getLocalFileUrl());
					}
					File file = new File(chatInfo.getLocalFileUrl());
					FileOpen.openFile(file, context);
				}else{
					// Setting state 1 and refreshing right after the download starts lets the
					// left-side indicator spin while it runs. The row is saved with whatever local
					// path it had, which may be empty.
					FileHelper.downloadFile(chatInfo.getServiceFileUrl(), downLoadFile);
					chatInfo.setDownloadType(1);
					customServiceListDetailAdapter.notifyDataSetChanged();
					IMSqliteUtil imSqliteUtil=new IMSqliteUtil(context);
					imSqliteUtil.updateDownloadTypeAndUrl(chatInfo.getToken(), 1,chatInfo.getLocalFileUrl());
				}
				}catch (Exception e) {
					e.printStackTrace();
				}
		}
	};
	
	/**
	 * Opens the gallery only when a local thumbnail path is known; otherwise a tap does nothing.
	 * The message itself goes to the gallery through its static field, not through the intent.
	 */
	private View.OnClickListener imageOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				if(!TextUtils.isEmpty(chatInfo.getLocalImageURL())){
					GalleryActivity.chatInfo=chatInfo;
					Intent intent=new Intent(context,GalleryActivity.class);
					// The position travels as a String extra, not an int.
					intent.putExtra("position", "1");
					intent.putExtra("isGroupChat", isGroupChat);
					intent.putExtra("friendid", toUserID+"");
					context.startActivity(intent);
				}
				}catch (Exception e) {
					e.printStackTrace();
				}
		}
	};
	
	/**
	 * A manual tap first cancels any pending automatic playback. A voice in state 3 starts an
	 * ordered run of unread voices from this row's position. Every other state, including 4 after
	 * playing, goes to voiceOnclick, which toggles, plays or downloads only this one.
	 */
	private View.OnClickListener voiceOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				customServiceListDetailAdapter.customServiceListDetail.clearAutoPlayList();
				customServiceListDetailAdapter.customServiceListDetail.clearOrderAutoPlayList();
				if(chatInfo.getDownloadType()==3){
					customServiceListDetailAdapter.customServiceListDetail.makeOrderAutoUnreadPlayList(position);
				}else{
					voiceOnclick();
				}
				
				}catch (Exception e) {
					e.printStackTrace();
				}
		}
	};
	
	/**
	 * Unlike the image tap, this opens the gallery without checking for a local file. The gallery
	 * gets the message in whatever download state it is in.
	 */
	private View.OnClickListener videoOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				GalleryActivity.chatInfo=chatInfo;
				Intent intent=new Intent(context,GalleryActivity.class);
				intent.putExtra("isGroupChat", isGroupChat);
				intent.putExtra("friendid", toUserID+"");
				context.startActivity(intent);
				}catch (Exception e) {
					e.printStackTrace();
				}
		}
	};
	
	/**
	 * Used only for location previews, so show checks the result against the location URL rather
	 * than the image URL. The other callbacks are empty because only location preview downloads
	 * are routed here.
	 */
	public DownLoadFileInterface locationLoadFile=new DownLoadFileInterface() {
		@Override
		public void show(ImageView imageView, String imageLocalUrl) {
			try {
				// The row may hold another message by now: only its own file is taken.
				if (!ImageUtils.isMatchingImage(chatInfo.getServiceLocationUrl(), imageLocalUrl)) {
					return;
				}
				// Storing the local path lets the next setData show the cached preview directly
				// instead of downloading it again.
				chatInfo.setLocalLocationURL(imageLocalUrl);
				imageView.setTag(imageLocalUrl);
				bitmapCache.displayBmp(imageView, "",imageLocalUrl, callback,true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		@Override
		public void downloadHeadPhotoFinished(ImageView imageView, String imageLocalUrl) {
			
		}

		@Override
		public void downloadVideoFinished(String videoUrl,
				ImageView imageView) {
			
		}
		
		
		@Override
		public void downloadFileFinished(String fileUrl) {
			
		}
		@Override
		public void play(String voiceLocalUrl) {
			
		}
		
	};
	
	/**
	 * Download callbacks. They write into whichever message is bound to this row when they fire
	 * (a picture only when it is that message's own), and persist the state by token. In this file
	 * downloadType 1 is shown as in progress, 2 as failed, 3 as downloaded and 4 as a played voice.
	 */
	public DownLoadFileInterface downLoadFile=new DownLoadFileInterface() {
		
		// Receives the path from TalkNetManager.downloadFileAndPlay. An empty path means the
		// download failed and is saved as state 2. This method only records the file; playback
		// comes later through voiceOnclick or the auto-play checks in setData.
		@Override
		public void play(String localURL) {
			try {
				if(TextUtils.isEmpty(localURL)){
					chatInfo.setDownloadType(2);
					IMSqliteUtil imSqliteUtil=new IMSqliteUtil(context);
					imSqliteUtil.updateDownloadTypeAndUrl(chatInfo.getToken(), 2, localURL);
				}else{
					chatInfo.setLocalVoiceURL(localURL);
					chatInfo.setDownloadType(3);
					// The refresh makes setData run again for the row, and setData is where
					// auto-play can pick up the voice now that it is local.
					customServiceListDetailAdapter.notifyDataSetChanged();
					IMSqliteUtil imSqliteUtil=new IMSqliteUtil(context);
					imSqliteUtil.updateDownloadTypeAndUrl(chatInfo.getToken(), 3, localURL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		// Called when a message picture finishes downloading. The tag must be set before
		// displayBmp, because the bitmap callback compares the loaded path against it.
		@Override
		public void show(ImageView imageView, String imageLocalUrl) {
			try {
				// The row may hold another message by now: only its own file is taken.
				if (!ImageUtils.isMatchingImage(chatInfo.getServiceImageURL(), imageLocalUrl)) {
					return;
				}
				chatInfo.setLocalImageURL(imageLocalUrl);
				imageView.setTag(imageLocalUrl);
				bitmapCache.displayBmp(imageView, "",imageLocalUrl, callback,true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
		// Success needs a non-empty path that exists on disk. Then state 3 is saved with the path
		// and the file opens at once. Anything else, an empty path included, records state 2,
		// which the left-side indicator shows as the failure icon.
		@Override
		public void downloadFileFinished(String fileUrl) {
			try {
				if(!TextUtils.isEmpty(fileUrl)&&FileHelper.judgeExists(fileUrl)){
					chatInfo.setLocalFileUrl(fileUrl);
					chatInfo.setDownloadType(3);
					customServiceListDetailAdapter.notifyDataSetChanged();
					IMSqliteUtil imSqliteUtil=new IMSqliteUtil(context);
					imSqliteUtil.updateDownloadTypeAndUrl(chatInfo.getToken(), 3,fileUrl);
					File file = new File(fileUrl);
					FileOpen.openFile(file, context);
				}else{
					chatInfo.setDownloadType(2);
					customServiceListDetailAdapter.notifyDataSetChanged();
					IMSqliteUtil imSqliteUtil=new IMSqliteUtil(context);
					imSqliteUtil.updateDownloadTypeAndUrl(chatInfo.getToken(), 2,fileUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The finished file is checked against this message's server URL with
		// FileHelper.isMatchingFile, so a video meant for a message the row no longer shows is
		// dropped. The thumbnail goes onto the play button, tagged with the video path.
		@Override
		public void downloadVideoFinished(String videoUrl,
				ImageView imageView) {
			try {
				if(FileHelper.isMatchingFile(chatInfo.getServiceVideoUrl(),videoUrl)){
					chatInfo.setLocalVideoUrl(videoUrl);
					imageView.setTag(videoUrl);
					bitmapCache.displayVideoBmp(imageView, videoUrl, callback);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// An own message whose file matches the logged-in user's server head image updates the
		// account's cached path and the right avatar. Every other result, including an own message
		// whose file does not match, is stored on the message and shown in the view passed back.
		@Override
		public void downloadHeadPhotoFinished(ImageView imageView,
				String imageLocalUrl) {
			try {
				if(chatInfo.isMySelf()&&ImageUtils.isMatchingImage(AccountManager.getLoginUser().getServiceHeadImg(), imageLocalUrl)){
					AccountManager.getLoginUser().setLocalHeadImg(imageLocalUrl);
					custom_service_item_right_headphoto.setTag(imageLocalUrl);
					bitmapCache.displayBmp(custom_service_item_right_headphoto, "",imageLocalUrl, callback,true);
				}else{
					chatInfo.setLocalHeadphoto(imageLocalUrl);
					imageView.setTag(imageLocalUrl);
					bitmapCache.displayBmp(imageView, "",imageLocalUrl, callback,true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Last step of every bitmap display in this row. params[0] is read as the path the load was
	 * for, and the bitmap is set only when that path equals the view's current tag. A late load
	 * for an earlier message is therefore dropped, and a null tag, set while a download is
	 * pending, never matches.
	 */
	private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,Object... params) {
			if (imageView != null) {
				try{
					String url=(String) params[0];
					if(url!=null&&url.equals((String)imageView.getTag())){
						imageView.setImageBitmap(bitmap);
						customServiceListDetailAdapter.setLastPosition();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * A long press on a media, file, location or share bubble opens the action dialog; the
	 * anonymous interface below receives the chosen action, and chatInfo is passed to the dialog
	 * as well. Returning true consumes the press, so the short-click listener on the same view
	 * does not also fire.
	 */
	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener(){
		@Override
		public boolean onLongClick(View v) {
			try{
				ForwardLongClickDialog dialog = new ForwardLongClickDialog(context,new ForwardLongClickInterFace() {
					// Hands the message to the forward screen through its static field and starts
					// it for a result with request code 7. This needs the context to be an
					// Activity.
					@Override
					public void clickForward() {
						try{
							ForwardMessageActivity.chatInfo = chatInfo;
							Intent intent = new Intent(context, ForwardMessageActivity.class);
							intent.putExtra("toUserID", toUserID+"");
							intent.putExtra("isGroupChat", isGroupChat);
							((Activity)context).startActivityForResult(intent, 7);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Copies chatInfo.getContent() as plain text to the clipboard, whatever the
					// message type, and confirms with a toast.
					@Override
					public void clickCopy() {
						try{
							ClipboardManager cm= (ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);  
							cm.setText(chatInfo.getContent());
							Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Recalls the message on a new thread. The group or one-to-one endpoint is
					// chosen by isGroupChat, and the token identifies the message. The
					// synchronized modifier only covers starting the thread, not the request it
					// runs.
					@Override
					public synchronized void clickBack() {
						new Thread(new Runnable(){
							@Override
							public void run() {
								try{
								String url="";
								if(isGroupChat){
									url="Chat/CancelGroupMessageByToken?token="+chatInfo.getToken();
								}else{
									url="Chat/P2PCancelMessageByToken?token="+chatInfo.getToken();
								}
								String result=BllHttpGet.sendIMUrl(url);
								if(!TextUtils.isEmpty(result)){
									JSONObject jsonObject=new JSONObject(result);
									boolean flag=jsonObject.getBoolean("flag");
									String msg=jsonObject.getString("msg");
									// The server's msg text is shown whether or not the recall
									// succeeded.
									if(!TextUtils.isEmpty(msg)){
										((BaseActivity)context).showToastOnActivity(msg);
									}
									// On success the other side is told by push, a group message
									// going to every member ID in groupBaseInfo. The local copy is
									// then removed on the UI thread through clickDelete, because
									// that touches the adapter.
									if(flag){
										if(isGroupChat){
											PushService.sendGroupMessage("0201",AccountManager.getLoginUser().getID(), toUserID+"", chatInfo.getToken(), "", groupBaseInfo.getMemberIDs());
										}else{
											PushService.sendMessage("0199",AccountManager.getLoginUser().getID(), toUserID+"", chatInfo.getToken(), "");
										}
										((Activity)context).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												clickDelete();
											}
										});
									}
								}
								}catch (Exception e) {
									e.printStackTrace();
								}
							}}).start();
					}

					// Removes the message from the database by token, then from the adapter's
					// list. It runs from the dialog directly or after a successful recall.
					@Override
					public synchronized void clickDelete() {
						try{
							IMSqliteUtil imSqliteUtil=new IMSqliteUtil(context);
							imSqliteUtil.deleteMessageByToken(chatInfo.getToken());
							customServiceListDetailAdapter.deleteData(chatInfo);
							}catch (Exception e) {
								e.printStackTrace();
							}
					}

					// Saves the message to favourites with the sender's name and head image filled
					// in. In a group the sender is looked up among the members by fromid. In
					// one-to-one chat the friend record is used. If either lookup finds nothing,
					// both fields stay empty.
					@Override
					public void clickCollection() {
						try{
							String name="";
							String headPhoto="";
							if(isGroupChat){
								try{
								if(!chatInfo.isMySelf()){
									List<LoginUser> members=groupBaseInfo.getMemberUsers();
									for(int i=0;i<members.size();i++){
										if(members.get(i).getID().equals(chatInfo.getFromid())){
											name=members.get(i).getNickName();
											headPhoto=members.get(i).getServiceHeadImg();
											break;
										}
									}
								}else{
									name=AccountManager.getLoginUser().getNickName();
									headPhoto=AccountManager.getLoginUser().getServiceHeadImg();
								}
								}catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								if(chatInfo.isMySelf()){
									name=AccountManager.getLoginUser().getNickName();
									headPhoto=AccountManager.getLoginUser().getServiceHeadImg();
								}else{
									LoginUser loginUser=FriendStatic.getFriendUser(toUserID+"");
									if(loginUser!=null){
										name=loginUser.getNickName();
										headPhoto=loginUser.getServiceHeadImg();
									}
								}
							}
							// The name, image, timestamp and date are set on the object clone()
							// returns, not on the row's own message.
							CustomServiceChatInfo chatInfo_clone=chatInfo.clone();
							chatInfo_clone.setName(name);
							chatInfo_clone.setServiceHeadphoto(headPhoto);
							chatInfo_clone.setTimeStamp(System.currentTimeMillis());
							Calendar calendar=Calendar.getInstance();
							int year=calendar.get(Calendar.YEAR);
							// Calendar.MONTH counts from 0, hence the +1. Parts are joined without
							// padding, so month index 2 becomes 3 and the string holds -3- rather
							// than -03-.
							int month=calendar.get(Calendar.MONTH)+1;
							int day=calendar.get(Calendar.DAY_OF_MONTH);
							chatInfo_clone.setMes_Date(year+"-"+month+"-"+day);
							CollectionState.addChatInfo(chatInfo_clone);
							// The favourites list is saved right after the entry is added.
							CollectionState.saveLoginUserToSharedPreferences(context);
							Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
							}catch (Exception e) {
								e.printStackTrace();
							}
					}

					// Sends a cloud-storage entry for the message on a new thread. Only types 2
					// and 4 fill content and size; for any other type both stay empty and the
					// request still goes out.
					@Override
					public void clickCloudDisk() {
						new Thread(new Runnable(){
							@Override
							public void run() {
								try{
									String content = "";
									String size = "";
									switch (chatInfo.getMes_Type()) {
									case 2: // 图片
										content = chatInfo.getServiceImageURL();
										// For an image the size is read from the local thumbnail
										// file. A size of 0 or less, or one that isBeyond500M
										// reports, ends the thread quietly with no request and no
										// toast.
										long imageSize=FileSizeUtil.getFileSizes(new File(chatInfo.getLocalImageURL()));
										if(imageSize>0&&!FileSizeUtil.isBeyond500M(imageSize)){
											size = FileSizeUtil.FormetFileSize(imageSize);
										}else{
											return;
										}
										break;
									case 4: // 文件
										content = chatInfo.getServiceFileUrl();
										size = chatInfo.getFileSize();
										break;
									}
									String type="0104";
									// Content and size are URL-encoded because they go into the
									// query string. The original-image URL is encoded the same way
									// and is sent only for type 2.
									content=Uri.encode(content);
									size=Uri.encode(size);
									String myUserID=AccountManager.getLoginUser().getID();
									// fromid is the user's own ID, the same value as uid.
									String fromid=myUserID;
									String result=BllHttpGet.sendIMUrl("Chat/InsertToWoPan?uid="+myUserID+"&fromid="+fromid+
											"&type="+type+"&strText="+content+"&length="+size
											+ "&token=" + chatInfo.getToken() + "&yt=" + Uri.encode(chatInfo.getMes_Type()==2?chatInfo.getServiceImageOriginalURL():""));
									if(!TextUtils.isEmpty(result)){
										JSONObject jsonObject=new JSONObject(result);
										// msg is final so the UI-thread runnable can read it, and
										// no toast appears when it is empty.
										final String msg=jsonObject.getString("msg");
										((Activity)context).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if(!TextUtils.isEmpty(msg)){
													Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
												}
											}
										});
									}
								}catch (Exception e) {
									e.printStackTrace();
								}
							}}).start();
					}

					// Starts the ordered playback list at the position stored by the last setData.
					@Override
					public void clickOrderPlay() {
						customServiceListDetailAdapter.customServiceListDetail.makeOrderAutoPlayList(position);
					}

					// Copies the local video under a name made of the current epoch milliseconds
					// plus .mp4, so each save gets a new file. An empty result from saveCopyFile
					// counts as failure.
					@Override
					public void clickSaveVideo() {
						try{
							String fromFile=chatInfo.getLocalVideoUrl();
							String pastFileName=System.currentTimeMillis()+".mp4";
							String result=FileHelper.saveCopyFile(fromFile, pastFileName);
							if(!TextUtils.isEmpty(result)){
								Toast.makeText(context, "文件已保存至"+result, Toast.LENGTH_LONG).show();
								//通知图库更新
								MediaScannerConnection.scanFile(context, new String[]{result}, null, null);
							}else{
								Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
							}
							}catch (Exception e) {
								e.printStackTrace();
							}
					}}, chatInfo);
				dialog.show();
				return true;
				}catch (Exception e) {
					e.printStackTrace();
					return false;
				}
		}
	};
	
	/**
	 * Shared with the adapter and every other row. Stopping it here halts any voice, whichever row
	 * started it.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Row index from the last setData. The ordered play lists and the scroll after auto-play start
	 * from it.
	 */
	private int position;
	/**
	 * The message last bound by setData. Listeners and download callbacks read it when they fire,
	 * not when they were registered.
	 */
	private CustomServiceChatInfo chatInfo;
	private BitmapCache bitmapCache;
	private Context context;
	/**
	 * toUserID, isGroupChat and groupBaseInfo are read from the chat screen only once, in the
	 * constructor.
	 */
	private int toUserID;
	private boolean isGroupChat;
	private GroupBaseInfo groupBaseInfo;
	private CustomServiceListDetailAdapter customServiceListDetailAdapter;

	/**
	 * Listeners cast the context to Activity or BaseActivity, so it has to be one. Field
	 * initializers, including listeners declared further down the file, run before this body,
	 * which is why init can attach all of them.
	 */
	public CustomServiceListDetailItem(Context context,View convertView,CustomServiceListDetailAdapter customServiceListDetailAdapter){
		this.customServiceListDetailAdapter=customServiceListDetailAdapter;
		this.mediaPlayer=customServiceListDetailAdapter.mediaPlayer;
		this.context=context;
		this.bitmapCache=customServiceListDetailAdapter.bitmapCache;
		this.toUserID=customServiceListDetailAdapter.customServiceListDetail.toUserID;
		this.isGroupChat=customServiceListDetailAdapter.customServiceListDetail.isGroupChat;
		this.groupBaseInfo=customServiceListDetailAdapter.customServiceListDetail.groupBaseInfo;
		init(convertView);
	}
	/**
	 * Looks up each child view of the row once and attaches the listeners; setData only changes
	 * content and visibility afterwards. The text bubbles get no long-press menu here.
	 */
	private void init(View convertView) {
		custom_service_item_message_remind=(TextView) convertView.findViewById(R.id.custom_service_item_message_remind);
		custom_service_item_time_remind=(TextView) convertView.findViewById(R.id.custom_service_item_time_remind);
		operatingAnim=AnimationUtils.loadAnimation(context, R.anim.right_rotate);
		
		leftAnim=(AnimationDrawable)context.getResources().getDrawable(R.drawable.left_voice_gif);
		//左边对话
		custom_service_item_left_layout=(RelativeLayout) convertView.findViewById(R.id.custom_service_item_left_layout);
		custom_service_item_left_content=(AutoLinkTextView) convertView.findViewById(R.id.custom_service_item_left_content);
		custom_service_item_left_headphoto=(ImageView) convertView.findViewById(R.id.custom_service_item_left_headphoto);
		custom_service_item_left_headphoto.setOnClickListener(leftHeadPhotoClickListener);
		custom_service_item_left_headphoto.setOnLongClickListener(leftHeadPhotoLongClickListener);
		custom_service_item_left_image=(ImageView) convertView.findViewById(R.id.custom_service_item_left_image);
		custom_service_item_left_image.setOnLongClickListener(onLongClickListener);
		custom_service_item_left_image.setOnClickListener(imageOnClickListener);
		custom_service_item_left_nickname=(TextView) convertView.findViewById(R.id.custom_service_item_left_nickname);
		custom_service_item_left_download_type = (ImageView) convertView.findViewById(R.id.custom_service_item_left_download_type);
		custom_service_item_left_forward_textview = (TextView) convertView.findViewById(R.id.custom_service_item_left_forward_textview);
		
		custom_service_item_left_voice_relativeLayout=(RelativeLayout) convertView.findViewById(R.id.custom_service_item_left_voice_relativeLayout);
		custom_service_item_left_voice_anim=(ImageView) convertView.findViewById(R.id.custom_service_item_left_voice_anim);
		custom_service_item_left_voice_time=(TextView) convertView.findViewById(R.id.custom_service_item_left_voice_time);
		custom_service_item_left_voice_relativeLayout.setOnClickListener(voiceOnClickListener);
		custom_service_item_left_voice_relativeLayout.setOnLongClickListener(onLongClickListener);
		
		custom_service_item_left_file_relativeLayout=(RelativeLayout) convertView.findViewById(R.id.custom_service_item_left_file_relativeLayout);
		custom_service_item_left_file_format=(TextView) convertView.findViewById(R.id.custom_service_item_left_file_format);
		custom_service_item_left_file_name=(TextView) convertView.findViewById(R.id.custom_service_item_left_file_name);
		custom_service_item_left_file_size=(TextView) convertView.findViewById(R.id.custom_service_item_left_file_size);
		custom_service_item_left_file_relativeLayout.setOnClickListener(fileOnClickListener);
		custom_service_item_left_file_relativeLayout.setOnLongClickListener(onLongClickListener);
				
		custom_service_item_left_video_relativelayout=(RelativeLayout) convertView.findViewById(R.id.custom_service_item_left_video_relativelayout);
		left_play_btn=(ImageView) convertView.findViewById(R.id.left_play_btn);
		left_play_btn.setOnClickListener(videoOnClickListener);
		left_play_btn.setOnLongClickListener(onLongClickListener);
		
		custom_service_item_left_location_relativelayout=(RelativeLayout) convertView.findViewById(R.id.custom_service_item_left_location_relativelayout);
		custom_service_item_left_location_relativelayout.setOnClickListener(locationOnClickListener);
		custom_service_item_left_location_relativelayout.setOnLongClickListener(onLongClickListener);
		custom_service_item_left_location_image=(ImageView) convertView.findViewById(R.id.custom_service_item_left_location_image);
		custom_service_item_left_location_name=(TextView) convertView.findViewById(R.id.custom_service_item_left_location_name);
		custom_service_item_left_location_address=(TextView) convertView.findViewById(R.id.custom_service_item_left_location_address);
		
		custom_service_item_left_web_share_relativeLayout=(RelativeLayout) convertView.findViewById(R.id.custom_service_item_left_web_share_relativeLayout);
		custom_service_item_left_web_share_relativeLayout.setOnClickListener(webShareClickListener);
		custom_service_item_left_web_share_relativeLayout.setOnLongClickListener(onLongClickListener);
		custom_service_item_left_web_share_image=(ImageView) convertView.findViewById(R.id.custom_service_item_left_web_share_image);
		custom_service_item_left_web_share_name=(TextView) convertView.findViewById(R.id.custom_service_item_left_web_share_name);

		
		
		rightAnim = (AnimationDrawable) context.getResources().getDrawable(R.drawable.right_voice_gif);
		//右边对话
		custom_service_item_right_layout=(RelativeLayout) convertView.findViewById(R.id.custom_service_item_right_layout);
		custom_service_item_right_content=(AutoLinkTextView) convertView.findViewById(R.id.custom_service_item_right_content);
		custom_service_item_right_headphoto=(ImageView) convertView.findViewById(R.id.custom_service_item_right_headphoto);
		custom_service_item_right_headphoto.setOnClickListener(rightHeadPhotoClickListener);
		custom_service_item_right_image=(ImageView) convertView.findViewById(R.id.custom_service_item_right_image);
		custom_service_item_right_image.setOnClickListener(imageOnClickListener);
		custom_service_item_right_image.setOnLongClickListener(onLongClickListener);
		custom_service_item_right_send_type=(ImageView) convertView.findViewById(R.id.custom_service_item_right_send_type);
		custom_service_item_right_unread_count=(TextView) convertView.findViewById(R.id.custom_service_item_right_unread_count);
		custom_service_item_right_forward_textview = (TextView) convertView.findViewById(R.id.custom_service_item_right_forward_textview);
		
		custom_service_item_right_voice_relativeLayout=(RelativeLayout) convertView.findViewById(R.id.custom_service_item_right_voice_relativeLayout);
		custom_service_item_right_voice_anim=(ImageView) convertView.findViewById(R.id.custom_service_item_right_voice_anim);
		custom_service_item_right_voice_time=(TextView) convertView.findViewById(R.id.custom_service_item_right_voice_time);
		custom_service_item_right_voice_relativeLayout.setOnClickListener(voiceOnClickListener);
		custom_service_item_right_voice_relativeLayout.setOnLongClickListener(onLongClickListener);
		
		custom_service_item_right_file_relativeLayout=(RelativeLayout) convertView.findViewById(R.id.custom_service_item_right_file_relativeLayout);
		custom_service_item_right_file_format=(TextView) convertView.findViewById(R.id.custom_service_item_right_file_format);
		custom_service_item_right_file_name=(TextView) convertView.findViewById(R.id.custom_service_item_right_file_name);
		custom_service_item_right_file_size=(TextView) convertView.findViewById(R.id.custom_service_item_right_file_size);
		custom_service_item_right_file_relativeLayout.setOnClickListener(fileOnClickListener);
		custom_service_item_right_file_relativeLayout.setOnLongClickListener(onLongClickListener);
		
		custom_service_item_right_video_relativelayout=(RelativeLayout) convertView.findViewById(R.id.custom_service_item_right_video_relativelayout);
		right_play_btn=(ImageView) convertView.findViewById(R.id.right_play_btn);
		right_play_btn.setOnClickListener(videoOnClickListener);
		right_play_btn.setOnLongClickListener(onLongClickListener);
		
		custom_service_item_right_nofriend_content=(TextView) convertView.findViewById(R.id.custom_service_item_right_nofriend_content);
		// Only the right side has the not-a-colleague notice, and tapping it asks to send a friend
		// request to the chat partner.
		custom_service_item_right_nofriend_content.setOnClickListener(addFriendClickListener);
		
		custom_service_item_right_location_relativelayout=(RelativeLayout) convertView.findViewById(R.id.custom_service_item_right_location_relativelayout);
		custom_service_item_right_location_relativelayout.setOnClickListener(locationOnClickListener);
		custom_service_item_right_location_relativelayout.setOnLongClickListener(onLongClickListener);
		custom_service_item_right_location_image=(ImageView) convertView.findViewById(R.id.custom_service_item_right_location_image);
		custom_service_item_right_location_name=(TextView) convertView.findViewById(R.id.custom_service_item_right_location_name);
		custom_service_item_right_location_address=(TextView) convertView.findViewById(R.id.custom_service_item_right_location_address);
		
		custom_service_item_right_web_share_relativeLayout=(RelativeLayout) convertView.findViewById(R.id.custom_service_item_right_web_share_relativeLayout);
		custom_service_item_right_web_share_relativeLayout.setOnClickListener(webShareClickListener);
		custom_service_item_right_web_share_relativeLayout.setOnLongClickListener(onLongClickListener);
		custom_service_item_right_web_share_image=(ImageView) convertView.findViewById(R.id.custom_service_item_right_web_share_image);
		custom_service_item_right_web_share_name=(TextView) convertView.findViewById(R.id.custom_service_item_right_web_share_name);
	}
	
	/**
	 * Halts both voice animations and restores the still icons, so a row reused for a silent
	 * message stops animating.
	 */
	private void stopAnim(){
		try{
			if(leftAnim!=null){
				leftAnim.stop();
				custom_service_item_left_voice_anim.setBackgroundResource(R.drawable.left_voice3);
			}
			if(rightAnim!=null){
				rightAnim.stop();
				custom_service_item_right_voice_anim.setBackgroundResource(R.drawable.right_voice3);
			}		
			}catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * The animation for the message's side is set as the icon's background before it starts,
	 * because the frames draw through that background.
	 */
	private void startAnim(){
		try{
			if(chatInfo.isMySelf()){
				custom_service_item_right_voice_anim.setBackgroundDrawable(rightAnim);
				rightAnim.start();
			}else{
				custom_service_item_left_voice_anim.setBackgroundDrawable(leftAnim);
				leftAnim.start();
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
	}
	/**
	 * Toggles playback for this message. The shared player is stopped first. If this message was
	 * marked as playing, that stop is the whole action. Otherwise the adapter's playFinished runs,
	 * then the voice plays from disk or, with no local file, is downloaded.
	 */
	private void voiceOnclick() {
		try{
			if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			stopAnim();
			if(chatInfo.isPlaying()){
				chatInfo.setPlaying(false);
			}else{
				customServiceListDetailAdapter.playFinished();
				if(!TextUtils.isEmpty(chatInfo.getLocalVoiceURL())&&FileHelper.judgeExists(chatInfo.getLocalVoiceURL())){
					// reset comes before setDataSource because the shared player may still hold an
					// earlier source. prepare runs synchronously before start.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(chatInfo.getLocalVoiceURL());
					mediaPlayer.prepare();
					mediaPlayer.start();
					chatInfo.setPlaying(true);
					startAnim();
					
					// Playing sets state 4, which hides the left-side indicator, and saves it with
					// the path.
					chatInfo.setDownloadType(4);
					customServiceListDetailAdapter.notifyDataSetChanged();
					IMSqliteUtil imSqliteUtil=new IMSqliteUtil(context);
					imSqliteUtil.updateDownloadTypeAndUrl(chatInfo.getToken(), 4, chatInfo.getLocalVoiceURL());
					
				}else{
					// With no local file the download starts and state 1 is saved with an empty
					// path. downLoadFile.play later records the path and state 3, but nothing
					// plays until the next tap or auto-play.
					TalkNetManager talkNetManager = new TalkNetManager();
					 talkNetManager.downloadFileAndPlay(chatInfo.getServiceVoiceUrl(), downLoadFile);
					 chatInfo.setDownloadType(1);
					 customServiceListDetailAdapter.notifyDataSetChanged();
					 IMSqliteUtil imSqliteUtil=new IMSqliteUtil(context);
					 imSqliteUtil.updateDownloadTypeAndUrl(chatInfo.getToken(), 1,"");
				}
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	
	/**
	 * Returns the time label for a message, or an empty string. Both values use the yyyy-MM-dd
	 * HH:mm:ss form. With no previous message the label is built at once. Otherwise it appears
	 * only when the gap is over one minute: 90000 ms or 61000 ms show it, exactly 60000 ms does
	 * not. A parse failure returns the empty string, which hides the label.
	 */
	private String compareDate(String date,String lastdate){
		String showdate="";
		try{
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date1=sdf.parse(date);
			if(TextUtils.isEmpty(lastdate)){
				showdate=DateCompareUtil.getDetailShowDate(date);
			}else{
				Date lastdate1=sdf.parse(lastdate);
				long timestamp=date1.getTime();
				long lasttimestamp=lastdate1.getTime();
				if(timestamp-lasttimestamp>1000*60){
					showdate=DateCompareUtil.getDetailShowDate(date);
				}	
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return showdate;
	}
	
	/**
	 * For a type 6 notice that lists users, each user's nickname becomes a blue, un-underlined
	 * link that offers to send a colleague request. Only the first occurrence of a nickname is
	 * found, and only when it starts at index 24 or later; earlier matches stay plain. Without a
	 * user list the plain text set by setData stays.
	 */
	private void showRemoveFriendsText(CustomServiceChatInfo chatInfo){
		try{
			if(chatInfo.getMes_Type()==6&&chatInfo.getRemovesLoginUsers()!=null&&chatInfo.getRemovesLoginUsers().size()>0){
				String content=chatInfo.getContent();
				SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(content);
				for(int i=0;i<chatInfo.getRemovesLoginUsers().size();i++){
					final LoginUser stemp=chatInfo.getRemovesLoginUsers().get(i);
					int index=content.indexOf(stemp.getNickName());
					if(index!=-1&&index>23){
						ClickableSpan clickableSpan = new ClickableSpan(){
							@Override
		                    public void updateDrawState(TextPaint ds) {
								try{
									ds.setColor(context.getResources().getColor(R.color.blue));
			                        ds.setUnderlineText(false);
								}catch (Exception e) {
									e.printStackTrace();
								}
		                    }

		                    @Override
		                    public void onClick(View widget) {
		                    	try{
		                    	// Confirmation dialog. The request runs on a new thread only after
		                    	// the right-hand button is pressed.
		                    	final CustomDialog customDialog = new CustomDialog(context, "是否向"+stemp.getNickName()+"发送同事验证", "取消", "发送");
		        				customDialog.setCanceledOnTouchOutside(false);
		        				customDialog.setRightOnClickListener(new View.OnClickListener() {
		        					@Override
		        					public void onClick(View v) {
		        						new Thread(new Runnable() {
		        							@Override
		        							public void run() {
		        								try {
		        									String result = BllHttpGet.sendIMUrl(
		        											"Admin/ApplyFriend?userid="
		        													+ AccountManager.getLoginUser().getID()
		        													+ "&friendid=" + stemp.getID());
		        									if (!TextUtils.isEmpty(result)) {
		        										JSONObject jsonObject = new JSONObject(result);
		        										final String options = jsonObject.getString("options");
		        										boolean flag = jsonObject.getBoolean("flag");
		        										// On success the friend list is flagged for reload
		        										// and the user is told by push. The server's options
		        										// text is toasted in both cases, and the dialog
		        										// closes only once a response has arrived.
		        										if (flag) {
		        											FriendStatic.isNeedRefresh = true;
		        											PushService.sendMessage("0110",
		        													AccountManager.getLoginUser().getID(),
		        													stemp.getID() + "",
		        													AccountManager.getLoginUser().getNickName(), "");
		        										}
		        										((Activity) context).runOnUiThread(new Runnable() {
		        											@Override
		        											public void run() {
		        												try {
		        													Toast.makeText(context, options, Toast.LENGTH_SHORT).show();
		        													customDialog.dismiss();
		        												} catch (Exception e) {
		        													e.printStackTrace();
		        												}
		        											}
		        										});
		        									}
		        								} catch (Exception e) {
		        									e.printStackTrace();
		        								}
		        							}
		        						}).start();
		        					}
		        				});
		        				customDialog.show();
		        				}catch (Exception e) {
		        					e.printStackTrace();
		        				}
		                    }
		                };
		                // The span covers exactly the nickname: a 4-character name found at 30
		                // spans 30 to 34. It is exclusive at both ends, so text inserted at its
		                // edges does not join it.
		                spannableStringBuilder.setSpan(clickableSpan, index, index+stemp.getNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				custom_service_item_message_remind.setLinksClickable(true);
				// LinkMovementMethod is what passes taps to the ClickableSpans; without it the
				// names would only look like links.
				custom_service_item_message_remind.setMovementMethod(LinkMovementMethod.getInstance());
				custom_service_item_message_remind.setText(spannableStringBuilder);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebinds the row to a message, so each piece of state a previous message might have shown is
	 * reset first. lastChatInfo is the message above and is used only for the time label. A null
	 * message returns before anything changes, leaving the old content visible.
	 */
	public void setData(CustomServiceChatInfo chatInfo,
			CustomServiceChatInfo lastChatInfo,
			int position) {
		try {
			if (chatInfo==null)
			return;
			this.position=position;
			this.chatInfo=chatInfo;
			custom_service_item_right_nofriend_content.setVisibility(View.GONE);
			custom_service_item_time_remind.setVisibility(View.GONE);
			custom_service_item_left_nickname.setVisibility(View.GONE);
			custom_service_item_right_forward_textview.setVisibility(View.GONE);
			custom_service_item_left_forward_textview.setVisibility(View.GONE);
			String showDateString="";
			//获取比较时间
			if (lastChatInfo!=null) {
				showDateString=compareDate(chatInfo.getMes_Date(),lastChatInfo.getMes_Date());
			}else{
				showDateString=compareDate(chatInfo.getMes_Date(),"");
			}
			//对照时间
			if (TextUtils.isEmpty(showDateString)) {
				custom_service_item_time_remind.setVisibility(View.GONE);
			}else{
				custom_service_item_time_remind.setVisibility(View.VISIBLE);
				custom_service_item_time_remind.setText(showDateString);
			}
			
			initItemState();
			
			// Stopping first and restarting only for a playing message keeps a reused row from
			// animating the previous message's voice.
			stopAnim();
			if(chatInfo.isPlaying()){
				startAnim();
			}
			
			custom_service_item_message_remind.setVisibility(View.GONE);
			
			// 提示类消息居中显示
			if(chatInfo.getMes_Type()==6||
					chatInfo.getMes_Type()==9||
					chatInfo.getMes_Type()==10||
					chatInfo.getMes_Type()==11){
				// Types 6, 9, 10 and 11 are centred notices with no bubble; initItemState has
				// already hidden both sides.
				custom_service_item_message_remind.setVisibility(View.VISIBLE);
				custom_service_item_message_remind.setText(chatInfo.getContent());
				showRemoveFriendsText(chatInfo);
			}else{
				if(chatInfo.isMySelf()){
					custom_service_item_left_layout.setVisibility(View.GONE);
					custom_service_item_right_layout.setVisibility(View.VISIBLE);
					LoginUser loginUser=AccountManager.getLoginUser();
					// The cached own head image is used only if it matches the current server
					// image. Otherwise a placeholder is shown with a null tag, so no earlier
					// bitmap can land, and the result arrives in
					// downLoadFile.downloadHeadPhotoFinished.
					if(!TextUtils.isEmpty(loginUser.getLocalHeadImg())&&ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), loginUser.getLocalHeadImg())){
						custom_service_item_right_headphoto.setTag(loginUser.getLocalHeadImg());
						bitmapCache.displayBmp(custom_service_item_right_headphoto, "",loginUser.getLocalHeadImg(), callback,true);
					}else{
						custom_service_item_right_headphoto.setTag(null);
						custom_service_item_right_headphoto.setImageResource(R.drawable.touxiang);
						ImageUtils.downloadHeadPhoto(custom_service_item_right_headphoto, loginUser.getServiceHeadImg(), downLoadFile);
					}
					
					// Own messages sent while not friends get a notice below them. In a group it
					// is plain text; in one-to-one chat it is a prompt whose last six characters
					// are blue. Tapping it runs addFriendClickListener.
					if(chatInfo.isFriend()){
						custom_service_item_right_nofriend_content.setVisibility(View.GONE);
					}else{
						custom_service_item_right_nofriend_content.setVisibility(View.VISIBLE);
						if(isGroupChat){
							String showString="您已被移出工作组";
							custom_service_item_right_nofriend_content.setText(showString);;
						}else{
							String showString="你还不是他(她)同事。请先发送同事验证请求，对方验证通过后，才能交流。发送同事验证";
							SpannableStringBuilder builder = new SpannableStringBuilder(showString);
							ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.blue));
							builder.setSpan(colorSpan, showString.length()-6, showString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							custom_service_item_right_nofriend_content.setText(builder);
						}
					}
					
					
					// Types 1 and 100 to 103 share the text bubble and are rendered through
					// IMHelper's spannable conversion.
					switch (chatInfo.getMes_Type()) {
					case 1:
					case 100:
					case 101:
					case 102:
					case 103:
						custom_service_item_right_content.setVisibility(View.VISIBLE);
						custom_service_item_right_content.setText(IMHelper.convertNormalStringToSpannableString(context, chatInfo.getContent(),true));
						break;
					case 2:
						custom_service_item_right_image.setVisibility(View.VISIBLE);
						// Three sources, tried in order: the local original image with no match
						// check; the local thumbnail if it matches the server thumbnail URL;
						// otherwise a placeholder while the thumbnail downloads.
						if(!TextUtils.isEmpty(chatInfo.getLocalImageOriginalURL())){
							custom_service_item_right_image.setTag(chatInfo.getLocalImageOriginalURL());
							bitmapCache.displayBmp(custom_service_item_right_image, "",chatInfo.getLocalImageOriginalURL(), callback,true);
						}else if(!TextUtils.isEmpty(chatInfo.getLocalImageURL())&&ImageUtils.isMatchingImage(chatInfo.getServiceImageURL(),chatInfo.getLocalImageURL())){
							custom_service_item_right_image.setTag(chatInfo.getLocalImageURL());
							bitmapCache.displayBmp(custom_service_item_right_image, "",chatInfo.getLocalImageURL(), callback,true);
						}else{
							custom_service_item_right_image.setTag(null);
							custom_service_item_right_image.setImageResource(R.drawable.im_default_image);
							ImageUtils.downloadAsyncTask(custom_service_item_right_image,chatInfo.getServiceImageURL(), downLoadFile);
						}
						break;
					// 31 has no break, so it shows the forward label and then runs the voice
					// branch of 3.
					case 31:
						custom_service_item_right_forward_textview.setVisibility(View.VISIBLE);
					case 3:
						custom_service_item_right_voice_relativeLayout.setVisibility(View.VISIBLE);
						custom_service_item_right_voice_time.setText(chatInfo.getVoiceTime()+"''");
						// Without a local path the voice download starts on this bind. With one,
						// ordered auto-play may start it.
						if(TextUtils.isEmpty(chatInfo.getLocalVoiceURL())){
							TalkNetManager talkNetManager = new TalkNetManager();
							talkNetManager.downloadFileAndPlay(chatInfo.getServiceVoiceUrl(), downLoadFile);
						}else{
							// If the chat screen reports this message next in the ordered run and
							// it is not already playing, it plays and the list scrolls to this
							// row.
							if(!chatInfo.isPlaying()&&customServiceListDetailAdapter.customServiceListDetail.isNeedOrderAutoPlay(chatInfo)){
								voiceOnclick();
								customServiceListDetailAdapter.customServiceListDetail.SetListViewsetSelection(position);
							}
						}
						break;
					case 4:
						custom_service_item_right_file_relativeLayout.setVisibility(View.VISIBLE);
						// The format badge shows the first letter in upper case, so pdf becomes P;
						// an empty format shows ?.
						if(TextUtils.isEmpty(chatInfo.getFileFormat())){
							custom_service_item_right_file_format.setText("?");
						}else{					
							custom_service_item_right_file_format.setText(chatInfo.getFileFormat().substring(0,1).toUpperCase());	
						}
						
						custom_service_item_right_file_name.setText(chatInfo.getFileName());
						custom_service_item_right_file_size.setText(chatInfo.getFileSize());
						break;
					case 5:
						custom_service_item_right_video_relativelayout.setVisibility(View.VISIBLE);
						// A thumbnail is shown only if the local video file still exists.
						// Otherwise the download result comes back through downloadVideoFinished,
						// which checks the URL before showing it.
						if(!TextUtils.isEmpty(chatInfo.getLocalVideoUrl())&&FileHelper.judgeExists(chatInfo.getLocalVideoUrl())){
							right_play_btn.setTag(chatInfo.getLocalVideoUrl());
							bitmapCache.displayVideoBmp(right_play_btn, chatInfo.getLocalVideoUrl(), callback);
						}else{
							FileHelper.downloadVideo(right_play_btn, chatInfo.getServiceVideoUrl(), downLoadFile);
						}
						break;
					case 7:
						custom_service_item_right_location_relativelayout.setVisibility(View.VISIBLE);
						// Location previews download through locationLoadFile, whose show method
						// checks against the location URL rather than the image URL.
						if(!TextUtils.isEmpty(chatInfo.getLocalLocationURL())&&ImageUtils.isMatchingImage(chatInfo.getServiceLocationUrl(),chatInfo.getLocalLocationURL())){
							custom_service_item_right_location_image.setTag(chatInfo.getLocalLocationURL());
							bitmapCache.displayBmp(custom_service_item_right_location_image, "",chatInfo.getLocalLocationURL(), callback,true);
						}else{
							custom_service_item_right_location_image.setTag(null);
							custom_service_item_right_location_image.setImageResource(R.drawable.im_default_image);
							ImageUtils.downloadAsyncTask(custom_service_item_right_location_image,chatInfo.getServiceLocationUrl(), locationLoadFile);
						}
						// An empty name or address line is hidden and cleared, so a reused row
						// shows no old text.
						if(!TextUtils.isEmpty(chatInfo.getLocationName())){
							custom_service_item_right_location_name.setVisibility(View.VISIBLE);
							custom_service_item_right_location_name.setText(chatInfo.getLocationName());
						}else{
							custom_service_item_right_location_name.setVisibility(View.GONE);
							custom_service_item_right_location_name.setText("");
						}
						if(!TextUtils.isEmpty(chatInfo.getLocationAddress())){
							custom_service_item_right_location_address.setVisibility(View.VISIBLE);
							custom_service_item_right_location_address.setText(chatInfo.getLocationAddress());
						}else{
							custom_service_item_right_location_address.setVisibility(View.GONE);
							custom_service_item_right_location_address.setText("");
						}
						break;
					case 8:
						custom_service_item_right_web_share_relativeLayout.setVisibility(View.VISIBLE);
						if(!TextUtils.isEmpty(chatInfo.getWebShareTitle())){
							custom_service_item_right_web_share_name.setText(chatInfo.getWebShareTitle());
						}else{
							custom_service_item_right_web_share_name.setText("");
						}
						break;
					}
					
					// The rotation is cleared before the switch, so the icon stops spinning when
					// the row shows a message that is no longer sending.
					custom_service_item_right_send_type.clearAnimation();
					custom_service_item_right_send_type.setVisibility(View.GONE);
					custom_service_item_right_unread_count.setVisibility(View.GONE);
					// Send state 1 shows a spinning icon, 2 a failure icon and 3 read information;
					// any other value shows nothing.
					switch (chatInfo.getSendType()) {
					case 1:
						custom_service_item_right_send_type.setVisibility(View.VISIBLE);
						custom_service_item_right_send_type.setImageResource(R.drawable.custom_service_item_right_sending);
						custom_service_item_right_send_type.setAnimation(operatingAnim);
						break;
					case 2:
						custom_service_item_right_send_type.setVisibility(View.VISIBLE);
						custom_service_item_right_send_type.setImageResource(R.drawable.custom_service_item_right_sendfail);
						break;
					case 3:
						custom_service_item_right_send_type.setVisibility(View.GONE);
						if(isGroupChat){
							// In a group, a count of 0 shows the message's unread text in gray and
							// a positive count in blue; a negative count leaves it hidden. Only a
							// positive count opens the unread member list, with request code 10.
							if(chatInfo.getUnReadMemberCount()==0){
								custom_service_item_right_unread_count.setVisibility(View.VISIBLE);
								custom_service_item_right_unread_count.setText(chatInfo.getUnreadShowString());
								custom_service_item_right_unread_count.setTextColor(context.getResources().getColor(R.color.gray));
							}else if(chatInfo.getUnReadMemberCount()>0){
								custom_service_item_right_unread_count.setVisibility(View.VISIBLE);
								custom_service_item_right_unread_count.setText(chatInfo.getUnreadShowString());
								custom_service_item_right_unread_count.setTextColor(context.getResources().getColor(R.color.blue));
							}
							custom_service_item_right_unread_count.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(chatInfo.getUnReadMemberCount()>0){
										Intent intent=new Intent(context,ChatUnreadMemberListActivity.class);
										intent.putExtra("token", chatInfo.getToken());
										((BaseActivity)context).startActivityForResult(intent,10);
									}
								}
							});
						}else{
							// In one-to-one chat a count of 0 shows read in gray and a positive
							// count shows unread in blue. An empty listener is set, so a tap does
							// nothing.
							if(chatInfo.getUnReadMemberCount()==0){
								custom_service_item_right_unread_count.setVisibility(View.VISIBLE);
								custom_service_item_right_unread_count.setText("已读");
								custom_service_item_right_unread_count.setTextColor(context.getResources().getColor(R.color.unread_gray));
							}else if(chatInfo.getUnReadMemberCount()>0){
								custom_service_item_right_unread_count.setVisibility(View.VISIBLE);
								custom_service_item_right_unread_count.setText("未读");
								custom_service_item_right_unread_count.setTextColor(context.getResources().getColor(R.color.blue));
							}
							custom_service_item_right_unread_count.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
						}
						break;
					default:
						custom_service_item_right_send_type.setVisibility(View.GONE);
						break;
					}
				}else{
					custom_service_item_left_layout.setVisibility(View.VISIBLE);
					custom_service_item_right_layout.setVisibility(View.GONE);	
					// In a group the sender is looked up among the members by fromid. This shows
					// the nickname and copies the member's current server head image into the
					// message, which the head-photo check below compares against. With no match
					// the nickname stays hidden and the stored head image is used.
					if(isGroupChat){
						try{
							List<LoginUser> members=groupBaseInfo.getMemberUsers();
							for(int i=0;i<members.size();i++){
								if(members.get(i).getID().equals(chatInfo.getFromid())){
									// 设置群成员昵称
									custom_service_item_left_nickname.setVisibility(View.VISIBLE);
									custom_service_item_left_nickname.setText(members.get(i).getNickName());
									chatInfo.setServiceHeadphoto(members.get(i).getServiceHeadImg());
									break;
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						custom_service_item_left_nickname.setVisibility(View.GONE);
						custom_service_item_left_nickname.setText("");
					}
					
					if(!TextUtils.isEmpty(chatInfo.getLocalHeadphoto())&&ImageUtils.isMatchingImage(chatInfo.getServiceHeadphoto(), chatInfo.getLocalHeadphoto())){
						custom_service_item_left_headphoto.setTag(chatInfo.getLocalHeadphoto());
						bitmapCache.displayBmp(custom_service_item_left_headphoto, "",chatInfo.getLocalHeadphoto(), callback,true);
					}else{
						custom_service_item_left_headphoto.setTag(null);
						custom_service_item_left_headphoto.setImageResource(R.drawable.touxiang);
						ImageUtils.downloadHeadPhoto(custom_service_item_left_headphoto, chatInfo.getServiceHeadphoto(), downLoadFile);
					}
					
					switch (chatInfo.getMes_Type()) {
					case 1:
					case 100:
					case 101:
					case 102:
					case 103:
						custom_service_item_left_content.setVisibility(View.VISIBLE);
						custom_service_item_left_content.setText(IMHelper.convertNormalStringToSpannableString(context, chatInfo.getContent(),true));
						break;
					case 2:
						custom_service_item_left_image.setVisibility(View.VISIBLE);
						// Unlike the right side, the original image is used only if it matches the
						// server original URL.
						if(!TextUtils.isEmpty(chatInfo.getLocalImageOriginalURL())&&ImageUtils.isMatchingImage(chatInfo.getServiceImageOriginalURL(),chatInfo.getLocalImageOriginalURL())){
							custom_service_item_left_image.setTag(chatInfo.getLocalImageOriginalURL());
							bitmapCache.displayBmp(custom_service_item_left_image, "",chatInfo.getLocalImageOriginalURL(), callback,true);
						}else if(!TextUtils.isEmpty(chatInfo.getLocalImageURL())&&ImageUtils.isMatchingImage(chatInfo.getServiceImageURL(),chatInfo.getLocalImageURL())){
							custom_service_item_left_image.setTag(chatInfo.getLocalImageURL());
							bitmapCache.displayBmp(custom_service_item_left_image, "",chatInfo.getLocalImageURL(), callback,true);
						}else{
							custom_service_item_left_image.setTag(null);
							custom_service_item_left_image.setImageResource(R.drawable.im_default_image);
							ImageUtils.downloadAsyncTask(custom_service_item_left_image,chatInfo.getServiceImageURL(), downLoadFile);
						}
						break;
					case 31:
						custom_service_item_left_forward_textview.setVisibility(View.VISIBLE);
					case 3:
						custom_service_item_left_voice_relativeLayout.setVisibility(View.VISIBLE);
						custom_service_item_left_voice_time.setText(chatInfo.getVoiceTime()+"''");
						// The left side sets state 1 when it starts the download, so the indicator
						// below shows the spinner in this same bind.
						if(TextUtils.isEmpty(chatInfo.getLocalVoiceURL())){
							TalkNetManager talkNetManager = new TalkNetManager();
							talkNetManager.downloadFileAndPlay(chatInfo.getServiceVoiceUrl(), downLoadFile);
							chatInfo.setDownloadType(1);
						}else{
							// Two auto-play checks: isNeedAutoPlay plays without scrolling, while
							// isNeedOrderAutoPlay plays and scrolls the list to this row.
							if(!chatInfo.isPlaying()&&customServiceListDetailAdapter.customServiceListDetail.isNeedAutoPlay(chatInfo)){
								voiceOnclick();
							}else if(!chatInfo.isPlaying()&&customServiceListDetailAdapter.customServiceListDetail.isNeedOrderAutoPlay(chatInfo)){
								voiceOnclick();
								customServiceListDetailAdapter.customServiceListDetail.SetListViewsetSelection(position);
							}
						}
						break;
					case 4:
						custom_service_item_left_file_relativeLayout.setVisibility(View.VISIBLE);
						if(TextUtils.isEmpty(chatInfo.getFileFormat())){
							custom_service_item_left_file_format.setText("?");
						}else{	
							custom_service_item_left_file_format.setText(chatInfo.getFileFormat().substring(0,1).toUpperCase());	
						}
						custom_service_item_left_file_name.setText(chatInfo.getFileName());
						custom_service_item_left_file_size.setText(chatInfo.getFileSize());
						if(TextUtils.isEmpty(chatInfo.getLocalFileUrl())){
							
						}
						break;
					case 5:
						custom_service_item_left_video_relativelayout.setVisibility(View.VISIBLE);
						if(!TextUtils.isEmpty(chatInfo.getLocalVideoUrl())&&FileHelper.judgeExists(chatInfo.getLocalVideoUrl())){
							left_play_btn.setTag(chatInfo.getLocalVideoUrl());
							bitmapCache.displayVideoBmp(left_play_btn, chatInfo.getLocalVideoUrl(), callback);
						}else{
							FileHelper.downloadVideo(left_play_btn, chatInfo.getServiceVideoUrl(), downLoadFile);
						}
						break;
					case 7:
						custom_service_item_left_location_relativelayout.setVisibility(View.VISIBLE);
						if(!TextUtils.isEmpty(chatInfo.getLocalLocationURL())&&ImageUtils.isMatchingImage(chatInfo.getServiceLocationUrl(),chatInfo.getLocalLocationURL())){
							custom_service_item_left_location_image.setTag(chatInfo.getLocalLocationURL());
							bitmapCache.displayBmp(custom_service_item_left_location_image, "",chatInfo.getLocalLocationURL(), callback,true);
						}else{
							custom_service_item_left_location_image.setTag(null);
							custom_service_item_left_location_image.setImageResource(R.drawable.im_default_image);
							ImageUtils.downloadAsyncTask(custom_service_item_left_location_image,chatInfo.getServiceLocationUrl(), locationLoadFile);
						}
						if(!TextUtils.isEmpty(chatInfo.getLocationName())){
							custom_service_item_left_location_name.setVisibility(View.VISIBLE);
							custom_service_item_left_location_name.setText(chatInfo.getLocationName());
						}else{
							custom_service_item_left_location_name.setVisibility(View.GONE);
							custom_service_item_left_location_name.setText("");
						}
						if(!TextUtils.isEmpty(chatInfo.getLocationAddress())){
							custom_service_item_left_location_address.setVisibility(View.VISIBLE);
							custom_service_item_left_location_address.setText(chatInfo.getLocationAddress());
						}else{
							custom_service_item_left_location_address.setVisibility(View.GONE);
							custom_service_item_left_location_address.setText("");
						}
						break;
					case 8:
						custom_service_item_left_web_share_relativeLayout.setVisibility(View.VISIBLE);
						if(!TextUtils.isEmpty(chatInfo.getWebShareTitle())){
							custom_service_item_left_web_share_name.setText(chatInfo.getWebShareTitle());
						}else{
							custom_service_item_left_web_share_name.setText("");
						}
						break;
					}
					
					custom_service_item_left_download_type.clearAnimation();
					custom_service_item_left_download_type.setVisibility(View.GONE);
					// For voices, state 1 spins, 2 shows failure, 3 shows the downloaded mark, and
					// 4 or anything else hides the indicator. Files show only the spinner and the
					// failure icon; other types never show the indicator.
					if(chatInfo.getMes_Type()==3||chatInfo.getMes_Type()==31){
						switch (chatInfo.getDownloadType()) {
						case 1:
							custom_service_item_left_download_type.setVisibility(View.VISIBLE);
							custom_service_item_left_download_type.setImageResource(R.drawable.custom_service_item_right_sending);
							custom_service_item_left_download_type.setAnimation(operatingAnim);
							break;
						case 2:
							custom_service_item_left_download_type.setVisibility(View.VISIBLE);
							custom_service_item_left_download_type.setImageResource(R.drawable.custom_service_item_right_sendfail);
							break;
						case 3:
							custom_service_item_left_download_type.setVisibility(View.VISIBLE);
							custom_service_item_left_download_type.setImageResource(R.drawable.custom_service_item_left_download_read);
							break;
						case 4:
							custom_service_item_left_download_type.setVisibility(View.GONE);
							break;
						default:
							custom_service_item_left_download_type.setVisibility(View.GONE);
							break;
						}
					}else if(chatInfo.getMes_Type()==4){
						switch (chatInfo.getDownloadType()) {
						case 1:
							custom_service_item_left_download_type.setVisibility(View.VISIBLE);
							custom_service_item_left_download_type.setImageResource(R.drawable.custom_service_item_right_sending);
							custom_service_item_left_download_type.setAnimation(operatingAnim);
							break;
						case 2:
							custom_service_item_left_download_type.setVisibility(View.VISIBLE);
							custom_service_item_left_download_type.setImageResource(R.drawable.custom_service_item_right_sendfail);
							break;
						default:
							custom_service_item_left_download_type.setVisibility(View.GONE);
							break;
						}
					}
				}
			}
		} catch (Throwable e) {
			// Throwable rather than Exception is caught, so even an Error while binding is only
			// logged and leaves the row partly filled.
			e.printStackTrace();
		}
	}
	
	/**
	 * Hides both bubble containers and every content view inside them; setData then shows at most
	 * one content view. A new message type needs its views hidden here as well as shown there.
	 */
	private void initItemState(){
		//初始化左边布局
		custom_service_item_left_layout.setVisibility(View.GONE);
		custom_service_item_left_content.setVisibility(View.GONE);
		custom_service_item_left_image.setVisibility(View.GONE); 
		custom_service_item_left_voice_relativeLayout.setVisibility(View.GONE);
		custom_service_item_left_file_relativeLayout.setVisibility(View.GONE);
		custom_service_item_left_video_relativelayout.setVisibility(View.GONE);
		custom_service_item_left_location_relativelayout.setVisibility(View.GONE);
		custom_service_item_left_web_share_relativeLayout.setVisibility(View.GONE);
		
		//初始化右边布局
		custom_service_item_right_layout.setVisibility(View.GONE);
		custom_service_item_right_content.setVisibility(View.GONE);
		custom_service_item_right_image.setVisibility(View.GONE);  
		custom_service_item_right_voice_relativeLayout.setVisibility(View.GONE);
		custom_service_item_right_file_relativeLayout.setVisibility(View.GONE);
		custom_service_item_right_video_relativelayout.setVisibility(View.GONE);
		custom_service_item_right_location_relativelayout.setVisibility(View.GONE);
		custom_service_item_right_web_share_relativeLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Asks for confirmation, then sends a friend request for the one-to-one partner on a new
	 * thread. On success the friend list is flagged for refresh and the partner is told by push.
	 * The server's options text is toasted and the dialog dismissed on the UI thread; with an
	 * empty response or an error the dialog stays open.
	 */
	private View.OnClickListener addFriendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final CustomDialog customDialog = new CustomDialog(context, "是否发送同事验证", "取消", "发送");
			customDialog.setCanceledOnTouchOutside(false);
			customDialog.setRightOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								String result = BllHttpGet.sendIMUrl("Admin/ApplyFriend?userid="
												+ AccountManager.getLoginUser().getID() + "&friendid="
												+ toUserID);
								if (!TextUtils.isEmpty(result)) {
									JSONObject jsonObject = new JSONObject(result);
									final String options = jsonObject.getString("options");
									boolean flag = jsonObject.getBoolean("flag");
									if (flag) {
										FriendStatic.isNeedRefresh = true;
										PushService.sendMessage("0110",AccountManager.getLoginUser().getID(),toUserID + "",
												AccountManager.getLoginUser().getNickName(), "");
									}
									((Activity) context).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												Toast.makeText(context, options, Toast.LENGTH_SHORT).show();
												customDialog.dismiss();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			});
			customDialog.show();
		}
	};
	
	/**
	 * Set while a profile request is running, so repeated taps start no more threads. The worker
	 * clears it on both its success and error paths.
	 */
	private boolean isClickLeftHeadPhoto=false;
	private View.OnClickListener leftHeadPhotoClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(!isClickLeftHeadPhoto){
				isClickLeftHeadPhoto=true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String id;
							// A group shows the message's sender; a one-to-one chat shows the
							// partner.
							if(isGroupChat){
								id=chatInfo.getFromid();
							}else{
								id=toUserID+"";
							}
							String result = BllHttpGet.sendIMUrl("Admin/GetInfo?userid=" + id);
							if (!TextUtils.isEmpty(result)) {
								final LoginUser loginUser = new LoginUser();
								JSONObject jsonObject = new JSONObject(result);
								// A null options object ends the tap with no screen opened.
								// getString and getInt throw on a missing key, which lands in the
								// catch and opens nothing; optInt fields fall back to 0.
								if (!jsonObject.isNull("options")) {
									JSONObject stemp = jsonObject.getJSONObject("options");
									loginUser.setGender(stemp.getInt("Gender"));
									loginUser.setHeadImg(stemp.getString("HeadImg"));
									loginUser.setID(stemp.getString("ID"));
									loginUser.setLoginName(stemp.getString("Account"));
									loginUser.setNickName(stemp.getString("NickName"));
									loginUser.setRemark(stemp.getString("Remark"));
									loginUser.setSignature(stemp.getString("Signature"));
									loginUser.setDisplay(stemp.optInt("Display"));
									loginUser.setSchoolID(stemp.getString("schoolID"));
									loginUser.setSchoolName(stemp.getString("schoolName"));
									loginUser.setAdmissiondate(stemp.getString("enrollmentyear"));
									loginUser.setBirthdayDate(stemp.getString("birthDay"));
									loginUser.setConstellations(stemp.getString("constellation"));
									loginUser.setDepartment(stemp.getString("schoolDepart"));
									loginUser.setHometown(stemp.getString("birthplace"));
									loginUser.setLovestate(stemp.getString("lovestatus"));
									loginUser.setQualifications(stemp.getString("edu"));
									loginUser.setCon(stemp.getInt("con"));
									loginUser.setPhotos(stemp.getString("picalbum"));
									loginUser.setRemarkNick(stemp.getString("RemarkNick"));
									loginUser.setDisplay(stemp.optInt("Display"));
									loginUser.setVIP(stemp.optInt("IsVIP"));
									((BaseActivity)context).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// The profile reaches the screen through a static
											// field set just before the start, with request code
											// 5.
											FriendPersinalInformation.loginUser = loginUser;
											Intent intent = new Intent(context,
													FriendPersinalInformation.class);
											intent.putExtra("isFromListDetail", true);
											((BaseActivity)context).startActivityForResult(intent, 5);
										}
									});
								}
							}
							isClickLeftHeadPhoto=false;
						} catch (Exception e) {
							isClickLeftHeadPhoto=false;
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
	};
	
	/**
	 * Tapping the user's own avatar opens the personal settings screen; any exception is
	 * swallowed.
	 */
	private View.OnClickListener rightHeadPhotoClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				Intent intent = new Intent(context, PersonalInformationSetting.class);
				context.startActivity(intent);
			}catch (Exception e) {
			}
		}
	};
	
	/**
	 * In a group a long press on an avatar inserts @, the nickname and a space into the input,
	 * taking the name from the nickname view that setData filled. In one-to-one chat it returns
	 * false, so the press is not consumed.
	 */
	private View.OnLongClickListener leftHeadPhotoLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if(isGroupChat){
				String nickname=custom_service_item_left_nickname.getText().toString().trim();
				customServiceListDetailAdapter.customServiceListDetail.addContent("@"+nickname+" ");
				return true;
			}else{
				return false;
			}
		}
	};
}
