/*
 * Completes a WeChat login on a background thread and stores the resulting member. With a code
 * extra, it exchanges the code for access token, refresh token and openid, verifies them, fetches
 * nickname and sex, then logs in to the app server. Without a code, it reuses the stored user,
 * checks its token and refreshes it once if the check fails. Every step reads and writes the
 * single loginUser field, so each relies on fields set by earlier steps. Screen work is posted to
 * the UI thread, and a failed token or verification step clears the stored login and closes the
 * screen.
 */
package com.ralnozo.rideeasy.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.WXBindPhone;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.push.SocketConn;
import com.ralnozo.rideeasy.push.SocketState;

import java.net.URLEncoder;

import org.json.JSONObject;

public class WXLogin extends BaseActivity {
    /**
     * A full-screen loading overlay; tapping it hides it without stopping the login thread.
     */
    private RelativeLayout relativeLayoutJiazai;
    /**
     * Shared by every step: the token calls fill its WeChat fields, getUserInfo its nickname and
     * sex, registerAndLogin its member fields, and saveLoginUser stores it.
     */
    private LoginUser loginUser = new LoginUser();
    private String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiazai);
        relativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
        relativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                relativeLayoutJiazai.setVisibility(View.INVISIBLE);
            }
        });
        // An empty or missing code sends control to the second branch, which works from the stored
        // user's tokens instead of a fresh authorization.
        code = getIntent().getStringExtra("code");
        if (!TextUtils.isEmpty(code)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String access_token = getAccessToken();
                    if (TextUtils.isEmpty(access_token)) {
                        // An empty token means the request returned nothing or the reply lacked
                        // access_token.
                        finishActivity();
                        AccountManager.clearLoginUser(WXLogin.this);
                    } else {
                        // The check uses the token and openid that getAccessToken has just written
                        // into loginUser.
                        if (checkOpenIDEffective()) {
                            // A profile failure is not fatal; registerAndLogin sends 微信 if the
                            // nickname cannot be encoded.
                            getUserInfo();//获取扩展信息
                            if (registerAndLogin()) {//注册并登录
                                saveLoginUser();//存储手机中
                            }
                        } else {
                            AccountManager.clearLoginUser(WXLogin.this);
                            finishActivity();
                        }
                    }
                }
            }).start();
        } else {
            // This path shows no overlay, and the user returned by AccountManager.getLoginUser
            // replaces the empty LoginUser, so its saved tokens drive the checks.
            relativeLayoutJiazai.setVisibility(View.INVISIBLE);
            loginUser = AccountManager.getLoginUser();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (checkOpenIDEffective()) {
                        if (registerAndLogin()) {
                            saveLoginUser();
                        }
                    } else {
                        // A failed check gets one refresh attempt, which writes new tokens into
                        // loginUser before the second check.
                        String accessToken = refreshAccessToken();
                        if (TextUtils.isEmpty(accessToken)) {
                            finishActivity();
                            AccountManager.clearLoginUser(WXLogin.this);
                        } else {
                            if (checkOpenIDEffective()) {
                                if (registerAndLogin()) {
                                    saveLoginUser();
                                }
                            } else {
                                AccountManager.clearLoginUser(WXLogin.this);
                                finishActivity();
                            }
                        }
                    }
                }
            }).start();

        }


    }

    //存储手机中
    private void saveLoginUser() {
        // Runs on the UI thread after the background step: AccountManager is given the filled
        // loginUser and then writes it to SharedPreferences.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    AccountManager.setLoginUser(loginUser);
                    AccountManager.saveLoginUserToSharedPreferences(WXLogin.this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Posted to the UI thread because it is called from the login thread; the overlay is hidden
     * before finishing.
     */
    private void finishActivity() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    relativeLayoutJiazai.setVisibility(View.INVISIBLE);
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Exchanges the authorization code for tokens and returns an empty string when the reply is
     * empty or lacks access_token. The three loginUser fields are set only after all three keys
     * have been read.
     */
    private String getAccessToken() {
        String token = "";
        String result = BllHttpGet.sendOtherUrl("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + this.code + "&grant_type=authorization_code");
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                token = jsonObject.getString("access_token");
                String refresh_token = jsonObject.getString("refresh_token");
                String openid = jsonObject.getString("openid");
                loginUser.setWxAccessToken(token);
                loginUser.setWxOpenId(openid);
                loginUser.setWxRefreshToken(refresh_token);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return token;
    }

    /**
     * Parses the reply the same way as getAccessToken, but asks for new tokens with the refresh
     * token already in loginUser, so loginUser must hold one first.
     */
    private String refreshAccessToken() {
        String token = "";
        String result = BllHttpGet.sendOtherUrl("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=YOUR_WX_APP_ID&grant_type=refresh_token&refresh_token=" + loginUser.getWxRefreshToken());
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                token = jsonObject.getString("access_token");
                String refresh_token = jsonObject.getString("refresh_token");
                String openid = jsonObject.getString("openid");
                loginUser.setWxAccessToken(token);
                loginUser.setWxOpenId(openid);
                loginUser.setWxRefreshToken(refresh_token);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return token;
    }

    /**
     * Valid only when the reply has errcode 0 and errmsg ok; an empty reply returns false, and a
     * reply missing either key throws into the catch and returns false.
     */
    private boolean checkOpenIDEffective() {
        boolean result = false;
        String retStr = BllHttpGet.sendOtherUrl("https://api.weixin.qq.com/sns/auth?access_token=" + loginUser.getWxAccessToken() + "&openid=" + loginUser.getWxOpenId());
        if (!TextUtils.isEmpty(retStr)) {
            try {
                JSONObject jsonObject = new JSONObject(retStr);
                if (jsonObject.getInt("errcode") == 0 && "ok".equals(jsonObject.getString("errmsg"))) {
                    result = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    private void getUserInfo() {
        String result = BllHttpGet.sendOtherUrl("https://api.weixin.qq.com/sns/userinfo?access_token=" + loginUser.getWxAccessToken() + "&openid=" + loginUser.getWxOpenId());
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                loginUser.setMem_NickName(jsonObject.getString("nickname"));
                // The sex value is lowered by one before it is stored, e.g. 2 becomes 1 and 1
                // becomes 0.
                loginUser.setSex(jsonObject.getInt("sex") - 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * True once the server logged the member in or asked for a phone to bind; otherwise the screen
     * closes and the partly filled user is not saved.
     */
    private boolean registerAndLogin() {
        boolean answered = false;
        // The fallback that is sent when encoding fails, e.g. when the nickname is null, since
        // URLEncoder.encode throws on a null string.
        String nickname = "微信";
        try {
            nickname = URLEncoder.encode(loginUser.getMem_NickName(), "utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String result = "";
        // Socket settings are fetched first; an empty reply shows 网络错误 and skips the login
        // request, so answered stays false and the screen closes.
        String sokcetResult = BllHttpGet.sendIMUrl("Home/GetSocketSetModel");
        if (TextUtils.isEmpty(sokcetResult)) {
            showToastOnActivity("网络错误");

        } else {
            try {
                JSONObject sokcetJsonObject = new JSONObject(sokcetResult);
                sokcetJsonObject = sokcetJsonObject.getJSONObject("options");
                // A malformed settings reply is only printed, and login still goes ahead with
                // whatever HOST and PORT already hold.
                SocketConn.HOST = sokcetJsonObject.getString("IP");
                SocketConn.PORT = sokcetJsonObject.getInt("Point");
                SocketState.saveSocketStatePreferences(getApplicationContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The query carries openID, sex and the encoded nickname; openID is added as is.
            result = BllHttpGet.sendccy("DoLoginByThirdParty" +
                    "?openID=" + loginUser.getWxOpenId() +
                    "&sex=" + loginUser.getSex() +
                    "&nickName=" + nickname +
                    "&platform=WeChat&type=android");
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On Success, loginUser is filled from MemInfoModel, with Account used as both
                    // phone and login name. A missing key other than IsVIP, or a missing
                    // MemInfoModel, throws into the catch, so answered stays false and the screen
                    // closes without saving.
                    if ("Success".equals(jsonObject.optString("Result"))) {
                        JSONObject userjj = jsonObject.optJSONObject("MemInfoModel");
                        loginUser.setMem_ID(userjj.getInt("ID"));
                        loginUser.setID(userjj.getString("ID"));
                        loginUser.setMen_Phone(userjj.getString("Account"));
                        //登录时的账户名
                        loginUser.setLoginName(userjj.getString("Account"));
                        loginUser.setMem_token(userjj.getString("Token"));
                        loginUser.setMem_NickName(userjj.getString("NickName"));
                        loginUser.setGender(userjj.getInt("Gender"));
                        loginUser.setNickName(userjj.getString("NickName"));
                        loginUser.setRemark(userjj.getString("Remark"));
                        loginUser.setSignature(userjj.getString("Signature"));
                        loginUser.setLoginToken(userjj.getString("Token"));
                        loginUser.setHeadImg(userjj.getString("HeadImg"));
                        loginUser.setBirthdayDate(userjj.getString("BirthDay"));
                        loginUser.setConstellations(userjj.getString("Constellation"));
                        loginUser.setHometown(userjj.getString("BirthPlace"));
                        loginUser.setLovestate(userjj.getString("LoveStatus"));
                        loginUser.setCon(userjj.getInt("Con"));
                        loginUser.setPhotos(userjj.getString("Picalbum"));
                        //当前用户的vip会员标记
                        loginUser.setVIP(userjj.optInt("IsVIP"));
                        //成功写入Sharedpreferences
                        AccountManager.saveLoginUserToSharedPreferences(this);
                        answered = true;
                        finishActivity();
                    } else if ("ThirdParty".equals(jsonObject.optString("Result"))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(WXLogin.this, WXBindPhone.class);
                                startActivity(intent);
                            }
                        });
                        answered = true;
                        finishActivity();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Covers any other Result string, an empty login reply and parse errors.
        if (!answered) {
            finishActivity();
        }
        return answered;
    }
}
