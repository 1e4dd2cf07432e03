/*
 * Drives account registration by SMS code: the user enters a phone number, asks for a code, types
 * a password, accepts the agreements and submits. Tapping the code button checks the number, locks
 * the button behind a 60-second countdown and sends a signed request on a worker thread; the
 * SendID that comes back is stored and sent later with the registration. A content observer on the
 * SMS store copies a 4-character code from the newest matching unread message into the code field.
 * Registration also runs on a worker thread, turns the returned member data into a LoginUser,
 * saves it through AccountManager and shows a dialog whose close button ends the screen.
 */
package com.ralnozo.rideeasy.accounts;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.NameValuePair;
import com.ralnozo.rideeasy.util.EncryptUtil;
import com.ralnozo.rideeasy.util.InputSofterUtil;
import com.ralnozo.rideeasy.util.Util;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.rideeasy.webView.WebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Registration extends BaseActivity {
    private EditText phone;
    private EditText password;
    Button btn_left;
    private RelativeLayout RelativeLayoutJiazai;
    private TextView identifying_code_text; // 验证码
    private EditText identifying_code_edittext; // 验证码
    private SmsContent content;
    private TimeCount time;
    private CheckBox cb_agree;
    private TextView tv_agreement;
    /**
     * Starts as "1" and is replaced only by a successful code request; registerRquest sends
     * whatever value is current.
     */
    private String sendID = "1";
    /**
     * Blocks repeat taps on the code button; it is set before the request starts and cleared by
     * the worker thread once the request has returned.
     */
    private boolean isGetCode = false;
    /**
     * Counts Flag=false replies in a row; it goes back to 0 after a success or after the third
     * failure.
     */
    private int errorCount = 0;

    /**
     * Closes the screen through the overridden finish, so the keyboard is hidden first.
     */
    OnClickListener btn_leftbnt = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    };

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(btn_leftbnt);
        RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
        // Tapping the loading overlay hides it.
        RelativeLayoutJiazai.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RelativeLayoutJiazai.setVisibility(View.GONE);
            }
        });
        // Creates the countdown timer that startcode and endcode use, so it must run before the
        // code button can be tapped.
        initIdentifyingCode();
        String phoneId = ""; // 手机号码
        try {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // 移动运营商号码
            phoneId = tm.getLine1Number();
            // Keeps the last 11 characters; a 13-character value loses its first 2. A null or
            // shorter value throws here, and the exception is caught below.
            phoneId = phoneId.substring(phoneId.length() - 11, phoneId.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(phoneId)) {
        }
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        // 短信变化监听
        content = new SmsContent(new Handler());
        // Registered with descendants set to true, so a change anywhere under the SMS provider
        // triggers onChange. onDestroy removes it.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        // The span offsets below index into this exact text and must change with it.
        String yhxyStr = "乘车易《用户协议》和《隐私政策》 ";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(yhxyStr);
        TextViewSpan1 span1 = new TextViewSpan1();
        // Characters 3 to 8 are the first pair of book-title marks with their four characters; the
        // end index 9 is exclusive.
        stringBuilder.setSpan(span1, 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextViewSpan2 span2 = new TextViewSpan2();
        // Characters 10 to 15 cover the second bracketed title; the trailing space stays plain.
        stringBuilder.setSpan(span2, 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_agreement.setText(stringBuilder);
        // Without LinkMovementMethod, ClickableSpan never gets taps; the transparent highlight
        // hides the pressed-state color.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
        tv_agreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    // 用户协议
    private class TextViewSpan1 extends ClickableSpan {
        /**
         * Draws the link text in red with no underline, overriding the default link style.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.bottom_red));
            ds.setUnderlineText(false);
        }

        /**
         * Opens the in-app web view, passing the page address and title as the "url" and "title"
         * extras.
         */
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(Registration.this, WebViewActivity.class);
            intent.putExtra("url", "http://wap.app-host.example/ys/policy/");
            intent.putExtra("title", "用户协议");
            startActivity(intent);
        }
    }

    // 隐私政策
    private class TextViewSpan2 extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.bottom_red));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Same as the first span, but with the second agreement's address and title.
            Intent intent = new Intent(Registration.this, WebViewActivity.class);
            intent.putExtra("url", "http://wap.app-host.example/ys/p.html");
            intent.putExtra("title", "隐私政策");
            startActivity(intent);
        }
    }

    @Override
    public void finish() {
        // Every exit path (back button, success dialog) ends here, so the keyboard is always
        // dismissed before closing.
        InputSofterUtil.hideInputSofte(this, phone);
        super.finish();
    }

    /**
     * 定时器开始 验证码
     */
    private void startcode() {
        // Disables the button, grays it out and starts the 60-second countdown; any failure is
        // printed.
        try {
            identifying_code_text.setEnabled(false);
            time.start();
            identifying_code_text.setBackgroundResource(R.drawable.register_identifying_code_gray_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 定时器结束 验证码
     */
    private void endcode() {
        // Posted to the UI thread because callers include the request thread as well as the timer.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    time.cancel();
                    identifying_code_text.setEnabled(true);
                    identifying_code_text.setBackgroundResource(R.drawable.register_identifying_code_bg);
                    identifying_code_text.setText("获取验证码");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Counts down on the main thread; each tick shows the seconds left and onFinish calls endcode
     * to restore the button.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,
                                                     // 和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // 计时完毕时触发
            endcode();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 计时过程显示
            identifying_code_text.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 初始化 验证码
     */
    private void initIdentifyingCode() {
        // 60000 ms in total, ticking every 1000 ms.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

        identifying_code_edittext = (EditText) findViewById(R.id.identifying_code_edittext);
        identifying_code_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
        identifying_code_text = (TextView) findViewById(R.id.identifying_code_text);
        identifying_code_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a request is in flight, taps are ignored.
                if (!isGetCode) {
                    final String phoneString = phone.getText().toString();
                    if (TextUtils.isEmpty(phoneString)) {
                        showAlert("请输入手机号码");
                    } else {
                        // The number must pass both the app's own mobile check and the platform's
                        // general phone-number check.
                        if (Util.isMobileNO(phoneString) && PhoneNumberUtils.isGlobalPhoneNumber(phoneString)) {
                            isGetCode = true;// 锁定 判断获取验证码处于禁用状态，才让用户再次点击
                            startcode();
                            requestSmsCode(phoneString);

                        } else {
                            showAlert("号码不正确");
                        }
                    }
                }
            }
        });
    }

    /**
     * 请求密码
     *
     * @param phoneString
     */
    private void requestSmsCode(final String phoneString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The timestamp makes each signed string different, and the token is the MD5 of
                // the string plus the current EncryptUtil.key.
                String param = "Phone=" + phoneString + "&s=" + System.currentTimeMillis();
                param = param + "&token=" + EncryptUtil.md5(param + EncryptUtil.key);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The whole query string is encrypted into "sign", and signType carries the value
                // EncryptUtil.getSourceLength gives for it.
                params.add(new NameValuePair("sign", EncryptUtil.encryptData(Registration.this, param)));
                params.add(new NameValuePair("signType", EncryptUtil.getSourceLength(param) + ""));
                final String result = BllHttpPost.sendUrlChe("PhoneApi/NewSendMemberCodeForSMS", params);
                if (!TextUtils.isEmpty(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                boolean flag = jsonObject.getBoolean("Flag");
                                /**
                                 * 首先验证服务器返回回来的东西是否真实
                                 */
                                if (!flag) {
                                    String token = jsonObject.getString("Token");
                                    EncryptUtil.key = token;
                                    errorCount++;
                                    if (errorCount < 3) {
                                        requestSmsCode(phoneString);
                                    } else {
                                        errorCount = 0;
                                        endcode();
                                    }
                                } else {
                                    errorCount = 0;
                                    // A non-empty "options" is a message from the server, so it is
                                    // shown and the countdown is cut short. Otherwise SendID is
                                    // kept for registerRquest.
                                    if (!jsonObject.getString("options").equals("")) {
                                        showAlert(jsonObject.getString("options"));
                                        endcode();
                                    } else {
                                        sendID = jsonObject.getString("SendID");
                                    }
                                }
                            } catch (Exception e) {
                                // Bad JSON or a missing key also restores the button.
                                e.printStackTrace();
                                endcode();
                            }
                        }
                    });
                } else {
                    // An empty response restores the button at once.
                    endcode();
                }
                // Reached right after the reply is queued for the UI thread. The button itself
                // stays disabled until endcode runs or the countdown ends.
                isGetCode = false;
            }
        }).start();
    }

    public void onbntZCxx(View view) {
        // Checks run in order: agreement box, phone, password. Only then is the submit lock taken
        // and the code checked.
        if (!cb_agree.isChecked()) {
            showAlert("请阅读并同意乘车易注册协议");
        } else if (phone.getText().toString().equals("")) {
            showAlert("帐号不能为空");
        } else if (password.getText().toString().equals("")) {
            showAlert("密码不能为空");
        } else {
            // Prevents a second submission while one is running. The lock is released if the code
            // is empty, or on the worker thread once registerRquest returns.
            if (!isRegisterClick) {
                isRegisterClick = true;
            } else {
                return;
            }
            if (identifying_code_edittext.getText().toString().equals("")) {
                showAlert("验证码为空");
                isRegisterClick = false;
            } else {
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            registerRquest();
                            isRegisterClick = false;
                        }
                    }).start();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Read and written from both the UI thread and the registration thread.
     */
    private boolean isRegisterClick = false;

    /**
     * Runs on a worker thread and sends the phone, password, SendID from the code request, typed
     * code and platform type. An empty response does nothing, and the lock is released by the
     * caller.
     */
    private void registerRquest() {
        // The password goes in the POST body, not in the URL.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("phone", phone.getText().toString()));
        params.add(new NameValuePair("pwd", password.getText().toString()));
        params.add(new NameValuePair("sendId", sendID));
        params.add(new NameValuePair("sendCode", identifying_code_edittext.getText().toString()));
        params.add(new NameValuePair("type", "android"));
        final String registerString = BllHttpPost.sendccy("RegistereUser", params);
        if (!TextUtils.isEmpty(registerString)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(registerString);
                        // A Result of "Error" shows the server's Tip. Any other reply must carry
                        // MemInfoModel.
                        if (jsonObject.optString("Result").equals("Error")) {
                            showAlert(jsonObject.optString("Tip"));
                        } else {
                            JSONObject userjj = jsonObject.optJSONObject("MemInfoModel");
                            LoginUser loginUser = new LoginUser(); // 实体类
                            // The member ID is stored both as an int and as a string. getInt and
                            // getString throw on a missing key, so no user is saved and no dialog
                            // appears; only IsVIP defaults to 0 through optInt.
                            loginUser.setMem_ID(userjj.getInt("ID"));
                            loginUser.setID(userjj.getString("ID"));
                            loginUser.setMen_Phone(userjj.getString("Account"));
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
                            loginUser.setVIP(userjj.optInt("IsVIP"));
                            // The user is set in memory first, then persisted to preferences.
                            AccountManager.setLoginUser(loginUser);
                            AccountManager.saveLoginUserToSharedPreferences(Registration.this);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Alert_QR(Registration.this, "注册成功！");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private static String encodeQueryValue(String value) {
        // Null becomes an empty string. Other values are form-encoded, so "a b&c" becomes
        // "a+b%26c". UTF-8 is always supported, so the catch only wraps the checked exception.
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A one-button dialog: both the close button and cancelling it finish this screen, then
     * dismiss the dialog.
     */
    public void Alert_QR(Context context, String TiShi) {
        try {
            final CustomDialog customDialog = new CustomDialog(this, TiShi, "关闭", "");
            customDialog.setLeftOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            customDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            customDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A plain message dialog from Alert; unlike Alert_QR here, it does not close the screen.
     */
    private void showAlert(String s) {
        Alert.Alert_QR(this, s);
    }

    /*
     * 验证码短信监听器
     */
    class SmsContent extends ContentObserver {

        private Cursor cursor = null;

        @SuppressWarnings("deprecation")
        public SmsContent(Handler handler) {
            super(handler);
        }

        @SuppressWarnings({ "deprecation", "unused" })
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            try {
                // Looks only at unread inbox messages from one sender, newest first by _id. It
                // reads the first row only, then marks that row read so the next change does not
                // fill the field from it again.
                cursor = managedQuery(Uri.parse("content://sms/inbox"), new String[] { "_id", "address", "read",
                        "body" }, " address=? and read=?", new String[] { "1060000000", "0" }, "_id desc");
                if (cursor != null && cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("read", "1");
                    // From the position before the first row, moveToNext lands on the newest
                    // message.
                    cursor.moveToNext();
                    int smsbodyColumn = cursor.getColumnIndex("body");
                    String smsBody = cursor.getString(smsbodyColumn);
                    // If the body has no 4-character run, this clears the field.
                    identifying_code_edittext.setText(getDynamicPassword(smsBody));
                    getContentResolver().update(Uri.parse("content://sms/inbox"), values, "_id=?",
                            new String[] { cursor.getString(cursor.getColumnIndex("_id")) });
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Removes the observer so SMS changes no longer touch this screen's views after it is
            // destroyed.
            getContentResolver().unregisterContentObserver(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public String getDynamicPassword(String str) {
        // 只获取字符串里连续的数字
        Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");
        Matcher m = continuousNumberPattern.matcher(str);
        String dynamicPassword = "";
        while (m.find()) {
            if (m.group().length() == 4) {
                dynamicPassword = m.group();
            }
        }
        return dynamicPassword;
    }

}
