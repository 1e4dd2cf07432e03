/*
 * Loads the logged-in user's friend list from the server and shows it in a ListView with an
 * alphabetic fast-scroll bar. requestData fetches the list on a background thread. It then parses
 * the reply on the UI thread into the shared loginUsers list and builds a new FriendListAdapter
 * over that same list. Tapping a row hands the matching LoginUser to FriendPersinalInformation
 * through its static field and opens that screen.
 */
package com.ralnozo.rideeasy.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.friend.adapter.FriendListAdapter;
import com.ralnozo.rideeasy.friend.view.FriendQuickAlphabeticBar;
import com.ralnozo.rideeasy.util.PinYinUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "好友通讯录"
 */
public class FriendCommonActivity extends BaseActivity{

    private ListView contactList;
    private FriendQuickAlphabeticBar alphabeticBar;
    private FriendListAdapter adapter;
    private List<LoginUser> loginUsers = new ArrayList<LoginUser>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_common_activity);
        init();
        requestData();
    }

    private void requestData(){
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Sends stu=0 as a fixed filter along with the current user's ID; a failure
                    // here is only logged and leaves the list as it was.
                    final String serverAddress = BllHttpGet.sendIMUrl("Admin/GetUserFriendListByStatus?userid=" + AccountManager.getLoginUser().getID()+ "&stu=0");
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Parsing runs on the UI thread, so loginUsers is cleared and refilled
                            // on the same thread that reads it in the row click handler.
                            try {
                                if (!TextUtils.isEmpty(serverAddress)) {
                                    JSONObject jsonObject = new JSONObject(serverAddress);
                                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                                    // Clearing first makes a reload replace the list rather than
                                    // add duplicates. If a field is missing partway through, the
                                    // exception leaves a partly filled list and setAdapter is
                                    // skipped.
                                    loginUsers.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject stemp = jsonArray.getJSONObject(i);
                                        LoginUser loginUser = new LoginUser();
                                        loginUser.setID(stemp.getString("UserID"));
                                        loginUser.setHeadImg(stemp.getString("FHeadImg"));
                                        loginUser.setNickName(stemp.getString("FNickName"));
                                        loginUser.setRemark(stemp.getString("Remark"));
                                        loginUser.setLoginName(stemp.getString("Account"));
                                        // Each friend's sort key is derived from the nickname by
                                        // PinYinUtil.getAlpha.
                                        loginUser.setSortKey(PinYinUtil.getAlpha(stemp.getString("FNickName")));
                                        loginUser.setSignature(stemp.getString("Signature"));
                                        loginUser.setDisplay(stemp.optInt("Display"));
                                        loginUser.setSchoolID(stemp.getString("schoolID"));
                                        loginUser.setSchoolName(stemp.getString("schoolName"));
                                        loginUsers.add(loginUser);
                                    }
                                    setAdapter(loginUsers);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private void init(){
        contactList = (ListView) findViewById(R.id.contact_list);
        alphabeticBar = (FriendQuickAlphabeticBar) findViewById(R.id.fast_scroller);

        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    // position indexes loginUsers directly; setAdapter hands this same list object
                    // to the adapter.
                    final LoginUser loginUser = loginUsers.get(position);
                    FriendPersinalInformation.loginUser = loginUser;
                    Intent intent = new Intent(FriendCommonActivity.this,FriendPersinalInformation.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAdapter(List<LoginUser> list) {
        try {
            // Each time data arrives, the alphabet bar is bound to the position label and to the
            // list and given its current height, and a new adapter replaces any earlier one.
            alphabeticBar.init((TextView) findViewById(R.id.fast_position));
            alphabeticBar.setListView(contactList);
            alphabeticBar.setHight(alphabeticBar.getHeight());
            alphabeticBar.setVisibility(View.VISIBLE);
            adapter = new FriendListAdapter(this, list, alphabeticBar);
            contactList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
