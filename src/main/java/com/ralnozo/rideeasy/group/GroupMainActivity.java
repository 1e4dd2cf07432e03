/*
 * Lists the user's groups and opens the chosen group's chat. On each resume it either syncs groups
 * through GroupStatic and rebuilds the list in the sync callback on the UI thread, or reads the
 * cached list directly. Returning from a chat opened with CLICK_ITEM finishes this screen with
 * RESULT_OK.
 */
package com.ralnozo.rideeasy.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.customserver.CustomServiceListDetail;
import com.ralnozo.rideeasy.group.adapter.GroupMainListAdapter;
import com.ralnozo.rideeasy.group.bean.GroupBaseInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupMainActivity extends BaseActivity{
	private ListView group_main_list;
	private ImageView left_bnt;
	
	private List<GroupBaseInfo> groupBaseInfos=new ArrayList<>();
	private final int CLICK_ITEM=1;
	
	private GroupMainListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_main_list_activity);
		init();
	}
	@Override
	protected void onResume() {
		initData();
		super.onResume();
	}
	
	private void initData() {
		// When a refresh is flagged, the list is rebuilt only after a successful sync; a failed
		// sync leaves the previous adapter in place.
		if (GroupStatic.isNeedRefresh) {//是否需要刷新
			GroupStatic.syncGroupInfo(syncGroupInterface);
		}else{
			this.groupBaseInfos=GroupStatic.getGroupBaseInfos();
			setAdapter();
		}
	}
	/**
	 * The sync may report from another thread, so the list update is posted to the UI thread.
	 */
	private SyncGroupInterface syncGroupInterface=new SyncGroupInterface() {
		@Override
		public void syncFinish(boolean issuccess) {
			if (issuccess) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						groupBaseInfos=GroupStatic.getGroupBaseInfos();
						setAdapter();
					}
				});
			}
		}
	};
	
	
	private void init() {
		 
		left_bnt=(ImageView) findViewById(R.id.left_bnt);
		left_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		group_main_list=(ListView) findViewById(R.id.group_main_list);
		group_main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					GroupBaseInfo groupBaseInfo=groupBaseInfos.get(position);
					
					
					Intent intent=new Intent(GroupMainActivity.this, CustomServiceListDetail.class);
			
					intent.putExtra("isGroupChat", true);
					// The group ID string is parsed to an Integer for the chat screen. A
					// non-numeric ID throws, the exception is caught, and nothing opens.
					intent.putExtra("userid", Integer.valueOf(groupBaseInfo.getId()));
					intent.putExtra("toNickName",groupBaseInfo.getNickName());
					
					startActivityForResult(intent, CLICK_ITEM);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==CLICK_ITEM) {//点击item
			// Any result code from the chat, including cancel, closes this list and reports OK.
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	
	
	private void setAdapter() {
		try {
			adapter=new GroupMainListAdapter(this, groupBaseInfos);
			group_main_list.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 同步聊天组数据回调
	 *
	 */
	public interface SyncGroupInterface {
		/**
		 * 同步完成
		 * @param issuccess 是否成功
		 */
		public void syncFinish(boolean issuccess);
	}
}
