package com.ralnozo.rideeasy.bll;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.ccy.bus.BusCollectionState;
import com.ralnozo.rideeasy.customserver.CustomServiceList;
import com.ralnozo.rideeasy.customserver.CustomServiceStatic;
import com.ralnozo.rideeasy.friend.FriendStatic;
import com.ralnozo.rideeasy.group.GroupStatic;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the app's screens: the stack of open activities, the last location, toasts from
 * any thread, and the clean-ups of logout, update and kick-out.
 */
public class BaseActivity extends Activity {

	private static final List<Activity> activities = new ArrayList<Activity>();

	/** The last location that was found; never null (0,0 until one is found). */
	public static BDLocation location = new BDLocation();

	public static double latitude, longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		synchronized (activities) {
			activities.add(this);
		}
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	@Override
	protected void onDestroy() {
		synchronized (activities) {
			activities.remove(this);
		}
		super.onDestroy();
	}

	/** Shows a toast; may be called from any thread. */
	public void showToastOnActivity(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void locationSuccessed(BDLocation bdLocation) {
		location = bdLocation;
		latitude = bdLocation.getLatitude();
		longitude = bdLocation.getLongitude();
	}

	/** The address of the last location, for the start of a route. */
	public String getLocationAddress() {
		String address = location.getAddrStr();
		return TextUtils.isEmpty(address) ? "我的位置" : address;
	}

	public static boolean isExistActivity(Class<?> cls) {
		synchronized (activities) {
			for (Activity activity : activities) {
				if (activity.getClass().equals(cls) && !activity.isFinishing()) {
					return true;
				}
			}
		}
		return false;
	}

	public static void finishTheActivity(Class<?> cls) {
		for (Activity activity : snapshot()) {
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	/** Finishes the other open instances of this activity's class. */
	public static void clearSameActivity(Activity current) {
		for (Activity activity : snapshot()) {
			if (activity != current && activity.getClass().equals(current.getClass())) {
				activity.finish();
			}
		}
	}

	/** Closes every screen: the app exits. */
	public static void clearAllActivitys() {
		for (Activity activity : snapshot()) {
			activity.finish();
		}
	}

	/** Sends the whole app to the background. */
	public static void moveTaskToBackAllActivitys() {
		List<Activity> open = snapshot();
		if (!open.isEmpty()) {
			open.get(open.size() - 1).moveTaskToBack(true);
		}
	}

	private static List<Activity> snapshot() {
		synchronized (activities) {
			return new ArrayList<Activity>(activities);
		}
	}

	/** Logout: forgets the member. */
	public static void clearAllData(Context context) {
		AccountManager.clearLoginUser(context);
		BusCollectionState.clearData();
		// the chat set up once after a login (MainActivity), the member's conversations; friends
		// and groups are fetched again for the next member
		MainActivity.isInitIM = false;
		CustomServiceList.isInitSQLData = false;
		CustomServiceStatic.clearData();
		FriendStatic.isNeedRefresh = true;
		GroupStatic.isNeedRefresh = true;
	}

	/** Before a forced update installs: the member logs in again afterwards. */
	public static void clearAllDataForUpdate(Context context) {
		clearAllData(context);
	}

	/** Another device logged in with this account. */
	public static void kickOut(Context context) {
		clearAllData(context);
	}

	/**
	 * Whether a member is logged in with the id and token that the member's screens (orders,
	 * wallet, addresses, cart, data plans) send with each page they load.
	 */
	public boolean checkLogin() {
		LoginUser member = AccountManager.getLoginUser();
		return AccountManager.isLogin() && member.getMem_ID() > 0 && !TextUtils.isEmpty(member.getMem_token());
	}

	/** The gates that the other version's screens ask before anything else: a member logged in. */
	public boolean a() {
		return checkLogin();
	}

	public boolean isReady() {
		return checkLogin();
	}

	public boolean checkAppState() {
		return checkLogin();
	}

	public boolean checkAccess() {
		return checkLogin();
	}

	public boolean checkStatus() {
		return checkLogin();
	}

	/** Shows a toast of a string resource; may be called from any thread. */
	public void showToastOnActivity(int resId) {
		showToastOnActivity(getString(resId));
	}
}
