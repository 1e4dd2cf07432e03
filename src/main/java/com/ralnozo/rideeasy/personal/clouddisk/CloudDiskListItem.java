/*
 * Binds one chat message to a recycled row: setData hides every content block, fills name, date
 * and head photo, shows the block matching the message type, then sets a download badge for file
 * messages. Local copies are shown through BitmapCache, while missing ones are downloaded. The
 * download callbacks store the local path on the message bound at that moment and display it
 * through the shared image callback, which drops results for views whose tag no longer matches.
 * Voice rows download their file once and animate their icon while the message is flagged as
 * playing.
 */
package com.ralnozo.rideeasy.personal.clouddisk;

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

public class CloudDiskListItem {
	
	private TextView collection_list_content;
	private CircleImageView collection_list_headphoto;
	private ImageView collection_list_image;
	private TextView collection_list_nickname; // 用户信息
	private TextView collection_list_time; // 时间
	private ImageView collection_list_download_type;

	private RelativeLayout collection_list_voice_relativeLayout;
	private ImageView collection_list_voice_anim;
	private TextView collection_list_voice_time;

	private RelativeLayout collection_list_file_relativeLayout;
	private TextView collection_list_file_format;
	private TextView collection_list_file_name;
	private TextView collection_list_file_size;

	private RelativeLayout collection_list_video_relativelayout;
	private ImageView left_play_btn;
	
	private RelativeLayout collection_list_location_relativelayout;
	private ImageView collection_list_location_image;
	private TextView  collection_list_location_name;
	private TextView  collection_list_location_address;
	
	private RelativeLayout collection_list_web_share_relativeLayout;
	private ImageView collection_list_web_share_image;
	private TextView  collection_list_web_share_name;
	
	private Context context;
	private BitmapCache bitmapCache;
	private CustomServiceChatInfo chatInfo;
	/**
	 * Used to redraw the whole list after a voice download so the row rebinds with its new state.
	 */
	private CloudDiskListAdapter collectionListAdapter;
	/**
	 * The adapter's shared player, the same instance for every row.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * Frame animation for the voice icon; stopAnim puts the static icon back in its place.
	 */
	private AnimationDrawable leftAnim = null;
	/**
	 * Rotation run on the download badge while a file message is downloading.
	 */
	private Animation operatingAnim;

	public CloudDiskListItem(Context context, View view,
			CloudDiskListAdapter collectionListAdapter) {
		this.collectionListAdapter = collectionListAdapter;
		mediaPlayer = collectionListAdapter.mediaPlayer;
		this.context = context;
		this.bitmapCache = collectionListAdapter.bitmapCache;
		init(view);
	}

	private void init(View view) {

		// Both animations are loaded once per holder, because a holder is reused for every message
		// its row view shows.
		operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.right_rotate);
		leftAnim = (AnimationDrawable) context.getResources().getDrawable(
				R.drawable.left_voice_gif);
		
		collection_list_content = (TextView) view.findViewById(R.id.collection_list_content);
		collection_list_headphoto = (CircleImageView) view.findViewById(R.id.collection_list_user_info_headphoto);
		collection_list_image = (ImageView) view.findViewById(R.id.collection_list_image);
		collection_list_nickname = (TextView) view.findViewById(R.id.collection_list_user_info_name);
		collection_list_time = (TextView) view.findViewById(R.id.collection_list_time);
		collection_list_download_type = (ImageView) view.findViewById(R.id.collection_list_download_type);

		collection_list_voice_relativeLayout = (RelativeLayout) view.findViewById(R.id.collection_list_voice_relativeLayout);
		collection_list_voice_anim = (ImageView) view.findViewById(R.id.collection_list_voice_anim);
		collection_list_voice_time = (TextView) view.findViewById(R.id.collection_list_voice_time);
		
		collection_list_file_relativeLayout = (RelativeLayout) view.findViewById(R.id.collection_list_file_relativeLayout);
		collection_list_file_format = (TextView) view.findViewById(R.id.collection_list_file_format);
		collection_list_file_name = (TextView) view.findViewById(R.id.collection_list_file_name);
		collection_list_file_size = (TextView) view.findViewById(R.id.collection_list_file_size);
		
