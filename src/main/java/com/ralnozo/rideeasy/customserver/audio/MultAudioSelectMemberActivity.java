/*
 * Lets the user pick members of a group from a searchable, alphabet-indexed list, either to start
 * a new multi-user audio call or, when isAddFriend is set, to add people to a running one.
 * initData clones the group's visible members into loginUsers. The search watcher and setAdapter
 * then show either that whole list or a filtered subset, which is kept in
 * associationPersonBaseInfos. Each tap goes through onClickCheckBox, which keeps ids, addFriends,
 * the thumbnail strip and the confirm button in step. Confirm either sends a push message with the
 * added IDs and returns them as the result, or stores a new call ID and member string in
 * MultAudioChatActivity's static fields and opens that screen.
 */
package com.ralnozo.rideeasy.customserver.audio;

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
import com.ralnozo.rideeasy.customserver.audio.adapter.MultAudioSelectListAdapter;
import com.ralnozo.rideeasy.customserver.audio.view.MultAudioQuickAlphabeticBar;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.group.DownLoadHeadCallBack;
import com.ralnozo.rideeasy.group.GroupStatic;
import com.ralnozo.rideeasy.group.bean.GroupBaseInfo;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class MultAudioSelectMemberActivity extends BaseActivity {
    private MultAudioSelectListAdapter adapter;
    private ListView contactList;
    private EditText forward_search_edittext;
    private ImageView left_bnt;
    /**
     * Every selected participant, with the current user always first. In add mode it also holds
     * MultAudioChatActivity.members, so its size counts the whole call.
     */
    private List<LoginUser> ids = new ArrayList<LoginUser>();
    /**
     * Only the users picked on this screen. Add mode sends this list and uses its size on the
     * confirm button.
     */
    private List<LoginUser> addFriends=new ArrayList<LoginUser>();
    private MultAudioQuickAlphabeticBar alphabeticBar;
    /**
     * The list the adapter currently shows, either loginUsers itself or a filtered subset that
     * shares the same LoginUser objects. A selection made while filtered therefore persists in the
     * full list.
     */
    private List<LoginUser> associationPersonBaseInfos = new ArrayList<LoginUser>();
    private TextView group_select_confirm_textview;
    private boolean isAddFriend=false;
    private String  groupid;
    private GroupBaseInfo groupBaseInfo;
    /**
     * Header thumbnails keyed by the user ID parsed as an Integer, so removeImageView can find the
     * view a given user added.
     */
    private HashMap<Integer,ImageView> selectImageViews = new HashMap<Integer,ImageView>();
    private LinearLayout group_select_headphoto_linearLayout;//头像
    private List<LoginUser> loginUsers;
    /**
     * Set on the first confirm tap so that repeated taps don't start a second worker thread.
     */
    private boolean isRequest =false;
    private BitmapCache bitmapCache;
    private DownLoadFileInterface downLoadImageFilePlay =new DownLoadFileInterface();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mult_audio_select_list_activity);
        bitmapCache = new BitmapCache(this);
        isAddFriend = getIntent().getBooleanExtra("isAddFriend", false);
        groupid = getIntent().getStringExtra("groupid");
        // Must run before initData, which reads the visible members from this object.
        groupBaseInfo= GroupStatic.getGroupBaseInfo(groupid);
        // init has to come first, because setAdapter in initData uses contactList and
        // alphabeticBar, which init looks up.
        init();
        initData();
    }
    private void initData(){
        // If no group info exists for groupid, the exception is caught here and no adapter is ever
        // set.
        try {
            loginUsers = new ArrayList<LoginUser>();
            for (int i=0;i<groupBaseInfo.getVisiableMemberUsers().size();i++){
                // Marks the current user's own entry in the group data as selected before it is
                // cloned, so the clone carries the flag.
                if (TextUtils.equals(groupBaseInfo.getVisiableMemberUsers().get(i).getID(), AccountManager.getLoginUser().getID())){
                    groupBaseInfo.getVisiableMemberUsers().get(i).setSelectGroup(true);
                }
                loginUsers.add(groupBaseInfo.getVisiableMemberUsers().get(i).cloneLoginUser());
            }
            //当前用户默认选中
            LoginUser loginUser= AccountManager.getLoginUser().cloneLoginUser();
            loginUser.setSelectGroup(true);
            ids.add(loginUser);
            if (isAddFriend){
                // Existing call members are added to ids so that they count toward the member
                // limit. The loop below flips the flag on every loginUsers entry whose ID matches
                // an entry in ids.
                ids.addAll(MultAudioChatActivity.members);
                for (int i=0;i<ids.size();i++){
                    for (int j=0;j<loginUsers.size();j++){
                        if (loginUsers.get(j).getID().equals(ids.get(i).getID())){
                            loginUsers.get(j).setSelectGroup(!loginUsers.get(j).isSelectGroup());
                        }
                    }
                }
            }
            // The full list starts as the displayed one, so item positions map straight into
            // loginUsers until a search narrows the list.
            associationPersonBaseInfos= loginUsers;
            setAdapter(associationPersonBaseInfos);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void init(){
        group_select_headphoto_linearLayout=(LinearLayout)findViewById(R.id.group_select_headphoto_linearLayout);
        forward_search_edittext = (EditText)findViewById(R.id.forward_search_edittext);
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
                    String searchcontent = s.toString().trim();
                    // A non-empty query builds a new list holding only the users for which
                    // isContainSimilar matches. Clearing the query shows loginUsers again. Either
                    // way the adapter is rebuilt instead of notified.
                    if (!TextUtils.isEmpty(searchcontent)) {
                        associationPersonBaseInfos = new ArrayList<LoginUser>();
                        for (int position = 0; position < loginUsers.size(); position++) {
                            if (loginUsers.get(position).isContainSimilar(searchcontent)) {
                                associationPersonBaseInfos.add(loginUsers.get(position));
                            }
                        }
                    } else {
                        associationPersonBaseInfos = loginUsers;
                    }
                    setAdapter(associationPersonBaseInfos);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        left_bnt = (ImageView)findViewById(R.id.left_bnt);
        left_bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        group_select_confirm_textview= (TextView)findViewById(R.id.group_select_confirm_textview);
        group_select_confirm_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRequest) {
                    isRequest = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAddFriend) {
                               // addFriend runs on this worker thread, so it can send the push
                               // message without blocking the UI.
                               addFriend();
                            } else {
                               creatGroup();
                            }
                            // This is reset from the worker thread for addFriend only. creatGroup
                            // only posts to the UI thread, so the guard stays set until that
                            // screen finishes.
                            if (isAddFriend) {
                                isRequest = false;
                            }
                        }

                        private void addFriend() {
                            try {
                                // Joins the picked IDs with commas, then drops the leading comma.
                                // For example, IDs 5 and 7 give ",5,7" and then "5,7". With no
                                // picks the string stays empty.
                                String ids = "";
                                for (int i = 0; i < addFriends.size(); i++) {
                                    ids = ids + "," + addFriends.get(i).getID();
                                }
                                ids = ids.replaceFirst(",", "");
                                // The same joined string is passed in two argument positions,
                                // along with the group id and the Guid of the current call.
                                PushService.sendAudioMultChatMessage("0454", AccountManager.getLoginUser().getID(), ids, groupid, "", ids, MultAudioChatActivity.Guid);
                                Intent intent = new Intent();
                                intent.putExtra("ids", ids);
                                // The caller receives the joined IDs under the "ids" extra.
                                setResult(RESULT_OK, intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        private void creatGroup() {
                            try {
                                // The whole build, including startActivity and finish, runs on the
                                // UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The current user is always in ids, so this string is
                                        // never empty. It keeps its leading comma: for IDs 3, 5
                                        // and 7 it is ",3,5,7".
                                        String ids = "";
                                        for (int i = 0; i < MultAudioSelectMemberActivity.this.ids.size(); i++) {
                                            ids = ids + "," + MultAudioSelectMemberActivity.this.ids.get(i).getID();
                                        }

                                        // A new call ID is a random UUID with its dashes removed,
                                        // giving 32 hex characters. It is stored statically so
                                        // that MultAudioChatActivity can read it.
                                        MultAudioChatActivity.Guid = UUID.randomUUID().toString().replace("-", "");
                                        MultAudioChatActivity.memberIDs = ids;
                                        Intent intent = new Intent(MultAudioSelectMemberActivity.this, MultAudioChatActivity.class);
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
            }
        });
        contactList = (ListView) findViewById(R.id.contact_list);
        alphabeticBar = (MultAudioQuickAlphabeticBar) findViewById(R.id.fast_scroller);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Indexes the displayed list, which is always the one last passed to
                    // setAdapter, so the position matches the row that was tapped.
                    LoginUser loginUser = associationPersonBaseInfos.get(position);
                    onClickCheckBox(loginUser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Toggles one user's selection. Taps on existing call members (in add mode) and on the current
     * user are ignored, so those entries can't be deselected here.
     */
    public void onClickCheckBox(LoginUser loginUser){
        try {
         if (isAddFriend){
             for (int i = 0; i < MultAudioChatActivity.members.size(); i++) {
                 if (loginUser.getID().equals(MultAudioChatActivity.members.get(i).getID())){
                     return;
                 }
             }
         }
            if (!TextUtils.equals(loginUser.getID(), AccountManager.getLoginUser().getID())) {
                // The limit counts ids, which includes the current user. For example, with 9
                // entries an add is allowed and brings it to 10, and the next add shows the toast.
                // Deselecting always works, even at the limit.
                if (ids.size()>9 && !loginUser.isSelectGroup()){
                    showToastOnActivity("超过视频成员上限");
                }else {
                    if (!loginUser.isSelectGroup()) {
                        ids.add(loginUser);
                        addFriends.add(loginUser);
                        addImageView(loginUser);
                        // Picking someone from a search result clears the query. setText fires
                        // afterTextChanged, which restores the full list.
                        String searchcontent = forward_search_edittext.getText().toString().trim();
                        if (!TextUtils.isEmpty(searchcontent)) {
                           forward_search_edittext.setText("");
                        }
                    } else {
                        ids.remove(loginUser);
                        addFriends.remove(loginUser);
                        removeImageView(loginUser);
                    }
                    // The flag is flipped only after the lists are updated, because the branch
                    // above reads the old value.
                    loginUser.setSelectGroup(!loginUser.isSelectGroup());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (isAddFriend) {
                        // In add mode one new pick is enough to enable confirm, and the label
                        // shows the count of new picks only.
                        if (addFriends.size() < 1) {
                            group_select_confirm_textview.setEnabled(false);
                            group_select_confirm_textview.setTextColor(getResources().getColor(R.color.black));
                            group_select_confirm_textview.setText("确定");
                        } else {
                            group_select_confirm_textview.setEnabled(true);
                            group_select_confirm_textview.setTextColor(getResources().getColor(R.color.blue));
                            group_select_confirm_textview.setText("确定(" + addFriends.size() + ")");
                        }
                    } else {
                        // A new call needs at least three entries in ids, meaning the current user
                        // plus two others. The label shows the total count, including the current
                        // user.
                        if (ids.size() < 3) {
                            group_select_confirm_textview.setEnabled(false);
                            group_select_confirm_textview.setTextColor(getResources().getColor(R.color.black));
                            group_select_confirm_textview.setText("确定");
                        } else {
                            group_select_confirm_textview.setEnabled(true);
                            group_select_confirm_textview.setTextColor(getResources().getColor(R.color.blue));
                            group_select_confirm_textview.setText("确定(" + ids.size() + ")");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter for the given list and re-initialises the alphabet bar against it,
     * using the fast_position text view as its letter indicator.
     */
    private void setAdapter(List<LoginUser> list) {
        adapter = new MultAudioSelectListAdapter(this, list, alphabeticBar);
        contactList.setAdapter(adapter);
        alphabeticBar.init((TextView) findViewById(R.id.fast_position));
        alphabeticBar.setListView(contactList);
        alphabeticBar.setHight(alphabeticBar.getHeight());
        alphabeticBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        try {
            // Clears the selection flags on the cloned members held in loginUsers.
            for (int i = 0; i < loginUsers.size(); i++) {
                loginUsers.get(i).setSelectGroup(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    private void addImageView(LoginUser loginUser){
        try {
            ImageView imageView=new ImageView(this);
            // Each thumbnail is 50dp square, with 10dp margins on the left, top and bottom, and is
            // appended to the end of the header strip.
            int append= Conn.dip2px(this,50);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(append,append);
            layoutParams.leftMargin=Conn.dip2px(this,10);
            layoutParams.topMargin=Conn.dip2px(this,10);
            layoutParams.bottomMargin= Conn.dip2px(this,10);
            imageView.setLayoutParams(layoutParams);
            group_select_headphoto_linearLayout.addView(imageView);
            // The ID must parse as an integer. Otherwise the exception is caught after the view
            // has already been added, and no map entry is made for it.
            selectImageViews.put(Integer.valueOf(loginUser.getID()),imageView);
            //显示头像图片
            if (!TextUtils.isEmpty(loginUser.getLocalHeadImg())&& ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), loginUser.getLocalHeadImg())) {
                // The tag records which path this view expects, and callback checks the tag before
                // setting a bitmap.
                imageView.setTag(loginUser.getLocalHeadImg());
                bitmapCache.displayBmp(imageView,"", loginUser.getLocalHeadImg(), callback);
            } else {
                imageView.setImageResource(R.drawable.touxiang);
                if (!TextUtils.isEmpty(loginUser.getServiceHeadImg())) {
                    ImageUtils.downloadAsyncTask(imageView,loginUser.getServiceHeadImg(),downLoadImageFilePlay);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void removeImageView(LoginUser loginUser){
        try {
            // If the user has no stored view, the lookup gives null and the map removal has no
            // effect.
            ImageView imageView=selectImageViews.get(Integer.valueOf(loginUser.getID()));
            group_select_headphoto_linearLayout.removeView(imageView);
            selectImageViews.remove(Integer.valueOf(loginUser.getID()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Receives completed head-image downloads and applies them only to users currently in ids
     * whose server URL matches.
     */
    public class DownLoadFileInterface extends DownLoadHeadCallBack{
        @Override
        public void show(String serverurl,ImageView imageView,String imageLocalUrl) {
            try {
            for (int i=0;i<ids.size();i++){
                LoginUser loginUser = ids.get(i);
                if (TextUtils.equals(loginUser.getServiceHeadImg(), serverurl)&&ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), imageLocalUrl)) {
                    // Saves the downloaded path on the user, so that a later addImageView for the
                    // same user can load it from the cache instead of downloading again.
                    loginUser.setLocalHeadImg(imageLocalUrl);
                    imageView.setTag(imageLocalUrl);
                    bitmapCache.displayBmp(imageView,"", imageLocalUrl, callback);
                }
            }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Reads the first extra parameter as the path the load was for. The bitmap is set only if that
     * path still equals the view's tag, so an older load finishing late cannot overwrite a newer
     * image.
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
}
