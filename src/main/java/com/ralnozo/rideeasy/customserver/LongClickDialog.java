/*
 * Long-press menu dialog for one chat entry, offering delete and pin or unpin, with each choice
 * passed to a LongClickInterFace.
 */
package com.ralnozo.rideeasy.customserver;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

public class LongClickDialog extends Dialog {
	
	private TextView long_click_delete;
	private LongClickInterFace longClickInterFace;
	private TextView long_click_top;
	private CustomServicePersonInfo customServicePersonInfo;
	/**
	 * customServicePersonInfo must not be null, because init reads isTop from it.
	 */
	public LongClickDialog(Context context, LongClickInterFace longClickInterFace,CustomServicePersonInfo customServicePersonInfo) {
        super(context,R.style.GenderDialog);
        this.longClickInterFace = longClickInterFace;
        this.customServicePersonInfo = customServicePersonInfo;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.long_click_dialog);
        init();
    }
    
    private void init() {
		long_click_delete = (TextView) findViewById(R.id.long_click_delete);
		long_click_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a listener the tap does nothing and the dialog stays open.
				if(longClickInterFace!=null){
					longClickInterFace.clickDelete();
					dismiss();
				}
			}
		});
		long_click_top = (TextView) findViewById(R.id.long_click_top);
		// The label is chosen once, when the dialog is created, from the entry's current pinned
		// state.
		if (customServicePersonInfo.isTop()) {
			long_click_top.setText("取消置顶聊天");
		} else {
			long_click_top.setText("置顶聊天");
		}
		long_click_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(longClickInterFace!=null){
					// Passes the requested new state: an entry with isTop true gives
					// clickTop(false).
					longClickInterFace.clickTop(!customServicePersonInfo.isTop());
					dismiss();
				}
			}
		});
	}
}
