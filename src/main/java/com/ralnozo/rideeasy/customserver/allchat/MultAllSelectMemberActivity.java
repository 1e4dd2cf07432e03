/*
 * Lets the user pick friends either to start a new multi-person audio or video chat or to add
 * people to a running one, chosen by the isAddFriend and isAudioChat extras. initData loads the
 * friend list and pre-marks entries, the search box filters it into the shown list, and row taps
 * go through onClickCheckBox, which keeps the selection lists, the header thumbnails and the
 * confirm button in step. Confirming either sends a push message and returns the new IDs as the
 * result, or writes a fresh Guid and member ID string into the chat screen's static fields and
 * opens that screen. Selection state lives in each LoginUser's select-group flag, which onDestroy
 * clears.
 */
package com.ralnozo.rideeasy.customserver.allchat;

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
import com.ralnozo.rideeasy.customserver.allchat.adapter.MultAllSelectListAdapter;
import com.ralnozo.rideeasy.customserver.allchat.view.MultAllQuickAlphabeticBar;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.friend.FriendStatic;
import com.ralnozo.rideeasy.group.DownLoadHeadCallBack;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.util.ImageUtils;
import com.ralnozo.rideeasy.util.InputSofterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class MultAllSelectMemberActivity extends BaseActivity {

    private EditText forward_search_edittext;
    private ImageView left_bnt;
    private TextView group_select_confirm_textview;
    private ListView contactList;
    private List<LoginUser> loginUsers;
    private MultAllQuickAlphabeticBar alphabeticBar;

    private MultAllSelectListAdapter adapter;
    /**
     * Every selected user: in create mode it starts with the current user, in add mode with the
     * chat's existing members, and its size is what the member cap in onClickCheckBox checks.
     */
    private List<LoginUser> ids = new ArrayList<>();
    /**
     * Only users picked on this screen; in add mode these are the IDs that get sent and returned.
     */
    private List<LoginUser> addFriends = new ArrayList<>();

    /**
     * The list the adapter currently shows; item clicks index into it, so it is always replaced
     * together with a setAdapter call. It holds the same LoginUser objects as loginUsers, so flags
     * set while the list is filtered remain on the full list.
     */
    private List<LoginUser> associationPersonBaseInfos = new ArrayList<>();
    private boolean isAddFriend = false;
    private LinearLayout group_select_headphoto_linearLayout;
    /**
     * Maps a user's ID, parsed as an Integer, to that user's thumbnail in the header row so
     * removeImageView can find it again.
     */
    private HashMap<Integer, ImageView> selectImageViews = new HashMap<>();

    private BitmapCache bitmapCache;

    private boolean isAudioChat = false;//是否多人音频聊天

    /**
     * Set when a confirm tap starts background work.
     */
    private boolean isRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mult_all_select_list_activity);
        bitmapCache = new BitmapCache(this);
        // Both modes are fixed here for the life of the screen; init and initData read them.
        isAddFriend = getIntent().getBooleanExtra("isAddFriend", false);
        isAudioChat = getIntent().getBooleanExtra("isAudioChat", false);
        init();
        initData();
        // The single-send path runs after the list is built, then opens the audio chat straight
        // away with two members, for example ",7,42" for own ID 7 and friend 42, the same
        // leading-comma form creatGroup builds. The Guid is a UUID with its dashes stripped, 32
        // hex characters.
        boolean isSingleSend = getIntent().getBooleanExtra("isSingleSend", false);
        String friendid = getIntent().getStringExtra("friendid");
        if (isSingleSend) {
            String id = "," + AccountManager.getLoginUser().getID() + "," + friendid;
            MultAllAudioChatActivity.Guid = UUID.randomUUID().toString().replace("-", "");
            MultAllAudioChatActivity.memberIDs = id;
            Intent intent = new Intent(this, MultAllAudioChatActivity.class);
            intent.putExtra("isSendVideo", true);//是否召集朋友打开
            intent.putExtra("toUserId", friendid);
            startActivity(intent);
            finish();
        }
    }


    /**
     * 初始化数据
     */
    private void initData() {
        try {
            loginUsers = FriendStatic.getCloneFriendUsers();

            // In create mode the current user is a pre-selected member; onClickCheckBox never
            // toggles that entry, so it stays in ids.
            if (!isAddFriend) {
                //添加自己
                LoginUser loginUser = AccountManager.getLoginUser().cloneLoginUser();
                loginUser.setSelectGroup(true);
                ids.add(loginUser);
            } else {
                if (isAudioChat) {
                    ids.addAll(MultAllAudioChatActivity.members);
                } else {
                    ids.addAll(MultAllVideoChatActivity.members);
                }
                // Marks friends already in the chat so the adapter shows them checked; entries are
                // matched by ID, not by object, because the members list and the friend list hold
                // different instances.
                for (int i = 0; i < ids.size(); i++) {
                    for (int j = 0; j < loginUsers.size(); j++) {
                        if (loginUsers.get(j).getID().equals(ids.get(i).getID())) {
                            loginUsers.get(j).setSelectGroup(true);
                        }
                    }
                }
            }

            // Same list object, not a copy: the unfiltered view and the full list are one list
            // until a search replaces it.
            associationPersonBaseInfos = loginUsers;
            setAdapter(associationPersonBaseInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件
     */
    private void init() {
        group_select_headphoto_linearLayout = (LinearLayout) findViewById(R.id.group_select_headphoto_linearLayout);
        forward_search_edittext = (EditText) findViewById(R.id.forward_search_edittext);
        forward_search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Whitespace-only text counts as empty and restores the full list; a fresh
                    // adapter is built on every change.
                    String content = s.toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        associationPersonBaseInfos = new ArrayList<>();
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
                // Leaves without setting a result.
                MultAllSelectMemberActivity.this.finish();
            }
        });


        group_select_confirm_textview = (TextView) findViewById(R.id.group_select_confirm_textview);
        group_select_confirm_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeat taps while the background thread is running. The flag is cleared
                // once addFriend returns.
                if (!isRequest) {
                    isRequest = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Both branches read ids and addFriends, which only the UI thread
                            // changes.
                            if (isAddFriend) {
                                //添加好友
                                addFriend();
                            } else {
                                //创建群组
                                creatGroup();
                            }
                            // creatGroup only posts to the UI thread, so the guard stays set until
                            // that screen finishes.
                            if (isAddFriend) {
                                isRequest = false;
                            }
                        }

                        private void addFriend() {
                            try {
                                // Example: picks with IDs 12 and 34 give ",12,34", and dropping
                                // the first comma leaves "12,34"; with no picks the string stays
                                // empty.
                                String id = "";
                                for (int i = 0; i < addFriends.size(); i++) {
                                    id += "," + addFriends.get(i).getID();
                                }
                                id = id.replaceFirst(",", "");
                                if (isAudioChat) {
                                    // Audio and video use separate message codes and each passes
                                    // its own chat screen's current Guid, so the message refers to
                                    // the session already running.
                                    PushService.sendAudioMultChatMessage("0554", AccountManager.getLoginUser().getID(), id, "", "", id, MultAllAudioChatActivity.Guid);
                                } else {
                                    PushService.sendVideoMultChatMessage("0514", AccountManager.getLoginUser().getID(), id, "", "", id, MultAllVideoChatActivity.Guid, true);
                                }
                                Intent intent = new Intent();
                                intent.putExtra("ids", id);
                                // The caller gets only the newly picked IDs, not the existing
                                // members, under "ids" with RESULT_OK.
                                MultAllSelectMemberActivity.this.setResult(RESULT_OK, intent);
                                MultAllSelectMemberActivity.this.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void creatGroup() {
                            try {
                                // The work is posted back to the UI thread, so the background
                                // thread returns at once.
                                MultAllSelectMemberActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Here the leading comma is kept, e.g. ids for users 5, 12
                                        // and 34 give ",5,12,34", which is written into the chat
                                        // screen's memberIDs.
                                        String id = "";
                                        for (int i = 0; i < ids.size(); i++) {
                                            id += "," + ids.get(i).getID();
                                        }
                                        if (isAudioChat) {
                                            // A new session gets a new Guid each time, replacing
                                            // whatever the chat screen's static field held.
                                            MultAllAudioChatActivity.Guid = UUID.randomUUID().toString().replace("-", "");
                                            MultAllAudioChatActivity.memberIDs = id;
                                            Intent intent = new Intent(MultAllSelectMemberActivity.this, MultAllAudioChatActivity.class);
                                            intent.putExtra("isSendVideo", true);//是否召集朋友打开
                                            MultAllSelectMemberActivity.this.startActivity(intent);
                                            MultAllSelectMemberActivity.this.finish();
                                        } else {
                                            MultAllVideoChatActivity.Guid = UUID.randomUUID().toString().replace("-", "");
                                            MultAllVideoChatActivity.memberIDs = id;
                                            Intent intent = new Intent(MultAllSelectMemberActivity.this, MultAllVideoChatActivity.class);
                                            intent.putExtra("isSendVideo", true);//是否召集朋友打开
                                            MultAllSelectMemberActivity.this.startActivity(intent);
                                            MultAllSelectMemberActivity.this.finish();
                                        }

                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

            }
        });


        contactList = (ListView) findViewById(R.id.contact_list);

        alphabeticBar = (MultAllQuickAlphabeticBar) findViewById(R.id.fast_scroller);

        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Uses the shown list, not loginUsers, so the position matches the filtered
                    // rows.
                    LoginUser loginUser = associationPersonBaseInfos.get(position);
                    onClickCheckBox(loginUser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 点击多选框时
     *
     * @param loginUser
     */
    public void onClickCheckBox(LoginUser loginUser) {
        try {
            // In add mode people already in the chat return with no change, so they can never be
            // deselected or added twice.
            if (isAddFriend) {
                if (isAudioChat) {
                    for (int i = 0; i < MultAllAudioChatActivity.members.size(); i++) {
                        if (loginUser.getID().equals(MultAllAudioChatActivity.members.get(i).getID())) {
                            return;
                        }
                    }
                } else {
                    for (int i = 0; i < MultAllVideoChatActivity.members.size(); i++) {
                        if (loginUser.getID().equals(MultAllVideoChatActivity.members.get(i).getID())) {
                            return;
                        }
                    }
                }

            }
            // The current user's row is ignored entirely.
            if (!TextUtils.equals(loginUser.getID(), AccountManager.getLoginUser().getID())) {//组成员不能添加自己
                if (!loginUser.isSelectGroup()) {
                    // ids may hold at most VIDEO_PEOPLE_MAX entries, counting self or existing
                    // members; e.g. with a max of 9, a size of 8 still allows one more, a size of
                    // 9 shows the toast.
                    if (ids.size() > Conn.VIDEO_PEOPLE_MAX - 1) {
                        showToastOnActivity("超过成员上限");
                        return;
                    }

                    ids.add(loginUser);
                    addFriends.add(loginUser);

                    addImageView(loginUser);
                    String content = forward_search_edittext.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        // Clearing the text fires afterTextChanged, which restores the full list
                        // after a pick made while searching.
                        forward_search_edittext.setText("");
                    }
                } else {
                    // Removal uses equals on the tapped object, which is the same instance added
                    // earlier since both come from loginUsers.
                    ids.remove(loginUser);
                    addFriends.remove(loginUser);
                    removeImageView(loginUser);
                }
                // The flag flips only after the lists are updated, so the branch above read the
                // old state.
                loginUser.setSelectGroup(!loginUser.isSelectGroup());

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // In add mode one new pick enables confirm; in create mode two entries are needed,
                // self plus at least one friend. The count in the label follows the list that is
                // checked.
                if (isAddFriend) {
                    if (addFriends.size() < 1) {
                        group_select_confirm_textview.setEnabled(false);
                        group_select_confirm_textview.setTextColor(getResources().getColor(R.color.detail_gray));
                        group_select_confirm_textview.setText("确定");
                    } else {
                        group_select_confirm_textview.setEnabled(true);
                        group_select_confirm_textview.setTextColor(getResources().getColor(R.color.white));
                        group_select_confirm_textview.setText("确定" + "(" + addFriends.size() + ")");
                    }
                } else {
                    if (ids.size() < 2) {
                        group_select_confirm_textview.setEnabled(false);
                        group_select_confirm_textview.setTextColor(getResources().getColor(R.color.detail_gray));
                        group_select_confirm_textview.setText("确定");
                    } else {
                        group_select_confirm_textview.setEnabled(true);
                        group_select_confirm_textview.setTextColor(getResources().getColor(R.color.white));
                        group_select_confirm_textview.setText("确定" + "(" + ids.size() + ")");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 适配器
     *
     * @param loginUsers
     */
    private void setAdapter(List<LoginUser> loginUsers) {
        // A new adapter on every call, so the alphabetic bar is re-bound to the list each time as
        // well.
        adapter = new MultAllSelectListAdapter(this, loginUsers, alphabeticBar);
        contactList.setAdapter(adapter);
        // The fast_position text view is handed to the bar for it to use while scrolling.
        alphabeticBar.init((TextView) findViewById(R.id.fast_position));
        alphabeticBar.setListView(contactList);
        alphabeticBar.setHight(alphabeticBar.getHeight());
        alphabeticBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        try {
            // Resets the flag on each user in the list; if initData failed and loginUsers is null,
            // the exception is caught and the screen still closes.
            for (int i = 0; i < loginUsers.size(); i++) {
                loginUsers.get(i).setSelectGroup(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * 添加图片
     *
     * @param loginUser
     */
    private void addImageView(LoginUser loginUser) {
        try {
            ImageView imageView = new ImageView(this);
            // Each thumbnail is a 50dp square with 10dp left, top and bottom margins, appended to
            // the end of the header row, so order follows selection order.
            int width = Conn.dip2px(this, 50);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            layoutParams.leftMargin = Conn.dip2px(this, 10);
            layoutParams.topMargin = Conn.dip2px(this, 10);
            layoutParams.bottomMargin = Conn.dip2px(this, 10);
            imageView.setLayoutParams(layoutParams);
            group_select_headphoto_linearLayout.addView(imageView);
            // Keyed by the same Integer conversion that removeImageView uses.
            selectImageViews.put(Integer.valueOf(loginUser.getID()), imageView);


            // A stored local file is used only when it matches the server image; otherwise the
            // default head is shown and, if there is a server URL, a download is started whose
            // result arrives through downLoadImageFilePlay.
            if (!TextUtils.isEmpty(loginUser.getLocalHeadImg()) && ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), loginUser.getLocalHeadImg())) {
                // The tag is set before display so the callback below accepts the bitmap for this
                // view.
                imageView.setTag(loginUser.getLocalHeadImg());
                bitmapCache.displayBmp(imageView, "", loginUser.getLocalHeadImg(), callback);
            } else {
                imageView.setImageResource(R.drawable.touxiang);
                if (!TextUtils.isEmpty(loginUser.getServiceHeadImg())) {
                    ImageUtils.downloadAsyncTask(imageView, loginUser.getServiceHeadImg(), downLoadImageFilePlay);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 移除图片
     *
     * @param loginUser
     */
    private void removeImageView(LoginUser loginUser) {
        try {
            ImageView imageView = selectImageViews.get(Integer.valueOf(loginUser.getID()));
            group_select_headphoto_linearLayout.removeView(imageView);
            selectImageViews.remove(Integer.valueOf(loginUser.getID()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示头像
     */
    public class DownLoadFileInterface extends DownLoadHeadCallBack {
        @Override
        public void show(String serverurl, ImageView imageView,
                         String imageLocalUrl) {
            try {
                // Only selected users are updated; the downloaded path is saved on the user so a
                // later thumbnail for them loads locally.
                for (int i = 0; i < ids.size(); i++) {
                    LoginUser loginUser = ids.get(i);
                    if (TextUtils.equals(loginUser.getServiceHeadImg(), serverurl) && ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), imageLocalUrl)) {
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

    /**
     * Shared download callback for every thumbnail this screen starts.
     */
    private DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface();

    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                // A bitmap is applied only if the path passed with it still equals the view's tag,
                // so a load that finishes after the view was given another image does not
                // overwrite it.
                if (url != null && url.equals((String) imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    };

    @Override
    public void finish() {
        try {
            // Hides the soft keyboard on every way out, whether back, confirm or the single-send
            // path.
            InputSofterUtil.hideInputSofte(this, forward_search_edittext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }
}
