/*
 * Long-press menu for one message offering delete, forward and copy, each reported through
 * CloudDiskLongClickInterface. Each action dismisses the dialog only when a listener is set; with
 * none, the tap does nothing. Copy is shown only for text messages. Forward checks that the
 * message has a local file for its type (voice, image, video, file or location); if not, it shows
 * a toast and closes without telling the listener.
 */
package com.ralnozo.rideeasy.personal.clouddisk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;

public class CloudDiskLongClickDialog extends Dialog {
	
	private Context context;
	private CloudDiskLongClickInterface collectionLongClickInterface;
	private TextView long_click_copy;
	private TextView long_click_forward;
	private TextView long_click_delete;
	/**
	 * Read when the layout is built, to decide whether copy is shown, and again on each forward
	 * tap.
	 */
	private CustomServiceChatInfo customServiceChatInfo;

	public CloudDiskLongClickDialog(Context context, CloudDiskLongClickInterface collectionLongClickInterface,CustomServiceChatInfo customServiceChatInfo) {
		super(context, R.style.GenderDialog);
		this.context = context ;
		this.collectionLongClickInterface = collectionLongClickInterface;
		this.customServiceChatInfo = customServiceChatInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_long_click_dialog);
		// Runs after setContentView, because the buttons are looked up in the layout just set.
		init();
	}

	private void init(){
		long_click_delete = (TextView) findViewById(R.id.long_click_delete);
		long_click_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener the tap neither acts nor closes the dialog; the same holds for
				// forward and copy.
				if (collectionLongClickInterface != null) {
					collectionLongClickInterface.clickDelete();
					dismiss();
				}
			}
		});
		
		long_click_forward = (TextView) findViewById(R.id.long_click_forward);
		long_click_forward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts as true, so types with no local-file check, such as text or web share,
				// forward straight away.
				boolean isallowForward = true;
				try {
					// Each media type needs its own local path; for example, an image message
					// (type 2) with an empty local image URL is blocked.
					if (customServiceChatInfo.getMes_Type() == 3
							|| customServiceChatInfo.getMes_Type() == 31) {
						if (TextUtils.isEmpty(customServiceChatInfo
								.getLocalVoiceURL())) {
							isallowForward = false;
						} else {
							isallowForward = true;
						}
					} else if (customServiceChatInfo.getMes_Type() == 2) {
						if (TextUtils.isEmpty(customServiceChatInfo
								.getLocalImageURL())) {
							isallowForward = false;
						} else {
							isallowForward = true;
						}
					} else if (customServiceChatInfo.getMes_Type() == 5) {
						if (TextUtils.isEmpty(customServiceChatInfo
								.getLocalVideoUrl())) {
							isallowForward = false;
						} else {
							isallowForward = true;
						}
					} else if (customServiceChatInfo.getMes_Type() == 4) {
						if (TextUtils.isEmpty(customServiceChatInfo
								.getLocalFileUrl())) {
							isallowForward = false;
						} else {
							isallowForward = true;
						}
					} else if (customServiceChatInfo.getMes_Type() == 7) {
						if (TextUtils.isEmpty(customServiceChatInfo
								.getLocalLocationURL())) {
							isallowForward = false;
						} else {
							isallowForward = true;
						}
					}
					if (isallowForward) {

						if (collectionLongClickInterface != null) {
							collectionLongClickInterface.clickForward();
							dismiss();
						}
					} else {
						// Blocked forwards show a short toast and close the dialog without calling
						// the listener.
						Toast.makeText(context, "请将图片/视频/文件下载后，再转发。", Toast.LENGTH_SHORT).show();
						dismiss();
					}
				} catch (Exception e) {
					// Any failure during the check is printed, and the dialog stays open.
					e.printStackTrace();
				}
			}
		});
		
		long_click_copy = (TextView) findViewById(R.id.long_click_copy);
		long_click_copy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (collectionLongClickInterface != null) {
					collectionLongClickInterface.clickCopy();
					dismiss();
				}
			}
		});
		// Copy is offered only for text messages (type 1); every other type hides it.
		if (customServiceChatInfo.getMes_Type() == 1) {
			long_click_copy.setVisibility(View.VISIBLE);
		} else {
			long_click_copy.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The callbacks take no arguments, so the implementer must already know which message was
	 * long-pressed.
	 */
	public interface CloudDiskLongClickInterface{
		void clickDelete();
		
		void clickCopy();
		
		void clickForward();
		
	}
}