		collection_list_video_relativelayout = (RelativeLayout) view.findViewById(R.id.collection_list_video_relativelayout);
		left_play_btn = (ImageView) view.findViewById(R.id.left_play_btn);
		
		collection_list_location_relativelayout = (RelativeLayout) view.findViewById(R.id.collection_list_location_relativelayout);
		collection_list_location_image = (ImageView) view.findViewById(R.id.collection_list_location_image);
		collection_list_location_name = (TextView) view.findViewById(R.id.collection_list_location_name);
		collection_list_location_address = (TextView) view.findViewById(R.id.collection_list_location_address);
		
		collection_list_web_share_relativeLayout = (RelativeLayout) view.findViewById(R.id.collection_list_web_share_relativeLayout);
		collection_list_web_share_image = (ImageView) view.findViewById(R.id.collection_list_web_share_image);
		collection_list_web_share_name = (TextView) view.findViewById(R.id.collection_list_web_share_name);

	}


	// 停止动画
	private void stopAnim() {
		// After stopping, the background is reset to the static icon, so a recycled row never
		// keeps showing the animation.
		try {
			if (leftAnim != null) {
				leftAnim.stop();
				collection_list_voice_anim
						.setBackgroundResource(R.drawable.left_voice3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void setData(final CustomServiceChatInfo chatInfo) {
		// A null message is skipped, leaving whatever the row showed before.
		if (chatInfo != null) {
			try {
				// Stored before anything else, because the download callbacks below read and write
				// this field.
				this.chatInfo = chatInfo;
				// Every content block is hidden first; only the block for this message's type is
				// shown again below.
				initItemState();
				
				collection_list_nickname.setText(chatInfo.getName());
				// The timestamp is passed to Date as milliseconds and shown as year-month-day in
				// the device's default time zone.
				collection_list_time.setText(new SimpleDateFormat(
						"yyyy-MM-dd").format(new Date(chatInfo
								.getTimeStamp())));
				// Without a local head photo, or with one that ImageUtils reports as not matching
				// the server one, the tag is cleared and a placeholder shown. A null tag makes the
				// shared callback reject any late cache result meant for this view's previous
				// message, and downloadHeadPhotoFinished shows the download later.
				if (TextUtils.isEmpty(chatInfo.getLocalHeadphoto())
						|| !ImageUtils.isMatchingImage(
								chatInfo.getServiceHeadphoto(),
								chatInfo.getLocalHeadphoto())) {
					collection_list_headphoto.setTag(null);
					collection_list_headphoto
							.setImageResource(R.drawable.touxiang);
					ImageUtils.downloadHeadPhoto(collection_list_headphoto,
							chatInfo.getServiceHeadphoto(),
							downLoadFile);
				} else {
					// The tag is set to the path being loaded, so the callback accepts this bitmap
					// only while the view still shows this message.
					collection_list_headphoto.setTag(chatInfo
							.getLocalHeadphoto());
					bitmapCache.displayBmp(collection_list_headphoto, "",
							chatInfo.getLocalHeadphoto(),
							callback);
				}
				// Type 1 shows text, 2 an image, 3 and 31 voice, 4 a file, 5 video, 7 a location
				// and 8 a web share; any other value leaves every block hidden.
				switch (chatInfo.getMes_Type()) {
				case 1: {
					collection_list_content.setVisibility(View.VISIBLE);
					collection_list_content.setText(IMHelper.convertNormalStringToSpannableString(
							context, chatInfo.getContent(), true));
					break;
				}
				case 2: {
					collection_list_image.setVisibility(View.VISIBLE);
					// Uses the same match-or-download rule as the head photo; a finished download
					// arrives in downLoadFile.show.
					if (TextUtils.isEmpty(chatInfo.getLocalImageURL())
							|| !ImageUtils
									.isMatchingImage(
											chatInfo.getServiceImageURL(),
											chatInfo.getLocalImageURL())) {
						collection_list_image.setTag(null);
						collection_list_image
								.setImageResource(R.drawable.im_default_image);
						ImageUtils
								.downloadAsyncTask(collection_list_image, chatInfo
										.getServiceImageURL(),
										downLoadFile);
					} else {
						collection_list_image
								.setTag(chatInfo.getLocalImageURL());
						bitmapCache.displayBmp(
								collection_list_image, "",
								chatInfo.getLocalImageURL(), callback);
					}
					
					break;
				}
				case 3:
				case 31: {
					collection_list_voice_relativeLayout.setVisibility(View.VISIBLE);
					// The duration is followed by two apostrophes.
					collection_list_voice_time.setText(chatInfo
							.getVoiceTime() + "''");
					// With no local voice file and no download running (1), start the download and
					// mark it as downloading (1). The play callback records the result in this
					// message; only a success refreshes the list, so a failure is tried again on a
					// later bind.
					if (TextUtils.isEmpty((chatInfo.getLocalVoiceURL()))){
						if (chatInfo.getDownloadType() != 1) {
							TalkNetManager talkNetManager = new TalkNetManager();
							talkNetManager.downloadFileAndPlay(
									chatInfo.getServiceVoiceUrl(),
									voiceLoadFile(chatInfo));
							chatInfo.setDownloadType(1);
						}
					}else{
						// The playing flag is set outside this class; the adapter's playFinished
						// clears it for all messages at once.
						if (chatInfo.isPlaying()) {
							playVoice(chatInfo);
						} else {
							stopVoice();
						}
					}
					break;
				}
				case 4: {
					collection_list_file_relativeLayout.setVisibility(View.VISIBLE);
					// Shows the first character of the format, uppercased, for example "pdf" gives
					// "P"; an empty or null format shows "?".
					if (TextUtils.isEmpty(chatInfo.getFileFormat())) {
						collection_list_file_format.setText("?");
					} else {
						collection_list_file_format.setText(chatInfo
								.getFileFormat().substring(0, 1)
								.toUpperCase());
					}
					collection_list_file_name.setText(chatInfo.getFileName());
					collection_list_file_size.setText(chatInfo.getFileSize());
					break;
				}
				case 5: {
					collection_list_video_relativelayout.setVisibility(View.VISIBLE);
					// No tag is cleared here; the finished download reaches downloadVideoFinished,
					// which checks that the row still holds this message.
					if (TextUtils.isEmpty(chatInfo.getLocalVideoUrl())) {
						FileHelper.downloadVideo(left_play_btn,
								chatInfo.getServiceVideoUrl(),
								downLoadFile);
					} else {
						left_play_btn
								.setTag(chatInfo.getLocalVideoUrl());
						bitmapCache.displayVideoBmp(left_play_btn,
								chatInfo.getLocalVideoUrl(), callback);
					}
					break;
				}
				case 7:
				{
					collection_list_location_relativelayout.setVisibility(View.VISIBLE);
					// Unlike images and head photos, a stored local map path is used without
					// checking it against the server URL; a download finishes in
					// locationLoadFile.show.
					if(TextUtils.isEmpty(chatInfo .getLocalLocationURL())){
						collection_list_location_image.setTag(null);
						collection_list_location_image.setImageResource(R.drawable.im_default_image);
						
						ImageUtils.downloadAsyncTask(collection_list_location_image, chatInfo.getServiceLocationUrl(), locationLoadFile);
					}else{
						collection_list_location_image.setTag(chatInfo
								.getLocalLocationURL());
						bitmapCache.displayBmp(
								collection_list_location_image, "",
								chatInfo.getLocalLocationURL(), callback);
							
					}
					// Empty name or address hides its text view and clears it, so a recycled row
					// drops the previous message's text.
					if(!TextUtils.isEmpty(chatInfo .getLocationName())){
						collection_list_location_name.setVisibility(View.VISIBLE);
						collection_list_location_name.setText(chatInfo .getLocationName());
					}else{
						collection_list_location_name.setVisibility(View.GONE);
						collection_list_location_name.setText("");
					}
					if(!TextUtils.isEmpty(chatInfo .getLocationAddress())){
						collection_list_location_address.setVisibility(View.VISIBLE);
						collection_list_location_address.setText(chatInfo .getLocationAddress());
					}else{
						collection_list_location_address.setVisibility(View.GONE);
						collection_list_location_address.setText("");
					}
					break;
				}
				case 8:
				{
					collection_list_web_share_relativeLayout.setVisibility(View.VISIBLE);
					// An empty title shows as blank text rather than keeping the last row's title.
					if(!TextUtils.isEmpty(chatInfo .getWebShareTitle())){
						collection_list_web_share_name.setText(chatInfo .getWebShareTitle());
					}else{
						collection_list_web_share_name.setText("");
					}
					break;
				}
				}
				// Reset on every bind to clear a rotation or icon left from the row's previous
				// message, since only file messages show the badge.
				collection_list_download_type.clearAnimation();
				collection_list_download_type.setVisibility(View.GONE);
				if (chatInfo.getMes_Type() == 4) {
					// State 1 shows the spinning in-progress icon, 2 the failure icon, and any
					// other value, including 3 after a finished download, hides the badge.
					switch (chatInfo.getDownloadType()) {
					case 1:// 下载中
						collection_list_download_type.setVisibility(View.VISIBLE);
						collection_list_download_type
								.setImageResource(R.drawable.custom_service_item_right_sending);
						collection_list_download_type
								.setAnimation(operatingAnim);
						break;
					case 2:// 下载失败
						collection_list_download_type
								.setVisibility(View.VISIBLE);
						collection_list_download_type
								.setImageResource(R.drawable.custom_service_item_right_sendfail);
						break;
					default:// 下载完成
						collection_list_download_type.setVisibility(View.GONE);
						break;
					}
				}

			} catch (Throwable t) {
				// Any failure during binding is printed, and the row keeps whatever was set before
				// the failure.
				t.printStackTrace();
			}
		}
	}

	// Only set the bitmap if the view is still bound to the loaded url
	private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				try {
					// The first extra parameter is compared with the view's tag; a null tag never
					// equals it, so cleared views ignore late results.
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
	

	/**
	 * Only the icon animation is driven here; the player itself is left alone.
	 */
	private void stopVoice() {
		try {
			stopAnim();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The animation is stopped and reset before it starts again, so rebinding a playing message
	 * does not stack two runs.
	 */
	private void playVoice(CustomServiceChatInfo chatInfo) {
		try {
			stopVoice();
			startAnim();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 开始动画
	private void startAnim() {
		try {
			// Puts the frame animation back in place of the static icon that stopAnim set.
			collection_list_voice_anim.setBackgroundDrawable(leftAnim);
			leftAnim.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Records a voice download in the message that started it, not the one bound when it ends.
	private DownLoadFileInterface voiceLoadFile(final CustomServiceChatInfo info) {
		return new DownLoadFileInterface() {

			@Override
			public void play(String localURL) {
				try {
					// An empty path means the download failed: state 2 is set and nothing is
					// redrawn.
					if (TextUtils.isEmpty(localURL)) {
						info.setDownloadType(2);
					} else {
						info.setLocalVoiceURL(localURL);
						info.setDownloadType(3);
						// After the redraw the row takes the local-file branch, because the voice
						// path is now set.
						collectionListAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void show(ImageView imageView, String localURL) {
			}

			@Override
			public void downloadFileFinished(String fileURL) {
			}

			@Override
			public void downloadVideoFinished(String videoURL,
					ImageView imageView) {
			}

			@Override
			public void downloadHeadPhotoFinished(ImageView imageView,
					String localURL) {
			}
		};
	}

	/**
	 * Only the per-type content blocks are reset; the header views and the download badge are set
	 * later in every bind.
	 */
	private void initItemState(){
		collection_list_content.setVisibility(View.GONE);
		collection_list_image.setVisibility(View.GONE);
		collection_list_voice_relativeLayout.setVisibility(View.GONE);
		collection_list_file_relativeLayout.setVisibility(View.GONE);
		collection_list_video_relativelayout.setVisibility(View.GONE);
		collection_list_location_relativelayout.setVisibility(View.GONE);
		collection_list_web_share_relativeLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Only show does any work; the other callbacks are left empty for map downloads.
	 */
	public DownLoadFileInterface locationLoadFile = new DownLoadFileInterface() {

		@Override
		public void show(ImageView imageView, String localURL) {
			try {
				// The row may hold another message by now: only its own file is taken.
				if (!ImageUtils.isMatchingImage(chatInfo.getServiceLocationUrl(), localURL)) {
					return;
				}
				// Stored on the message, so later binds load the map from the cache instead of
				// downloading again.
				chatInfo.setLocalLocationURL(localURL);
				imageView.setTag(localURL);
				bitmapCache.displayBmp(imageView,
						"", localURL, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void downloadFileFinished(String fileURL) {

		}

		@Override
		public void downloadVideoFinished(String videoURL,
				ImageView imageView) {

		}

		@Override
		public void downloadHeadPhotoFinished(ImageView imageView,
				String localURL) {

		}

		@Override
		public void play(String localURL) {

		}

	};
	
	/**
	 * Shared by the head photo, image and video downloads; each callback writes to the message
	 * bound at completion, after checking that the file belongs to it.
	 */
	public DownLoadFileInterface downLoadFile = new DownLoadFileInterface() {

		@Override
		public void play(String localURL) {
			try {
				// Unlike voiceLoadFile, this writes into the currently bound message and redraws
				// on failure as well as success.
				if(TextUtils.isEmpty(localURL)){
					chatInfo.setDownloadType(2);
					collectionListAdapter.notifyDataSetChanged();
				}else{
					chatInfo.setLocalVoiceURL(localURL);
					chatInfo.setDownloadType(3);
					collectionListAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void show(ImageView imageView, String localURL) {
			try {
				// The row may hold another message by now: only its own file is taken.
				if (!ImageUtils.isMatchingImage(chatInfo.getServiceImageURL(), localURL)) {
					return;
				}
				// Setting the tag to the new path before loading lets the shared callback accept
				// this bitmap; the stored path sends later binds to the cache.
				chatInfo.setLocalImageURL(localURL);
				imageView.setTag(localURL);
				bitmapCache.displayBmp(imageView,
						"", localURL, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void downloadFileFinished(String fileURL) {
			try {
				// Failure sets state 2 and success stores the path and sets state 3. Neither
				// refreshes the list, so the row changes on the next rebind.
				if(TextUtils.isEmpty(fileURL)){
					chatInfo.setDownloadType(2);
					
				}else{
					chatInfo.setLocalFileUrl(fileURL);
					chatInfo.setDownloadType(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void downloadVideoFinished(String videoURL,
				ImageView imageView) {
			try {
				// The row may hold another message by now: only its own file is taken.
				if (!ImageUtils.isMatchingImage(chatInfo.getServiceVideoUrl(), videoURL)) {
					return;
				}
				// The video path is stored and shown the same way; later binds take the
				// displayVideoBmp branch.
				chatInfo.setLocalVideoUrl(videoURL);
				imageView.setTag(videoURL);
				bitmapCache.displayVideoBmp(imageView,
						videoURL, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void downloadHeadPhotoFinished(ImageView imageView,
				String localURL) {
			try{
				// The row may hold another message by now: only its own file is taken.
				if (!ImageUtils.isMatchingImage(chatInfo.getServiceHeadphoto(), localURL)) {
					return;
				}
				// Stored so later binds take the cache branch, since the local path now matches
				// the server photo.
				chatInfo.setLocalHeadphoto(localURL);
				imageView.setTag(localURL);
				bitmapCache.displayBmp(imageView,
						"", localURL, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
}
