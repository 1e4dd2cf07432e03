/*
 * Binds one collected message to a list row: the constructor takes the adapter's shared
 * BitmapCache and looks up every child view once, and setData is then called for each message the
 * row shows. setData hides all type panels, fills name, date and head photo, and shows the one
 * panel for the message type, loading a stored local file through the cache or starting a download
 * when no local path is stored. Download results come back through the DownLoadFileInterface
 * objects, which store the local path on the message, tag the target view with it and hand it to
 * the cache. The image callback paints a bitmap only when its path still equals the view's tag, so
 * a reused row keeps showing its current message's images.
 */
package com.ralnozo.rideeasy.personal.collection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.view.CircleImageView;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.FileHelper;
import com.ralnozo.rideeasy.util.IMHelper;
import com.ralnozo.rideeasy.util.ImageUtils;
import com.ralnozo.rideeasy.voice.TalkNetManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CollectionListItem {
	private RelativeLayout collection_list_voice_relativeLayout, collection_list_video_relativelayout, collection_list_file_relativeLayout,
			collection_list_location_relativelayout,collection_list_web_share_relativeLayout;
	private CircleImageView collection_list_headphoto;
	private TextView collection_list_nickname, collection_list_time, collection_list_content, collection_list_voice_time, collection_list_file_name,
			collection_list_file_size, collection_list_file_format, collection_list_location_name, collection_list_location_address,collection_list_web_share_name;
	private ImageView collection_list_image, collection_list_voice_anim, left_play_btn, collection_list_location_image,collection_list_web_share_image;
	private Context context;
	private MediaPlayer mediaPlayer;
	private BitmapCache bitmapCache;
	/**
	 * The message most recently passed to setData; the downLoadFile and locationLoadFile callbacks
	 * read it, so they act on whatever message the row shows when a download ends, not on the one
	 * that started it.
	 */
	private CustomServiceChatInfo chatInfo;
	private CollectionListAdapter collectionListAdapter;
	private ImageView collection_list_download_type;// 下载状态
	private Animation operatingAnim;// 加载动画
	private AnimationDrawable leftAnim = null;// 左边播放动画

	/**
	 * The row view must already contain every id looked up in init, because all views are resolved
	 * here once and reused on every bind.
	 */
	public CollectionListItem(Context context, View view, CollectionListAdapter collectionListAdapter) {
		this.collectionListAdapter = collectionListAdapter;
		mediaPlayer = collectionListAdapter.mediaPlayer;
		this.context = context;
		bitmapCache = collectionListAdapter.bitmapCache;
		init(view);
	}

	/**
	 * 初始化
	 */
	private void init(View view) {
		operatingAnim = AnimationUtils.loadAnimation(context, R.anim.right_rotate);
		// The cast requires left_voice_gif to be a frame animation; any other drawable type throws
		// ClassCastException while the row is built.
		leftAnim = (AnimationDrawable) context.getResources().getDrawable(R.drawable.left_voice_gif);

		collection_list_content = (TextView) view.findViewById(R.id.collection_list_content);
		collection_list_headphoto = (CircleImageView) view.findViewById(R.id.collection_list_user_info_headphoto);
		collection_list_image = (ImageView) view.findViewById(R.id.collection_list_image);
		collection_list_nickname = (TextView) view.findViewById(R.id.collection_list_user_info_name);
		collection_list_time = (TextView) view.findViewById(R.id.collection_list_time);
		collection_list_download_type = (ImageView) view.findViewById(R.id.collection_list_download_type);
		// 语音
		collection_list_voice_relativeLayout = (RelativeLayout) view.findViewById(R.id.collection_list_voice_relativeLayout);
		collection_list_voice_anim = (ImageView) view.findViewById(R.id.collection_list_voice_anim);
		collection_list_voice_time = (TextView) view.findViewById(R.id.collection_list_voice_time);
		// 文件
		collection_list_file_relativeLayout = (RelativeLayout) view.findViewById(R.id.collection_list_file_relativeLayout);
		collection_list_file_format = (TextView) view.findViewById(R.id.collection_list_file_format);
		collection_list_file_name = (TextView) view.findViewById(R.id.collection_list_file_name);
		collection_list_file_size = (TextView) view.findViewById(R.id.collection_list_file_size);
		// 视频
		collection_list_video_relativelayout = (RelativeLayout) view.findViewById(R.id.collection_list_video_relativelayout);
		left_play_btn = (ImageView) view.findViewById(R.id.left_play_btn);
		// 位置
		collection_list_location_relativelayout = (RelativeLayout) view.findViewById(R.id.collection_list_location_relativelayout);
		collection_list_location_image = (ImageView) view.findViewById(R.id.collection_list_location_image);
		collection_list_location_name = (TextView) view.findViewById(R.id.collection_list_location_name);
		collection_list_location_address = (TextView) view.findViewById(R.id.collection_list_location_address);
		//webshare
		collection_list_web_share_relativeLayout = (RelativeLayout)view.findViewById(R.id.collection_list_web_share_relativeLayout);
		collection_list_web_share_image = (ImageView)view.findViewById(R.id.collection_list_web_share_image);
		collection_list_web_share_name = (TextView)view.findViewById(R.id.collection_list_web_share_name);
	}

	/**
	 * 停止动画
	 */
	private void stopAnim() {
		try {
			// After stopping, the background is reset to the static left_voice3 frame so the icon
			// does not stay on whichever frame was showing.
			if (leftAnim != null) {
				leftAnim.stop();
				collection_list_voice_anim.setBackgroundResource(R.drawable.left_voice3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开启动画
	 */
	private void startAnim() {
		try {
			// The animation is attached as the view's background before start, so its frames are
			// drawn on the voice icon.
			collection_list_voice_anim.setBackgroundDrawable(leftAnim);
			leftAnim.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 填充数据
	 */
	@SuppressLint("SimpleDateFormat")
	public void setData(CustomServiceChatInfo chatInfo) {
		// A null message leaves the row untouched, still showing the previous binding.
		if (chatInfo != null) {
			try {
				this.chatInfo = chatInfo;
				// Every panel is hidden first because the row can be reused for a message of
				// another type; the switch below makes exactly one visible again.
				initItemState();
				collection_list_nickname.setText(chatInfo.getName());
				// Date takes milliseconds and the pattern uses the device time zone, e.g. a
				// timestamp of 86400000 shows "1970-01-02" in UTC.
				collection_list_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(chatInfo.getTimeStamp())));
				if (!TextUtils.isEmpty(chatInfo.getLocalHeadphoto()) && ImageUtils.isMatchingImage(chatInfo.getServiceHeadphoto(), chatInfo.getLocalHeadphoto())) {
					// The tag is set before display so the callback can check that the bitmap it
					// receives belongs to this path.
					collection_list_headphoto.setTag(chatInfo.getLocalHeadphoto());
					bitmapCache.displayBmp(collection_list_headphoto, "", chatInfo.getLocalHeadphoto(), callback);
				} else {
					// A null tag makes any pending load for an earlier message fail
					// url.equals(null) in the callback, so the placeholder stays until
					// downloadHeadPhotoFinished tags the new file.
					collection_list_headphoto.setTag(null);
					collection_list_headphoto.setImageResource(R.drawable.touxiang);
					ImageUtils.downloadHeadPhoto(collection_list_headphoto, chatInfo.getServiceHeadphoto(), downLoadFile);
				}
				// Types 3 and 31 share the voice panel; a type with no case leaves every panel
				// hidden and shows only name, date and head photo.
				switch (chatInfo.getMes_Type()) {
				case 1://文本
					collection_list_content.setVisibility(View.VISIBLE);
					collection_list_content.setText(IMHelper.convertNormalStringToSpannableString(context, chatInfo.getContent(), true));
					break;
				case 2:// 图片
					collection_list_image.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(chatInfo.getLocalImageURL()) && ImageUtils.isMatchingImage(chatInfo.getServiceImageURL(), chatInfo.getLocalImageURL())) {
						collection_list_image.setTag(chatInfo.getLocalImageURL());
						bitmapCache.displayBmp(collection_list_image, "", chatInfo.getLocalImageURL(), callback);
					} else {
						collection_list_image.setTag(null);
						collection_list_image.setImageResource(R.drawable.im_default_image);
						// Same pattern as the head photo; the result arrives through
						// downLoadFile.show, which drops it if the row now holds another message.
						ImageUtils.downloadAsyncTask(collection_list_image, chatInfo.getServiceImageURL(), downLoadFile);
					}
					break;
				case 3:// 语音
				case 31:// 新语音
					collection_list_voice_relativeLayout.setVisibility(View.VISIBLE);
					// The duration is shown with two quote marks appended, e.g. a voice time of 12
					// shows 12''.
					collection_list_voice_time.setText(chatInfo.getVoiceTime() + "''");
					// 没有本地资源
					if (TextUtils.isEmpty(chatInfo.getLocalVoiceURL())) {
						// With no local file a download is started through a callback bound to
						// this message, and downloadType is set to 1 right after starting it.
						TalkNetManager manager = new TalkNetManager();
						manager.downloadFileAndPlay(chatInfo.getServiceVoiceUrl(), voiceLoadFile(chatInfo));
						chatInfo.setDownloadType(1);
					} else {
						// With a local file, the message's playing flag decides whether the voice
						// animation runs or rests on its static frame.
						if (chatInfo.isPlaying()) {
							playVoice(chatInfo);
						} else {
							stopVoice();
						}
					}
					break;
				case 4:// 文件
					collection_list_file_relativeLayout.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(chatInfo.getFileFormat())) {
						collection_list_file_format.setText("?");
					} else {
						// Only the first letter is shown, upper-cased, e.g. format "pdf" shows
						// "P"; a null or empty format shows "?".
						collection_list_file_format.setText(chatInfo.getFileFormat().substring(0, 1).toUpperCase());
					}
					collection_list_file_name.setText(chatInfo.getFileName());
					collection_list_file_size.setText(chatInfo.getFileSize());
					// The file is downloaded only while no local path is stored, with downLoadFile
					// receiving the result.
					if (TextUtils.isEmpty(chatInfo.getLocalFileUrl())) {
						FileHelper.downloadFile(chatInfo.getServiceFileUrl(), downLoadFile);
						chatInfo.setDownloadType(1);
					}
					break;
				case 5:// 视频
					collection_list_video_relativelayout.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(chatInfo.getLocalVideoUrl())) {
						// The play button is passed as the target view; with a local path it is
						// tagged first so the callback accepts the result.
						FileHelper.downloadVideo(left_play_btn, chatInfo.getServiceVideoUrl(), downLoadFile);
					} else {
						left_play_btn.setTag(chatInfo.getLocalVideoUrl());
						bitmapCache.displayVideoBmp(left_play_btn, chatInfo.getLocalVideoUrl(), callback);
					}
					break;
				case 7:// 位置
					collection_list_location_relativelayout.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(chatInfo.getLocalLocationURL())) {
						collection_list_location_image.setTag(null);
						collection_list_location_image.setImageResource(R.drawable.im_default_image);
						// locationLoadFile is used instead of downLoadFile because its show
						// compares the result with the location URL, not the image URL.
						ImageUtils.downloadAsyncTask(collection_list_location_image, chatInfo.getServiceLocationUrl(), locationLoadFile);
					} else {
						collection_list_location_image.setTag(chatInfo.getLocalLocationURL());
						bitmapCache.displayBmp(collection_list_location_image, "", chatInfo.getLocalLocationURL(), callback);
					}
					// Name and address are each hidden and cleared when empty, so text from a
					// previously bound message never shows.
					if (!TextUtils.isEmpty(chatInfo.getLocationName())) {
						collection_list_location_name.setVisibility(View.VISIBLE);
						collection_list_location_name.setText(chatInfo.getLocationName());
					} else {
						collection_list_location_name.setVisibility(View.GONE);
						collection_list_location_name.setText("");
					}
					if (!TextUtils.isEmpty(chatInfo.getLocationAddress())) {
						collection_list_location_address.setVisibility(View.VISIBLE);
						collection_list_location_address.setText(chatInfo.getLocationAddress());
					} else {
						collection_list_location_address.setVisibility(View.GONE);
						collection_list_location_address.setText("");
					}
					break;
				case 8:
					collection_list_web_share_relativeLayout.setVisibility(View.VISIBLE);
					// An empty title clears the text left over from the row's previous binding.
					if (!TextUtils.isEmpty(chatInfo.getWebShareTitle())) {
						collection_list_web_share_name.setText(chatInfo.getWebShareTitle());
					} else {
						collection_list_web_share_name.setText("");
					}
					break;
				default:
					break;
				}
				// The download indicator is cleared and hidden at the end of every bind, whatever
				// the type.
				collection_list_download_type.clearAnimation();
				collection_list_download_type.setVisibility(View.GONE);

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止播放语音
	 */
	private void stopVoice() {
		try {
			stopAnim();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放语音
	 */
	private void playVoice(CustomServiceChatInfo chatInfo) {
		try {
			// Stopping first lets start begin again, since AnimationDrawable.start does nothing
			// while the animation is already running.
			stopVoice();
			startAnim();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 语音下载辅助类, bound to the item that started the download
	 */
	private DownLoadFileInterface voiceLoadFile(final CustomServiceChatInfo info) {
		// Only play is used; an empty path sets downloadType 2 without a refresh, while a stored
		// path sets 3 and notifies the adapter so rows rebind and the voice case takes its local
		// branch.
		return new DownLoadFileInterface() {
			@Override
			public void play(String fileStr) {
				try {
					if (TextUtils.isEmpty(fileStr)) {
						info.setDownloadType(2);
					} else {
						info.setLocalVoiceURL(fileStr);
						info.setDownloadType(3);
						collectionListAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void show(ImageView imageView, String fileStr) {
			}

			@Override
			public void downloadVideoFinished(String fileStr, ImageView imageView) {
			}

			@Override
			public void downloadHeadPhotoFinished(ImageView view, String fileStr) {
			}

			@Override
			public void downloadFileFinished(String fileStr) {
			}
		};
	}

	/**
	 * 初始化item可见状态
	 */
	private void initItemState() {
		// The download indicator is not reset here; setData hides it after the switch.
		collection_list_content.setVisibility(View.GONE);
		collection_list_image.setVisibility(View.GONE);
		collection_list_voice_relativeLayout.setVisibility(View.GONE);
		collection_list_file_relativeLayout.setVisibility(View.GONE);
		collection_list_video_relativelayout.setVisibility(View.GONE);
		collection_list_location_relativelayout.setVisibility(View.GONE);
		collection_list_web_share_relativeLayout.setVisibility(View.GONE);
	}

	/*
	 * 位置图片下载辅助类
	 */
	public DownLoadFileInterface locationLoadFile = new DownLoadFileInterface() {

		// The downloaded path is stored only while this row still holds the message it belongs to.
		// The path is tagged before display, for the same tag check as in setData.
		@Override
		public void show(ImageView imageView, String fileStr) {
			try {
				// The row may hold another message by now: only its own file is taken.
				if (!ImageUtils.isMatchingImage(chatInfo.getServiceLocationUrl(), fileStr)) {
					return;
				}
				// Storing the path on the message lets the next setData take the local branch
				// without downloading again.
				chatInfo.setLocalLocationURL(fileStr);
				imageView.setTag(fileStr);
				bitmapCache.displayBmp(imageView, "", fileStr, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void play(String fileStr) {
		}

		@Override
		public void downloadVideoFinished(String fileStr, ImageView imageView) {
		}

		@Override
		public void downloadHeadPhotoFinished(ImageView view,String fileStr) {
		}

		@Override
		public void downloadFileFinished(String fileStr) {
		}
	};

	/**
	 * 下载辅助类
	 */
	public DownLoadFileInterface downLoadFile = new DownLoadFileInterface() {
		@Override
		public void play(String fileStr) {
			// Unlike voiceLoadFile, this acts on the chatInfo field, i.e. the message the row
			// holds when the result arrives; both outcomes refresh the whole list.
			try {
				if (TextUtils.isEmpty(fileStr)) {
					chatInfo.setDownloadType(2);
					collectionListAdapter.notifyDataSetChanged();
				} else {
					chatInfo.setLocalVoiceURL(fileStr);
					chatInfo.setDownloadType(3);
					collectionListAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void show(ImageView imageView, String fileStr) {
			try {
				// The row may hold another message by now: only its own file is taken.
				if (!ImageUtils.isMatchingImage(chatInfo.getServiceImageURL(), fileStr)) {
					return;
				}
				// Once the local path is stored, later binds of this message load it from the
				// cache instead of downloading.
				chatInfo.setLocalImageURL(fileStr);
				imageView.setTag(fileStr);
				bitmapCache.displayBmp(imageView, "", fileStr, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void downloadFileFinished(String fileStr) {
			try {
				// An empty result sets downloadType 2; a path is stored without changing
				// downloadType or refreshing the list, and forwarding in CollectionLongClickDialog
				// checks this path.
				if (TextUtils.isEmpty(fileStr)) {
					chatInfo.setDownloadType(2);
				} else {
					chatInfo.setLocalFileUrl(fileStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void downloadVideoFinished(String filename, ImageView imageView) {
			try {
				// The row may hold another message by now: only its own file is taken.
				if (!ImageUtils.isMatchingImage(chatInfo.getServiceVideoUrl(), filename)) {
					return;
				}
				// The filename is stored and used as the tag before displayVideoBmp, so the
				// callback's tag check accepts the result.
				chatInfo.setLocalVideoUrl(filename);
				imageView.setTag(filename);
				bitmapCache.displayVideoBmp(imageView, filename, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void downloadHeadPhotoFinished(ImageView view, String fileStr) {
			try {
				// The row may hold another message by now: only its own file is taken.
				if (!ImageUtils.isMatchingImage(chatInfo.getServiceHeadphoto(), fileStr)) {
					return;
				}
				// Same order as the other handlers: store the path, tag the view, then display
				// through the cache.
				chatInfo.setLocalHeadphoto(fileStr);
				view.setTag(fileStr);
				bitmapCache.displayBmp(view, "", fileStr, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/*
	 * 回调函数
	 */
	private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			// A null view or bitmap is ignored, leaving the placeholder or earlier image in place.
			if (imageView != null && bitmap != null) {
				try {
					// The first extra parameter must be a String; a missing or non-String
					// parameter throws, is caught, and leaves the image unchanged, and a null tag
					// never matches.
					String url = (String) params[0];
					if (url != null && url.equals((String) imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
