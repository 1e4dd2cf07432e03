/*
 * Wraps each message-database operation in its own short-lived IMSqliteOpenHelper, built for the
 * currently logged-in user and closed in a finally block before the call returns. Every method
 * swallows exceptions after printing the stack trace. Queries then return their starting value
 * (false, 0, a new empty list or an empty string), and updates simply have no effect. Callers
 * therefore cannot tell a failure from an empty or zero result. The Context given to the
 * constructor is the only state kept between calls.
 */
package com.ralnozo.rideeasy.sqlite;

import android.content.Context;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.customserver.CustomServicePersonInfo;
import com.ralnozo.rideeasy.customserver.unreadcount.ChatUnreadInfo;

import java.util.ArrayList;
import java.util.List;

public class IMSqliteUtil {

	/**
	 * Passed to every helper. The login user is read afresh on each call, so switching accounts
	 * affects the very next call without rebuilding this object.
	 */
	private Context context;
	public IMSqliteUtil(Context context) {
		this.context=context;
	}


	/**
	 * Returns false both when the helper reports failure and when any exception is thrown,
	 * including one from the helper's constructor.
	 */
	public boolean insertMessage(CustomServicePersonInfo message) {
		boolean isSuccess = false;
		try {
			IMSqliteOpenHelper imSqliteOpenHelper = new IMSqliteOpenHelper(context, AccountManager.getLoginUser());
			try {
				isSuccess = imSqliteOpenHelper.insertMessage(message);
			} finally {
				// isSuccess is assigned before this runs, so if close itself throws, the outer
				// catch still lets the stored result be returned.
				imSqliteOpenHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  isSuccess;
	}


	/**
	 * A result of 0 may mean there are no unread messages or that the query failed.
	 */
	public int getMessageCountUnRead(String friendid, boolean isGroupChat ) {
		int count = 0;
		try {
			IMSqliteOpenHelper imSqliteOpenHelper = new IMSqliteOpenHelper(context, AccountManager.getLoginUser());
			try {
				count = imSqliteOpenHelper.getMessageCountUnRead(friendid,isGroupChat);
			} finally {
				imSqliteOpenHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 获取某个会话所有未读消息的发送id
	 */
	public List<String> getMessageUnReadSendIds(String friendid, boolean isGroupChat ) {
		// This empty list is returned only on failure; on success the helper's own list object is
		// handed back.
		List<String> result = new ArrayList<String>();
		try {
			IMSqliteOpenHelper imSqliteOpenHelper = new IMSqliteOpenHelper(context, AccountManager.getLoginUser());
			try {
				result = imSqliteOpenHelper.getMessageUnReadSendIds(friendid,isGroupChat);
			} finally {
				imSqliteOpenHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取全部未读数
	 */
	public int getAllMessageCountUnRead() {
		int count =0;
		try {
			// Counts unread messages across all conversations of the current user, with 0 on any
			// failure.
			IMSqliteOpenHelper imSqliteOpenHelper = new IMSqliteOpenHelper(context, AccountManager.getLoginUser());
			try {
				count = imSqliteOpenHelper.getAllMessageCountUnRead();
			} finally {
				imSqliteOpenHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Marks one conversation as read; on failure the messages stay unread and only a stack trace
	 * is printed.
	 */
	public void updateMessageForIsRead(String friendid) {
		try {
			IMSqliteOpenHelper imSqliteOpenHelper = new IMSqliteOpenHelper(context, AccountManager.getLoginUser());
			try {
				imSqliteOpenHelper.updateMessageForIsRead(friendid);
			} finally {
				imSqliteOpenHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The whole list goes to the helper in a single call on one helper instance, rather than one
	 * helper per entry.
	 */
	public void updateUnReadCount(List<ChatUnreadInfo> sqlite) {
		try {
			IMSqliteOpenHelper imSqliteOpenHelper = new IMSqliteOpenHelper(context, AccountManager.getLoginUser());
			try {
				imSqliteOpenHelper.updateUnReadCount(sqlite);
			} finally {
				imSqliteOpenHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateMessageForIsFriend(String token) {
		try {
			IMSqliteOpenHelper imSqliteOpenHelper = new IMSqliteOpenHelper(context, AccountManager.getLoginUser());
			try {
				imSqliteOpenHelper.updateMessageForIsFriend(token);
			} finally {
				imSqliteOpenHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateDownloadTypeAndUrl(String localtoken,int downType, String downurl) {
		try {
			IMSqliteOpenHelper imSqliteOpenHelper = new IMSqliteOpenHelper(context, AccountManager.getLoginUser());
			try {
				imSqliteOpenHelper.updateDownloadTypeAndUrl(localtoken, downType, downurl);
			} finally {
				imSqliteOpenHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void updateMessage(String localtoken,String newtoken,String content,String date,long timestamp) {

		try {
			IMSqliteOpenHelper imSqliteOpenHelper = new IMSqliteOpenHelper(context, AccountManager.getLoginUser());
			try {
				imSqliteOpenHelper.updateMessage(localtoken,newtoken,content,date,timestamp);
			} finally {
				imSqliteOpenHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//更新原图地址
	public void updateLocalOriginalUrl(String localtoken,String localthumbnailurl,String localor) {
		try {
			IMSqliteOpenHelper imSqliteOpenHelper = new IMSqliteOpenHelper(context, AccountManager.getLoginUser());
			try {
				imSqliteOpenHelper.updateLocalOriginalUrl(localtoken,localthumbnailurl, localor);
			} finally {
				imSqliteOpenHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//根据token删除消息
	public void deleteMessageByToken(String token) {
		try {
			IMSqliteOpenHelper imSqliteOpenHelper = new IMSqliteOpenHelper(context, AccountManager.getLoginUser());
			try {
				imSqliteOpenHelper.deleteMessageByToken(token);
			} finally {
				imSqliteOpenHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//根据时间删除消息
	public void deleteMessageByTime(String timeString) {
		try {
			IMSqliteOpenHelper imSqliteOpenHelper = new IMSqliteOpenHelper(context, AccountManager.getLoginUser());
			try {
				imSqliteOpenHelper.deleteMessageByTime(timeString);
			} finally {
				imSqliteOpenHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//判断消息是否存在
	public boolean isExitMessage(String token) {
		boolean result = false;
		try {
			IMSqliteOpenHelper imSqliteOpenHelper = new IMSqliteOpenHelper(context, AccountManager.getLoginUser());
			// On failure this returns false, so a lookup error looks the same as a missing
			// message.
			try {
				result = imSqliteOpenHelper.isExitMessage(token);
			} finally {
				imSqliteOpenHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	//根据id删除会话消息
	public void deleteALLMessageByID(String id,boolean isgroupchat) {
		try {
			IMSqliteOpenHelper imSqliteOpenHelper = new IMSqliteOpenHelper(context, AccountManager.getLoginUser());
			try {
				// The group flag is forwarded unchanged; if the delete fails, every message of the
				// conversation stays in place.
				imSqliteOpenHelper.deleteALLMessageByID(id,isgroupchat);
			} finally {
				imSqliteOpenHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据id获取最早的一条消息
	 */
	public String getOldestMessageById(String id,boolean isgroupchat) {
		// This starting empty string is what callers get when the lookup fails.
		String time="";
		try {
			IMSqliteOpenHelper imSqliteOpenHelper = new IMSqliteOpenHelper(context, AccountManager.getLoginUser());
			try {
				time = imSqliteOpenHelper.getOldestMessageById(id,isgroupchat);
			} finally {
				imSqliteOpenHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	//根据id获取所有的消息
	public List<CustomServicePersonInfo> getAllMessageById(String id,boolean isgroupchat) {
		// Returned only on failure; otherwise the helper's list replaces it.
		List<CustomServicePersonInfo> ret = new ArrayList<CustomServicePersonInfo>();
		try {
			IMSqliteOpenHelper imSqliteOpenHelper = new IMSqliteOpenHelper(context, AccountManager.getLoginUser());
			try {
				ret = imSqliteOpenHelper.getAllMessageById(id,isgroupchat);
			} finally {
				imSqliteOpenHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * 从该时间戳起分页读取消息
	 */
	public List<CustomServicePersonInfo> getMessageByPage(String id,  long timeStamp, boolean isGroupChat) {
		List<CustomServicePersonInfo> ret = new ArrayList<CustomServicePersonInfo>();
		try {
			IMSqliteOpenHelper imSqliteOpenHelper = new IMSqliteOpenHelper(context, AccountManager.getLoginUser());
			try {
				// timeStamp is passed unchanged; page size and direction are decided inside the
				// helper.
				ret = imSqliteOpenHelper.getMessageByPage(id,   timeStamp, isGroupChat);
			} finally {
				imSqliteOpenHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public List<CustomServicePersonInfo> getAllMessage() {
		// Returned only when the query throws; otherwise the helper's list is returned as is.
		List<CustomServicePersonInfo> info = new ArrayList<CustomServicePersonInfo>();
		try {
			IMSqliteOpenHelper imSqliteOpenHelper = new IMSqliteOpenHelper(context, AccountManager.getLoginUser());
			try {
				info = imSqliteOpenHelper.getAllMessage();
			} finally {
				imSqliteOpenHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

}
