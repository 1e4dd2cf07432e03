/*
 * Lets the user pick group members for a multi-person video chat, either to start a new chat or,
 * when the "isAddFriend" extra is true, to add people to a running one. onCreate loads the group
 * by id, init wires the search box, back button, confirm button and list clicks, and initData
 * builds the selectable list and preselects the current user (and, in add mode, the chat's current
 * members). Every list tap goes through onClickCheckBox, which keeps ids, addFriends, each user's
 * select flag and the head-photo strip in step and updates the confirm label. Confirm runs on a
 * background thread: add mode sends a push message and returns the new IDs as the result, while
 * create mode posts to the UI thread to set a fresh Guid and member string on
 * MultVidoeChatActivity's statics and starts that screen. Head photos come from the local file
 * when it matches the server image, otherwise a default image is shown while a download runs.
 */
package com.ralnozo.rideeasy.customserver.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.customserver.video.adapter.MultVideoSelectListAdapter;
import com.ralnozo.rideeasy.customserver.video.view.MultVideoQuickAlphabeticBar;
import com.ralnozo.rideeasy.group.DownLoadHeadCallBack;
import com.ralnozo.rideeasy.group.GroupStatic;
import com.ralnozo.rideeasy.group.bean.GroupBaseInfo;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class MultSelectMemberActivity extends BaseActivity {
    private ListView contactList;
    private ImageView left_bnt;
    private MultVideoQuickAlphabeticBar alphabeticBar;
    private GroupBaseInfo groupBaseInfo;

    /**
     * Every selected user, starting with a clone of the current user added in initData; in add
     * mode it also holds the chat's current members. Its size drives the member cap and the
     * create-mode label, and in create mode its IDs become MultVidoeChatActivity.memberIDs.
     */
    private List<LoginUser> ids = new ArrayList<LoginUser>();
    private TextView group_select_confirm_textview;
    private MultVideoSelectListAdapter adapter;
    private String groupid;
    private LinearLayout group_select_headphoto_linearLayout;

    /**
     * Only users picked on this screen; in add mode these IDs are what gets sent and returned, and
     * its size drives the add-mode label.
     */
    private List<LoginUser> addFriends = new ArrayList<LoginUser>();

    /**
     * Cloned group members built once in initData; search filters from it and onDestroy clears
     * their flags.
     */
    private List<LoginUser> loginUsers;
    /**
     * The list currently shown. Item clicks index into it by position, so it must be the same list
     * last passed to setAdapter.
     */
    private List<LoginUser> associationPersonBaseInfos = new ArrayList<LoginUser>();
    private EditText forward_search_edittext;

    private boolean isAddFriend = false;

    /**
     * Head-photo views keyed by the user ID parsed as an Integer, so adding and removing a photo
     * both rely on IDs that parse as integers.
     */
    private HashMap<Integer, ImageView> selectImageViews = new HashMap<Integer, ImageView>();

    private boolean isRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mult_video_select_list_activity);
        // Created before init and initData so that any later head-photo display finds it set.
        bitmapCache = new BitmapCache(this);

        isAddFriend = getIntent().getBooleanExtra("isAddFriend", false);
        groupid = getIntent().getStringExtra("groupid");
        // When no group is found for this id, the first call on it in initData throws, the catch
        // prints it and no adapter is set.
        groupBaseInfo = GroupStatic.getGroupBaseInfo(groupid);
        // init must come first, since setAdapter in initData uses contactList and alphabeticBar
        // found there.
        init();
        initData();
    }

    private void initData() {
        try {
            loginUsers = new ArrayList<LoginUser>();

            // The current user's own entry is flagged on the group's object before being cloned
            // into the list.
            for (int i = 0; i < groupBaseInfo.getVisiableMemberUsers().size(); i++) {
                if (TextUtils.equals(groupBaseInfo.getVisiableMemberUsers().get(i).getID(),
                        AccountManager.getLoginUser().getID())) {
                    // 自己不能选择自己。
                    groupBaseInfo.getVisiableMemberUsers().get(i).setSelectGroup(true);
                }
                loginUsers.add(groupBaseInfo.getVisiableMemberUsers().get(i).cloneLoginUser());
            }

            // Adding self to ids first makes the current user count toward the 10-entry cap and
            // lead the create-mode ID string.
            LoginUser loginUser = AccountManager.getLoginUser().cloneLoginUser();
            loginUser.setSelectGroup(true);
            ids.add(loginUser);

            if (isAddFriend) {
                // Each entry in ids toggles the flag of each list entry with the same ID, so an ID
                // present twice toggles back. Example: self's entry starts flagged from the loop
                // above, and self is in ids once from the line above, so it flips to unflagged
                // unless members also holds self.
                ids.addAll(MultVidoeChatActivity.members);
                for (int i = 0; i < ids.size(); i++) {
                    for (int j = 0; j < loginUsers.size(); j++) {
                        if (loginUsers.get(j).getID().equals(ids.get(i).getID())) {
                            loginUsers.get(j).setSelectGroup(!loginUsers.get(j).isSelectGroup());
                        }
                    }
                }
            }

            // The shown list is the full list itself, not a copy, so flags toggled through it are
            // seen through loginUsers too.
            associationPersonBaseInfos = loginUsers;
            setAdapter(associationPersonBaseInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void init() {
        group_select_headphoto_linearLayout = (LinearLayout) findViewById(R.id.group_select_headphoto_linearLayout);
        forward_search_edittext = (EditText) findViewById(R.id.forward_search_edittext);
        forward_search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Non-empty text builds a new list of matches from loginUsers via
                    // isContainSimilar; empty text restores the full list. The entries are the
                    // same objects either way, so selections survive filtering, and a fresh
                    // adapter is built each time.
                    String content = s.toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        associationPersonBaseInfos = new ArrayList<LoginUser>();
                        for (int i = 0; i < loginUsers.size(); i++) {
                            if (loginUsers.get(i).isContainSimilar(content)) {
                                associationPersonBaseInfos.add(loginUsers.get(i));
                            }
                        }
                    } else {
                        associationPersonBaseInfos = loginUsers;
                    }
                    setAdapter(associationPersonBaseInfos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        left_bnt = (ImageView) findViewById(R.id.left_bnt);
        left_bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        group_select_confirm_textview = (TextView) findViewById(R.id.group_select_confirm_textview);
        group_select_confirm_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps while a send is in progress; the guard is set on the UI thread before
                // the worker starts.
                if (isRequest) {
                    return;
                }
                isRequest = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAddFriend) {
                            addFriend();
                        } else {
                            creatGroup();
                        }
                        // In create mode the work is only posted to the UI thread, so the guard
                        // stays set until that screen finishes.
                        if (isAddFriend) {
                            isRequest = false;
                        }
                    }

                    private void addFriend() {
                        try {
                            String id = "";
                            // For picks with IDs 12 and 34 the loop builds ",12,34" and
                            // replaceFirst strips the leading comma, giving "12,34"; with no picks
                            // the string stays empty.
                            for (int i = 0; i < addFriends.size(); i++) {
                                id += "," + addFriends.get(i).getID();
                            }
                            id = id.replaceFirst(",", "");
                            // The joined IDs go out twice in the message, with the chat's current
                            // Guid, and the same string is returned to the caller as the "ids"
                            // extra before this screen closes.
                            PushService.sendVideoMultChatMessage("0414", AccountManager
                                            .getLoginUser().getID(), id, groupid, "", id,
                                    MultVidoeChatActivity.Guid, true);
                            Intent intent = new Intent();
                            intent.putExtra("ids", id);
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void creatGroup() {
                        try {
                            // All the work is posted to the UI thread, so this background thread
                            // only hands it off.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Unlike add mode, this string keeps its leading comma and
                                    // starts with self, e.g. ",1,12,34".
                                    String id = "";
                                    for (int i = 0; i < ids.size(); i++) {
                                        id += "," + ids.get(i).getID();
                                    }
                                    // A random UUID with its four dashes removed gives a
                                    // 32-character hex Guid for the new chat.
                                    MultVidoeChatActivity.Guid = UUID.randomUUID().toString()
                                            .replace("-", "");
                                    MultVidoeChatActivity.memberIDs = id;
                                    Intent intent = new Intent(MultSelectMemberActivity.this,
                                            MultVidoeChatActivity.class);
                                    intent.putExtra("isSendVideo", true);
                                    intent.putExtra("multID", groupBaseInfo.getId());

                                    startActivity(intent);
                                    finish();

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        contactList = (ListView) findViewById(R.id.contact_list);
        alphabeticBar = (MultVideoQuickAlphabeticBar) findViewById(R.id.fast_scroller);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes the shown list, which may be filtered, so the tapped
                    // row maps to the right user.
                    final LoginUser loginUser = associationPersonBaseInfos.get(position);
                    onClickCheckBox(loginUser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Toggles one user. Existing chat members (add mode) and the current user are ignored.
     * Otherwise a pick adds the user to ids, addFriends and the photo strip, and clears any search
     * text; a deselect removes them again. The flag is flipped afterwards, and the confirm label
     * is refreshed from the list sizes.
     */
    public void onClickCheckBox(LoginUser loginUser) {
        try {
            if (isAddFriend) {
                for (int i = 0; i < MultVidoeChatActivity.members.size(); i++) {
                    if (loginUser.getID().equals(MultVidoeChatActivity.members.get(i).getID())) {
                        return;
                    }
                }
            }

            if (TextUtils.equals(loginUser.getID(), AccountManager.getLoginUser().getID()))  {
                return;
            }

            // ids includes self, so once it holds 10 entries a new pick returns here; a deselect goes on.
            if (!loginUser.isSelectGroup() && ids.size() > 9) {
                showToastOnActivity("超过视频成员上限");
                return;
            }

            if (!loginUser.isSelectGroup()) {
                ids.add(loginUser);
                addFriends.add(loginUser);
                addImageView(loginUser);
                // 如果不为空，长度发生变化
                String content = forward_search_edittext.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    // Clearing the text fires afterTextChanged, which restores the full list under
                    // a new adapter.
                    forward_search_edittext.setText("");
                }
            } else {
                // Removes the same object that the pick above added, since both come from the
                // shown list.
                ids.remove(loginUser);
                addFriends.remove(loginUser);
                removeImageView(loginUser);
            }

            // Flipped only after the lists are updated, so the branch above reads the state before
            // the tap.
            loginUser.setSelectGroup(!loginUser.isSelectGroup());

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (isAddFriend) {
                // Add mode enables confirm once at least one new person is picked.
                if (addFriends.size() < 1) {
                    group_select_confirm_textview.setEnabled(false);
                    group_select_confirm_textview.setTextColor(getResources().getColor(R.color.black));
                    group_select_confirm_textview.setText("确定");
                } else {
                    group_select_confirm_textview.setEnabled(true);
                    group_select_confirm_textview.setTextColor(getResources().getColor(R.color.blue));
                    group_select_confirm_textview.setText("确定" + "(" + addFriends.size()
                            + ")");
                }
            } else {
                // Create mode needs self plus at least two others: with two picks ids holds 3, and
                // the label reads "确定(3)".
                if (ids.size() < 3) {
                    group_select_confirm_textview.setEnabled(false);
                    group_select_confirm_textview.setTextColor(getResources().getColor(R.color.black));
                    group_select_confirm_textview.setText("确定");
                } else {
                    group_select_confirm_textview.setEnabled(true);
                    group_select_confirm_textview.setTextColor(getResources().getColor(R.color.blue));
                    group_select_confirm_textview.setText("确定" + "(" + ids.size()
                            + ")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Builds a new adapter for the given list and re-binds the alphabetic bar to the list view and
     * its position label each time.
     */
    private void setAdapter(List<LoginUser> list) {
        adapter = new MultVideoSelectListAdapter(this, list, alphabeticBar);
        contactList.setAdapter(adapter);
        alphabeticBar.init((TextView) findViewById(R.id.fast_position));
        alphabeticBar.setListView(contactList);
        alphabeticBar.setHight(alphabeticBar.getHeight());
        alphabeticBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        try {
            // Clears the select flag on every cloned member before the screen goes away.
            for (int i = 0; i < loginUsers.size(); i++) {
                loginUsers.get(i).setSelectGroup(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Appends a 50dp square photo with 10dp left, top and bottom margins to the strip and
     * registers it for removal. The local file is shown when it exists and matches the server
     * image; otherwise the default image is shown and, if a server URL exists, a download is
     * started.
     */
    private void addImageView(LoginUser loginUser) {
        try {
            ImageView imageView = new ImageView(this);

            int width = Conn.dip2px(this, 50);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            layoutParams.leftMargin = Conn.dip2px(this, 10);
            layoutParams.topMargin = Conn.dip2px(this, 10);
            layoutParams.bottomMargin = Conn.dip2px(this, 10);
            imageView.setLayoutParams(layoutParams);
            selectImageViews.put(Integer.valueOf(loginUser.getID()), imageView);
            group_select_headphoto_linearLayout.addView(imageView);
            if (TextUtils.isEmpty(loginUser.getLocalHeadImg()) ||
                    !ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(),
                            loginUser.getLocalHeadImg())) {
                imageView.setImageResource(R.drawable.touxiang);
                if (!TextUtils.isEmpty(loginUser.getServiceHeadImg())) {
                    ImageUtils.downloadAsyncTask(imageView, loginUser.getServiceHeadImg()
                            , downLoadImageFilePlay);
                }
            } else {
                // The tag lets the callback below drop a bitmap meant for a different path.
                imageView.setTag(loginUser.getLocalHeadImg());
                bitmapCache.displayBmp(imageView, "", loginUser.getLocalHeadImg(), callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeImageView(LoginUser loginUser) {
        try {
            // Looks the view up by the same Integer key used when it was added, detaches it, then
            // drops the map entry.
            ImageView imageView = selectImageViews.get(Integer.valueOf(loginUser.getID()));
            group_select_headphoto_linearLayout.removeView(imageView);
            selectImageViews.remove(Integer.valueOf(loginUser.getID()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface();

    /**
     * Download callback. It finds the users in ids by server URL, stores the local path on them,
     * and shows the image. A user with a null server URL is skipped.
     */
    public class DownLoadFileInterface extends DownLoadHeadCallBack {
        @Override
        public void show(String serverurl, ImageView imageView, String imageLocalUrl) {
            try {
                // Each user in ids whose server URL matches and whose match check passes gets the
                // local path stored and the image redrawn into the given view.
                for (int i = 0; i < ids.size(); i++) {
                    LoginUser loginUser = ids.get(i);
                    if (TextUtils.equals(loginUser.getServiceHeadImg(), serverurl)
                            && ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(),
                            imageLocalUrl)) {
                        loginUser.setLocalHeadImg(imageLocalUrl);
                        imageView.setTag(imageLocalUrl);
                        bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private BitmapCache bitmapCache;
    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                // The bitmap is set only when params[0] equals the tag set just before displayBmp.
                String url = (String) params[0];
                //通过ImageView的TAG来判断是不是同一个ImageView,解决图片错位
                if (url != null && url.equals((String) imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    };
}
