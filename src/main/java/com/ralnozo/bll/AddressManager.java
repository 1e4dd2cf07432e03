package com.ralnozo.bll;

import android.os.Handler;

import com.ralnozo.model.Address;
import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The member's delivery addresses, as the server last sent them (ccy GetMemberAdds / SaveMemberAdds,
 * the member named by the token).
 */
public class AddressManager {

	private static final List<Address> addresses = new ArrayList<Address>();

	public static List<Address> getAddresses() {
		return addresses;
	}

	/** Asks the server for the member's addresses; true when they came. */
	public static boolean loadAddresses(String token) {
		return read(BllHttpGet.sendccy("GetMemberAdds?MemToken=" + encode(token)));
	}

	/**
	 * Saves an address (id 0: a new one; n: the n-th of the list) and tells the handler: 1 saved, 0 not.
	 * The list is the server's answer.
	 */
	public static void updateAddress(int id, String name, String phone, String address, String token, Handler handler) {
		boolean saved = read(BllHttpGet.sendccy("SaveMemberAdds?ID=" + id + "&Name=" + encode(name) + "&Phone="
				+ encode(phone) + "&Address=" + encode(address) + "&MemToken=" + encode(token)));
		handler.sendEmptyMessage(saved ? 1 : 0);
	}

	private static boolean read(String result) {
		try {
			JSONObject answer = new JSONObject(result);
			if (!answer.optBoolean("flag")) {
				return false;
			}
			JSONArray rows = answer.getJSONArray("options");
			List<Address> list = new ArrayList<Address>();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Address item = new Address();
				item.setName(row.getString("Name"));
				item.setPhone(row.getString("Phone"));
				item.setAddress(row.getString("Address"));
				item.setIsDefault(row.getInt("IsDefault"));
				list.add(item);
			}
			synchronized (addresses) {
				addresses.clear();
				addresses.addAll(list);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
