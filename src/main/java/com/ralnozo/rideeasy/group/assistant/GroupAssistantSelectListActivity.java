/*
 * Lets the user pick friends from a searchable, alphabetically indexed list, shows a strip of
 * avatars for the picks, and passes the picks on to GroupAssistantSendActivity. onCreate binds the
 * views, then loads the friend list and builds the adapter. The search box filters the shown list.
 * Both row clicks and the row checkbox (through GroupAssistantSelectListItem) end in
 * onClickCheckBox. That method flips the selection flag stored on each LoginUser, keeps ids and
 * the avatar strip in step, and enables the Next button once at least two users are picked.
 * onDestroy clears every flag.
 */
package com.ralnozo.rideeasy.group.assistant;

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
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.friend.FriendStatic;
import com.ralnozo.rideeasy.group.DownLoadHeadCallBack;
import com.ralnozo.rideeasy.group.view.GroupQuickAlphabeticBar;
import com.ralnozo.rideeasy.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：选择组织助手好友列表页面
 */
public class GroupAssistantSelectListActivity extends BaseActivity {

    private ImageView left_bnt;//返回按钮
    private ListView contactList;//联系人列表
    private EditText forward_search_edittext;
    private LinearLayout group_select_headphoto_linearLayout;
    private TextView group_select_confirm_textview;
    private GroupQuickAlphabeticBar alphabeticBar;
    /**
     * Rebuilt on every setAdapter call, so it always belongs to the list currently shown.
     */
    private GroupAssistantSelectListAdapter adapter;

    private BitmapCache bitmapCache;
    /**
     * Picked users in the order they were picked; this order drives the avatar strip, the button
     * label and the comma-joined extras.
     */
    private List<LoginUser> ids = new ArrayList<LoginUser>();

