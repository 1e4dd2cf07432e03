/*
 * Lets the current user pick members of a group and remove them from it. The member list starts as
 * the group's visible members. The search box filters it, and it is sorted by sort key each time
 * the adapter is rebuilt. Tapping a row toggles that member's selection flag, keeps the ids and
 * removeFriends lists in step, and adds or removes a head photo thumbnail in the top strip. The
 * confirm button sends the removal request on a background thread. On success it updates the
 * shared group state, pushes notices, appends a local notice to the group's conversation and
 * closes with RESULT_OK.
 */
package com.ralnozo.rideeasy.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.customserver.CustomServicePersonInfo;
import com.ralnozo.rideeasy.customserver.CustomServiceStatic;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.group.adapter.GroupDeleteListAdapter;
import com.ralnozo.rideeasy.group.bean.GroupBaseInfo;
import com.ralnozo.rideeasy.group.view.GroupQuickAlphabeticBar;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.sqlite.IMSqliteUtil;
import com.ralnozo.rideeasy.util.ImageUtils;
import com.ralnozo.rideeasy.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class GroupDeleteListActivity extends BaseActivity{
	
	private ListView contactList;

	private TextView group_select_confirm_textview;

	private EditText forward_search_edittext;
	private ImageView left_bnt;

	private GroupQuickAlphabeticBar alphabeticBar;
	
	private GroupDeleteListAdapter adapter;
	
	
	/**
	 * The list currently shown, either loginUsers itself or a filtered copy, so row positions from
	 * the click listener index into this list.
	 */
	private List<LoginUser> associationPersonBaseInfos;
	
	//选中的
	private List<LoginUser> ids= new ArrayList<LoginUser>();
	/**
	 * Holds the same members as ids, because onClickCheckBox adds and removes them together; the
	 * removal request reads this list.
	 */
	private List<LoginUser> removeFriends=new ArrayList<LoginUser>();
	private LinearLayout group_select_headphoto_linearLayout;
	/**
	 * Maps each member ID, parsed as an Integer, to the thumbnail view added for it, so
	 * deselecting can find and remove that exact view.
	 */
	private HashMap<Integer, ImageView> selectImageViews;
	
	private String groupid;
	private GroupBaseInfo groupBaseInfo;
	private List<LoginUser> loginUsers;
	
	private IMSqliteUtil sqliteUtil;
	/**
	 * Set while a removal request is running so that repeated confirm taps do not start
	 * overlapping requests.
	 */
	private volatile boolean isRequest=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_delete_list_activity);
		selectImageViews=new HashMap<>();
		bitmapCache = new BitmapCache(this);
		associationPersonBaseInfos=new ArrayList<>();
		groupid=getIntent().getStringExtra("groupid");
		
		// Group data comes from the shared GroupStatic store, looked up by the groupid intent
		// extra.
		this.groupBaseInfo=GroupStatic.getGroupBaseInfo(groupid);
		sqliteUtil=new IMSqliteUtil(this);
		init();
		initData();
	}
	private void initData() {
		
		this.loginUsers=groupBaseInfo.getVisiableMemberUsers();
		
		// This shares the same list instance, so the in-place sort in setAdapter also reorders
		// loginUsers.
		associationPersonBaseInfos=loginUsers;
		setAdapter(associationPersonBaseInfos);
	}
	
	private void init() {
		
		group_select_headphoto_linearLayout=(LinearLayout) findViewById(R.id.group_select_headphoto_linearLayout);
		
		forward_search_edittext = (EditText) findViewById(R.id.forward_search_edittext);
		
		forward_search_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				try {
					String  t=s.toString().trim();
					// A non-empty query builds a new list of matching members; an empty query
					// restores the full member list.
					if (!TextUtils.isEmpty(t)) {
						associationPersonBaseInfos=new ArrayList<>();
						for (int i = 0; i < loginUsers.size(); i++) {
							if (loginUsers.get(i).isContainSimilar(t)) {
								associationPersonBaseInfos.add(loginUsers.get(i));
							}
						}
					}else {
						associationPersonBaseInfos=loginUsers;
					}
					setAdapter(associationPersonBaseInfos);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		left_bnt = (ImageView) findViewById(R.id.left_bnt);
		left_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		group_select_confirm_textview = (TextView) findViewById(R.id.group_select_confirm_textview);
		group_select_confirm_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The removal request and its follow-up work run off the UI thread; UI changes are
				// posted back with runOnUiThread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean start;
						// The check and the set happen under the activity lock, so only one thread
						// starts a request; a tap made while a request is running does nothing.
						synchronized (GroupDeleteListActivity.this) {
							start=!isRequest;
							isRequest=true;
						}
						if (start) {

							addFriend();
							// addFriend catches its own exceptions, so the flag is also reset
							// after a failed request.
							isRequest=false;

						}
					}
					/**
					 * 删除
					 */
					private void addFriend() {
						try {
							// Builds a comma-separated ID list: for IDs 5 and 9 the loop yields
							// ",5,9", and replaceFirst drops the leading comma to give "5,9".
							String  id="";
							for (int i = 0; i < removeFriends.size(); i++) {
								id=id+","+removeFriends.get(i).getID(); 
							}
							id=id.replaceFirst(",", "");
							
							String jsons=BllHttpGet.sendIMUrl("Chat/RemoveGroupMemberInfo?gid="+groupid+"&memberIds="+id+"&uid="+AccountManager.getLoginUser().getID());
							
							// An empty reply is ignored. Otherwise the JSON needs both flag and
							// msg, and a non-empty msg is shown as a toast whether or not flag is
							// true.
							if (!TextUtils.isEmpty(jsons)) {
								
								JSONObject jsonObject = new JSONObject(jsons);
								boolean flag = jsonObject.getBoolean("flag");
								String msg = jsonObject.getString("msg");
								if (!TextUtils.isEmpty(msg)) {
									showToastOnActivity(msg);
								}
								if (flag) {
									if (groupBaseInfo!=null) {
										// Works on a copy of the member list and drops every
										// member whose ID matches a removed one. The copy is then
										// stored in both the group and GroupStatic.
										List<LoginUser> remainUsers=new ArrayList<LoginUser>(loginUsers);
										Iterator<LoginUser> it= remainUsers.iterator();
										while (it.hasNext()) {
											LoginUser  stemp=it.next();
											for (int i = 0; i < removeFriends.size(); i++) {
												
												if (stemp.getID().equals(removeFriends.get(i).getID())) {
													it.remove();
												}
											}
										}
										groupBaseInfo.setMemberUsers(remainUsers);
										GroupStatic.setLoginUsers(remainUsers);
										
										//通知别人
										
										PushService.sendGroupMessage("0210",
												AccountManager.getLoginUser().getID(), groupBaseInfo.getId(),
												"", "", groupBaseInfo.getMemberIDs());
										//通知被移出的成员
										PushService.sendGroupMessage("0211",
												AccountManager.getLoginUser().getID(), groupBaseInfo.getId(),
												"", "", ","+id);
										
										
										
										
										// Joins the removed nicknames with the same
										// leading-separator trick, using the Chinese list
										// separator instead of a comma.
										String  name="";
										for (int i = 0; i < removeFriends.size(); i++) {
											name=name+"、"+removeFriends.get(i).getNickName(); 
										}
										name=name.replaceFirst("、", "");
										
										String content="您将"+name+"移出了群聊";
										//添加一条聊天消息
										CustomServiceChatInfo chatInfo=getBaServiceChatInfo();
										chatInfo.setContent(content);
										chatInfo.setMes_Type(6);
										// Puts the notice into the group's conversation, moves
										// that conversation to the top and writes it to the
										// database.
										combinList(chatInfo, groupBaseInfo, true);
										
										// Setting the result and finishing must happen on the UI
										// thread.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												setResult(Activity.RESULT_OK);
												finish();
											}
										});
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					/**
					 * 添加到群列表和会话列表的最前面
					 * @param groupBaseInfo
					 */
					private void savedata(GroupBaseInfo groupBaseInfo) {
						try {
							GroupStatic.getGroupBaseInfos().add(groupBaseInfo);
							CustomServicePersonInfo	customServicePersonInfo=new CustomServicePersonInfo(true);
							customServicePersonInfo.setUserId(Integer.valueOf(groupBaseInfo.getId()));
							customServicePersonInfo.setNickName(groupBaseInfo.getNickName());
							customServicePersonInfo.setServiceHeadphoto(groupBaseInfo.getServerHeadImg());
							//发送消息的最前面
							List<CustomServicePersonInfo> customServicePersonInfos=CustomServiceStatic.getCustomServicePersonInfos();
							
							if(customServicePersonInfos.size()==0){
								customServicePersonInfos.add(customServicePersonInfo);
							}else{
								customServicePersonInfos.add(0, customServicePersonInfo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				
			}
		});
		contactList = (ListView) findViewById(R.id.contact_list);
		alphabeticBar = (GroupQuickAlphabeticBar)findViewById(R.id.fast_scroller);
		
		// 设置item点击的监听器
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position ,long id) {
				try {
					LoginUser  loginUser=associationPersonBaseInfos.get(position);
					onClickCheckBox(loginUser);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	
		
	}
	/**
	 * Builds a chat message from the logged-in user. Its date and timestamp are filled from server
	 * time whenever TimeUtil calls back.
	 */
	@SuppressLint("SimpleDateFormat")
	private CustomServiceChatInfo getBaServiceChatInfo() {
		
		CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
		chatInfo.setMySelf(true);
		
		TimeUtil.getServiceTime(new TimeUtil.ServiceTimeCallBack() {
			@Override
			public void serviceTime(String serviceTime, long timeStamp) {
				chatInfo.setMes_Date(serviceTime);
				chatInfo.setTimeStamp(timeStamp);
			}
		});
		
		chatInfo.setFromid(AccountManager.getLoginUser().getID());
		
		return chatInfo;
	}
	
	/**
	 * 把群会话移到会话列表最前面，追加一条消息，需要时写入数据库
	 * @param chatInfo
	 * @param bacCustomServiceInfo
	 * @param isInsertSql
	 */
	private void combinList(CustomServiceChatInfo chatInfo,GroupBaseInfo bacCustomServiceInfo,boolean isInsertSql) {
		try {
			List<CustomServicePersonInfo>customServiceIMInfos=CustomServiceStatic.getCustomServicePersonInfos();
			// Looks for an existing conversation entry with this group's ID. A found entry is
			// taken out so it can be reinserted first; otherwise a new group entry is created.
			int index=-1;
				for (int i = 0; i < customServiceIMInfos.size(); i++) {
					if (customServiceIMInfos.get(i).isTheSameObject(Integer.valueOf(bacCustomServiceInfo.getId()),true)) {
						index=i;
						break;
					}
				}
			CustomServicePersonInfo stemp;
			if (index>=0) {
				stemp=customServiceIMInfos.get(index);
				customServiceIMInfos.remove(index);
			}else{
				stemp=new CustomServicePersonInfo(true);
			}
			//添加进集合
			if (customServiceIMInfos.size()>0) {
				customServiceIMInfos.add(0,stemp);
			}else{
				customServiceIMInfos.add(stemp);
			}
			if (bacCustomServiceInfo!=null) {
				//服务的需要完全更新掉的
				stemp.setLocalHeadphoto(bacCustomServiceInfo.getLocalHeadImg());
				stemp.setServiceHeadphoto(bacCustomServiceInfo.getServerHeadImg());
			}
			//这些服务器的需要更新的
			stemp.setNickName(bacCustomServiceInfo.getNickName());
			stemp.setUserId(Integer.valueOf(bacCustomServiceInfo.getId()));
			// Each call adds one to the conversation's unread count.
			stemp.addNoReadMessageCount();

			List<CustomServiceChatInfo>chatInfos = stemp.getChatInfos();
			if(chatInfos==null)	chatInfos = new ArrayList<CustomServiceChatInfo>();

			chatInfo.setFromid(AccountManager.getLoginUser().getID());

			// The message is stored as not from self and unread. Its token is a random UUID with
			// the dashes removed, giving 32 hex characters.
			chatInfo.setMySelf(false);
			chatInfo.setToken(UUID.randomUUID().toString().replaceAll("-", ""));
			chatInfo.setRead(false);
			chatInfos.add(chatInfo);
			stemp.setChatInfos(chatInfos);
			stemp.setChatInfo(chatInfo);
			
			// If the database insert fails, the message is taken back out of the in-memory list.
			// The entry still stays first with its raised unread count.
			if (isInsertSql) {
					boolean isSuccess=sqliteUtil.insertMessage(stemp);
					if (!isSuccess) {
						chatInfos.remove(chatInfo);
					}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Toggles one member's selection, and the logged-in user can never be selected. Selecting
	 * clears a non-empty search box, which makes the text watcher rebuild the full list. The flag
	 * is flipped only after the branch, so the branch tests the old state.
	 */
	public void onClickCheckBox(LoginUser  loginUser){
		try {
			if (loginUser.getID().equals(AccountManager.getLoginUser().getID())) {//自己无法删除掉自己
				return ;
			}
			if (!loginUser.isSelectGroup()) {//增加
				ids.add(loginUser);
				removeFriends.add(loginUser);
				//图像显示出来
				addImageView(loginUser);
				String text=forward_search_edittext.getText().toString().trim();
				if (!TextUtils.isEmpty(text)) {
					forward_search_edittext.setText("");
				}
			}else{
				ids.remove(loginUser);
				removeFriends.remove(loginUser);
				removeImageView(loginUser);
			}
			loginUser.setSelectGroup(!loginUser.isSelectGroup());
			
			if (adapter!=null) {
				adapter.notifyDataSetChanged();
			}
			// With nothing selected the button is disabled, grey and shows the plain label.
			// Otherwise it shows the count; three selected members give 删除(3).
			if(ids.size() < 1) {
				group_select_confirm_textview.setEnabled(false);
				group_select_confirm_textview.setTextColor(getResources().getColor(R.color.detail_gray));
				group_select_confirm_textview.setText("删除");
			} else {
				group_select_confirm_textview.setEnabled(true);
				group_select_confirm_textview.setTextColor(getResources().getColor(R.color.white));
				group_select_confirm_textview.setText("删除("+ids.size()+")");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * Sorts the given list in place, then makes a new adapter and attaches the alphabet bar to the
	 * list again on every call.
	 */
	private void setAdapter(List<LoginUser> list) {
		try {
			Collections.sort(list, comparator);
			adapter = new GroupDeleteListAdapter(this, list,alphabeticBar);
			contactList.setAdapter(adapter);
			// 设置快速定位条
			alphabeticBar.init((TextView)findViewById(R.id.fast_position));
			alphabeticBar.setListView(contactList);
			alphabeticBar.setHight(alphabeticBar.getHeight());
			alphabeticBar.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selection flags live on the LoginUser objects shared with the group, so they are cleared
	 * here to keep them from showing as selected next time.
	 */
	@Override
	protected void onDestroy() {
		try {
			for (int i = 0; i < loginUsers.size(); i++) {
				loginUsers.get(i).setSelectGroup(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	} 	
	

	/**
	* 按排序键比较成员
	*/
	private Comparator<LoginUser> comparator = new Comparator<LoginUser>() {
		@Override
		public int compare(LoginUser loginUser1,LoginUser loginUser2) {
			// If comparing sort keys throws, for example on a null key, the pair is treated as
			// equal.
			int  i=0;
			try {
			i=loginUser1.getSortKey().compareTo(loginUser2.getSortKey());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return i;
		}
	};
	/**
	 * Adds a 50dp square thumbnail with 10dp margins. If a local image exists and matches the
	 * server URL, that image is shown. Otherwise the default avatar is shown, and a non-empty
	 * server URL is downloaded, with the result going to DownLoadFileInterface.
	 */
	private void addImageView(LoginUser loginUser){
		try {
			ImageView  imageView=new ImageView(this);
			int size=Conn.dip2px(this, 50);
			LinearLayout.LayoutParams	 layoutParams=new 	LinearLayout.LayoutParams(size,size);
			layoutParams.leftMargin=Conn.dip2px(this, 10);
			layoutParams.topMargin=Conn.dip2px(this, 10);
			layoutParams.bottomMargin=Conn.dip2px(this, 10);	
			imageView.setLayoutParams(layoutParams);
			group_select_headphoto_linearLayout.addView(imageView);
			
			selectImageViews.put(Integer.valueOf(loginUser.getID()),imageView);
			if (!TextUtils.isEmpty(loginUser.getLocalHeadImg())&&ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(),loginUser.getLocalHeadImg())) {
				//图片加载显示
				imageView.setTag(loginUser.getLocalHeadImg());
				bitmapCache.displayBmp(imageView,"",loginUser.getLocalHeadImg(), callback);
			}else{
				imageView.setImageResource(R.drawable.touxiang);
				if (!TextUtils.isEmpty(loginUser.getServiceHeadImg())) {
					//开始下载头像
					ImageUtils.downloadAsyncTask(imageView,loginUser.getServiceHeadImg(),downLoadImageFilePlay);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	private void removeImageView(LoginUser loginUser){
		try {
			// The ID is parsed the same way as in addImageView so the map key matches.
			ImageView   imageView=selectImageViews.get(Integer.valueOf(loginUser.getID()));
			group_select_headphoto_linearLayout.removeView(imageView);
			selectImageViews.remove(Integer.valueOf(loginUser.getID()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
//头像下载回调接口实现，并且负责显示
	private DownLoadFileInterface downLoadImageFilePlay=new DownLoadFileInterface();
	private BitmapCache bitmapCache;
	
	/**
	 * When a download finishes, this finds each selected member whose server URL matches and whose
	 * local file matches that URL. It records the local path on the member and loads the bitmap
	 * into the view.
	 */
	public class DownLoadFileInterface extends DownLoadHeadCallBack {
		@Override
		public void show(String serverurl, ImageView imageView,
				String imageLocalUrl) {
			try {
				for (int i = 0; i < ids.size(); i++) {
					LoginUser  stemp=ids.get(i);
					if (TextUtils.equals(stemp.getServiceHeadImg(), serverurl) 
							&& ImageUtils.isMatchingImage(stemp.getServiceHeadImg(), imageLocalUrl)) {//验证地址是否对应
						stemp.setLocalHeadImg(imageLocalUrl);//下载成功设置为本地
						// The tag is set to the local path so the image callback's tag check
						// accepts the loaded bitmap.
						imageView.setTag(imageLocalUrl);
						bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
		/**
		 * 图片加载回掉
		 */
	BitmapCache.ImageCallback  callback =new BitmapCache.ImageCallback() {
		
		@Override
		public void imageLoad(final ImageView imageView,final Bitmap bitmap,final Object... params) {
			if (imageView==null||bitmap==null) {
				return ;
			}
			String loadurl = (String)params[0];
			// params[0] is the path the load was made for. The bitmap is set only if the view's
			// tag still equals that path, so a view that was retagged since the request keeps its
			// current image.
			if (loadurl != null && loadurl.equals((String)imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	};

}
