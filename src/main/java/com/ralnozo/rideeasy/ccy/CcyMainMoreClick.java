/*
 * Handles clicks on the main screen's function tiles. Each click sends the tile's type code to the
 * server's FunctionSwitch endpoint on a worker thread. The reply is parsed back on the UI thread
 * through the context, so the context must be a BaseActivity. Any message in the reply is shown as
 * a toast. If the function is open, the user is sent to the taxi screen, an installed news app,
 * the system browser, the login screen or an in-app web view. parseUrl adds fields of the
 * logged-in user to the web view's URL as query parameters.
 */
package com.ralnozo.rideeasy.ccy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.ccy.card.taxi.TaxiSearchTakeTaxi;
import com.ralnozo.rideeasy.webView.WebViewCCYActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面点击事件
 */
public class CcyMainMoreClick implements View.OnClickListener {
    /**
     * Codes passed in as the type and sent to the server as switchType. Only TAKE_TAXI and
     * SHENYANG_NEWS also get special handling in startActivity.
     */
    public static final int TAKE_TAXI = 1;// 出租车
    public static final int DESIGN_DRIVING = 2;// 代驾--
    public static final int ILLEGAL = 4;// 违章--
    public static final int AIR = 5;// 机票
    public static final int TRAIN = 6;// 火车票--
    public static final int SHENYANG_NEWS = 7;// 沈阳头条
    public static final int BOOK_CAR = 8;// 租车
    public static final int BOOK_SHIP_DALIAN = 9;// 出发 <--> 大连
    public static final int NET_CAR = 10;// 网约车
    private Context context;
    private int type = 0;
    /**
     * Set when a click starts a request and cleared when its worker thread ends. While it is set,
     * further clicks are ignored.
     */
    private boolean isClick;

    private final String
            shenYangNewsPacketName = "com.aheading.news.shenyangrb2";

