/*
 * Shows a long-press action menu for one chat message and chooses which actions appear from the
 * message's type, sender and send state. Each visible action calls the matching
 * ForwardLongClickInterFace method and then dismisses the dialog. The speaker toggle is the
 * exception: it acts directly through AudioManagerUtil.
 */
package com.ralnozo.rideeasy.customserver;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.util.AudioManagerUtil;

public class ForwardLongClickDialog extends Dialog {

	private Context context;
	private ForwardLongClickInterFace longClickInterFace;
	private CustomServiceChatInfo customServiceChatInfo;

	private TextView long_click_cloud_disk;
	private TextView long_click_collection;
	private TextView long_click_headphone;
	private TextView long_click_forward;
	private TextView long_click_copy;
	private TextView long_click_back;
	private TextView long_click_delete;
	private TextView long_click_order_play;

	public ForwardLongClickDialog(Context context, ForwardLongClickInterFace longClickInterFace, CustomServiceChatInfo customServiceChatInfo) {
		// Applies the GenderDialog style from the app resources.
		super(context, R.style.GenderDialog);
		this.context = context;
		this.longClickInterFace = longClickInterFace;
		this.customServiceChatInfo = customServiceChatInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forward_long_click_dialog);
		// init must run after setContentView, because findViewById searches the layout set there.
		init();
	}

	private void init() {
		long_click_order_play = (TextView) findViewById(R.id.long_click_order_play);
		long_click_order_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a click does nothing and the dialog stays open. The same
				// holds for collection, copy, back and delete.
				if (longClickInterFace != null) {
					longClickInterFace.clickOrderPlay();
					dismiss();
				}
			}
		});
		// Sequential play is offered only for message types 3 and 31, the same types the forward
		// check treats as carrying a local voice URL.
		if (customServiceChatInfo.getMes_Type() == 3 || customServiceChatInfo.getMes_Type() == 31) {

		} else {
			long_click_order_play.setVisibility(View.GONE);
		}

		long_click_cloud_disk = (TextView) findViewById(R.id.long_click_cloud_disk);
		// The cloud disk action is always hidden.
		long_click_cloud_disk.setVisibility(View.GONE);

		long_click_collection = (TextView) findViewById(R.id.long_click_collection);
		long_click_collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (longClickInterFace != null) {
					longClickInterFace.clickCollection();
					dismiss();
				}
			}
		});
		// Collection is shown for other users' messages and for own messages with send state 3.
		// Own messages in any other state hide it.
		if (customServiceChatInfo.getSendType() == 3 || !customServiceChatInfo.isMySelf()) {

		} else {
			long_click_collection.setVisibility(View.GONE);
		}

		// The speaker state is read once, when the dialog is built. A click switches to the
		// opposite of that value, and the label names the mode the click switches to.
		final boolean isOutSide = AudioManagerUtil.getSpeakerphoneFromSharedPreferences(context);
		long_click_headphone = (TextView) findViewById(R.id.long_click_headphone);
		long_click_headphone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					AudioManagerUtil.setSpeakerphoneOn(!isOutSide, context);
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		if (customServiceChatInfo.getMes_Type() == 3 || customServiceChatInfo.getMes_Type() == 31) {
			long_click_headphone.setVisibility(View.VISIBLE);
			if (isOutSide) {
				long_click_headphone.setText("听筒模式");
			} else {
				long_click_headphone.setText("扬声器模式");
			}
		} else {
			long_click_headphone.setVisibility(View.GONE);
		}

		long_click_forward = (TextView) findViewById(R.id.long_click_forward);
		long_click_forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					boolean isallowForward = true;
					// Forwarding needs the local copy that matches the type: 3 and 31 need a voice
					// URL, 2 an image URL, 5 a video URL, 4 a file URL and 7 a location URL. If
					// that URL is empty, a toast is shown and the dialog closes instead. Other
					// types are always allowed.
					if ((customServiceChatInfo.getMes_Type() == 3 || customServiceChatInfo.getMes_Type() == 31) && TextUtils.isEmpty(customServiceChatInfo.getLocalVoiceURL())) {
						isallowForward = false;
					} else if (customServiceChatInfo.getMes_Type() == 2 && TextUtils.isEmpty(customServiceChatInfo.getLocalImageURL())) {
						isallowForward = false;
					} else if (customServiceChatInfo.getMes_Type() == 5 && TextUtils.isEmpty(customServiceChatInfo.getLocalVideoUrl())) {
						isallowForward = false;
					} else if (customServiceChatInfo.getMes_Type() == 4 && TextUtils.isEmpty(customServiceChatInfo.getLocalFileUrl())) {
						isallowForward = false;
					} else if (customServiceChatInfo.getMes_Type() == 7 && TextUtils.isEmpty(customServiceChatInfo.getLocalLocationURL())) {
						isallowForward = false;
					}
					if (isallowForward) {
						if (longClickInterFace != null) {
							longClickInterFace.clickForward();
							dismiss();
						}
					} else {
						Toast.makeText(context, "请将图片/视频/文件下载后，再转发。", Toast.LENGTH_SHORT).show();
						dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		long_click_copy = (TextView) findViewById(R.id.long_click_copy);
		long_click_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (longClickInterFace != null) {
					longClickInterFace.clickCopy();
					dismiss();
				}
			}
		});
		// Copy appears only for type 1 messages.
		if (customServiceChatInfo.getMes_Type() == 1) {
			long_click_copy.setVisibility(View.VISIBLE);
		} else {
			long_click_copy.setVisibility(View.GONE);
		}

		long_click_back = (TextView) findViewById(R.id.long_click_back);
		long_click_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (longClickInterFace != null) {
					longClickInterFace.clickBack();
					dismiss();
				}
			}
		});
		// Back appears only for own messages confirmed by the server with send state 3.
		if (customServiceChatInfo.isMySelf() && customServiceChatInfo.getSendType() == 3) {
			long_click_back.setVisibility(View.VISIBLE);
		} else {
			long_click_back.setVisibility(View.GONE);
		}

		long_click_delete = (TextView) findViewById(R.id.long_click_delete);
		// Delete is never hidden, so it is available for every message.
		long_click_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (longClickInterFace != null) {
					longClickInterFace.clickDelete();
					dismiss();
				}
			}
		});
	}
}
