/*
 * Runs the contact search screen: friends and groups are copied into SearchBaseInfo entries,
 * filtered on every text change, and shown as matches in two lists that open a chat when tapped.
 * initView wires the views and listeners once, and onResume rebuilds the source entries and
 * re-applies the current text so the filter reruns against fresh data. Each change replaces the
 * result lists with new ones and builds new adapters over them, and the click handlers read the
 * same fields, so a tapped position indexes the list its adapter was built with.
 */
package com.ralnozo.rideeasy.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.view.ListViewForScrollView;
import com.ralnozo.rideeasy.customserver.CustomServiceListDetail;
import com.ralnozo.rideeasy.friend.FriendStatic;
import com.ralnozo.rideeasy.group.GroupStatic;
import com.ralnozo.rideeasy.group.bean.GroupBaseInfo;
import com.ralnozo.rideeasy.util.PinYinUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchMainActivity extends BaseActivity {
	
	/**
	 * Full source entries rebuilt by initData; the two result lists below hold the subset matching
	 * the current query.
	 */
	private List<SearchBaseInfo> friendSearchBaseInfos = new ArrayList<SearchBaseInfo>();
	private List<SearchBaseInfo> groupSearchBaseInfos = new ArrayList<SearchBaseInfo>();
	
	private List<SearchBaseInfo> friendAssociationResults = new ArrayList<SearchBaseInfo>();
	private List<SearchBaseInfo> groupAssociationResults = new ArrayList<SearchBaseInfo>();
	
	private EditText search_main_edittext;
	private LinearLayout serach_friend_list_linearLayout;
	private LinearLayout serach_group_list_linearLayout;
	private ListViewForScrollView friendlist;
	private ListViewForScrollView grouplist;
	
	/**
	 * Reassigned for each list, so after a text change it refers to the group list's adapter.
	 */
	private SearchListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main_activity);
		initView();
	}
	
	@Override
	protected void onResume() {
		try {
			initData();
			
			// Setting the text to itself fires afterTextChanged, so results refresh against the
			// data just rebuilt; the cursor is then put back at the end of the text.
			String content = search_main_edittext.getText().toString();
			search_main_edittext.setText(content);
			search_main_edittext.setSelection(content.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Outside the try, so it runs even if the refresh throws.
		super.onResume();
	}
	
	private void initData() {
		try {
			List<GroupBaseInfo> groupBaseInfos = GroupStatic.getGroupBaseInfos();
			List<LoginUser> friendsUsers = FriendStatic.getVisiableFriendUsers();
			
			//得到群组数据
			groupSearchBaseInfos.clear();
			// Both lists are cleared first so repeated resumes do not add duplicates; an exception
			// part-way leaves them partly filled.
			friendSearchBaseInfos.clear();
			for (int i = 0; i < groupBaseInfos.size(); i++) {
				GroupBaseInfo stemp = groupBaseInfos.get(i);
				// Groups whose type is 1 are left out of the search entries.
				if (stemp.getGtype() == 1) {
					continue;
				}
				SearchBaseInfo searchBaseInfo = new SearchBaseInfo();
				searchBaseInfo.setId(stemp.getId());
				searchBaseInfo.setGroupChat(true);
				searchBaseInfo.setLocalHeadPhotoUrl(stemp.getLocalHeadImg());
				searchBaseInfo.setNickname(stemp.getNickName());
				searchBaseInfo.setServerHeadPhotoUrl(stemp.getServerHeadImg());
				searchBaseInfo.setMemberIDs(stemp.getMemberIDs());
				
				// Kept so isContainSimilar can also test each visible member.
				searchBaseInfo.setMemberUsers(stemp.getVisiableMemberUsers());
				// The spelled form from PinYinUtil.cn2Spell is what the pinyin checks in
				// isContainSimilar test against.
				String pinyinName = PinYinUtil.cn2Spell(stemp.getNickName());
				searchBaseInfo.setPinYinName(pinyinName);
				
				groupSearchBaseInfos.add(searchBaseInfo);
			}
			
			// Friend entries get no member users, so only nickname and pinyin are tested for them.
			for (int i = 0; i < friendsUsers.size(); i++) {
				LoginUser stemp = friendsUsers.get(i);
				SearchBaseInfo searchBaseInfo = new SearchBaseInfo();
				searchBaseInfo.setId(stemp.getID());
				searchBaseInfo.setGroupChat(false);
				searchBaseInfo.setLocalHeadPhotoUrl(stemp.getLocalHeadImg());
				searchBaseInfo.setNickname(stemp.getNickName());
				searchBaseInfo.setServerHeadPhotoUrl(stemp.getServiceHeadImg());
				
				String pinyinName = PinYinUtil.cn2Spell(stemp.getNickName());
				searchBaseInfo.setPinYinName(pinyinName);
				
				friendSearchBaseInfos.add(searchBaseInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setGroupAdapter() {
		try {
			adapter = new SearchListAdapter(this, groupAssociationResults);
			grouplist.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setFriendAdapter() {
		try {
			adapter = new SearchListAdapter(this, friendAssociationResults);
			friendlist.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initView() {
		ImageView left_bnt = (ImageView) findViewById(R.id.left_bnt);
		left_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		friendlist = (ListViewForScrollView) findViewById(R.id.serach_friend_list);
		friendlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					SearchBaseInfo searchBaseInfo = friendAssociationResults.get(position);
					Intent intent = new Intent(SearchMainActivity.this, CustomServiceListDetail.class);
					intent.putExtra("isGroupChat", searchBaseInfo.isGroupChat());
					// The id must parse as an integer; otherwise the NumberFormatException is
					// caught and nothing opens. Friend and group rows use the same "userid" key
					// and are told apart by the isGroupChat extra.
					intent.putExtra("userid", Integer.valueOf(searchBaseInfo.getId()));
					intent.putExtra("toNickName", searchBaseInfo.getNickname());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		grouplist = (ListViewForScrollView) findViewById(R.id.serach_group_list);
		grouplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					SearchBaseInfo searchBaseInfo = groupAssociationResults.get(position);
					Intent intent = new Intent(SearchMainActivity.this, CustomServiceListDetail.class);
					intent.putExtra("isGroupChat", searchBaseInfo.isGroupChat());
					// Same extras as a friend row; isGroupChat is true here because these entries
					// were built from groups.
					intent.putExtra("userid", Integer.valueOf(searchBaseInfo.getId()));
					intent.putExtra("toNickName", searchBaseInfo.getNickname());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		search_main_edittext = (EditText) findViewById(R.id.search_main_edittext);
		search_main_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Whitespace-only input counts as empty. For a non-empty query each friend and
					// group entry is tested in order, matches keep their source order, and a
					// section is shown only when it has at least one match.
					String content = s.toString().trim();
					
					if (!TextUtils.isEmpty(content)) {
						// New list objects are made each time; the previous adapters keep the old
						// lists until they are replaced below.
						friendAssociationResults = new ArrayList<SearchBaseInfo>();
						groupAssociationResults = new ArrayList<SearchBaseInfo>();
						for (int i = 0; i < friendSearchBaseInfos.size(); i++) {
							if (friendSearchBaseInfos.get(i).isContainSimilar(content)) {
								friendAssociationResults.add(friendSearchBaseInfos.get(i));
							}
						}
						if (friendAssociationResults.size() > 0) {
							serach_friend_list_linearLayout.setVisibility(View.VISIBLE);
						} else {
							serach_friend_list_linearLayout.setVisibility(View.GONE);
						}
						
						for (int i = 0; i < groupSearchBaseInfos.size(); i++) {
							if (groupSearchBaseInfos.get(i).isContainSimilar(content)) {
								groupAssociationResults.add(groupSearchBaseInfos.get(i));
							}
						}
						if (groupAssociationResults.size() > 0) {
							serach_group_list_linearLayout.setVisibility(View.VISIBLE);
						} else {
							serach_group_list_linearLayout.setVisibility(View.GONE);
						}
					} else {
						// An empty query hides both sections and leaves both result lists empty.
						friendAssociationResults = new ArrayList<SearchBaseInfo>();
						groupAssociationResults = new ArrayList<SearchBaseInfo>();
						serach_friend_list_linearLayout.setVisibility(View.GONE);
						serach_group_list_linearLayout.setVisibility(View.GONE);
					}
					
					// Adapters are rebuilt on every change, even for an empty query, which removes
					// any rows left from the earlier query.
					setFriendAdapter();
					setGroupAdapter();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// Assigned within initView, before onResume's setText can fire the watcher that uses them.
		serach_friend_list_linearLayout = (LinearLayout) findViewById(R.id.serach_friend_list_linearLayout);
		serach_group_list_linearLayout = (LinearLayout) findViewById(R.id.serach_group_list_linearLayout);

		// Both sections start hidden until a query finds matches.
		serach_friend_list_linearLayout.setVisibility(View.GONE);
		serach_group_list_linearLayout.setVisibility(View.GONE);
	}
}
