/*
 * Binds one searched user to a list row and lets the current user send a friend request from it.
 * The constructor finds the row's child views once, and setData fills them from a LoginUser and
 * sets the add button from its friend type. A tap on add calls the ApplyFriend endpoint on a
 * background thread and updates the user's friend type and the static friend list from the reply.
 * It then pushes a message to the other user and asks the adapter to redraw. The download and
 * image callbacks put a finished head photo into the given view only while it still matches this
 * row's user.
 */
package com.ralnozo.rideeasy.friend.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.view.CircleImageView;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.friend.FriendStatic;
import com.ralnozo.rideeasy.friend.adapter.FriendSearchListAdapter;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

import org.json.JSONObject;

public class FriendSearchListItem {

	private TextView name;
	public CircleImageView headphoto;
	private TextView school_name;
	private TextView liao_count;
	private TextView add_friend_textview;
	private BitmapCache bitmapCache;
	private LoginUser loginUser;
	private FriendSearchListAdapter contactListAdapter;
	private Context context;
	private ImageView vip_image;
	private ImageView friend_info_gender;
	
	public FriendSearchListItem(Context context,View view,FriendSearchListAdapter contactListAdapter){
		this.contactListAdapter=contactListAdapter;
		this.context=context;
		// The cache reference is taken from the adapter, so every row built with that adapter
		// draws through the same cache.
		bitmapCache=contactListAdapter.bitmapCache;
		init(view);
	}
	
	private void init(View view) {
		name = (TextView) view.findViewById(R.id.name);
		headphoto = (CircleImageView) view.findViewById(R.id.headphoto);
		school_name=(TextView) view.findViewById(R.id.school_name);
		liao_count=(TextView) view.findViewById(R.id.liao_count);
		add_friend_textview=(TextView) view.findViewById(R.id.add_friend_textview);
		vip_image=(ImageView) view.findViewById(R.id.vip_image);
		friend_info_gender=(ImageView) view.findViewById(R.id.friend_info_gender);
	}

	/**
	 * The name argument is only a place label shown before the distance; the nickname comes from
	 * loginUser. Gender values other than 0 or 1 leave the gender image's current background
	 * unchanged.
	 */
	public void setData(LoginUser loginUser,String name) {
		try {
			this.loginUser = loginUser;
			this.name.setText(loginUser.getNickName());
			if(loginUser.getGender()==0){
				friend_info_gender.setBackgroundResource(R.drawable.friend_info_female_image);
			}else if(loginUser.getGender()==1){
				friend_info_gender.setBackgroundResource(R.drawable.friend_info_male_image);
			}
			if(loginUser.isVIP()){
				vip_image.setBackgroundResource(R.drawable.user_vip_image);
			}else{
				vip_image.setBackgroundResource(R.drawable.user_unvip_image);
			}
			// The text is the prefix, the name argument and the distance joined with no
			// separators.
			school_name.setText("距"+name+loginUser.getAroundDistance());
			liao_count.setText(""+loginUser.getCon());
			// For types 1 and 2 the listener is cleared and the button disabled, so a reused row
			// keeps no click handler from a previous user. Any other type enables the button
			// again.
			if(loginUser.getFriendType()==1){
				add_friend_textview.setText("已添加");
				add_friend_textview.setEnabled(false);
				add_friend_textview.setTextColor(context.getResources().getColor(R.color.blue));
				add_friend_textview.setOnClickListener(null);
			}else if(loginUser.getFriendType()==2){
				add_friend_textview.setText("已申请");
				add_friend_textview.setEnabled(false);
				add_friend_textview.setTextColor(context.getResources().getColor(R.color.blue));
				add_friend_textview.setOnClickListener(null);
			}else{
				add_friend_textview.setText("添加");
				add_friend_textview.setEnabled(true);
				add_friend_textview.setTextColor(context.getResources().getColor(R.color.white));
				add_friend_textview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Disabling the view at once blocks repeat taps while the request runs.
						// The button is enabled again only when the adapter rebinds the row and
						// the friend type is still neither 1 nor 2.
						v.setEnabled(false);
						new Thread(new Runnable(){
							@Override
							public void run() {
								try{
									String temp="Admin/ApplyFriend?userid="+AccountManager.getLoginUser().getID()+"&friendid="+loginUser.getID();
									String json=BllHttpGet.sendIMUrl(temp);
									if(!TextUtils.isEmpty(json)){
										JSONObject jsonObject=new JSONObject(json);
										String options=jsonObject.getString("options");
										((BaseActivity) context).showToastOnActivity(options);
										boolean flag=jsonObject.getBoolean("flag");
										if(flag){
											FriendStatic.isNeedRefresh=true;
											int status=jsonObject.getInt("status");
											// Status 2 keeps the request pending and status 1 adds
											// the friend at once. Any other status leaves the
											// friend type unchanged, so the button becomes active
											// again on redraw.
											if(status==2){
												loginUser.setFriendType(2);
												//发送透传消息给对方点对点
												PushService.sendMessage("0110", AccountManager.getLoginUser().getID(),loginUser.getID(),AccountManager.getLoginUser().getNickName(),"");
											}else if(status==1){
												loginUser.setFriendType(1);
												// The static list receives the result of
												// cloneLoginUser rather than this row's own object.
												LoginUser newLoginUser=loginUser.cloneLoginUser();
												FriendStatic.getFriendUsers().add(newLoginUser);
												PushService.sendMessage("0111", AccountManager.getLoginUser().getID(),loginUser.getID(),"","");
											}
										}
										((BaseActivity) context).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												contactListAdapter.notifyDataSetChanged();
											}
										});
									}
								}catch(Exception e){
									e.printStackTrace();
								}finally{
									// Posting through the view runs the redraw on the UI thread
									// even after an empty reply or a parse error. That rebind is
									// what re-enables the button in those cases.
									add_friend_textview.post(new Runnable() {
										@Override
										public void run() {
											contactListAdapter.notifyDataSetChanged();
										}
									});
								}
							}
						}).start();
					}
				});
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {
		@Override
		public void downloadVideoFinished(String videoUrl, ImageView finishView) {
		}

		@Override
		public void downloadFileFinished(String fielUrl) {
		}

		@Override
		public void downloadHeadPhotoFinished(ImageView finishView,
				String imageLocalUrl) {
			try {
				// Comparing the file with the current user's server image means a download begun
				// for an earlier user of a reused row is ignored.
				if (ImageUtils.isMatchingImage(
						loginUser.getServiceHeadImg(), imageLocalUrl)) {
					loginUser.setLocalHeadImg(imageLocalUrl);
					// The tag records which file the view should show, and the image callback
					// checks it before drawing.
					finishView.setTag(imageLocalUrl);
					bitmapCache.displayBmp(finishView, "", imageLocalUrl,
							callback);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void play(String localURL) {
		}

		@Override
		public void show(ImageView finishView, String imageLocalUrl) {
			try {
				if (ImageUtils.isMatchingImage(
						loginUser.getServiceHeadImg(), imageLocalUrl)) {
					loginUser.setLocalHeadImg(imageLocalUrl);
					finishView.setTag(imageLocalUrl);
					bitmapCache.displayBmp(finishView, "", imageLocalUrl,
							callback);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView == null || bitmap == null) {
				return;
			}
			String url = (String) params[0];
			// The bitmap is drawn only if params[0] still equals the view's tag, so a late load
			// for an older path is dropped.
			if (url != null && url.equals((String) imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}	;
}
