/*
 * Holds the name and head-photo views of one row and fills them from a LoginUser. setData shows
 * the local head image when it is non-empty and ImageUtils.isMatchingImage accepts it against the
 * server path. Otherwise it shows the default drawable and, when a server path exists, starts a
 * download. The download listener stores the new local path on the user and loads it through the
 * shared BitmapCache. The image view's tag holds the path currently wanted, and the load callback
 * sets only a bitmap whose path equals that tag, so a recycled row keeps the right photo.
 */
package com.ralnozo.rideeasy.customserver.unreadcount;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

public class ChatUnreadListItem
{
	private TextView name;
	private ImageView headphoto;
	private LoginUser loginUser;
	private Context context;

	private BitmapCache bitmapCache;

	public ChatUnreadListItem(Context context, View view, BitmapCache bitmapCache)
	{
		this.context = context;
		this.bitmapCache = bitmapCache;
		init(view);
	}


	private void init(View view)
	{
		name = (TextView) view.findViewById(R.id.name);
		headphoto = (ImageView) view.findViewById(R.id.headphoto);
	}

	public void setData(LoginUser loginUser)
	{
		try
		{
			// The download listener reads this field rather than the user it started with, so
			// after a recycled row is rebound its result is checked against the newest user.
			this.loginUser = loginUser;

			name.setText(loginUser.getNickName());
			if (!TextUtils.isEmpty(loginUser.getLocalHeadImg()) && ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), loginUser.getLocalHeadImg()))
			{
				headphoto.setTag(loginUser.getLocalHeadImg());
				bitmapCache.displayBmp(headphoto, "", loginUser.getLocalHeadImg(), callback);
			} else
			{
				// Clearing the tag makes any pending cache load for this view fail the path check
				// in callback, so the default drawable stays.
				headphoto.setTag(null);
				headphoto.setImageResource(R.drawable.touxiang);
				if(!TextUtils.isEmpty(loginUser.getServiceHeadImg())){
					ImageUtils.downloadHeadPhoto(headphoto,loginUser.getServiceHeadImg(),downLoadImageFilePlay);
				}
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface()
	{
		@Override
		public void downloadHeadPhotoFinished(ImageView headImg, String headImgLocalUrl)
		{
			try
			{
				// A finished file is used only if it still matches the current user's server
				// image; the local path is then saved on the user, so the next bind takes the
				// cached branch.
				if (ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), headImgLocalUrl))
				{
					loginUser.setLocalHeadImg(headImgLocalUrl);
					headImg.setTag(headImgLocalUrl);
					bitmapCache.displayBmp(headImg, "", headImgLocalUrl, callback);


				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void downloadVideoFinished(String videoLocalUrl, ImageView videoThumb)
		{
		}

		@Override
		public void downloadFileFinished(String localUrl)
		{

		}
		@Override
		public void play(String localURL)
		{

		}

		@Override
		public void show(ImageView videoThumb, String imageLocalUrl)
		{
			try
			{
				if (ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), imageLocalUrl))
				{
					loginUser.setLocalHeadImg(imageLocalUrl);
					videoThumb.setTag(imageLocalUrl);
					bitmapCache.displayBmp(videoThumb, "", imageLocalUrl, callback);


				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback()
	{
		@Override
		public void imageLoad(ImageView view, Bitmap bitmap, Object... params)
		{
			if (view != null && bitmap != null)
			{
				// The first extra parameter is taken as the path the load was for; a null or
				// different path means the view has since been bound to another image.
				String path = (String) params[0];
				if (path != null && path.equals((String) view.getTag()))
				{
					view.setImageBitmap(bitmap);
				}
			}
		}
	};
}
