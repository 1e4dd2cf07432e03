/*
 * Holds the three views of one grid cell and binds a message to them by type: an image thumbnail,
 * a file name on gray, a video thumbnail with a type icon, or a web-share title on blue. Local
 * images and videos are shown when they match the server copy; otherwise a default picture is
 * shown and a download is started whose per-message callback stores the local path and shows it.
 * Each image view carries its expected URL as a tag, and the shared callback sets a bitmap only
 * while its URL still equals that tag, so a recycled cell keeps its current picture.
 */
package com.ralnozo.rideeasy.customserver.filerecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.FileHelper;
import com.ralnozo.rideeasy.util.ImageUtils;

public class FileRecordGridViewItem {
	private ImageView image_view;
	private TextView file_record_item_text;
	private ImageView image_type;
	/**
	 * The message bound most recently.
	 */
	private CustomServiceChatInfo chatInfo;
	private Context context;
	private BitmapCache bitmapCache;
	public FileRecordGridViewItem(Context context, View convertView, BitmapCache bitmapCache) {
		this.context = context;
		this.bitmapCache = bitmapCache;
		initView(convertView);
	}

	private void initView(View convertView) {
		image_view = (ImageView) convertView.findViewById(R.id.image_view);
		image_type = (ImageView) convertView.findViewById(R.id.image_type);
		file_record_item_text = (TextView) convertView.findViewById(R.id.file_record_item_text);
	}