    /**
     * Unfiltered list that searching starts from and onDestroy resets.
     */
    private List<LoginUser> loginUsers;//好友列表
    /**
     * List the ListView is showing; click positions index into it. It is either the same object as
     * loginUsers or a new filtered list.
     */
    private List<LoginUser> associationPersonBaseInfos = new ArrayList<LoginUser>();
    /**
     * Avatar views in the strip, keyed by the user's ID, so removeImageView can find the one to
     * take out.
     */
    private HashMap<Integer, ImageView> selectImageViews = new HashMap<Integer, ImageView>();
    /**
     * Blocks a second confirm click while the intent is being built.
     */
    private boolean isRequest = false;
    /**
     * Download callback for avatars added to the strip, as opposed to the per-row callback in
     * GroupAssistantSelectListItem.
     */
    private DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_select_list_activity);
        // The cache must exist before any pick calls addImageView.
        bitmapCache = new BitmapCache(this);
        // init must run before initData, because setAdapter uses contactList and alphabeticBar,
        // which init looks up.
        init();
        initData();
    }
    /**
     * 功能描述：初始化本地联系人列表数据
     */
    private void initData() {
        loginUsers = FriendStatic.getCloneFriendUsers();
        // Shares the reference, so until a search is typed, the shown list and the full list are
        // one list.
        associationPersonBaseInfos = loginUsers;
        setAdapter(associationPersonBaseInfos);
    }

    private void init() {
        group_select_headphoto_linearLayout = (LinearLayout) findViewById(R.id.group_select_headphoto_linearLayout);
        left_bnt = (ImageView) findViewById(R.id.left_bnt);
        left_bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //搜索框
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
                // Runs on every edit and rebuilds the adapter. For example, typing "li" keeps only
                // users whose isContainSimilar("li") is true. Blank or whitespace-only text
                // restores the full list.
                try {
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

        group_select_confirm_textview = (TextView) findViewById(R.id.group_select_confirm_textview);
        group_select_confirm_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRequest) {
                    isRequest = true;
                    // Each pick is prefixed with a comma and the first comma is then stripped. For
                    // picks Ann (5) and Bo (7): ",Ann,Bo" becomes "Ann,Bo" and ",5,7" becomes
                    // "5,7". With no picks both stay "".
                    String nickName = "";
                    String id = "";
                    for (int i = 0; i < ids.size(); i++) {
                        nickName += "," + ids.get(i).getNickName();
                        id += "," + ids.get(i).getID();
                    }
                    nickName = nickName.replaceFirst(",", "");
                    id = id.replaceFirst(",", "");
                    Intent intent = new Intent(GroupAssistantSelectListActivity.this, GroupAssistantSendActivity.class);
                    // The receiving screen reads these three extras: count, nicknames and userids.
                    intent.putExtra("count", ids.size());
                    intent.putExtra("nicknames", nickName);
                    intent.putExtra("userids", id);
                    startActivity(intent);
                    finish();
                    isRequest = false;
                }
            }
        });
        contactList = (ListView) findViewById(R.id.contact_list);
        alphabeticBar = (GroupQuickAlphabeticBar) findViewById(R.id.fast_scroller);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // Position matches this list because the adapter was built from the same list
                    // object.
                    LoginUser loginUser = associationPersonBaseInfos.get(position);
                    onClickCheckBox(loginUser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 功能描述：点击已选中则反选，未选中则选中
     *
     * @param loginUser
     */
    public void onClickCheckBox(LoginUser loginUser) {
        // The branch reads the old flag, and the flip happens only afterwards. Picking a user
        // while a search is active clears the search text. That fires afterTextChanged at once,
        // which restores the full list and replaces the adapter before the flag flips. The notify
        // below then refreshes the new adapter.
        try {
            if (!loginUser.isSelectGroup()) {
                ids.add(loginUser);
                addImageView(loginUser);
                String content = forward_search_edittext.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    forward_search_edittext.setText("");
                }
            } else {
                ids.remove(loginUser);
                removeImageView(loginUser);
            }
            loginUser.setSelectGroup(!loginUser.isSelectGroup());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Fewer than two picks keeps Next disabled and black. With three picks, for example,
            // it is blue, enabled and reads "下一步(3)".
            if (ids.size() < 2) {
                group_select_confirm_textview.setEnabled(false);
                group_select_confirm_textview.setTextColor(getResources().getColor(R.color.black));
                group_select_confirm_textview.setText("下一步");
            } else {
                group_select_confirm_textview.setEnabled(true);
                group_select_confirm_textview.setTextColor(getResources().getColor(R.color.blue));
                group_select_confirm_textview.setText("下一步" + "(" + ids.size() + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能描述：加载adapter数据
     */

    private void setAdapter(List<LoginUser> associationPersonBaseInfos) {
        try {
            // A new adapter is made each time, so the alphabet bar is re-attached to the list and
            // its position label on every call.
            adapter = new GroupAssistantSelectListAdapter(this, associationPersonBaseInfos, alphabeticBar);
            contactList.setAdapter(adapter);
            alphabeticBar.init((TextView) findViewById(R.id.fast_position));
            alphabeticBar.setListView(contactList);
            alphabeticBar.setHight(alphabeticBar.getHeight());
            alphabeticBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The selection flag lives on the LoginUser objects, not in this activity. So every
            // user in the full list is reset, not just the ones in ids.
            for (int i = 0; i < loginUsers.size(); i++) {
                loginUsers.get(i).setSelectGroup(false); //退出界面时恢复选中状态
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Adds a 50dp square avatar with 10dp left, top and bottom margins to the strip. It registers
     * the avatar under the user's ID before loading the image.
     */
    private void addImageView(LoginUser loginUser) {
        try {
            ImageView imageView = new ImageView(this);
            int dip50 = Conn.dip2px(this, 50);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip50, dip50);
            layoutParams.leftMargin = Conn.dip2px(this, 10);
            layoutParams.topMargin = Conn.dip2px(this, 10);
            layoutParams.bottomMargin = Conn.dip2px(this, 10);
            imageView.setLayoutParams(layoutParams);
            group_select_headphoto_linearLayout.addView(imageView);
            selectImageViews.put(Integer.valueOf(loginUser.getID()), imageView);
            // A local file is used only if it exists and ImageUtils says it matches the server
            // image. Otherwise a placeholder is shown and the server image is downloaded, if there
            // is one.
            if (!TextUtils.isEmpty(loginUser.getLocalHeadImg()) && ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), loginUser.getLocalHeadImg())) {
                // The tag is the path the callback compares against before drawing.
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

    private void removeImageView(LoginUser loginUser) {
        try {
            // Looks the view up under the same key addImageView used, then drops both the view and
            // the entry.
            ImageView imageView = selectImageViews.get(Integer.valueOf(loginUser.getID()));
            group_select_headphoto_linearLayout.removeView(imageView);
            selectImageViews.remove(Integer.valueOf(loginUser.getID()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the bitmap only when the path in params[0] still equals the view's tag, so a late load
     * for a stale path is ignored.
     */
    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                if (url != null && url.equals((String) imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    };

    /**
     * 功能描述：下载服务器头图下载完毕后回调方法接口
     */
    public class DownLoadFileInterface extends DownLoadHeadCallBack {
        /**
         * When a download finishes, scans only the users still picked whose server URL equals the
         * one downloaded. If the local file matches, it stores the path on the user and shows it.
         * A user deselected before the download ends gets nothing.
         */
        @Override
        public void show(String serverurl, ImageView imageView, String imageLocalUrl) {
            try {
                for (int i = 0; i < ids.size(); i++) {
                    LoginUser loginUser = ids.get(i);
                    if (TextUtils.equals(loginUser.getServiceHeadImg(), serverurl)) {
                        if (ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), imageLocalUrl)) {
                            loginUser.setLocalHeadImg(imageLocalUrl);
                            imageView.setTag(imageLocalUrl);
                            bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
