/*
 * Keeps an in-memory, process-wide list of favourited bus line IDs and syncs it three ways: a
 * download from the server, a per-user SharedPreferences copy, and toggle requests that add or
 * remove one line. Network calls run on a new background thread. They return to the UI thread
 * through the context, which must be a BaseActivity, before touching the list or firing
 * CollectionBusInterface callbacks. The isGetCollection flag makes getCollections stop fetching
 * once one fetch succeeds. clearData resets that flag along with the list, so a later call
 * downloads again.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 公交收藏状态
 */
public class BusCollectionState {
	/**
	 * Used both as the prefix of the preferences file name, which is this value followed by the
	 * logged-in user's ID, and as the key of the stored string, so each user keeps a separate
	 * copy.
	 */
	private static final String BUS_COLLECTION = "bus_collection";
	private static boolean isGetCollection = false;// 是否已从服务器获取收藏，true则不再重复读取
	private static List<Integer> collections = new ArrayList<Integer>();// 收藏列表
	/**
	 * No check for an existing entry is made, so the same ID can be stored twice; removeCollection
	 * then drops only the first copy.
	 */
	public static void addCollections(int busLineID) {
		collections.add(new Integer(busLineID));
	}
	/**
	 * The string is parsed as a decimal integer; a value such as "12a" or an empty string throws
	 * NumberFormatException, which is caught, so that entry is simply skipped.
	 */
	public static void addCollections(String busLineID) {
		try {
			collections.add(new Integer(busLineID));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Boxing to Integer selects List.remove(Object), so the matching value is removed; passing a
	 * bare int would remove by index instead.
	 */
	public static void removeCollection(int busLineID) {
		collections.remove(new Integer(busLineID));
	}

	public static void removeCollection(String busLineID) {
		try {
			collections.remove(new Integer(busLineID));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isCollected(int busLineID) {
		return collections.contains(new Integer(busLineID));
	}

	/**
	 * Returns false both when the ID is absent and when the string is not a parsable integer.
	 */
	public static boolean isCollected(String busLineID) {
		try {
			return collections.contains(new Integer(busLineID));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Resetting the flag is what lets the next getCollections call download the list again.
	 */
	public static void clearData() {
		try {
			isGetCollection = false;
			collections.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the list as comma-separated IDs, e.g. [12, 7] becomes "12,7" and an empty list
	 * becomes an empty string; commit writes synchronously.
	 */
	public static void saveCollectionToSharedPreferences(Context context) {
		try {
			String string = "";
			for (int i = 0; i < collections.size(); i++) {
				if (i == 0) {
					string = string+String.valueOf(collections.get(i));
				} else {
					string = string + "," + String.valueOf(collections.get(i));
				}
				
			} 
			SharedPreferences mySharedPreferences = context
					.getSharedPreferences(BUS_COLLECTION
							+ AccountManager.getLoginUser().getID(),
							Context.MODE_PRIVATE);
			// 实例化Editor对象
			SharedPreferences.Editor editor = mySharedPreferences.edit();

			// 用putString的方法保存数据
			editor.putString(BUS_COLLECTION, string);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty or missing stored value leaves the in-memory list untouched; otherwise the list is
	 * replaced by the parsed IDs, e.g. "12,7" gives [12, 7], with unparsable pieces skipped.
	 */
	public static void getCollectionFromSharedPrefences(Context context) {
		try {
			SharedPreferences preferences = context.getSharedPreferences(BUS_COLLECTION
					+ AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
			// 使用getString方法获得value，注意第2个参数是value的默认值
			String string = preferences.getString(BUS_COLLECTION, "");
			if (!TextUtils.isEmpty(string)) {
				collections.clear();
				String[] collectionString = string.split(",");
				for (int i = 0; i < collectionString.length; i++) {
					addCollections(collectionString[i]);
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 从服务器获取收藏列表
	 * 
	 * @param collectionBusInterface
	 */
	public static void getCollections(final Context context,
			final CollectionBusInterface collectionBusInterface) {
		// Not logged in: returns silently without invoking any callback.
		if (!AccountManager.isLogin()) {
			return;
		}
		// Until a fetch has succeeded, each call starts a new request; afterwards calls do nothing
		// and no callback fires.
		if (!isGetCollection) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String url = "WoBus/MemCollBusLines?"
								+ "memId=" + AccountManager.getLoginUser().getMem_ID();
						String result = BllHttpGet.sendccyMessage(url);
						// An empty response ends here without a callback and without setting the
						// flag, so a later call will try again.
						if (!TextUtils.isEmpty(result)) {
							((BaseActivity) context)
									.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											try {
												JSONObject jsonObject = new JSONObject(
														result);
												String busid = jsonObject
														.optString("CollBuslines");
												// An empty "CollBuslines" value keeps the current
												// list, yet the callback still fires and the flag is
												// set, so no further fetch happens.
												if (!TextUtils.isEmpty(busid)) {
													collections.clear();
													String[] busids = busid.split(",");
													for (int i = 0; i < busids.length; i++) {
														addCollections((busids[i]));
													}
												}
												if (collectionBusInterface != null) {
													collectionBusInterface
															.collectionSuccess();
												}
												isGetCollection = true;
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
	}

	/**
	 * 公交收藏/取消收藏
	 * 
	 * @param collectionBusInterface
	 */
	public static void collectionBusLine(final Context context,
			final String busID,
			final CollectionBusInterface collectionBusInterface) {
		try {
			if (AccountManager.isLogin()) {
				// An empty ID is reported as failed at once, on the calling thread, and no request
				// is sent.
				if (TextUtils.isEmpty(busID)) {
					if (collectionBusInterface != null) {
						collectionBusInterface.failed();
					}

					return;
				}
				new Thread(new Runnable() {

					@Override
					public void run() {
						String url = "WoBus/EditAppMemCollBus?"
								+ "memId="
								+ AccountManager.getLoginUser().getMem_ID()+"&pbusId="+busID;
						// The request does not say add or remove; which one happened is learned
						// only from the "Msg" value in the reply.
						String result = BllHttpGet.sendccyMessage(url);
						((BaseActivity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									// An empty reply produces neither a callback nor a toast.
									if (!TextUtils.isEmpty(result)) {
										JSONObject jsonObject = new JSONObject(
												result);
										// getString throws when "Msg" is missing, which lands in
										// the outer catch and reports failed().
										String options = jsonObject
												.getString("Msg");
										String showString = "失败";
										// The local list changes only after the server confirms,
										// keeping it in step with the server's state.
										if (options.equals("AddSuccess")) {
											addCollections(busID);
											showString = "收藏成功";
											if (collectionBusInterface != null) {
												collectionBusInterface
														.collectionSuccess();
											}
										} else if (options
												.equals("DelSuccess")) {
											removeCollection(busID);
											showString = "取消收藏成功";
											if (collectionBusInterface != null) {
												collectionBusInterface
														.cancleSuccess();
											}
										} else {
											if (collectionBusInterface != null) {
												collectionBusInterface.failed();
											}
										}
										// A toast is shown for every parsed reply, with the
										// failure text for any Msg other than the two success
										// values.
										try {
											((BaseActivity)context).showToastOnActivity(showString);
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								} catch (Exception e) {
									if (collectionBusInterface != null) {
										collectionBusInterface.failed();
									}
									e.printStackTrace();
								}
							}
						});

					}
				}).start();
			} else {//未登录，跳到登录页
					Intent intent = new Intent(context, Login.class);
					context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When reached through the network path, these callbacks run on the UI thread.
	 */
	public static interface CollectionBusInterface {
		public void collectionSuccess();
		public void cancleSuccess();
		public void failed();
	}
}
