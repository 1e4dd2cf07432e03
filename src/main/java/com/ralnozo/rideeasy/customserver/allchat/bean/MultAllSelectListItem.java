/*
 * Binds one contact row of a member multi-select list. The constructor takes the adapter's shared
 * bitmap cache and activity and looks up the row's child views. setData then fills in the name,
 * the alphabet header, the avatar and the selection background for one user. A matching local
 * avatar goes straight to the cache. Otherwise the default picture is shown and a download starts;
 * its show callback stores the local path on the user and hands it to the cache. Both paths tag
 * the ImageView with the local path, and the cache callback only applies a bitmap whose path still
 * equals that tag.
 */
package com.ralnozo.rideeasy.customserver.allchat.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.customserver.allchat.MultAllSelectMemberActivity;
import com.ralnozo.rideeasy.customserver.allchat.adapter.MultAllSelectListAdapter;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

/**
 * 功能：ListView每项所绑定的数据信息类
 */

public class MultAllSelectListItem {
	private MultAllSelectListAdapter contactListAdapter;
    private ImageView headphoto;// 头像
    private CheckBox checkBox;// 是否选中
    private TextView name;// 姓名
	private TextView alpha;
    private LoginUser loginUser;
    private MultAllSelectMemberActivity groupSelectListActivity;
    private BitmapCache bitmapCache;
 
    /**
     * ListView每项所绑定的数据数据实例化，赋值
     * @param cla 上下文
     * @param root 列表项视图
     * @param adapter 列表适配器
     */
    public MultAllSelectListItem(Context cla, View root,MultAllSelectListAdapter adapter)
    {
    	contactListAdapter = adapter;
    	con = cla;
    	// These are copied once from the adapter, so every row of one adapter shares the same
    	// cache and activity, and the adapter must already hold them when rows are built.
    	bitmapCache = adapter.bitmapCache;
    	groupSelectListActivity = adapter.groupSelectListActivity;
    	init(root);
    }
    
    /**
     * 功能：获取xml文件中各控件的对象
     */
    private void init(View root) 
    {
    	alpha = (TextView) root
				.findViewById(R.id.alpha);
        name = (TextView) root.findViewById(R.id.name);
        headphoto = (ImageView) root.findViewById(R.id.headphoto);
        checkBox = (CheckBox) root.findViewById(R.id.select);
	}
	
    private Context con;
 
    /**
     * 功能： 数据绑定
     * @param loginUser 用户信息
     * @param alp 当前项的首字母
     * @param beforeAlpha 上一项的首字母
     */
    public void setData(final LoginUser loginUser, String alp, String beforeAlpha) {
    	try
    	{    		
    		this.loginUser = loginUser;
    		name.setText(loginUser.getNickName());
    		// The header letter shows only at the first item of each letter group. For example,
    		// "A" after "A" hides it, and "B" after "A" shows "B". A null alp throws here, and the
    		// outer catch leaves the rest of the row unbound.
    		if (!alp.equals(beforeAlpha)) {
				alpha.setVisibility(View.VISIBLE);
				alpha.setText(alp);
			} else {
				alpha.setVisibility(View.GONE);
			}
    		// The local file is used only when its path is non-empty and ImageUtils matches it to
    		// the server image; any other case falls back to the default picture plus a download.
    		if(!TextUtils.isEmpty(loginUser.getLocalHeadImg())
    				&&ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), loginUser.getLocalHeadImg())){
    			headphoto.setTag(loginUser.getLocalHeadImg());
    			bitmapCache.displayBmp(headphoto, "", loginUser.getLocalHeadImg(), callback);
    		}else{
    			// Clearing the tag makes any earlier cache load still pending for this reused view
    			// fail the tag check in callback, so it cannot overwrite the default picture.
    			headphoto.setTag(null);
    			headphoto.setImageResource(R.drawable.touxiang);
    			if(!TextUtils.isEmpty(loginUser.getServiceHeadImg())){
    				ImageUtils.downloadAsyncTask(headphoto, loginUser.getServiceHeadImg(), downLoadImageFilePlay);
    			}
    		}
    		// The checkbox look comes from the user's isSelectGroup flag through its background
    		// drawable, not from the checkbox's own checked state.
    		if(loginUser.isSelectGroup()){
    			checkBox.setBackgroundResource(R.drawable.group_select);
    		}else{
    			checkBox.setBackgroundResource(R.drawable.group_unselect);
    		}
    		// A new listener is set on every bind, so a reused row always reports the user it was
    		// last bound to, not an earlier one.
    		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					try 
					{
						groupSelectListActivity.onClickCheckBox(loginUser);
						
					} catch (Exception e)
					{
						e.printStackTrace();
					}			
				}
    		});         
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}    		
    }
    
	
	
	/**
	 * Only show does any work; the other download callbacks are left empty.
	 */
	public DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {
		@Override
		public void downloadFileFinished(String link) {
		}
		@Override
		public void downloadVideoFinished(String videoPath, ImageView videoThumbnails) {
		}
		@Override
		public void downloadHeadPhotoFinished(ImageView go, String link) {
			
		}
		@Override
		public void play(String link) {
		}
		
		@Override
		public void show(ImageView go, String goLocal) {
			try {
				// This reads the loginUser field at callback time, so if the row has since been
				// rebound, a finished download for the old user's image fails the match and is
				// dropped.
				if (ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), goLocal)){
					loginUser.setLocalHeadImg(goLocal);
					go.setTag(goLocal);
					bitmapCache.displayBmp(go, "", goLocal, callback);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	BitmapCache.ImageCallback callback=new BitmapCache.ImageCallback(){
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,Object... params){
			// params[0] must equal the view's current tag, which setData and show set to the local
			// path; a null tag or a different path leaves the view unchanged.
			if(imageView!=null&&bitmap!=null){
				String url=(String)  params[0];
				if (url!=null&&url.equals((String)imageView.getTag())) {
					
					imageView.setImageBitmap(bitmap);					
				} 
			}
		}
	};
	
}
