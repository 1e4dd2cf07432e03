/*
 * Runs off the main thread. It asks for the cart products of the logged-in member and the IDs in
 * the cart's text, rebuilds CartManager's shared product list from the reply's options array, and
 * then messages the cart's handler.
 */
package com.ralnozo.rideeasy;

import com.ralnozo.bll.CartManager;
import com.ralnozo.model.CartProduct;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONArray;
import org.json.JSONObject;

/** Asks the server for the cart's products (ccy GetScartComList: names, prices, when they came in) and tells the cart. */
class CartLoadTask implements Runnable {
	private final Left_gwc activity;

	CartLoadTask(Left_gwc activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			JSONArray options = new JSONObject(BllHttpGet.sendccy("GetScartComList?MemID="
					+ AccountManager.getLoginUser().getMem_ID() + "&IDs=" + activity.cartText)).getJSONArray("options");
			// The list is cleared and refilled under its own lock. A parse error partway leaves
			// only the products read so far, and a failure before clear leaves the old list
			// unchanged.
			synchronized (CartManager.getProducts()) {
				CartManager.getProducts().clear();
				for (int i = 0; i < options.length(); i++) {
					JSONObject option = options.getJSONObject(i);
					CartProduct product = new CartProduct();
					product.setId(option.getInt("ID"));
					product.setComId(option.getInt("ComID"));
					product.setName(option.getString("Name"));
					product.setPrice(option.getDouble("Money"));
					product.setQuantity(option.getInt("Num"));
					product.setAddTime(option.getString("AddTime"));
					CartManager.getProducts().add(product);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent after success and failure alike, so the cart always hides its loading dialog and
		// redraws.
		activity.handler.sendEmptyMessage(0);
	}
}
