package com.ralnozo.rideeasy.customserver.photo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.util.ImageUtils;

import java.io.File;

/**
 * Shows the picture of chatInfo full screen: its local copy when there is one, else the server's.
 * A tap closes it.
 */
public class GalleryActivity extends BaseActivity {

	/** Gets the downloaded original of a picture (local path, "" on failure) and the percent done. */
	public interface DownLoadOriginalInterface {
		void show(ImageView imageView, String imageLocalUrl);

		void onProgressUpdate(Integer... values);
	}

	/** The message whose picture is shown; set before the screen starts. */
	public static CustomServiceChatInfo chatInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_gallery_activity);
		ImageView image = (ImageView) findViewById(R.id.chat_gallery_image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (chatInfo == null) {
			return;
		}
		String local = chatInfo.getLocalImageURL();
		if (!TextUtils.isEmpty(local) && new File(local).isFile()) {
			new BitmapCache(this).displayBmp(image, "", local, new BitmapCache.ImageCallback() {
				@Override
				public void imageLoad(ImageView imageView, android.graphics.Bitmap bitmap, Object... params) {
					imageView.setImageBitmap(bitmap);
				}
			});
		} else if (!TextUtils.isEmpty(chatInfo.getServiceImageURL())) {
			ImageUtils.showImage(this, image, chatInfo.getServiceImageURL());
		}
	}
}
