/*
 * The XinTian wallet's stand-in (an outside pay service; the personal page's XinTian menu opens its
 * pages in a web view): the page checks its address's sign (md5 of channelNum, nonceStr, phone,
 * resultType and the key the IM server hands out, as util.XinTianPayUtil makes it) and shows the
 * member's page of the type asked: 004 wallet, 005 coupons, 006 orders, 007 account, 008 help.
 * The pay stand-in answers unpaid: the member's orders (citydata.json "social" "xintianOrders")
 * stay unpaid and the wallet holds nothing, unless a test sets paid by code.
 */
package com.ralnozo.rideeasy.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class XinTianApi {

	/** Set by code in a test only: the pay service reports the orders paid. */
	public static volatile boolean paid = false;

	static void register(final LocalServer server) {
		server.route("/ccyweb/xintian/center", request -> page(server, request));
	}

	private static byte[] page(LocalServer server, LocalServer.Request request) throws Exception {
		JSONObject center = server.data.getJSONObject("shell").getJSONObject("customerCenter");
		String phone = request.get("phone"), type = request.get("resultType");
		String sign = Cipher.md5("channelNum=" + request.get("channelNum") + "&nonceStr=" + request.get("nonceStr")
				+ "&phone=" + phone + "&resultType=" + type + "&key=" + center.getString("key"));
		String title, body = "";
		if (!sign.equals(request.get("sign")) || !center.getString("channelNum").equals(request.get("channelNum"))) {
			title = "签名错误";
		} else if (AccountApi.memberByAccount(phone) == null) {
			title = "用户不存在";
		} else {
			JSONArray orders = server.data.getJSONObject("social").getJSONArray("xintianOrders");
			double balance = 0;
			StringBuilder list = new StringBuilder();
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				if (order.getString("phone").equals(phone)) {
					balance += paid ? order.getDouble("amount") : 0;
					list.append("<li>").append(order.getString("no")).append(' ').append(order.getString("name")).append(' ')
							.append(String.format("%.2f元", order.getDouble("amount"))).append(' ').append(paid ? "已支付" : "未支付").append("</li>");
				}
			}
			switch (type) {
			case "004":
				title = "我的钱包";
				body = String.format("余额 %.2f元", balance);
				break;
			case "005":
				title = "我的券包";
				body = "暂无可用的券";
				break;
			case "006":
				title = "我的订单";
				body = list.length() == 0 ? "暂无订单" : "<ul>" + list + "</ul>";
				break;
			case "007":
				title = "账户与安全";
				body = "手机号 " + phone;
				break;
			case "008":
				title = "帮助中心";
				body = "钱包充值后可在乘车易内付款";
				break;
			default:
				title = "页面不存在";
			}
		}
		return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>"
				+ body + "</p></body></html>").getBytes("UTF-8");
	}
}
