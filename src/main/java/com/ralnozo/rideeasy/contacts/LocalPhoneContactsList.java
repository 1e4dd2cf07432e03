/*
 * Lists the device's phone contacts with an alphabetic fast-scroll bar and filters them locally as
 * the user types. onCreate builds the views, then starts an asynchronous query for phone rows
 * ordered by sort_key. onQueryComplete keeps one bean per phone number, gives each a pinyin-based
 * sort key, sorts the beans and shows them. The search box copies matches from contactBeans into
 * searchResultBeans, and a click reads from whichever list matches the current search text before
 * opening the dialer with that number.
 */
package com.ralnozo.rideeasy.contacts;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.contacts.adapter.ContactListAdapter;
import com.ralnozo.rideeasy.contacts.bean.ContactBean;
import com.ralnozo.rideeasy.contacts.view.QuickAlphabeticBar;
import com.ralnozo.rideeasy.util.PinYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 本地手机联系人列表
 * <p/>
 */
public class LocalPhoneContactsList extends BaseActivity {
	private List<ContactBean> contactBeans;
	private Map<String, ContactBean> contactIdMap = null;
	private ListView contactList;
	private EditText contact_list_search_content;
	private QuickAlphabeticBar alphabeticBar;
	private ContactListAdapter adapter;
	private List<ContactBean> searchResultBeans;
	private AsyncQueryHandler asyncQueryHandler;

	// 实例化一个Comparator
	private Comparator<ContactBean> comparator = new Comparator<ContactBean>() {
		@Override
		public int compare(ContactBean lhs, ContactBean rhs) {
			int result = 0;
			try {
				result = lhs.getSortKey().compareTo(rhs.getSortKey());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list_view);
		initView();
		// init must follow initView because it uses the asyncQueryHandler created there.
		init();
	}

	private void initView() {
		ImageView left_bnt = (ImageView) findViewById(R.id.left_bnt);
		left_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		alphabeticBar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
		asyncQueryHandler = new MyAsyncQueryHandler(getContentResolver());
		contactList = (ListView) findViewById(R.id.contact_list);
		//点击选中
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					ContactBean contactBean = null;
					// Picks the list by the same trimmed-text rule the watcher uses, so the
					// clicked position refers to the list the adapter is showing.
					String content = contact_list_search_content.getText().toString().trim();
					if(TextUtils.isEmpty(content)){
						contactBean = contactBeans.get(position);
					}else {
						contactBean = searchResultBeans.get(position);
					}
					if(contactBean != null){
						Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + contactBean.getPhoneNum()));
						// ACTION_DIAL only fills in the dialer with the number; the user still has
						// to place the call.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		//搜索栏文本变化监听
		contact_list_search_content = (EditText) findViewById(R.id.contact_list_search_content);
		contact_list_search_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				try {
					String content = s.toString().trim();
					// Clearing the search restores the full list; every keystroke rebuilds
					// searchResultBeans from contactBeans.
					if (TextUtils.isEmpty(content)) {
						setAdapter(contactBeans);
					} else {
						searchResultBeans = new ArrayList<>();
						for (int i = 0; i < contactBeans.size(); i++) {
							if (contactBeans.get(i).isContainSimilar(content)) {
								searchResultBeans.add(contactBeans.get(i));
							}
						}
						setAdapter(searchResultBeans);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void init() {
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		// 联系人ID
		final String PHONES_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
		// Column order matters: onQueryComplete reads name, number and contact ID by the indexes
		// 1, 2 and 4 of this array.
		String[] projection = { ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				"sort_key",
				PHONES_CONTACT_ID };
		// Queries every phone row, with no selection, using token 0 and a null cookie; the
		// provider's localized sort_key order is later replaced by the pinyin sort.
		asyncQueryHandler.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}

	/**
	 * Each call creates a new adapter and re-initialises the alphabetic bar against the list being
	 * shown.
	 */
	private void setAdapter(List<ContactBean> list) {
		adapter = new ContactListAdapter(this, list, alphabeticBar);
		contactList.setAdapter(adapter);
		alphabeticBar.init((TextView) findViewById(R.id.fast_position));
		alphabeticBar.setListView(contactList);
		// Passes the bar's current laid-out height, which is 0 if it has not been measured yet.
		alphabeticBar.setHight(alphabeticBar.getHeight());
		alphabeticBar.setVisibility(View.VISIBLE);
	}

	@SuppressLint("HandlerLeak")
	private class MyAsyncQueryHandler extends AsyncQueryHandler {
		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A null or empty cursor leaves contactBeans unchanged and shows nothing new.
			if (cursor != null && cursor.getCount() > 0) {
				// 以号码为键去重
				contactIdMap = new HashMap<>();
				contactBeans = new ArrayList<>();
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					int contractID = cursor.getInt(4);
					// Keyed by number, so the first row seen for a number wins. For example, two
					// entries sharing one number in sort_key order produce only the earlier bean.
					if (!contactIdMap.containsKey(number)) {
						ContactBean contactBean = new ContactBean();
						contactBean.setDesplayName(name);
						contactBean.setPhoneNum(number);
						// The final order comes from this PinYinUtil key through the comparator,
						// not from the provider's sort_key.
						contactBean.setSortKey(PinYinUtil.getAlpha(name));
						contactBean.setPinYinName(PinYinUtil.cn2Spell(name));
						contactBean.setContactId(contractID);
						contactBeans.add(contactBean);
						contactIdMap.put(number, contactBean);
					}
				}
				if (contactBeans.size() > 0) {
				 	// 根据Comparator排序集合
					Collections.sort(contactBeans, comparator);
					setAdapter(contactBeans);
				}
			}
			super.onQueryComplete(token, cookie, cursor);
			// The cursor is closed here after the base handler has run, because this class owns it
			// once the query completes.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
