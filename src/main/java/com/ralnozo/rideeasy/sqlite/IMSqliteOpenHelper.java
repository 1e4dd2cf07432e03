/*
 * Keeps one member's chat history in SQLite. insertMessage stores a message together with its
 * conversation's name and photos, the update methods change stored messages, and the queries
 * rebuild CustomServicePersonInfo objects for the chat list and the history pages. Each message
 * row holds the whole CustomServiceChatInfo as Gson JSON in data, beside copies of fromid,
 * is_read, mes_date and time_stamp. Every change goes through read, which parses data, and write,
 * which rewrites data and those columns together, so the two stay in step. Messages are keyed by
 * token, and conversations by chat id plus group flag.
 */
package com.ralnozo.rideeasy.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.customserver.CustomServicePersonInfo;
import com.ralnozo.rideeasy.customserver.unreadcount.ChatUnreadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat store of one member (one database file per user id). A row is one message of a
 * conversation (friend or group id + group flag), keyed by its token; the columns hold what is
 * searched and sorted on, "data" the whole message. The conversation's name and photos are kept
 * beside it.
 */
public class IMSqliteOpenHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;
	private static final String MESSAGE = "message";
	private static final String CONVERSATION = "conversation";
	/** Messages per conversation in the list, and per page of a chat's history. */
	public static final int PAGE_SIZE = 20;

	private final Gson gson = new Gson();

	public IMSqliteOpenHelper(Context context, LoginUser loginUser) {
		// The user id in the file name gives each logged-in member a separate database.
		super(context, "im_" + loginUser.getID() + ".db", null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Making token the primary key is what lets insertMessage detect an already stored
		// message.
		db.execSQL("CREATE TABLE " + MESSAGE + " (token TEXT PRIMARY KEY, chat_id TEXT NOT NULL, is_group INTEGER NOT NULL,"
				+ " fromid TEXT, is_read INTEGER NOT NULL, mes_date TEXT, time_stamp INTEGER NOT NULL, data TEXT NOT NULL)");
		// Serves the per-conversation lookups, which filter on chat_id and is_group and sort by
		// time_stamp.
		db.execSQL("CREATE INDEX message_chat ON " + MESSAGE + " (chat_id, is_group, time_stamp)");
		// Keyed on the pair, so a friend and a group with the same numeric id are separate
		// conversations.
		db.execSQL("CREATE TABLE " + CONVERSATION + " (chat_id TEXT NOT NULL, is_group INTEGER NOT NULL, nick_name TEXT,"
				+ " local_headphoto TEXT, service_headphoto TEXT, PRIMARY KEY (chat_id, is_group))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Stores the conversation's current message (getChatInfo); false when its token is stored already. */
	public boolean insertMessage(CustomServicePersonInfo personInfo) {
		CustomServiceChatInfo chatInfo = personInfo.getChatInfo();
		if (chatInfo == null) {
			// A person with no current message stores nothing and reports false, just as a
			// duplicate does.
			return false;
		}
		SQLiteDatabase db = getWritableDatabase();
		// The numeric user id is kept as text; conversation() parses it back.
		String chatId = String.valueOf(personInfo.getUserId());
		int isGroup = personInfo.isGroupChat() ? 1 : 0;
		// messageValues leaves out token, chat_id and is_group, which only an insert sets, so they
		// are added here.
		ContentValues values = messageValues(chatInfo);
		values.put("token", chatInfo.getToken());
		values.put("chat_id", chatId);
		values.put("is_group", isGroup);
		// CONFLICT_IGNORE returns -1 for a duplicate token, so a message received twice is stored
		// once and its conversation row is left untouched.
		if (db.insertWithOnConflict(MESSAGE, null, values, SQLiteDatabase.CONFLICT_IGNORE) == -1) {
			return false;
		}
		ContentValues conversation = new ContentValues();
		conversation.put("chat_id", chatId);
		conversation.put("is_group", isGroup);
		conversation.put("nick_name", personInfo.getNickName());
		conversation.put("local_headphoto", personInfo.getLocalHeadphoto());
		conversation.put("service_headphoto", personInfo.getServiceHeadphoto());
		// A message sent from a fresh conversation object carries no name: the stored one stays.
		db.insertWithOnConflict(CONVERSATION, null, conversation, TextUtils.isEmpty(personInfo.getNickName())
				? SQLiteDatabase.CONFLICT_IGNORE : SQLiteDatabase.CONFLICT_REPLACE);
		return true;
	}

	public int getMessageCountUnRead(String friendid, boolean isGroupChat) {
		// Bound arguments are text; the INTEGER column's affinity makes "1" and "0" compare equal
		// to the stored 1 and 0.
		return count("SELECT COUNT(*) FROM " + MESSAGE + " WHERE chat_id = ? AND is_group = ? AND is_read = 0",
				friendid, isGroupChat ? "1" : "0");
	}

	/** The senders of the conversation's unread messages, each once. */
	public List<String> getMessageUnReadSendIds(String friendid, boolean isGroupChat) {
		List<String> ids = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT DISTINCT fromid FROM " + MESSAGE
				+ " WHERE chat_id = ? AND is_group = ? AND is_read = 0", new String[] { friendid, isGroupChat ? "1" : "0" });
		try {
			while (cursor.moveToNext()) {
				// A null sender is skipped, so the list holds only real ids.
				if (!cursor.isNull(0)) {
					ids.add(cursor.getString(0));
				}
			}
		} finally {
			cursor.close();
		}
		return ids;
	}

	public int getAllMessageCountUnRead() {
		return count("SELECT COUNT(*) FROM " + MESSAGE + " WHERE is_read = 0");
	}

	/** Marks every message of the conversations with this id read. */
	public void updateMessageForIsRead(String friendid) {
		// Matches on chat_id alone, so a friend and a group sharing the id are both marked. Each
		// message goes through read and write so that the JSON's read flag and the is_read column
		// change together.
		for (String token : tokens("chat_id = ? AND is_read = 0", friendid)) {
			CustomServiceChatInfo chatInfo = read(token);
			chatInfo.setRead(true);
			write(token, chatInfo);
		}
	}

	/** The unread-member counts of the user's own messages, by token. */
	public void updateUnReadCount(List<ChatUnreadInfo> chatUnreadInfos) {
		for (ChatUnreadInfo chatUnreadInfo : chatUnreadInfos) {
			// A token with no stored row yields null and is skipped.
			CustomServiceChatInfo chatInfo = read(chatUnreadInfo.getToken());
			if (chatInfo != null) {
				chatInfo.setUnReadMemberCount(chatUnreadInfo.getUnreadCount());
				write(chatUnreadInfo.getToken(), chatInfo);
			}
		}
	}

	/** The message was refused as the two are no longer friends: not sent, marked not-friend. */
	public void updateMessageForIsFriend(String token) {
		CustomServiceChatInfo chatInfo = read(token);
		if (chatInfo != null) {
			chatInfo.setFriend(false);
			chatInfo.setSendType(CustomServiceChatInfo.SEND_FAIL);
			write(token, chatInfo);
		}
	}

	/** The download state and the local copy of a received media message (by its type). */
	public void updateDownloadTypeAndUrl(String token, int downloadType, String localUrl) {
		CustomServiceChatInfo chatInfo = read(token);
		if (chatInfo == null) {
			return;
		}
		chatInfo.setDownloadType(downloadType);
		// The message type decides which local field gets the path; any other type keeps only the
		// new download state.
		switch (chatInfo.getMes_Type()) {
		case CustomServiceChatInfo.IMAGE_TYPE:
			chatInfo.setLocalImageURL(localUrl);
			break;
		case CustomServiceChatInfo.VOICE_TYPE:
		case CustomServiceChatInfo.VOICE_FORWARD_TYPE:
			chatInfo.setLocalVoiceURL(localUrl);
			break;
		case CustomServiceChatInfo.FILE_TYPE:
			chatInfo.setLocalFileUrl(localUrl);
			break;
		case CustomServiceChatInfo.VIDEO_TYPE:
			chatInfo.setLocalVideoUrl(localUrl);
			break;
		case CustomServiceChatInfo.LOCATION_TYPE:
			chatInfo.setLocalLocationURL(localUrl);
			break;
		default:
			break;
		}
		write(token, chatInfo);
	}

	/**
	 * A sent message the server stored: its server token, date and time, and the server's copy of
	 * its content (a picture as "thumbnail,original").
	 */
	public void updateMessage(String localtoken, String newtoken, String content, String date, long timestamp) {
		CustomServiceChatInfo chatInfo = read(localtoken);
		if (chatInfo == null) {
			return;
		}
		// Only the object changes here; the row still sits under localtoken until the transaction
		// below.
		chatInfo.setToken(newtoken);
		chatInfo.setMes_Date(date);
		chatInfo.setTimeStamp(timestamp);
		chatInfo.setSendType(CustomServiceChatInfo.SEND_SUCCESS);
		switch (chatInfo.getMes_Type()) {
		case CustomServiceChatInfo.IMAGE_TYPE:
			// For "a.jpg,b.jpg" the thumbnail is a.jpg and the original is b.jpg; content without
			// a comma sets only the thumbnail.
			String[] urls = content.split(",");
			chatInfo.setServiceImageURL(urls[0]);
			if (urls.length > 1) {
				chatInfo.setServiceImageOriginalURL(urls[1]);
			}
			break;
		case CustomServiceChatInfo.VOICE_TYPE:
		case CustomServiceChatInfo.VOICE_FORWARD_TYPE:
			chatInfo.setServiceVoiceUrl(content);
			break;
		case CustomServiceChatInfo.FILE_TYPE:
			chatInfo.setServiceFileUrl(content);
			break;
		case CustomServiceChatInfo.VIDEO_TYPE:
			chatInfo.setServiceVideoUrl(content);
			break;
		case CustomServiceChatInfo.LOCATION_TYPE:
			chatInfo.setServiceLocationUrl(content);
			break;
		default:
			// Text and any other type store the server's content itself.
			chatInfo.setContent(content);
			break;
		}
		SQLiteDatabase db = getWritableDatabase();
		// The rename and the rewrite share one transaction, so a failure leaves the row under its
		// local token.
		db.beginTransaction();
		try {
			if (!newtoken.equals(localtoken)) {
				// Any row already holding the server token is removed first, since the rename
				// would otherwise collide with the primary key.
				db.delete(MESSAGE, "token = ?", new String[] { newtoken });
				ContentValues values = new ContentValues();
				values.put("token", newtoken);
				db.update(MESSAGE, values, "token = ?", new String[] { localtoken });
			}
			// Runs after the rename, so it updates the row by its new token.
			write(newtoken, chatInfo);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The local thumbnail and original of a picture message. */
	public void updateLocalOriginalUrl(String token, String localThumbnailUrl, String localOriginalUrl) {
		CustomServiceChatInfo chatInfo = read(token);
		if (chatInfo != null) {
			chatInfo.setLocalImageURL(localThumbnailUrl);
			chatInfo.setLocalImageOriginalURL(localOriginalUrl);
			write(token, chatInfo);
		}
	}

	public void deleteMessageByToken(String token) {
		getWritableDatabase().delete(MESSAGE, "token = ?", new String[] { token });
	}

	/** Deletes the messages dated at or before the time ("yyyy-MM-dd HH:mm:ss"). */
	public void deleteMessageByTime(String timeString) {
		// Compares text: with this zero-padded format, text order equals time order. Conversation
		// rows are kept.
		getWritableDatabase().delete(MESSAGE, "mes_date <= ?", new String[] { timeString });
	}

	public boolean isExitMessage(String token) {
		return count("SELECT COUNT(*) FROM " + MESSAGE + " WHERE token = ?", token) > 0;
	}

	public void deleteALLMessageByID(String id, boolean isgroupchat) {
		String[] args = new String[] { id, isgroupchat ? "1" : "0" };
		getWritableDatabase().delete(MESSAGE, "chat_id = ? AND is_group = ?", args);
		// The conversation's stored name and photos are dropped as well.
		getWritableDatabase().delete(CONVERSATION, "chat_id = ? AND is_group = ?", args);
	}

	/** The token of the conversation's oldest message, or "". */
	public String getOldestMessageById(String id, boolean isgroupchat) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT token FROM " + MESSAGE
				+ " WHERE chat_id = ? AND is_group = ? ORDER BY time_stamp ASC LIMIT 1",
				new String[] { id, isgroupchat ? "1" : "0" });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : "";
		} finally {
			cursor.close();
		}
	}

	/** The conversation with all its messages, oldest first (an empty list when it has none). */
	public List<CustomServicePersonInfo> getAllMessageById(String id, boolean isgroupchat) {
		return conversation(id, isgroupchat, "SELECT data FROM " + MESSAGE
				+ " WHERE chat_id = ? AND is_group = ? ORDER BY time_stamp ASC", id, isgroupchat ? "1" : "0");
	}

	/** The conversation with the PAGE_SIZE messages before the time (ms), oldest first. */
	public List<CustomServicePersonInfo> getMessageByPage(String id, long timeStamp, boolean isGroupChat) {
		// The inner query takes the newest PAGE_SIZE messages older than the time, and the outer
		// one turns them oldest first. With messages at 1..50 and a time of 40, the result runs
		// 20..39.
		return conversation(id, isGroupChat, "SELECT data FROM (SELECT data, time_stamp FROM " + MESSAGE
				+ " WHERE chat_id = ? AND is_group = ? AND time_stamp < ? ORDER BY time_stamp DESC LIMIT " + PAGE_SIZE
				+ ") ORDER BY time_stamp ASC", id, isGroupChat ? "1" : "0", String.valueOf(timeStamp));
	}

	/** Every conversation with its newest PAGE_SIZE messages (oldest first) and its unread count. */
	public List<CustomServicePersonInfo> getAllMessage() {
		List<CustomServicePersonInfo> personInfos = new ArrayList<CustomServicePersonInfo>();
		// One row per conversation, with the conversation that has the most recent message first.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT chat_id, is_group FROM " + MESSAGE
				+ " GROUP BY chat_id, is_group ORDER BY MAX(time_stamp) DESC", null);
		try {
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				String isGroup = cursor.getString(1);
				List<CustomServicePersonInfo> one = conversation(id, "1".equals(isGroup), "SELECT data FROM (SELECT data,"
						+ " time_stamp FROM " + MESSAGE + " WHERE chat_id = ? AND is_group = ? ORDER BY time_stamp DESC LIMIT "
						+ PAGE_SIZE + ") ORDER BY time_stamp ASC", id, isGroup);
				// conversation returns at most one element; an empty list is skipped.
				if (one.size() > 0) {
					CustomServicePersonInfo personInfo = one.get(0);
					// The unread count is queried separately because the page holds only the
					// newest PAGE_SIZE messages.
					personInfo.setNoReadMessageCount(getMessageCountUnRead(id, personInfo.isGroupChat()));
					personInfos.add(personInfo);
				}
			}
		} finally {
			cursor.close();
		}
		return personInfos;
	}

	private List<CustomServicePersonInfo> conversation(String id, boolean isGroupChat, String sql, String... args) {
		List<CustomServicePersonInfo> result = new ArrayList<CustomServicePersonInfo>();
		List<CustomServiceChatInfo> chatInfos = new ArrayList<CustomServiceChatInfo>();
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				chatInfos.add(gson.fromJson(cursor.getString(0), CustomServiceChatInfo.class));
			}
		} finally {
			cursor.close();
		}
		if (chatInfos.isEmpty()) {
			return result;
		}
		CustomServicePersonInfo personInfo = new CustomServicePersonInfo(isGroupChat);
		// Chat ids are stored from an int and parseInt turns them back; a non-numeric id would
		// throw NumberFormatException.
		personInfo.setUserId(Integer.parseInt(id));
		personInfo.setChatInfos(chatInfos);
		// The queries sort ascending, so the last element is the newest message.
		personInfo.setChatInfo(chatInfos.get(chatInfos.size() - 1));
		cursor = getReadableDatabase().rawQuery("SELECT nick_name, local_headphoto, service_headphoto FROM "
				+ CONVERSATION + " WHERE chat_id = ? AND is_group = ?", new String[] { id, isGroupChat ? "1" : "0" });
		try {
			// Without a conversation row, the name and photos stay as the new object left them.
			if (cursor.moveToFirst()) {
				personInfo.setNickName(cursor.getString(0));
				personInfo.setLocalHeadphoto(cursor.getString(1));
				personInfo.setServiceHeadphoto(cursor.getString(2));
			}
		} finally {
			cursor.close();
		}
		result.add(personInfo);
		return result;
	}

	private ContentValues messageValues(CustomServiceChatInfo chatInfo) {
		ContentValues values = new ContentValues();
		values.put("fromid", chatInfo.getFromid());
		values.put("is_read", chatInfo.isRead() ? 1 : 0);
		values.put("mes_date", chatInfo.getMes_Date());
		values.put("time_stamp", chatInfo.getTimeStamp());
		// The JSON is the full record; the other columns duplicate its fields for filtering and
		// sorting.
		values.put("data", gson.toJson(chatInfo));
		return values;
	}

	private CustomServiceChatInfo read(String token) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT data FROM " + MESSAGE + " WHERE token = ?",
				new String[] { token });
		try {
			return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), CustomServiceChatInfo.class) : null;
		} finally {
			cursor.close();
		}
	}

	private void write(String token, CustomServiceChatInfo chatInfo) {
		// Only updates, so a token with no row changes nothing.
		getWritableDatabase().update(MESSAGE, messageValues(chatInfo), "token = ?", new String[] { token });
	}

	private List<String> tokens(String where, String... args) {
		List<String> tokens = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().query(MESSAGE, new String[] { "token" }, where, args, null, null, null);
		try {
			while (cursor.moveToNext()) {
				tokens.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return tokens;
	}

	private int count(String sql, String... args) {
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		try {
			// An empty result counts as 0.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}
}