    public CcyMainMoreClick(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void onClick(View v) {

        // Drops repeat taps so a second request can't start while one is still in flight.
        if (!isClick) {
            isClick = true;
        } else {
            return;
        }

        // The HTTP call runs off the main thread, because Android forbids network access on it.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // For example, type 10 (NET_CAR) builds "FunctionSwitch?switchType=10".
                String params = "FunctionSwitch?switchType=" + type;
                String result = BllHttpGet.sendccy(params);
                // An empty or null reply shows nothing, but the flag below is still cleared.
                if (!TextUtils.isEmpty(result)) {
                    ((BaseActivity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // "Msg" is toasted even when the function is closed. When IsOpen
                                // is 1, Model must carry Title, Url and Params. If any is missing,
                                // getString throws, and the error is logged with nothing opened.
                                JSONObject jsonObject = new JSONObject(result);
                                String msg = jsonObject.optString("Msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    showToast(msg);
                                }
                                int isOpen = jsonObject.optInt("IsOpen");
                                if (isOpen == 1) {
                                    JSONObject modelJsonObject = jsonObject.getJSONObject("Model");
                                    int isBrowser = modelJsonObject.optInt("IsBrowser");// 是否用自带浏览器打开://0是，1不是
                                    String title = modelJsonObject.getString("Title");
                                    String url = modelJsonObject.getString("Url");
                                    String params = modelJsonObject.getString("Params");// [{"key":"accessToken","value":"ID"},{"key":"deviceId","value":"Token"},{"key":"deviceType","value":"Type"}]
                                    // Only IsBrowser 1 goes to the system browser. Any other
                                    // value, including a missing key (optInt gives 0), stays
                                    // inside the app.
                                    startActivity(url, title, params, isBrowser == 1 ? true : false);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // This runs right after the UI work is posted, so the flag can clear before that
                // work has run.
                isClick = false;
            }
        }).start();
    }

    /**
     * Checked in order. A taxi type ignores the URL. The news type is used only when its package
     * is installed; otherwise it falls through to URL handling. Next comes the external browser.
     * Then, if parameters are required and nobody is logged in, the login screen opens instead of
     * the page. Otherwise the web view opens with user parameters added.
     */
    private void startActivity(String url, String name, String param, boolean isOpenOutSide) {
        try {
            if (type == TAKE_TAXI) {
                Intent intent = new Intent(context, TaxiSearchTakeTaxi.class);
                context.startActivity(intent);
            } else if (type == SHENYANG_NEWS && isAvilible(context, shenYangNewsPacketName)) {
                jumpToShenYangNews();
            } else {
                if (isOpenOutSide) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } else if (!TextUtils.isEmpty(param) && !TextUtils.equals("[]", param) && !AccountManager.isLogin()) {
                    Intent intent = new Intent(context, Login.class);
                    context.startActivity(intent);
                } else {
                    Intent webIntent = new Intent();
                    webIntent.setClass(context, WebViewCCYActivity.class);
                    webIntent.putExtra("title", name);
                    url = parseUrl(url, param);
                    webIntent.putExtra("url", url);
                    // Extras read by WebViewCCYActivity: the page title, the final URL with any
                    // query parameters, and isNewOpen set to true.
                    webIntent.putExtra("isNewOpen", true);
                    context.startActivity(webIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Matches package names case-insensitively against every installed package. An empty list
     * returns false.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;

    }


    private void jumpToShenYangNews() {
        // getLaunchIntentForPackage returns null when the package has no launcher entry. In that
        // case the click does nothing.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(shenYangNewsPacketName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    private void showToast(String content) {
        try {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each element's "value" names a user field (ID, Account, Gender, NickName, Remark, HeadImg,
     * Signature, Type, Token), and its "key" becomes the query name. For example, URL "p" with
     * [{"key":"uid","value":"ID"},{"key":"t","value":"Type"}] and user ID 42 gives
     * "p?uid=42&t=Android". The URL comes back unchanged when params are empty or nobody is logged
     * in.
     */
    public String parseUrl(String asm_URl, String asmt_Params) {
        String result = asm_URl;
        try {
            if (!TextUtils.isEmpty(asmt_Params) && AccountManager.isLogin()) {
                LoginUser loginUser = AccountManager.getLoginUser();
                JSONArray parmArray = new JSONArray(asmt_Params);
                for (int i = 0; i < parmArray.length(); i++) {
                    JSONObject stemp = parmArray.getJSONObject(i);
                    String key = stemp.optString("value");//{key:uid,value:ID}
                    // A value name not in the list below stays empty, so it yields "key=".
                    String value = "";
                    if (key.equals("ID")) {

                        value = loginUser.getID();
                    } else if (key.equals("Account")) {

                        value = loginUser.getLoginName();
                    } else if (key.equals("Gender")) {

                        value = loginUser.getGender() + "";
                    } else if (key.equals("NickName")) {

                        value = loginUser.getNickName();
                    } else if (key.equals("Remark")) {

                        value = loginUser.getRemark();
                    } else if (key.equals("HeadImg")) {

                        value = loginUser.getServiceHeadImg();
                    } else if (key.equals("Signature")) {

                        value = loginUser.getSignature();
                    } else if (key.equals("Type")) {

                        value = "Android";
                    } else if (key.equals("Token")) {

                        value = loginUser.getLoginToken();
                    }
                    // "?" is added only before the first pair and only if the URL has none. A URL
                    // that already has a query gets "&" instead.
                    if (i == 0 && !result.contains("?")) {
                        result += "?";
                    } else {
                        result += "&";
                    }
                    // Only the value is URI-encoded; the key is appended as is.
                    result += stemp.optString("key") + "=" + Uri.encode(value);
                }
            }
        } catch (Exception e) {
            // If an element fails to parse mid-loop, the pairs already appended are kept in the
            // returned URL.
            e.printStackTrace();
        }
        return result;
    }
}
