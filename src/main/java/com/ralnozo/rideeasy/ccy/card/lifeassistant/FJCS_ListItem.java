/*
 * Row holder for one store in the nearby-store list. It finds the row's views once, and setData
 * fills in the texts and attaches click actions to dial the store, open its reviews (Type 1), open
 * its map, or add it to the member's favourites. The favourite request runs on a background thread
 * and reports back through fragmentFJCS.runOnUiThread; without a login the Login screen opens
 * instead. fragmentFJCS is the Context used to start every screen.
 */
package com.ralnozo.rideeasy.ccy.card.lifeassistant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商超信息列表项
 * 
 */
public class FJCS_ListItem {

	// 商家名称
	private TextView supermarket_name;
	// 送货方式
	private TextView supermarket_delivery_mode;
	// 商家电话
	private ImageView supermarket_phone_image;
	// 商家地址
	private TextView supermarket_address_text;
	// 配送时间
	private TextView supermarket_time_text;
	// 商家距离
	private TextView supermarket_distance_text;
	// 评论
	private ImageView supermarket_feedback_image;
	// 收藏
	private ImageView supermarket_collect_image;
	// 地图
	private ImageView supermarket_map_img;
	// 上下文
	private Context context;
	// 碎片
	private FragmentFJCS fragmentFJCS;

	/**
	 * 构造函数获取控件
	 */
	public FJCS_ListItem(Context context, View view,
			FragmentFJCS fragmentFJCS) {
		init(view);
		this.fragmentFJCS = fragmentFJCS;
	}

	/**
	 * 获取列表控件
	 * 
	 * @param view
	 */
	private void init(View view) {
		// All these IDs must exist in the supermarket_list_item layout that FJCS_ListAdapter
		// inflates.
		supermarket_name = (TextView) view.findViewById(R.id.supermarket_name);
		supermarket_delivery_mode = (TextView) view
				.findViewById(R.id.supermarket_delivery_mode);
		supermarket_phone_image = (ImageView) view
				.findViewById(R.id.supermarket_phone);
		supermarket_address_text = (TextView) view
				.findViewById(R.id.supermarket_address_text);
		supermarket_time_text = (TextView) view
				.findViewById(R.id.supermarket_time_text);
		supermarket_distance_text = (TextView) view
				.findViewById(R.id.supermarket_distance_text);
		supermarket_feedback_image = (ImageView) view
				.findViewById(R.id.supermarket_comment);
		supermarket_collect_image = (ImageView) view
				.findViewById(R.id.supermarket_collection);
		supermarket_map_img = (ImageView) view
				.findViewById(R.id.supermarket_map_img);
	}

	/**
	 * 设置控件的值
	 * 
	 * @param index
	 */
	public void setData(final SuperMarketInfo superMarketInfo, int index) {
		// On a null item nothing is updated, so a recycled row keeps the text and listeners it had
		// before.
		if (superMarketInfo != null) {
			// Rows are numbered from 1, so position 0 shows as "1." followed by the store name.
			supermarket_name.setText((index + 1) + "."
					+ superMarketInfo.getShop_name());
			supermarket_delivery_mode.setText("送货方式:"
					+ superMarketInfo.getShow_shop_shfs());
			supermarket_address_text.setText(superMarketInfo.getShop_add());
			supermarket_time_text.setText("送货时间:"
					+ superMarketInfo.getShowTime());
			supermarket_distance_text.setText(superMarketInfo.getShowDistance());
			// Listeners are set again on every bind so that a recycled row acts on the store it
			// shows now.
			supermarket_phone_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialer with the number filled in and does not
					// place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + superMarketInfo.getUser_tel()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					fragmentFJCS.startActivity(intent);
				}
			});
			supermarket_feedback_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Bundle b = new Bundle();
						// A shop ID that is not numeric makes Integer.valueOf throw, and the catch
						// leaves the tap with no effect. These extras match what
						// DZHY_StoreEvaluate reads, with Type 1 for a store.
						b.putInt("ID",
								Integer.valueOf(superMarketInfo.getShop_id()));
						b.putString("Name", superMarketInfo.getShop_name());
						b.putInt("Type", 1);
						Intent intent = new Intent();
						intent.setClass(fragmentFJCS,
								DZHY_StoreEvaluate.class);
						intent.putExtras(b);
						fragmentFJCS.startActivity(intent);
					} catch (Exception ex) {
						ex.getMessage();
					}
				}
			});
			supermarket_map_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Bundle b = new Bundle();
						// The map screen takes the ID under the lowercase key "id", unlike the
						// review screen's "ID".
						b.putInt("id",
								Integer.valueOf(superMarketInfo.getShop_id()));
						Intent intent = new Intent();
						intent.setClass(fragmentFJCS, FJCS_StoreMap.class);
						intent.putExtras(b);
						fragmentFJCS.startActivity(intent);
					} catch (Exception ex) {
						ex.getMessage();
					}
				}
			});
			supermarket_collect_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a login, the tap opens the Login screen and sends no request.
					if (AccountManager.isLogin()) {
						// The HTTP request runs on a new thread to stay off the main thread, and
						// its results are posted back to the UI thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// Item ID, member ID and token are appended to the query
									// without encoding.
									String result = BllHttpGet
											.sendccy("MemberCollection?Type=Shop&ItemID="
													+ superMarketInfo
															.getShop_id()
													+ "&MemID="
													+ AccountManager
															.getLoginUser()
															.getMem_ID()
													+ "&MemToken="
													+ AccountManager
															.getLoginUser()
															.getMem_token());
									JSONObject jsonObject = new JSONObject(
											result);
									// getString throws if "options" is missing, which leads to the
									// failure alert. An empty value falls back to the default
									// success text, so {"options":""} shows the success message.
									String text = jsonObject
											.getString("options");
									if (TextUtils.isEmpty(text))
										text = "收藏成功！";
									final String showString = text;
									fragmentFJCS.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Alert.Alert_QR(fragmentFJCS,
													showString);
										}
									});
								} catch (Exception e) {
									// Network, parsing or missing-field errors all end in the same
									// failure alert.
									e.printStackTrace();
									fragmentFJCS.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Alert.Alert_QR(fragmentFJCS,
													"收藏失败！");
										}
									});
								}
							}
						}).start();
					} else {
						fragmentFJCS.startActivity(new Intent(fragmentFJCS,
								Login.class));
					}
				}
			});
		}
	}
}