	public void setData(final CustomServiceChatInfo chatInfo, View convertView) {
		try {
			if (chatInfo != null) {
				this.chatInfo = chatInfo;
				// All views are hidden and the background cleared first because the holder is
				// reused across message types; each case then shows only what it needs.
				convertView.setBackgroundColor(Color.TRANSPARENT);
				image_view.setVisibility(View.GONE);
				image_type.setVisibility(View.GONE);
				file_record_item_text.setVisibility(View.GONE);
				switch (chatInfo.getMes_Type()) {
				case 2:
					image_view.setVisibility(View.VISIBLE);
					// Order of preference is the local original image, then the local image, then
					// a download; a local path is used only when ImageUtils.isMatchingImage
					// accepts it with its server URL.
					if (!TextUtils.isEmpty(chatInfo.getLocalImageOriginalURL()) && ImageUtils.isMatchingImage(chatInfo.getServiceImageOriginalURL(), chatInfo.getLocalImageOriginalURL())) {
						// The tag is set before display so the callback can check the bitmap still
						// belongs to this cell.
						image_view.setTag(chatInfo.getLocalImageOriginalURL());
						bitmapCache.displayBmp(image_view, "", chatInfo.getLocalImageOriginalURL(), callback);
					} else if (!TextUtils.isEmpty(chatInfo.getLocalImageURL()) && ImageUtils.isMatchingImage(chatInfo.getServiceImageURL(), chatInfo.getLocalImageURL())) {
						image_view.setTag(chatInfo.getLocalImageURL());
						bitmapCache.displayBmp(image_view, "", chatInfo.getLocalImageURL(), callback);
					} else {
						image_view.setImageResource(R.drawable.im_default_image);
						// Tagging with the service URL lets the download callback tell whether the
						// cell was rebound before the download ended.
						image_view.setTag(chatInfo.getServiceImageURL());
						ImageUtils.downloadAsyncTask(image_view, chatInfo.getServiceImageURL(), downLoadFileFor(chatInfo));
					}
					break;
				case 4:
					// File cells show no picture, only the type icon and the file name.
					convertView.setBackgroundColor(context.getResources().getColor(R.color.gray));
					file_record_item_text.setVisibility(View.VISIBLE);
					image_type.setVisibility(View.VISIBLE);
					image_type.setBackgroundResource(R.drawable.file_record_file_type);
					file_record_item_text.setText(chatInfo.getFileName());
					break;
				case 5:
					image_view.setVisibility(View.VISIBLE);
					image_type.setVisibility(View.VISIBLE);
					image_type.setBackgroundResource(R.drawable.file_record_video_type);
					if (!TextUtils.isEmpty(chatInfo.getLocalVideoUrl()) && ImageUtils.isMatchingImage(chatInfo.getServiceVideoUrl(), chatInfo.getLocalVideoUrl())) {
						image_view.setTag(chatInfo.getLocalVideoUrl());
						bitmapCache.displayVideoBmp(image_view, chatInfo.getLocalVideoUrl(), callback);
					} else {
						image_view.setImageResource(R.drawable.im_default_image);
						image_view.setTag(chatInfo.getServiceVideoUrl());
						FileHelper.downloadVideo(image_view, chatInfo.getServiceVideoUrl(), downLoadFileFor(chatInfo));
					}
					break;
				case 8:
					convertView.setBackgroundColor(context.getResources().getColor(R.color.blue));
					file_record_item_text.setVisibility(View.VISIBLE);
					image_type.setVisibility(View.VISIBLE);
					image_type.setBackgroundResource(R.drawable.file_record_web_type);
					file_record_item_text.setText(chatInfo.getWebShareTitle());
					break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each download gets its own callback bound to the message that started it, so results go to
	 * that message even after this holder is rebound to another one; head-photo, file and play
	 * events are passed to downLoadFile.
	 */
	private DownLoadFileInterface downLoadFileFor(final CustomServiceChatInfo info) {
		return new DownLoadFileInterface() {
			@Override
			public void downloadHeadPhotoFinished(ImageView imageview, String fileUrl) {
				downLoadFile.downloadHeadPhotoFinished(imageview, fileUrl);
			}

			@Override
			public void downloadFileFinished(String fileUrl) {
				downLoadFile.downloadFileFinished(fileUrl);
			}

			@Override
			public void downloadVideoFinished(String mUrl, ImageView image_view) {
				try {
					info.setLocalVideoUrl(mUrl);
					Object tag = image_view.getTag();
					// For example, a cell starts downloading video A, is recycled for message B
					// and tagged with B's URL; when A ends, A still gets its local path, but the
					// tag no longer equals A's URL, so nothing is drawn.
					if (tag != null && tag.equals(info.getServiceVideoUrl())) {
						image_view.setTag(mUrl);
						bitmapCache.displayVideoBmp(image_view, mUrl, callback);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void play(String localURL) {
				downLoadFile.play(localURL);
			}

			@Override
			public void show(ImageView holder_Photo, String localUrl) {
				try {
					info.setLocalImageURL(localUrl);
					Object tag = holder_Photo.getTag();
					if (tag != null && tag.equals(info.getServiceImageURL())) {
						holder_Photo.setTag(localUrl);
						bitmapCache.displayBmp(holder_Photo, "", localUrl, callback);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Null bitmaps and null views are ignored; the first extra parameter is cast to String and
	 * must equal the view's tag before the bitmap is set.
	 */
	private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			try {
				if (imageView != null) {
					if (bitmap != null) {
						String url = (String) params[0];
						if (url != null && url.equals((String) imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Acts on chatInfo, the message bound most recently, and not on the message whose download
	 * finished.
	 */
	public DownLoadFileInterface downLoadFile = new DownLoadFileInterface() {

		@Override
		public void downloadHeadPhotoFinished(ImageView imageview, String fileUrl) {
		}

		@Override
		public void downloadFileFinished(String fileUrl) {
			try {
				// An empty path sets download type 2; otherwise the path is stored without
				// changing the type.
				if(TextUtils.isEmpty(fileUrl)){
					chatInfo.setDownloadType(2);
				}else{
					chatInfo.setLocalFileUrl(fileUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void downloadVideoFinished(String mUrl, ImageView image_view) {
			try {
				// Unlike the per-message callback, this sets the tag and displays the video
				// without comparing against the current tag.
				chatInfo.setLocalVideoUrl(mUrl);
				image_view.setTag(mUrl);
				bitmapCache.displayVideoBmp(image_view, mUrl, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void play(String localURL) {
		}

		@Override
		public void show(ImageView holder_Photo, String localUrl) {
			try {
				chatInfo.setLocalImageURL(localUrl);
				holder_Photo.setTag(localUrl);
				bitmapCache.displayBmp(holder_Photo, "", localUrl, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
