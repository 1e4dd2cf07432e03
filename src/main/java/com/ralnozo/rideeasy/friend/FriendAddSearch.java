/*
 * Looks up another account by login name and opens its profile when it is found. Typing updates a
 * coloured "搜索:" preview and shows the search row only while the trimmed text is non-empty.
 * Tapping that row, or pressing search or Enter on the keyboard, runs one lookup on a background
 * thread. A found user is parsed into a LoginUser and stored in FriendPersinalInformation's static
 * loginUser field, and then FriendPersinalInformation is started on the UI thread.
 */
package com.ralnozo.rideeasy.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 *"添加好友"
 */
public class FriendAddSearch extends BaseActivity{

    private ImageView left_bnt;
    private EditText friend_add_search_edittext;
    private LinearLayout friend_add_search_confirm_linearlayout;
    private TextView friend_add_search_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_add_search);
        init();
    }

    private void init(){
        left_bnt = (ImageView)findViewById(R.id.left_bnt);
        left_bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        friend_add_search_edittext = (EditText)findViewById(R.id.friend_add_search_edittext);
        friend_add_search_edittext.addTextChangedListener(textWatcher);
        friend_add_search_edittext.setOnEditorActionListener(onEditorActionListener);

        // 搜索按钮
        friend_add_search_confirm_linearlayout = (LinearLayout)findViewById(R.id.friend_add_search_confirm_linearlayout);
        // Each tap starts a separate lookup thread.
        friend_add_search_confirm_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 发送搜索条件 */
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The query is trimmed and URL-encoded as UTF-8 so spaces and Chinese
                            // characters survive in the query string; the caller's own ID is sent
                            // as uuid.
                            String serverAddress = BllHttpGet.sendIMUrl("Admin/SelFrind?login="+URLEncoder.encode(friend_add_search_edittext.getText().toString().trim(), "UTF-8")+ "&uuid=" + AccountManager.getLoginUser().getID());
                            // An empty reply ends the lookup with no message.
                            if (!TextUtils.isEmpty(serverAddress)) {
                                JSONObject jsonObject = new JSONObject(serverAddress);
                                // isNull is true both for a JSON null and for a missing key, and
                                // either case is reported as no such user.
                                if (jsonObject.isNull("options")) {
                                    showToastOnActivity("用户不存在");
                                } else {
                                    // Fields read with getString or getInt must be present;
                                    // otherwise a JSONException jumps to the catch, and no profile
                                    // opens and no message appears. Display and IsVIP use optInt,
                                    // which falls back to 0 when the field is absent.
                                    JSONObject stemp = jsonObject.getJSONObject("options");
                                    final LoginUser loginUser = new LoginUser();
                                    loginUser.setGender(stemp.getInt("Gender"));
                                    loginUser.setHeadImg(stemp.getString("HeadImg"));
                                    loginUser.setID(stemp.getString("ID"));
                                    loginUser.setLoginName(stemp.getString("Account"));
                                    loginUser.setNickName(stemp.getString("NickName"));
                                    loginUser.setRemark(stemp.getString("Remark"));
                                    loginUser.setSignature(stemp.getString("Signature"));
                                    loginUser.setDisplay(stemp.optInt("Display"));
                                    loginUser.setSchoolID(stemp.getString("schoolID"));
                                    loginUser.setSchoolName(stemp.getString("schoolName"));
                                    loginUser.setAdmissiondate(stemp.getString("enrollmentyear"));
                                    loginUser.setBirthdayDate(stemp.getString("birthDay"));
                                    loginUser.setConstellations(stemp.getString("constellation"));
                                    loginUser.setDepartment(stemp.getString("schoolDepart"));
                                    loginUser.setHometown(stemp.getString("birthplace"));
                                    loginUser.setLovestate(stemp.getString("lovestatus"));
                                    loginUser.setQualifications(stemp.getString("edu"));
                                    loginUser.setCon(stemp.getInt("con"));
                                    loginUser.setPhotos(stemp.getString("picalbum"));
                                    loginUser.setRemarkNick(stemp.getString("RemarkNick"));
                                    loginUser.setVIP(stemp.optInt("IsVIP"));
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // The user is handed over by setting this static field
                                            // before startActivity; the Intent carries no extras.
                                            FriendPersinalInformation.loginUser = loginUser;
                                            Intent intent = new Intent(FriendAddSearch.this,FriendPersinalInformation.class);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            // Network and parsing failures are only logged.
                            e.printStackTrace();
                        }

                    }
                }).start();
            }
        });

        friend_add_search_text = (TextView)findViewById(R.id.friend_add_search_text);

    }

    /** 搜索条件变化 */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // The trimmed text drives both the row visibility and the preview, so input made
                // only of spaces counts as empty.
                String toptitle = s.toString().trim();
                if (TextUtils.isEmpty(toptitle)) {
                    friend_add_search_confirm_linearlayout.setVisibility(View.GONE);
                }else{
                    friend_add_search_confirm_linearlayout.setVisibility(View.VISIBLE);
                }

                SpannableStringBuilder ssb = new SpannableStringBuilder("搜索:"+toptitle);
                ForegroundColorSpan span = new ForegroundColorSpan(FriendAddSearch.this.getResources().getColor(R.color.blue));
                ForegroundColorSpan span1 = new ForegroundColorSpan(FriendAddSearch.this.getResources().getColor(R.color.black));
                // The prefix 搜索: is three characters long. The black span covers indices 0 to 2,
                // and the blue span runs from 2 to length+3, so it covers the colon and the query.
                // For "ab" the string has 5 characters: black on 0 to 2, blue on 2 to 5.
                ssb.setSpan(span1,0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(span, 2, toptitle.length()+3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                friend_add_search_text.setText(ssb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            try {
                // Accepts the IME search action and also a raw Enter key event, whose actionId may
                // differ. Both reuse the confirm row's click listener, so the lookup logic lives
                // in one place, and returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    friend_add_search_confirm_linearlayout.performClick();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any other action returns false, so the EditText handles it normally.
            return false;
        }
    };
}
