/*
 * Reads the stored messages for one friend or group from the local SQLite helper, keeps only
 * image, file, video and web-share messages, and shows them in a grid through FileRecordAdapter.
 * onCreate must call initData before initView and setadapter, because initView picks the
 * empty-state text from chatInfos and setadapter hands that same list to the adapter. Tapping a
 * cell opens the gallery for images and videos, opens or downloads a file, or views a shared link.
 * File download results arrive in downLoadFile, which updates the message held in
 * customServiceChatInfo and refreshes the grid.
 */
package com.ralnozo.rideeasy.customserver.filerecord;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.customserver.CustomServicePersonInfo;
import com.ralnozo.rideeasy.customserver.photo.GalleryActivity;
import com.ralnozo.rideeasy.sqlite.IMSqliteUtil;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.FileHelper;
import com.ralnozo.rideeasy.util.FileOpen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileRecordActivity extends BaseActivity {
	private List<CustomServiceChatInfo> chatInfos = new ArrayList<CustomServiceChatInfo>();
	private FileRecordAdapter fileRecordAdapter;
	private String friendid; // 好友ID或群ID
	private TextView noResultText;
	private GridView gridView;
	private boolean isGroupChat; // 判断单聊还是群聊

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_record_activity);
		friendid = getIntent().getStringExtra("friendid");
		isGroupChat = getIntent().getBooleanExtra("isGroupChat", false);
		initData();
		initView();
		setadapter();
	}

	private void initData() {
		try {
			IMSqliteUtil imSqliteUtil = new IMSqliteUtil(this);
			// Only the first returned entry's chat list is used; a null or empty result leaves
			// chatInfos empty, so the empty-state text is shown.
			List<CustomServicePersonInfo> customServicePersonInfos = imSqliteUtil.getAllMessageById(friendid, isGroupChat);
			if (customServicePersonInfos != null && customServicePersonInfos.size() > 0) {
				List<CustomServiceChatInfo> customServiceChatInfos = customServicePersonInfos.get(0).getChatInfos();
				for (int i = 0; i < customServiceChatInfos.size(); i++) {
					CustomServiceChatInfo chatInfo = customServiceChatInfos.get(i);
					if (chatInfo.getMes_Type() == 4 || chatInfo.getMes_Type() == 2 || chatInfo.getMes_Type() == 5 || chatInfo.getMes_Type() == 8) {
						// 2：图片消息,4：文件消息,5：视频消息,8：网页分享
						chatInfos.add(chatInfo);
					}
				}
			}
		} catch (Exception e) {
			// Any failure is printed and swallowed, keeping whatever messages were collected
			// before it.
			e.printStackTrace();
		}
	}

	private void initView() {
		ImageView left_bnt = (ImageView) findViewById(R.id.left_bnt);
		left_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		noResultText = (TextView) findViewById(R.id.myText);
		// Visibility is decided once from the filtered list; nothing later in this class adds to
		// or removes from that list.
		if (chatInfos == null || chatInfos.size() == 0) {
			noResultText.setVisibility(View.VISIBLE);
		} else {
			noResultText.setVisibility(View.GONE);
		}
		gridView = (GridView) findViewById(R.id.myGrid);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The grid position indexes the same list the adapter was given, so it maps
					// directly to a message.
					final CustomServiceChatInfo chatInfo = chatInfos.get(position);
					Intent intent;
					// Remembered so downloadFileFinished knows which message a finished download
					// belongs to.
					customServiceChatInfo = chatInfo;
					switch (chatInfo.getMes_Type()) {
					case 2:// 图片消息
						// An image opens only when a local copy path is recorded; otherwise the
						// tap does nothing.
						if (!TextUtils.isEmpty(chatInfo.getLocalImageURL())) {
							// GalleryActivity takes the message from its static field, not from
							// the intent, so it is set before starting the activity.
							GalleryActivity.chatInfo = chatInfo;
							intent = new Intent(FileRecordActivity.this, GalleryActivity.class);
							intent.putExtra("position", "1");
							intent.putExtra("isGroupChat", isGroupChat);
							// Concatenating with "" turns a null id into the string "null" rather
							// than passing null.
							intent.putExtra("friendid", friendid + "");
							startActivity(intent);
						}
						break;
					case 4:// 文件消息
						// A file whose local path exists is opened directly; otherwise it is
						// downloaded from its service URL with downLoadFile as the callback, and
						// the message's download type is set to 1.
						if (!TextUtils.isEmpty(chatInfo.getLocalFileUrl()) && FileHelper.judgeExists(chatInfo.getLocalFileUrl())) {
							File file = new File(chatInfo.getLocalFileUrl());
							FileOpen.openFile(file, FileRecordActivity.this);
						} else {
							FileHelper.downloadFile(chatInfo.getServiceFileUrl(), new Runnable() {
								public void run() {
									customServiceChatInfo = chatInfo;
								}
							}, downLoadFile);
							chatInfo.setDownloadType(1);
						}
						break;
					case 5:// 视频消息
						GalleryActivity.chatInfo = chatInfo;
						intent = new Intent(FileRecordActivity.this, GalleryActivity.class);
						intent.putExtra("position", "1");
						intent.putExtra("isGroupChat", isGroupChat);
						intent.putExtra("friendid", friendid + "");
						startActivity(intent);
						break;
					case 8:// 网页分享
						// The message content is treated as a link; if no app handles ACTION_VIEW,
						// the exception is caught below and printed.
						Uri uri = Uri.parse(chatInfo.getContent());
						Intent webintent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(webintent);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The message last tapped, or re-set by the download Runnable; downLoadFile reads it when a
	 * file download ends.
	 */
	private CustomServiceChatInfo customServiceChatInfo;
	public DownLoadFileInterface downLoadFile = new DownLoadFileInterface() {

		@Override
		public void downloadHeadPhotoFinished(ImageView imageview, String fileUrl) {
		}

		// When the path is non-empty and the file exists, the path is stored, the download type
		// becomes 3 and the file is opened; otherwise the type becomes 2. Either way the grid is
		// refreshed.
		@Override
		public void downloadFileFinished(String fileUrl) {
			try {
				if (!TextUtils.isEmpty(fileUrl) && FileHelper.judgeExists(fileUrl)) {
					customServiceChatInfo.setLocalFileUrl(fileUrl);
					customServiceChatInfo.setDownloadType(3);
					File file = new File(fileUrl);
					FileOpen.openFile(file, FileRecordActivity.this);
				} else {
					customServiceChatInfo.setDownloadType(2);
				}
				setadapter();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void downloadVideoFinished(String mUrl, ImageView hp_message_imageview) {
		}

		@Override
		public void play(String localURL) {
		}

		@Override
		public void show(ImageView holder_Photo, String finalUrl) {
		}
	};

	/**
	 * The first call builds the adapter over chatInfos; later calls only notify it, since it holds
	 * the same list and sees changes in place.
	 */
	private void setadapter() {
		try {
			if (fileRecordAdapter == null) {
				fileRecordAdapter = new FileRecordAdapter(this, chatInfos);
				gridView.setAdapter(fileRecordAdapter);
			} else {
				fileRecordAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
