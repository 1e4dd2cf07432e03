/*
 * Shows a delete, forward and copy menu for one collected message and reports the chosen action to
 * a CollectionLongClickInterface. Forwarding is refused with a toast for voice, image, video, file
 * and location messages whose local file path is empty, and copying is offered only for type 1
 * messages.
 */
package com.ralnozo.rideeasy.personal.collection;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;

public class CollectionLongClickDialog extends Dialog {
	private TextView long_click_delete,long_click_forward,long_click_copy;
	private Context context;
	private CollectionLongClickInterface collectionLongClickInterface;
	private CustomServiceChatInfo customServiceChatInfo;
	/**
	 * The message must be non-null, because init reads its type when the dialog is created and
	 * again when forward is clicked.
	 */
	public CollectionLongClickDialog(Context context,CollectionLongClickInterface collectionLongClickInterface,CustomServiceChatInfo customServiceChatInfo) {
		super(context,R.style.GenderDialog);
		this.context = context;
		this.collectionLongClickInterface = collectionLongClickInterface;
		this.customServiceChatInfo = customServiceChatInfo;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views exist only after setContentView, so init has to run after it.
		setContentView(R.layout.collection_long_click_dialog);
		init();
	}
	private void init(){
		//删除
		long_click_delete = (TextView)findViewById(R.id.long_click_delete);
		long_click_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener the click does nothing and the dialog stays open; the same
				// holds for copy.
				if(collectionLongClickInterface!=null){
					collectionLongClickInterface.clickDelete();
					dismiss();
				}
			}
		});
		//转发
		long_click_forward = (TextView)findViewById(R.id.long_click_forward);
		long_click_forward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// Starts true, so types without a check, such as 1 and 8, are forwarded
					// directly.
					boolean isallowForward = true;
				if(customServiceChatInfo.getMes_Type()==3||customServiceChatInfo.getMes_Type()==31){
					//如果是语音文件,要判断下本地资源是否存在
					if(TextUtils.isEmpty(customServiceChatInfo.getLocalVoiceURL())){
						isallowForward = false;
					}
				}else if(customServiceChatInfo.getMes_Type()==2){
					//如果是图片,要判断下本地资源是否存在
					if(TextUtils.isEmpty(customServiceChatInfo.getLocalImageURL())){
						isallowForward = false;
					}
				}else if(customServiceChatInfo.getMes_Type()==5){
					//如果是视频,要判断下本地资源是否存在
					if(TextUtils.isEmpty(customServiceChatInfo.getLocalVideoUrl())){
						isallowForward = false;
					}
				}else if(customServiceChatInfo.getMes_Type()==4){
					//如果是文件,要判断下本地资源是否存在
					if(TextUtils.isEmpty(customServiceChatInfo.getLocalFileUrl())){
						isallowForward = false;
					}
				}else if(customServiceChatInfo.getMes_Type()==7){
					//如果是位置,要判断下本地资源是否存在
					if(TextUtils.isEmpty(customServiceChatInfo.getLocalLocationURL())){
						isallowForward = false;
					}
				}
				
				if(isallowForward){
					if(collectionLongClickInterface!=null){
						collectionLongClickInterface.clickForward();
						dismiss();
					}
				}else{
					// The toast tells the user to download the media first; the dialog closes even
					// when no listener is set.
					Toast.makeText(context, "请将图片/视频/文件下载后，再转发。", Toast.LENGTH_SHORT).show();
					dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		//复制
		long_click_copy = (TextView)findViewById(R.id.long_click_copy);
		long_click_copy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(collectionLongClickInterface!=null){
					collectionLongClickInterface.clickCopy();
					dismiss();
				}
			}
		});
		// Copy is offered only for type 1; for every other type the option is hidden.
		if(customServiceChatInfo.getMes_Type()==1){
			long_click_copy.setVisibility(View.VISIBLE);
		}else{
			long_click_copy.setVisibility(View.GONE);
		}
	}
	//点击接口
	public interface CollectionLongClickInterface{
		//删除
		public void clickDelete();
		//转发
		public void clickForward();
		//复制
		public void clickCopy();
	}
}
