/*
 * Drives a user from screen to screen by replaying the intents each screen starts. The next helper
 * checks the class of the screen that was started and builds that screen from its own intent. The
 * type helper plays the text-edit screen and feeds its result back to the screen that asked.
 * groupInfo and deleteRow chain these steps for the group info screen and for the long-press
 * delete menu. logInAs resets the login and the friend and group caches for each test, and results
 * are then read back from the server or from the pages it serves.
 */
package com.ralnozo.rideeasy.friend;

import static com.ralnozo.rideeasy.friend.SocialJobsTest.row;
import static com.ralnozo.rideeasy.friend.SocialJobsTest.rows;
import static com.ralnozo.rideeasy.friend.SocialJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.contacts.CompanyContactsList;
import com.ralnozo.rideeasy.contacts.CompanyContactsPersonalActivity;
import com.ralnozo.rideeasy.contacts.LocalPhoneContactsList;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.customserver.CustomServiceListDetail;
import com.ralnozo.rideeasy.feedback.FeedbackActivity;
import com.ralnozo.rideeasy.group.GroupInformationActivity;
import com.ralnozo.rideeasy.group.GroupMainActivity;
import com.ralnozo.rideeasy.group.GroupStatic;
import com.ralnozo.rideeasy.group.assistant.GroupAssistantListActivity;
import com.ralnozo.rideeasy.group.assistant.GroupAssistantSelectListActivity;
import com.ralnozo.rideeasy.group.assistant.GroupAssistantSendActivity;
import com.ralnozo.rideeasy.load.ServerItems;
import com.ralnozo.rideeasy.personal.PersonalAssistantActivity;
import com.ralnozo.rideeasy.personal.PersonalInformationChange;
import com.ralnozo.rideeasy.personal.PersonalInformationSetting;
import com.ralnozo.rideeasy.personal.PersonalMainPhone;
import com.ralnozo.rideeasy.personal.clouddisk.CloudDiskActivity;
import com.ralnozo.rideeasy.personal.collection.CollectionActivity;
import com.ralnozo.rideeasy.personal.collection.CollectionState;
import com.ralnozo.rideeasy.personal.xintian.XinTianPayActivity;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.stubserver.XinTianApi;
import com.ralnozo.rideeasy.util.ChatSwitchUtil;
import com.ralnozo.rideeasy.util.XinTianPayUtil;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.rideeasy.webView.WebViewXinTianActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Add a friend by account, friend profile, group info, group assistant broadcast,
 * address books, personal page, edit profile, contact us, cloud disk,
 * collections, XinTian wallet, feedback and personal assistant. Each test logs in a
 * seed member of its own so that the server's state the tests share stays as the others expect.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialMoreJobsTest {

	@Before
	public void start() throws Exception {
		// No login happens here; each test picks its own member through logInAs.
		LocalServer.start();
		ChatSwitchUtil.requestData(RuntimeEnvironment.getApplication());
	}

	/** A fresh login of a seed member (citydata.json accounts): nothing of another member is held. */
	static void logInAs(String id, String nickName) throws Exception {
		LoginUser user = new LoginUser();
		user.setID(id);
		user.setNickName(nickName);
		// Builds the phone login from the id's characters after index 3. For "1003" that is "3",
		// giving "13800138003", the account shown in friendAddedByAccount.
		user.setLoginName("1380013800" + id.substring(3));
		// The token is fetched from the server for this member; optString gives an empty string if
		// the answer has no token.
		user.setLoginToken(new JSONObject(BllHttpGet.sendIMUrl("Home/GetUserLoginToken?userid=" + id)).optString("token"));
		AccountManager.setLoginUser(user);
		// Saved as well as set, so code that reads the login from shared preferences sees this
		// member.
		AccountManager.saveLoginUserToSharedPreferences(RuntimeEnvironment.getApplication());
		// Empties the cached friends and marks friends and groups for reload, so no list from an
		// earlier member's login is shown.
		FriendStatic.setFriendUsers(new ArrayList<LoginUser>());
		FriendStatic.isNeedRefresh = true;
		GroupStatic.isNeedRefresh = true;
	}

	/** The main screen on one of its pages (with the chat on: 0 home, 1 chats, 2 friends, 3 more, 4 me). */
	static MainActivity main(int tab) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", tab);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Starts what the screen started last, as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the started intent out of the queue, so a second call sees the next start. If
		// nothing was started, the intent is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Answers the text screen a screen opened for a result, as a user types and confirms. */
	static void type(Activity from, String text) {
		// A start for a result is recorded both here and among plain starts. The next line drops
		// the plain copy so that a later next() does not pick it up again.
		ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(PersonalInformationChange.class.getName(), asked.intent.getComponent().getClassName());
		shadowOf(from).getNextStartedActivity(); // the same start, in the list of all starts
		Activity change = Robolectric.buildActivity(PersonalInformationChange.class, asked.intent).setup().get();
		((EditText) change.findViewById(R.id.personal_info_change_edittext)).setText(text);
		change.findViewById(R.id.personal_info_change_confirm_textview).performClick();
		// Hands the edit screen's result code and intent to the asking screen's result handling,
		// as if the user came back from it.
		shadowOf(from).receiveResult(asked.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
	}

	@Test
	public void friendAddedByAccount() throws Exception {
		logInAs("1003", "赵忘记");
		Activity news = Robolectric.buildActivity(FriendNewActivity.class).setup().get();
		news.findViewById(R.id.title_right_textview).performClick();
		Activity add = next(news, FriendAddActivity.class);
		assertEquals("我的账号:13800138003", ((TextView) add.findViewById(R.id.friend_add_my_loginname)).getText().toString());
		add.findViewById(R.id.friend_add_search_image).performClick();
		Activity search = next(add, FriendAddSearch.class);
		((EditText) search.findViewById(R.id.friend_add_search_edittext)).setText("13800138004");
		View confirm = search.findViewById(R.id.friend_add_search_confirm_linearlayout);
		// The confirm row is visible once an account has been typed.
		assertEquals(View.VISIBLE, confirm.getVisibility());
		confirm.performClick();
		// The profile opens only after the search answers, so it is started later.
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		Activity profile = next(search, FriendPersinalInformation.class);
		assertEquals("孙网页", ((TextView) profile.findViewById(R.id.friend_info_nickname)).getText().toString());
		TextView befriend = (TextView) profile.findViewById(R.id.friend_info_add_textview);
		// A stranger's profile offers to befriend; for a friend the same button reads as sending a
		// message, as the next test checks.
		assertEquals("结交朋友", befriend.getText().toString());
		befriend.performClick();
		waitFor(profile::isFinishing);
		// 1004's friend list on the server now contains 1003.
		assertTrue(BllHttpGet.sendIMUrl("Admin/GetFriendsList?userid=1004").contains("\"FriendID\":\"1003\""));
	}

	@Test
	public void friendRemarkedDeletedAndAskedAgain() throws Exception {
		logInAs("1001", "张初始");
		Activity host = main(2);
		ListView list = (ListView) host.findViewById(R.id.contact_list);
		// Waits for both the cached friendship and at least one row past the header.
		waitFor(() -> FriendStatic.isFriend("1002") && list.getAdapter().getCount() > 1);
		// Starts after the header row and scans for 1002's nickname. If that nickname is missing,
		// the scan runs past the end and getItem throws.
		int row = 1;
		while (!"李乘车".equals(((LoginUser) list.getAdapter().getItem(row)).getNickName())) {
			row++;
		}
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Activity profile = next(host, FriendPersinalInformation.class);
		assertEquals("发消息", ((TextView) profile.findViewById(R.id.friend_info_add_textview)).getText().toString());

		profile.findViewById(R.id.friend_remark_nickname_textview).performClick();
		// The remark is typed through the shared edit screen and shown in place of the nickname.
		type(profile, "小李");
		TextView name = (TextView) profile.findViewById(R.id.friend_info_nickname);
		waitFor(() -> "小李".equals(name.getText().toString()));
		assertTrue(BllHttpGet.sendIMUrl("Admin/GetFrindsList?userid=1001").contains("\"RemarkNick\":\"小李\""));

		// Deleting finishes the profile and removes 1002 from both the cached friends and the
		// server's list.
		profile.findViewById(R.id.friend_info_delete_textview).performClick();
		waitFor(profile::isFinishing);
		assertFalse(FriendStatic.isFriend("1002"));
		assertFalse(BllHttpGet.sendIMUrl("Admin/GetFrindsList?userid=1001").contains("\"FriendID\":\"1002\""));

		// no longer friends: found by account again, the profile asks 1002, who accepts
		Activity search = Robolectric.buildActivity(FriendAddSearch.class).setup().get();
		((EditText) search.findViewById(R.id.friend_add_search_edittext)).setText("13800138002");
		search.findViewById(R.id.friend_add_search_confirm_linearlayout).performClick();
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		Activity stranger = next(search, FriendPersinalInformation.class);
		TextView befriend = (TextView) stranger.findViewById(R.id.friend_info_add_textview);
		assertEquals("结交朋友", befriend.getText().toString());
		befriend.performClick();
		waitFor(stranger::isFinishing);
		// Answering 1002's side of the request returns status 1, so 1001's befriend click reached
		// the server as a request.
		assertTrue(BllHttpGet.sendIMUrl("Admin/ApplyFriend?userid=1002&friendid=1001").contains("\"status\":1"));
	}

	/** The group's info screen, opened as a member does: the group list, the group's chat, its info button. */
	static GroupInformationActivity groupInfo(String name) throws Exception {
		Activity groups = Robolectric.buildActivity(GroupMainActivity.class).setup().get();
		ListView list = (ListView) groups.findViewById(R.id.group_main_list);
		// Waits for the list to load; each row whose name matches is clicked.
		waitFor(() -> rows(groups, R.id.group_main_list) > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View group = row(groups, R.id.group_main_list, i);
			if (name.equals(((TextView) group.findViewById(R.id.name)).getText().toString())) {
				list.performItemClick(group, i, i);
			}
		}
		// Fails here if no row matched, because no chat was started.
		Activity chat = next(groups, CustomServiceListDetail.class);
		// In a group chat the right title button opens the group's info screen.
		chat.findViewById(R.id.btn_right).performClick();
		return next(chat, GroupInformationActivity.class);
	}

	@Test
	public void groupRenamedMutedLeftAndDissolved() throws Exception {
		logInAs("1003", "赵忘记");
		GroupInformationActivity info = groupInfo("夜班车友");
		// The title counts members: 3 before 1003 leaves, 2 afterwards, as checked for the owner
		// below.
		assertEquals("群聊信息(3)", ((TextView) info.findViewById(R.id.title_textview)).getText().toString());
		TextView quit = (TextView) info.findViewById(R.id.group_info_delete_textview);
		assertEquals("退出本群", quit.getText().toString());
		quit.performClick();
		waitFor(info::isFinishing);
		// Leaving drops the group from 1003's list only.
		assertFalse(BllHttpGet.sendIMUrl("Chat/GetGroupMemberListByItem?userid=1003").contains("夜班车友"));

		// 1002 owns the group, so the same delete button dissolves it instead of leaving.
		logInAs("1002", "李乘车");
		GroupInformationActivity owner = groupInfo("夜班车友");
		assertEquals("群聊信息(2)", ((TextView) owner.findViewById(R.id.title_textview)).getText().toString());
		owner.findViewById(R.id.group_info_nickname_relativelayout).performClick();
		type(owner, "夜班车友会");
		TextView name = (TextView) owner.findViewById(R.id.group_info_nickname_textview);
		waitFor(() -> "夜班车友会".equals(name.getText().toString()));
		owner.findViewById(R.id.group_info_not_disturb).performClick();
		// Muting shows up in 1002's group entry as gState true.
		waitFor(() -> BllHttpGet.sendIMUrl("Chat/GetGroupMemberListByItem?userid=1002").contains("\"gState\":true"));
		owner.findViewById(R.id.group_info_delete_textview).performClick();
		waitFor(owner::isFinishing);
		// The group is gone for 1004 too, so the whole group was dissolved.
		assertFalse(BllHttpGet.sendIMUrl("Chat/GetGroupMemberListByItem?userid=1004").contains("夜班车友"));
	}

	@Test
	public void personalPageShowsMeAndMyWifiPassword() throws Exception {
		logInAs("1002", "李乘车");
		MainActivity main = main(4);
		assertEquals("李乘车", ((TextView) main.findViewById(R.id.personal_main_nickname)).getText().toString());
		main.findViewById(R.id.personal_main_wifi_password_relativeLayout).performClick();
		// The password dialog appears only after the server answers.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		assertEquals("乘车易WiFi密码:ccy-bus-2288",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
		main.findViewById(R.id.personal_main_info_relativeLayout).performClick();
		assertEquals(PersonalInformationSetting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profileFieldGenderAndHeadPhotoEdited() throws Exception {
		logInAs("1003", "赵忘记");
		Activity setting = Robolectric.buildActivity(PersonalInformationSetting.class).setup().get();
		setting.findViewById(R.id.personal_information_signature_textview).performClick();
		type(setting, "周末骑车");
		TextView signature = (TextView) setting.findViewById(R.id.personal_information_signature_textview);
		waitFor(() -> "周末骑车".equals(signature.getText().toString()));

		setting.findViewById(R.id.personal_information_gender_textview).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.female_relativelayout).performClick();
		TextView gender = (TextView) setting.findViewById(R.id.personal_information_gender_textview);
		// Picking female shows "女" and is stored on the server as Gender 0.
		waitFor(() -> "女".equals(gender.getText().toString()));
		String me = BllHttpGet.sendIMUrl("Admin/GetInfo?userid=1003");
		assertTrue(me, me.contains("\"Signature\":\"周末骑车\"") && me.contains("\"Gender\":0"));

		// the head: a picture picked from the album, cropped, uploaded
		File picture = File.createTempFile("head", ".jpg");
		// Writes a 40×40 JPEG to pick as the head photo.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picture));
		setting.findViewById(R.id.personal_information_photo_relativelayout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Answering the pick makes the screen ask for a crop next. The crop answers with an empty
		// intent.
		shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ShadowActivity.IntentForResult crop = shadowOf(setting).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(setting).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		// The head address is filled in only after the upload finishes.
		waitFor(() -> !AccountManager.getLoginUser().getServiceHeadImg().isEmpty());
		String head = new JSONObject(BllHttpGet.sendIMUrl("Admin/GetCustomerHeadAndPicalbum?userid=1003")).getString("headSrc");
		assertEquals(AccountManager.getLoginUser().getServiceHeadImg(), head);
		try (java.io.InputStream served = new java.net.URL(head).openStream()) {
			// The served file has the same length as the picked one, so the uploaded bytes are the
			// picked JPEG.
			assertEquals(picture.length(), served.readAllBytes().length);
		}
	}

	/** Long-presses a row, as a user does, and picks delete in the menu it opens. */
	static void deleteRow(Activity screen, int list, int position) {
		ListView view = (ListView) screen.findViewById(list);
		// Calls the long-click listener directly with a newly built row, then clicks delete in the
		// dialog it opens.
		view.getOnItemLongClickListener().onItemLongClick(view, row(screen, list, position), position, position);
		ShadowDialog.getLatestDialog().findViewById(R.id.long_click_delete).performClick();
	}

	@Test
	public void cloudDiskUploadAndDelete() throws Exception {
		logInAs("1004", "孙网页");
		Activity disk = Robolectric.buildActivity(CloudDiskActivity.class).setup().get();
		// The file name contains a space and an extension. The row must show the name without
		// ".txt".
		File file = new File(java.nio.file.Files.createTempDirectory("disk").toFile(), "7路 时刻表.txt");
		java.nio.file.Files.write(file.toPath(), "7:05 8:10".getBytes("UTF-8"));
		disk.findViewById(R.id.btn_add).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(disk).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(disk).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		waitFor(() -> rows(disk, R.id.collection_listView) == 1);
		// the row shows the file's own name, also as the list is fetched again
		assertEquals("7路 时刻表", ((TextView) row(disk, R.id.collection_listView, 0).findViewById(R.id.collection_list_file_name)).getText().toString());
		// A second screen fetches the list from the server again and must show the same name.
		Activity again = Robolectric.buildActivity(CloudDiskActivity.class).setup().get();
		waitFor(() -> rows(again, R.id.collection_listView) == 1);
		assertEquals("7路 时刻表", ((TextView) row(again, R.id.collection_listView, 0).findViewById(R.id.collection_list_file_name)).getText().toString());
		deleteRow(disk, R.id.collection_listView, 0);
		waitFor(() -> rows(disk, R.id.collection_listView) == 0);
		// After the delete, the server's disk listing for 1004 no longer contains that text.
		assertFalse(BllHttpGet.sendIMUrl("Chat/WoPanByItem?uid=1004").contains("0104"));
	}

	@Test
	public void collectionListedAndDeleted() throws Exception {
		logInAs("1004", "孙网页");
		// what the chat's long-press menu does with a message it collects
		CustomServiceChatInfo message = new CustomServiceChatInfo();
		message.setMes_Type(1);
		message.setContent("明早7点市府广场见");
		message.setFromid("1002");
		message.setName("李乘车");
		message.setMes_Date("2026-12-17");
		CollectionState.addChatInfo(message);
		// Saves the collection to shared preferences, then empties the in-memory list. The screen
		// then has to read it back from preferences.
		CollectionState.saveLoginUserToSharedPreferences(RuntimeEnvironment.getApplication());
		CollectionState.setChatInfos(new ArrayList<CustomServiceChatInfo>());

		Activity collections = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		// No wait is needed: the collection is loaded while the screen is set up.
		assertEquals(1, rows(collections, R.id.collection_listView));
		View row = row(collections, R.id.collection_listView, 0);
		assertEquals("明早7点市府广场见", ((TextView) row.findViewById(R.id.collection_list_content)).getText().toString());
		deleteRow(collections, R.id.collection_listView, 0);
		assertEquals(0, rows(collections, R.id.collection_listView));
		// With no rows left, the empty-list text is shown.
		assertEquals(View.VISIBLE, collections.findViewById(R.id.textViewNo).getVisibility());
		// A new screen also finds nothing, so the delete was saved too.
		Activity again = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		assertEquals(0, rows(again, R.id.collection_listView));

		// one kept without its sender's name and date comes back too
		CustomServiceChatInfo unnamed = new CustomServiceChatInfo();
		unnamed.setMes_Type(1);
		unnamed.setContent("车到了");
		// This entry has no sender id, name or date, and it still reads back as one row.
		CollectionState.addChatInfo(unnamed);
		CollectionState.saveLoginUserToSharedPreferences(RuntimeEnvironment.getApplication());
		CollectionState.setChatInfos(new ArrayList<CustomServiceChatInfo>());
		assertEquals(1, rows(Robolectric.buildActivity(CollectionActivity.class).setup().get(), R.id.collection_listView));
	}

	@Test
	public void broadcastToTwoFriendsKeptInTheAssistant() throws Exception {
		logInAs("1001", "张初始");
		MainActivity main = main(4);
		// At least two friends must be cached, because the select screen lists them and two get
		// picked.
		waitFor(() -> FriendStatic.getFriendUsers().size() >= 2);
		main.findViewById(R.id.personal_assistant_group_send_relativeLayout).performClick();
		Activity assistant = next(main, GroupAssistantListActivity.class);
		// Counts the broadcasts already kept, so the new one is expected at index before.
		int before = rows(assistant, R.id.group_assistant_listView);
		assistant.findViewById(R.id.group_select_confirm_textview).performClick();
		Activity select = next(assistant, GroupAssistantSelectListActivity.class);
		ListView people = (ListView) select.findViewById(R.id.contact_list);
		people.performItemClick(row(select, R.id.contact_list, 0), 0, 0);
		people.performItemClick(row(select, R.id.contact_list, 1), 1, 1);
		select.findViewById(R.id.group_select_confirm_textview).performClick();
		Activity send = next(select, GroupAssistantSendActivity.class);
		// The select screen passes the number of picked people as the count extra.
		assertEquals(2, send.getIntent().getIntExtra("count", 0));
		((EditText) send.findViewById(R.id.custom_service_detail_bottom_edit)).setText("今晚末班车提前到22点");
		send.findViewById(R.id.custom_service_detail_bottom_select).performClick();
		waitFor(send::isFinishing);
		Activity again = Robolectric.buildActivity(GroupAssistantListActivity.class).setup().get();
		// The list is read again on a new screen, so the broadcast was kept rather than only
		// shown.
		assertEquals(before + 1, rows(again, R.id.group_assistant_listView));
		View sent = row(again, R.id.group_assistant_listView, before);
		assertEquals("2位收件人", ((TextView) sent.findViewById(R.id.group_assistant_list_item_people_count)).getText().toString());
		assertEquals(send.getIntent().getStringExtra("nicknames"),
				((TextView) sent.findViewById(R.id.group_assistant_list_item_nicknames)).getText().toString());
		assertEquals("今晚末班车提前到22点", ((TextView) sent.findViewById(R.id.group_assistant_list_item_content)).getText().toString());
	}

	/** The phone's address book: two people with a number each (the contacts app's data, read by query). */
	public static class PhoneBook extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The cursor takes the caller's columns as given. Each row has five values in a fixed
			// order, so the query must ask for five columns in that order.
			MatrixCursor rows = new MatrixCursor(projection);
			// Selection and sort order are ignored, so any filtering by the search text is done by
			// the screen.
			rows.addRow(new Object[] { 1, "王司机", "13900000001", "WANG SI JI", 11 });
			rows.addRow(new Object[] { 2, "陈站长", "13900000002", "CHEN ZHAN ZHANG", 12 });
			return rows;
		}

		/**
		 * The address book is read-only: writes change nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void companyAndPhoneAddressBooks() throws Exception {
		logInAs("1004", "孙网页"); // listed in the company's address book
		// treeID "0" opens the top of the company tree.
		Intent root = new Intent(RuntimeEnvironment.getApplication(), CompanyContactsList.class).putExtra("treeID", "0");
		Activity company = Robolectric.buildActivity(CompanyContactsList.class, root).setup().get();
		waitFor(() -> rows(company, R.id.contact_list) == 1);
		View department = row(company, R.id.contact_list, 0);
		assertEquals("运营部", ((TextView) department.findViewById(R.id.depart_name)).getText().toString());
		((ListView) company.findViewById(R.id.contact_list)).performItemClick(department, 0, 0);
		// A department opens the same list screen one level down, with its two members.
		Activity members = next(company, CompanyContactsList.class);
		waitFor(() -> rows(members, R.id.contact_list) == 2);
		((ListView) members.findViewById(R.id.contact_list)).performItemClick(row(members, R.id.contact_list, 0), 0, 0);
		Activity person = next(members, CompanyContactsPersonalActivity.class);
		assertEquals("李乘车", ((TextView) person.findViewById(R.id.company_personal_name)).getText().toString());
		assertEquals("13800138002", ((TextView) person.findViewById(R.id.company_personal_phone)).getText().toString());

		// Registers the address book under the contacts authority, so the screen's contacts query
		// reaches it.
		Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
		Activity phone = Robolectric.buildActivity(LocalPhoneContactsList.class, ServerItems.tap(LocalPhoneContactsList.class)).setup().get();
		waitFor(() -> rows(phone, R.id.contact_list) == 2);
		((EditText) phone.findViewById(R.id.contact_list_search_content)).setText("王");
		// Typing "王" leaves one of the two contacts. The provider does not filter, so the screen
		// did.
		assertEquals(1, rows(phone, R.id.contact_list));
		((ListView) phone.findViewById(R.id.contact_list)).performItemClick(row(phone, R.id.contact_list, 0), 0, 0);
		Intent dial = shadowOf(phone).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Tapping the remaining contact dials its number.
		assertEquals("tel:13900000001", dial.getData().toString());
	}

	@Test
	public void contactUsByPhoneAndCustomerService() throws Exception {
		logInAs("1002", "李乘车");
		Activity phone = Robolectric.buildActivity(PersonalMainPhone.class).setup().get();
		phone.findViewById(R.id.personal_main_phone_relativeLayout).performClick();
		assertEquals("tel:96222", shadowOf(phone).getNextStartedActivity().getData().toString());
		phone.findViewById(R.id.personal_main_customer_relativeLayout).performClick();
		// The customer-service chat starts only after a server answer.
		waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
		Intent chat = shadowOf(phone).getNextStartedActivity();
		assertEquals(CustomServiceListDetail.class.getName(), chat.getComponent().getClassName());
		assertEquals(1004, chat.getIntExtra("userid", 0));
		assertEquals("孙网页", chat.getStringExtra("toNickName"));
		// Customer service is member 1004, who is also added as a friend of the caller.
		assertTrue(FriendStatic.isFriend("1004"));
	}

	@Test
	public void feedbackSentAndAssistantOpensItsTools() throws Exception {
		logInAs("1002", "李乘车");
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, ServerItems.tap(FeedbackActivity.class)).setup().get();
		feedback.findViewById(R.id.unsatisfied_image).performClick();
		feedback.findViewById(R.id.want_say_commit).performClick();
		// Submitting with no text is refused with a toast, and the screen stays open.
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.want_say_evaluation)).setText("到站提醒晚了一站");
		feedback.findViewById(R.id.want_say_commit).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

		Activity assistant = Robolectric.buildActivity(PersonalAssistantActivity.class, ServerItems.tap(PersonalAssistantActivity.class)).setup().get();
		assistant.findViewById(R.id.personal_assistant_notepad_relativeLayout).performClick();
		Intent notepad = shadowOf(assistant).getNextStartedActivity();
		assertEquals(CustomServiceListDetail.class.getName(), notepad.getComponent().getClassName());
		// The notepad opens a chat with the caller's own id, 1002.
		assertEquals(1002, notepad.getIntExtra("userid", 0));
		assistant.findViewById(R.id.personal_assistant_group_send_relativeLayout).performClick();
		assertEquals(GroupAssistantListActivity.class.getName(), shadowOf(assistant).getNextStartedActivity().getComponent().getClassName());
	}

	/** What a web view opened on the address gets. */
	static String read(String url) throws Exception {
		try (java.io.InputStream page = new java.net.URL(url).openStream()) {
			// Reads the whole page and decodes it as UTF-8.
			return new String(page.readAllBytes(), "UTF-8");
		}
	}

	/** The XinTian menu's rows open the pay service's pages, signed; its pay stand-in answers unpaid. */
	@Test
	public void xinTianWalletPagesSignedAndUnpaid() throws Exception {
		logInAs("1001", "张初始");
		// Loads the wallet data before the menu is built.
		XinTianPayUtil.requestData(RuntimeEnvironment.getApplication()); // as the More page does
		Activity menu = Robolectric.buildActivity(XinTianPayActivity.class).setup().get();
		menu.findViewById(R.id.personal_main_xintian_order_relativeLayout).performClick();
		Intent orders = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(WebViewXinTianActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("我的订单", orders.getStringExtra("title"));
		// The order page is fetched from the very address the menu built.
		String page = read(orders.getStringExtra("url"));
		assertTrue(page, page.contains("XT20261217001") && page.contains("未支付"));
		menu.findViewById(R.id.personal_main_xintian_wallet_relativeLayout).performClick();
		String wallet = shadowOf(menu).getNextStartedActivityForResult().intent.getStringExtra("url");
		assertTrue(read(wallet).contains("余额 0.00元"));
		// Changing resultType in the signed address breaks the signature check, so the signature
		// covers that parameter.
		assertTrue(read(wallet.replace("resultType=004", "resultType=006")).contains("签名错误"));
		// Turns the paid state on only for this read, and the finally block turns it off again so
		// other tests still see unpaid.
		XinTianApi.paid = true;
		try {
			assertTrue(read(wallet).contains("余额 20.00元"));
		} finally {
			XinTianApi.paid = false;
		}
	}
}
