/*
 * Shows one "more" tile as an image and opens its target when tapped. The constructor stores the
 * info and the cache before calling init, because both the click handler and the image loading
 * read them. Built-in tiles show a resource image and open the payment web page after login. Other
 * tiles show a cached local file when it still matches the server image, otherwise download it,
 * and on click may toast a message and open the URL in a browser or the embedded web view. Bitmaps
 * arrive through the cache callback, which applies them only if the view's tag still names the
 * same path.
 */
package com.ralnozo.rideeasy.ccy.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;
import com.ralnozo.rideeasy.util.XinTianPayUtil;
import com.ralnozo.rideeasy.webView.WebViewCCYActivity;
import com.ralnozo.rideeasy.webView.WebViewXinTianActivity;

public class CcyMainMoreImageView extends ImageView {

	
	/**
	 * Can be null; then the view only shows the transparent placeholder and clicks do nothing.
	 */
	private CcyMainMoreImageInfo ccyMainMoreImageInfo;
	private Context context;
	private BitmapCache bitmapCache;
	
	public CcyMainMoreImageView(Context context,CcyMainMoreImageInfo ccyMainMoreImageInfo,BitmapCache bitmapCache) {
		super(context);
		this.context=context;
		this.bitmapCache=bitmapCache;
		this.ccyMainMoreImageInfo=ccyMainMoreImageInfo;
		init();
	}

	private void init(){
		int height=this.context.getResources().getDimensionPixelSize(R.dimen.ccy_main_more_image_height);
		int width=this.context.getResources().getDimensionPixelSize(R.dimen.ccy_main_more_image_width);
		// Weight 1 lets sibling tiles in the same LinearLayout share the leftover space equally on
		// top of the dimen sizes.
		LinearLayout.LayoutParams linearParams=new LinearLayout.LayoutParams(width, height, 1);
		this.setLayoutParams(linearParams);
		this.setScaleType(ScaleType.FIT_XY);
		// A transparent placeholder that stays until a real image is set.
		this.setImageResource(R.color.touming);
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					if(ccyMainMoreImageInfo!=null){
						//自定义的点击效果
						if(ccyMainMoreImageInfo.isXinTianImage()){
							//判断是不是已经登录
							if(!AccountManager.isLogin()){
								Intent intent = new Intent(context,Login.class);
								context.startActivity(intent);
							}else{
								Intent intent=new Intent();
								intent.setClass(context, WebViewXinTianActivity.class);
								intent.putExtra("title",ccyMainMoreImageInfo.getTitle());
								// The URL comes from XinTianPayUtil using the type code, not from
								// loadUrl or parseUrl. Starting for a result with request code 3
								// needs the context to be an Activity; otherwise the cast throws
								// and the catch below swallows it.
								intent.putExtra("url", XinTianPayUtil.parseUrl(ccyMainMoreImageInfo.getXinTiantype()));
								((Activity) context).startActivityForResult(intent, 3);
							}
						}else{
							//根据info的内容来写点击的状态
							if(!TextUtils.isEmpty(ccyMainMoreImageInfo.getMsg())){
								// The message is shown whenever it is present, even when IsOpen is
								// not 1 and nothing else happens.
								Toast.makeText(context,ccyMainMoreImageInfo.getMsg() , Toast.LENGTH_SHORT).show();
							}
							
							if(ccyMainMoreImageInfo.getIsOpen()==1){
								if(ccyMainMoreImageInfo.getIsBrowser()==1){//浏览器形式
									Intent intent=new Intent("android.intent.action.VIEW");
									// parseUrl adds user parameters only when someone is logged
									// in, so the same tile can open different URLs before and
									// after login.
									Uri u=Uri.parse(ccyMainMoreImageInfo.parseUrl());
									intent.setData(u);
									CcyMainMoreImageView.this.context.startActivity(intent);
									
								}else{//内嵌的形式
									Intent intent=new Intent();
									intent.setClass(CcyMainMoreImageView.this.context, WebViewCCYActivity.class);
									intent.putExtra("title",ccyMainMoreImageInfo.getTitle());
									intent.putExtra("url", ccyMainMoreImageInfo.parseUrl());
									intent.putExtra("isNewOpen", true);
									// Proxy settings reach only the embedded view: asmt_Agent 1
									// becomes isProxy true, and host and port pass as strings.
									intent.putExtra("isProxy", ccyMainMoreImageInfo.getAsmt_Agent()==1?true:false);
									intent.putExtra("host", ccyMainMoreImageInfo.getAsmt_AgentIP());
									intent.putExtra("port", ccyMainMoreImageInfo.getAsmt_AgentPort());
									CcyMainMoreImageView.this.context.startActivity(intent);
								}
							}
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
		if(ccyMainMoreImageInfo!=null){
			initImage();
		}
	
	}
	
	/**
	 * 用于加载显示图片,若已经下载过则直接显示，否则先设置一个等待图片
	 */
	private void initImage(){
		try {
			if(ccyMainMoreImageInfo.isXinTianImage()){
				//信天设置的图片
				this.setImageResource(ccyMainMoreImageInfo.getImageResID());
			}else{
				String localUrl=ccyMainMoreImageInfo.getLocalImgUrl();
				String serUrl=ccyMainMoreImageInfo.getServiceImgUrl();
				// The stored local file is used only when it is non-empty and ImageUtils reports
				// that it matches the current server URL. Otherwise it counts as stale and the
				// server image is fetched again.
				if(!TextUtils.isEmpty(localUrl)&&ImageUtils.isMatchingImage(serUrl,localUrl)){
					// The tag records which path this view expects, so the callback can drop
					// results meant for other paths.
					this.setTag(localUrl);
					bitmapCache.displayBmp(this, "", localUrl, callback);
				}else{
					this.setImageResource(R.color.touming);
					if(!TextUtils.isEmpty(serUrl)){
						// With an empty server URL the tile simply stays transparent.
						ImageUtils.downloadHeadPhoto(this, serUrl, downLoadImageFilePlay);
					}
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {
		
		@Override
		public void play(String localURL) {
			
		}
		
		@Override
		public void downloadVideoFinished(String videoUrl, ImageView cartoonPlayer) {
			
		}
		
		@Override
		public void downloadHeadPhotoFinished(ImageView view, String photoUrl) {
			try {
				// Accepts the file only if it still matches the server URL. It then remembers the
				// file as localImgUrl, so views built later use it directly, tags the view and
				// displays it through the cache. show below does the same.
				if(ImageUtils.isMatchingImage(ccyMainMoreImageInfo.getServiceImgUrl(),photoUrl)){
					ccyMainMoreImageInfo.setLocalImgUrl(photoUrl);
					view.setTag(photoUrl);
					bitmapCache.displayBmp(view, "", photoUrl, callback);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void downloadFileFinished(String filePath) {
			
		}
		
		@Override
		public void show(ImageView imageView, String photoUrl) {
			try {
				if(ImageUtils.isMatchingImage(ccyMainMoreImageInfo.getServiceImgUrl(),photoUrl)){
					ccyMainMoreImageInfo.setLocalImgUrl(photoUrl);
					imageView.setTag(photoUrl);
					bitmapCache.displayBmp(imageView, "", photoUrl, callback);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
    private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            //首先判断传过来的图像是否为空，再判断view的tag是否等于传过来的url地址
            if (imageView != null && bitmap != null) {
                // The first extra argument is taken as the path of the loaded bitmap. If it
                // differs from the tag, the view now expects another image and the bitmap is
                // dropped.
                String url = (String) params[0];
                if (url != null && url.equals((String) imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    };

}
