/*
 * Fills one reused row of the conversation list from a CustomServicePersonInfo. setData sets the
 * background, name, photo, a draft or last-message preview, the time and the unread badge. The
 * photo comes from the local path when it matches the server one, otherwise from a download.
 * Results arriving late are shown only if they still match the row's tag and current personInfo,
 * because the same holder is rebound to other conversations.
 */
package com.ralnozo.rideeasy.customserver;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.customserver.draft.DraftStatic;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.util.DateCompareUtil;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.IMHelper;
import com.ralnozo.rideeasy.util.ImageUtils;

import java.util.List;

/**
 * One row of the conversation list: photo, name, a preview of the last message (or the draft),
 * its time and the unread count; a pinned conversation has its own background.
 */
public class CustomServiceListItem {

	private Context context;
	private BitmapCache bitmapCache;
	private View view;
	private ImageView headphoto;
	private TextView name;
	private TextView content;
	private TextView time;
	private TextView unread;
	/**
	 * Replaced on each setData, and read again by the download callback, so that callback always
	 * checks against the conversation the row shows now.
	 */
	private CustomServicePersonInfo personInfo;

	/**
	 * The views are looked up once, and the holder is then reused for every setData call.
	 */
	public CustomServiceListItem(Context context, View view, BitmapCache bitmapCache) {
		this.context = context;
		this.view = view;
		this.bitmapCache = bitmapCache;
		headphoto = (ImageView) view.findViewById(R.id.custom_service_list_item_headphoto);
		name = (TextView) view.findViewById(R.id.custom_service_list_item_name);
		content = (TextView) view.findViewById(R.id.custom_service_list_item_content);
		time = (TextView) view.findViewById(R.id.custom_service_list_item_time);
		unread = (TextView) view.findViewById(R.id.custom_service_list_item_unread);
	}

	public void setData(CustomServicePersonInfo personInfo) {
		this.personInfo = personInfo;
		view.setBackgroundResource(personInfo.isTop() ? R.color.custom_service_list_top : R.color.custom_service_list_normal);
		// A one-to-one chat whose user id equals the logged-in user's ID, compared as strings,
		// gets the fixed file-transfer name and picture.
		boolean isNotepad = !personInfo.isGroupChat()
				&& TextUtils.equals(String.valueOf(personInfo.getUserId()), AccountManager.getLoginUser().getID());
		name.setText(isNotepad ? context.getString(R.string.file_transfer) : personInfo.getNickName());
		showHeadphoto(isNotepad);

		List<CustomServiceChatInfo> chatInfos = personInfo.getChatInfos();
		// The last element counts as the newest message, and an empty list gives null, which
		// blanks the preview and time.
		CustomServiceChatInfo last = chatInfos.size() > 0 ? chatInfos.get(chatInfos.size() - 1) : null;
		// Type 2 skips the draft lookup, so such rows always show the last message.
		String draft = personInfo.getType() == 2 ? ""
				: DraftStatic.getDraftContent(String.valueOf(personInfo.getUserId()), personInfo.isGroupChat());
		if (!TextUtils.isEmpty(draft)) {
			SpannableStringBuilder builder = new SpannableStringBuilder("[草稿]");
			// EXCLUSIVE_EXCLUSIVE keeps the red span from spreading to the draft text appended
			// after it.
			builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), 0, builder.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// A draft takes priority over the last message in the preview.
			builder.append(IMHelper.convertNormalStringToSpannableString(context, draft, true));
			content.setText(builder);
		} else if (last != null) {
			content.setText(IMHelper.convertNormalStringToSpannableString(context, previewOf(last), true));
		} else {
			content.setText("");
		}
		// An empty or missing date leaves the time blank and is not formatted.
		time.setText(last == null || TextUtils.isEmpty(last.getMes_Date()) ? ""
				: DateCompareUtil.getShowDate(last.getMes_Date()));

		int count = personInfo.getNoReadMessageCount();
		if (count <= 0) {
			unread.setVisibility(View.GONE);
		} else {
			unread.setVisibility(View.VISIBLE);
			// The badge is capped: 150 shows "99+" and 42 shows "42".
			unread.setText(count > 99 ? "99+" : String.valueOf(count));
		}
	}

	/** What the list shows of a message, as the notification does. */
	private String previewOf(CustomServiceChatInfo chatInfo) {
		// Voice has two codes, 3 and 31, and any other type falls back to the message text, with
		// null becoming "".
		switch (chatInfo.getMes_Type()) {
		case 2:
			return "[图片]";
		case 3:
		case 31:
			return "[语音]";
		case 4:
			return "[文件]";
		case 5:
			return "[视频]";
		case 7:
			return "[位置]";
		case 8:
			return "[链接]";
		default:
			return chatInfo.getContent() == null ? "" : chatInfo.getContent();
		}
	}

	private void showHeadphoto(boolean isNotepad) {
		// Clearing the tag first means a callback still pending for the row's previous
		// conversation no longer matches and is ignored.
		headphoto.setTag(null);
		if (isNotepad) {
			headphoto.setImageResource(R.drawable.file_transfer_headphoto);
		} else if (!TextUtils.isEmpty(personInfo.getLocalHeadphoto())
				&& ImageUtils.isMatchingImage(personInfo.getServiceHeadphoto(), personInfo.getLocalHeadphoto())) {
			// The tag is set to the path so the image callback can confirm the bitmap still
			// belongs to this row.
			headphoto.setTag(personInfo.getLocalHeadphoto());
			bitmapCache.displayBmp(headphoto, "", personInfo.getLocalHeadphoto(), callback);
		} else {
			// The default picture stays until a matching download arrives.
			headphoto.setImageResource(R.drawable.touxiang);
			if (!TextUtils.isEmpty(personInfo.getServiceHeadphoto())) {
				ImageUtils.downloadAsyncTask(headphoto, personInfo.getServiceHeadphoto(), downLoadHead);
			}
		}
	}

	/**
	 * Only show is used; the other callbacks do nothing.
	 */
	private DownLoadFileInterface downLoadHead = new DownLoadFileInterface() {
		@Override
		public void show(ImageView imageView, String imageLocalUrl) {
			// The row may show another conversation by now: only its own photo is put in.
			if (!TextUtils.isEmpty(imageLocalUrl)
					&& ImageUtils.isMatchingImage(personInfo.getServiceHeadphoto(), imageLocalUrl)) {
				// The local path is remembered, so the next setData for this conversation takes
				// the cached branch.
				personInfo.setLocalHeadphoto(imageLocalUrl);
				imageView.setTag(imageLocalUrl);
				bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
			}
		}

		@Override
		public void downloadFileFinished(String netPathInfo) {
		}

		@Override
		public void downloadVideoFinished(String netPathInfo, ImageView imageView) {
		}

		@Override
		public void downloadHeadPhotoFinished(ImageView imageView, String netPathInfo) {
		}

		@Override
		public void play(String title) {
		}
	};

	private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			// The bitmap is set only when the first extra value equals the view's tag, so a row
			// rebound in the meantime keeps its own photo.
			if (imageView != null && bitmap != null && params[0] != null && params[0].equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	};
}
