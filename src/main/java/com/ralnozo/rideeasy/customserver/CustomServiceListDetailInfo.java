/*
 * Settings screen for one chat, driven by the intent extras isHasData, friendid, isGroupChat and
 * ID_Other. A grid shows the friend next to an add cell, and text buttons fetch older history from
 * the server, delete history on the server and locally, delete only local history, open the file
 * record or switch to intercom. Server fetch and server delete first need a password confirmation.
 * Fetched records go through combinList, which moves the conversation to the front of the
 * conversation list from CustomServiceStatic and stores each message with IMSqliteUtil. The caller
 * learns of changes through setResult before this screen finishes.
 */
package com.ralnozo.rideeasy.customserver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.customserver.filerecord.FileRecordActivity;
import com.ralnozo.rideeasy.friend.FriendPersinalInformation;
import com.ralnozo.rideeasy.friend.FriendStatic;
import com.ralnozo.rideeasy.group.GroupSelectListActivity;
import com.ralnozo.rideeasy.group.GroupStatic;
import com.ralnozo.rideeasy.group.adapter.GroupInformationAdapter;
import com.ralnozo.rideeasy.group.bean.GroupBaseInfo;
import com.ralnozo.rideeasy.sqlite.IMSqliteUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomServiceListDetailInfo extends BaseActivity {
    /**
     * When true, combinList writes fetched messages to the database but does not add them to the
     * in-memory chat list.
     */
    private boolean isHasData;
    private IMSqliteUtil sqliteUtil;
    /**
     * List returned by CustomServiceStatic: combinList reorders it, and both delete actions clear
     * chat lists inside it.
     */
    private List<CustomServicePersonInfo> customServiceIMInfos;
    private String friendid;
    private boolean isGroupChat;
    private TextView detail_info_get_message_text;
    private TextView detail_info_delete_message_text;
    private TextView detail_info_delete_local_message_text;
    private TextView detail_info_file_record_text;
    private TextView detail_info_intercom_text;

    private GroupInformationAdapter adapter;
    private GridView group_gridview;
    /**
     * Holds the friend at index 0. The grid click handler treats a position equal to this list's
     * size as the add cell.
     */
    private List<LoginUser> loginUsers = new ArrayList<LoginUser>();
    private String ID_Other;
    /**
     * Used as a request code when starting child screens, and also checked and set as a result
     * code.
     */
    private final int CREAT_GROUP = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_service_list_detail_info_layout);
        // All extras are read before initData, which needs friendid.
        isHasData = getIntent().getBooleanExtra("isHasData", false);
        friendid = getIntent().getStringExtra("friendid");
        isGroupChat = getIntent().getBooleanExtra("isGroupChat", false);
        customServiceIMInfos = CustomServiceStatic.getCustomServicePersonInfos();
        sqliteUtil = new IMSqliteUtil(CustomServiceListDetailInfo.this);

        ID_Other = getIntent().getStringExtra("ID_Other");
        // initData fills loginUsers before setAdapter hands the list to the grid adapter.
        initData();
        initView();
        setAdapter();
    }

    private void initData() {
        try {
            // If the lookup throws, the exception is swallowed and the grid starts with no users.
            loginUsers.add(FriendStatic.getFriendUser(friendid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        ImageView left_bnt = (ImageView) findViewById(R.id.left_bnt);
        left_bnt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        detail_info_get_message_text = (TextView) findViewById(R.id.detail_info_get_message_text);
        detail_info_get_message_text.setOnClickListener(getMessageClickListener);
        detail_info_delete_message_text = (TextView) findViewById(R.id.detail_info_delete_message_text);
        detail_info_delete_message_text.setOnClickListener(deleteMessageClickListener);
        detail_info_delete_local_message_text = (TextView) findViewById(R.id.detail_info_delete_local_message_text);
        detail_info_delete_local_message_text.setOnClickListener(deleteLocalClickListener);
        detail_info_file_record_text = (TextView) findViewById(R.id.detail_info_file_record_text);
        detail_info_file_record_text.setOnClickListener(fileRecordClickListener);
        detail_info_intercom_text = (TextView) findViewById(R.id.detail_info_intercom_text);
        detail_info_intercom_text.setOnClickListener(intercomClickListener);

        group_gridview = (GridView) findViewById(R.id.group_gridview);

        LoginUser frienduser = FriendStatic.getFriendUser(friendid);
        // The grid is hidden when the chat is with the logged-in user or when the friend's display
        // value is 1.
        if (TextUtils.equals(friendid, AccountManager.getLoginUser()
                .getID()) || (frienduser != null && frienduser.getDisplay() == 1)) {
            group_gridview.setVisibility(View.GONE);
        }

        group_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    // Tapping the add cell opens group selection to build a group from this single
                    // chat; any other cell opens that user's profile.
                    if (position == loginUsers.size()) {
                        Intent intent = new Intent(CustomServiceListDetailInfo.this, GroupSelectListActivity.class);
                        intent.putExtra("isAddFriend", false);
                        intent.putExtra("singleChatAddFriend", true);
                        intent.putExtra("singleChatFriendID", friendid);
                        CustomServiceListDetailInfo.this
                                .startActivityForResult(intent, CREAT_GROUP);

                    } else {
                        // The profile screen gets the user through this static field, not through
                        // the intent.
                        FriendPersinalInformation.loginUser = loginUsers.get(position);
                        Intent intent = new Intent(CustomServiceListDetailInfo.this, FriendPersinalInformation.class);
                        intent.putExtra("isFromListDetail", true);
                        intent.putExtra("ID_Other", ID_Other);

                        CustomServiceListDetailInfo.this.startActivityForResult(intent, CREAT_GROUP);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void setAdapter() {
        try {
            // The first call creates and binds the adapter; later calls only refresh it.
            if (adapter == null) {
                adapter = new GroupInformationAdapter(CustomServiceListDetailInfo.this, loginUsers, false);
                group_gridview.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK from either child screen closes this one. A child returning CREAT_GROUP (5) as
        // its result code has that code passed on to this screen's caller before closing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CREAT_GROUP:
                    finish();
                    break;

                default:
                    break;
            }
        } else if (resultCode == CREAT_GROUP) {
            setResult(CREAT_GROUP);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private View.OnClickListener getMessageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Both steps run only after the password dialog reports success; failure does
                // nothing.
                GetMessageConfirmPassword getMessageConfirmPassword = new GetMessageConfirmPassword(
                        CustomServiceListDetailInfo.this,
                        new GetMessageConfirmPassword.GetMessageConfirmPassWordInterface() {
                            @Override
                            public void success() {
                                // The request and parsing run on a worker thread, and only the
                                // final result and finish are posted back with runOnUiThread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            LoginUser loginUser = AccountManager.getLoginUser();
                                            // The token of the oldest message stored locally for
                                            // this friend is sent as the token parameter of the
                                            // history request.
                                            String token = sqliteUtil
                                                    .getOldestMessageById(
                                                            friendid, false);
                                            String result = BllHttpGet
                                                    .sendIMUrl("Chat/GetChatRecord"
                                                            + "?userid="
                                                            + loginUser.getID()
                                                            + "&friendid="
                                                            + friendid
                                                            + "&token=" + token);

                                            // An empty response leaves the screen open with no
                                            // result set.
                                            if (!TextUtils.isEmpty(result)) {
                                                JSONObject jsonObject = new JSONObject(
                                                        result);
                                                final JSONArray jsonArray = jsonObject
                                                        .getJSONArray("options");
                                                String msg = jsonObject
                                                        .getString("msg");
                                                if (!TextUtils.isEmpty(msg)) {
                                                    showToastOnActivity(msg);
                                                }
                                                for (int i = 0; i < jsonArray
                                                        .length(); i++) {
                                                    JSONObject stemp = jsonArray
                                                            .getJSONObject(i);
                                                    // Each record is merged on the worker thread, so
                                                    // database writes and changes to the shared
                                                    // conversation list happen off the UI thread.
                                                    combinList(stemp);
                                                }
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // RESULT_OK is set only when at least one record
                                                        // came back; the screen closes either way.
                                                        if (jsonArray.length() != 0) {
                                                            setResult(Activity.RESULT_OK);
                                                        }
                                                        finish();
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }

                            @Override
                            public void failed() {

                            }
                        });
                getMessageConfirmPassword.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener deleteMessageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                GetMessageConfirmPassword getMessageConfirmPassword = new GetMessageConfirmPassword(
                        CustomServiceListDetailInfo.this,
                        new GetMessageConfirmPassword.GetMessageConfirmPassWordInterface() {
                            @Override
                            public void success() {
                                try {
                                    // The server delete is not awaited: local deletion, the result
                                    // and finish go ahead whatever the request returns.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                BllHttpGet
                                                        .sendIMUrl("Chat/DelChatRecord"
                                                                + "?userid="
                                                                + AccountManager
                                                                .getLoginUser()
                                                                .getID()
                                                                + "&friendid="
                                                                + friendid);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                    sqliteUtil
                                            .deleteALLMessageByID(friendid,
                                                    isGroupChat);
                                    // Integer.valueOf throws for a non-numeric friendid; the catch
                                    // below then skips setResult and finish, although the database
                                    // rows are already gone.
                                    int index = -1;
                                    for (int i = 0; i < customServiceIMInfos
                                            .size(); i++) {
                                        if (customServiceIMInfos
                                                .get(i)
                                                .isTheSameObject(
                                                        Integer.valueOf(friendid),
                                                        isGroupChat)) {
                                            index = i;
                                            break;
                                        }
                                    }
                                    if (index >= 0) {
                                        // Only the first conversation that matches both the id and
                                        // the chat kind is cleared.
                                        customServiceIMInfos.get(index)
                                                .getChatInfos().clear();
                                    }
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void failed() {

                            }
                        });
                getMessageConfirmPassword.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener deleteLocalClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Same local steps as the full delete, but with no password check and no server
                // call.
                sqliteUtil.deleteALLMessageByID(friendid, isGroupChat);
                int index = -1;
                for (int i = 0; i < customServiceIMInfos.size(); i++) {
                    if (customServiceIMInfos
                            .get(i)
                            .isTheSameObject(Integer.valueOf(friendid),
                                    isGroupChat)) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    customServiceIMInfos.get(index).getChatInfos()
                            .clear();
                }
                setResult(Activity.RESULT_OK);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener fileRecordClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(CustomServiceListDetailInfo.this,
                        FileRecordActivity.class);
                // The file record is always opened as a single chat, whatever isGroupChat holds.
                intent.putExtra("isGroupChat", false);
                intent.putExtra("friendid", friendid);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener intercomClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // CustomServiceListDetail reads this static flag; this screen just closes without
                // setting a result.
                CustomServiceListDetail.isIntercom = true;
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Turns one server record into a CustomServiceChatInfo, attaches it to its conversation and
     * saves it. A failure at any step drops that record silently. Steps that ran before the
     * failure, such as moving the conversation to the front and raising its unread count, are not
     * undone.
     */
    private void combinList(JSONObject jsonObject) {
        try {
            String userid = jsonObject.getString("UserID");
            String type = jsonObject.getString("Type");
            String contentString = jsonObject.getString("StrText");
            String size = jsonObject.getString("Length");
            String date = jsonObject.getString("ServerDate");
            String userID = jsonObject.getString("UserID");
            String friendID = jsonObject.getString("FriendID");
            String originalUrl = "";
            if (jsonObject.has("yuantu")) {
                originalUrl = jsonObject.getString("yuantu");
            }
            long timeStamp = jsonObject.getLong("TimeStmp");
            boolean ismyselef = true;

            // Decides the direction and the conversation id. With friendid "12", a record whose
            // UserID is "12" is incoming and keyed to "12". A record sent by the logged-in user
            // stays ours and keeps its FriendID. When friendid is the logged-in user's own id,
            // every record counts as ours.
            if (friendid.equals(userID)) {
                ismyselef = false;
                friendID = userID;
            }
            if (friendid.equals(AccountManager.getLoginUser().getID())) {
                ismyselef = true;
                friendID = friendid;
            }

            CustomServicePersonInfo stemp;
            int index = -1;
            // The matching conversation is taken out and put back at index 0. If none matches, a
            // new entry is created, so the conversation always ends up first.
            for (int i = 0; i < customServiceIMInfos.size(); i++) {
                if (customServiceIMInfos.get(i).isTheSameObject(
                        Integer.valueOf(friendID), isGroupChat)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                stemp = customServiceIMInfos.get(index);
                customServiceIMInfos.remove(index);
            } else {
                stemp = new CustomServicePersonInfo(isGroupChat);
            }
            if (customServiceIMInfos.size() > 0) {
                customServiceIMInfos.add(0, stemp);
            } else {
                customServiceIMInfos.add(stemp);
            }
            // Name and head photos come from the group or friend cache; an entry that is not
            // cached keeps its current values.
            if (isGroupChat) {
                GroupBaseInfo groupBaseInfo = GroupStatic
                        .getGroupBaseInfo(friendID);
                if (groupBaseInfo != null) {
                    stemp.setLocalHeadphoto(groupBaseInfo.getLocalHeadImg());
                    stemp.setServiceHeadphoto(groupBaseInfo.getServerHeadImg());
                    stemp.setNickName(groupBaseInfo.getNickName());
                }
            } else {
                LoginUser friendUser = FriendStatic.getFriendUser(friendID);
                if (friendUser != null) {
                    stemp.setLocalHeadphoto(friendUser.getLocalHeadImg());
                    stemp.setServiceHeadphoto(friendUser.getServiceHeadImg());
                    stemp.setNickName(friendUser.getNickName());
                }
            }
            stemp.setUserId(Integer.valueOf(friendID));
            // Each fetched record raises the unread count by one.
            stemp.addNoReadMessageCount();
            List<CustomServiceChatInfo> chatInfos = stemp.getChatInfos();
            // An empty or missing list is replaced by a new one, which is attached to the
            // conversation at setChatInfos below.
            if (chatInfos == null || chatInfos.size() == 0) {
                chatInfos = new ArrayList<CustomServiceChatInfo>();
            }
            CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
            // Maps server type codes to Mes_Type values. An unknown code sets no type or payload
            // and falls through to the common fields below.
            if (type.equals("5000")) {// 群主修改
                chatInfo.setMes_Type(9);
                chatInfo.setContent(contentString);
            } else if (type.equals("5001")) {// 同意入群
                chatInfo.setMes_Type(10);
                chatInfo.setContent(contentString);
            } else if (type.equals("5002")) {// 解散群
                chatInfo.setMes_Type(11);
                chatInfo.setContent(contentString);
            } else if (type.equals("0105")) {// 有文件在离线消息收到，推送过来的通知消息
                chatInfo.setMes_Type(6);
                chatInfo.setContent(contentString);
            } else if (type.equals("0100")) // 文本消息
            {
                chatInfo.setMes_Type(1);
                chatInfo.setContent(contentString);
            } else if (type.equals("0315")) {
                chatInfo.setMes_Type(100);
                chatInfo.setContent(contentString);
            } else if (type.equals("0316")) {
                chatInfo.setMes_Type(101);
                chatInfo.setContent(contentString);
            } else if (type.equals("0355")) {
                chatInfo.setMes_Type(102);
                chatInfo.setContent(contentString);
            } else if (type.equals("0356")) {
                chatInfo.setMes_Type(103);
                chatInfo.setContent(contentString);
            } else if (type.equals("0103")) // 图片消息
            {
                chatInfo.setMes_Type(2);
                chatInfo.setServiceImageURL(contentString);
                chatInfo.setServiceImageOriginalURL(originalUrl);
            } else if (type.equals("0101")) // 语音消息
            {
                chatInfo.setMes_Type(3);
                chatInfo.setServiceVoiceUrl(contentString);
                // A Length that is not a number throws here and the record is dropped.
                chatInfo.setVoiceTime(Integer.valueOf(size));
            } else if (type.equals("0108")) { // 交互按钮语音
                chatInfo.setMes_Type(31);
                chatInfo.setServiceVoiceUrl(contentString);
                chatInfo.setVoiceTime(Integer.valueOf(size));
            } else if (type.equals("0104")) // 文件消息
            {
                chatInfo.setMes_Type(4);
                chatInfo.setServiceFileUrl(contentString);
                chatInfo.setFileParamFromUrl(contentString);
                chatInfo.setFileSize(size);
            } else if (type.equals("0102")) // 视频消息
            {
                chatInfo.setMes_Type(5);
                chatInfo.setServiceVideoUrl(contentString);
            } else if (type.equals("0106")) {// 地图消息
                chatInfo.setMes_Type(7);
                chatInfo.setServiceLocationUrl(contentString);
                // Length holds "lat,lon,name" with an optional fourth part for the address. For
                // example, "31.2,121.5,Station,Main St" fills all four fields. Fewer than three
                // parts throws and the record is dropped.
                String[] strings = size.split(",");
                chatInfo.setLat(Double.valueOf(strings[0]));
                chatInfo.setLon(Double.valueOf(strings[1]));
                chatInfo.setLocationName(strings[2]);
                if (strings.length > 3) {
                    chatInfo.setLocationAddress(strings[3]);
                }
            } else if (type.equals("0107")) {// 分享
                chatInfo.setMes_Type(8);
                chatInfo.setContent(contentString);
                // For shares, the Length field carries the web title.
                chatInfo.setWebShareTitle(size);
            }
            // Every fetched record gets send type 3.
            chatInfo.setSendType(3);
            // In a group the sender is the record's UserID. In a single chat it is always this
            // screen's friendid, whichever side sent the message.
            if (isGroupChat) {
                chatInfo.setFromid(userid);
            } else {
                chatInfo.setFromid(friendid);
            }
            chatInfo.setMes_Date(date);
            chatInfo.setTimeStamp(timeStamp);
            chatInfo.setMySelf(ismyselef);
            if (isGroupChat) {
                GroupBaseInfo groupBaseInfo = GroupStatic
                        .getGroupBaseInfo(friendID);
                // A group that is not cached leaves the message without a member head photo.
                LoginUser loginUser = groupBaseInfo != null
                        ? groupBaseInfo.getMemberUserFromID(userid) : null;
                if (loginUser != null) {
                    chatInfo.setLocalHeadphoto(loginUser.getLocalHeadImg());
                    chatInfo.setServiceHeadphoto(loginUser.getServiceHeadImg());
                }
            } else {
                chatInfo.setLocalHeadphoto(stemp.getLocalHeadphoto());
                chatInfo.setServiceHeadphoto(stemp.getServiceHeadphoto());
            }
            // A record without Token throws here, after its conversation has already been moved to
            // the front.
            chatInfo.setToken(jsonObject.getString("Token"));
            // When the caller already holds data, the message is only written to the database.
            if (!isHasData) {
                chatInfos.add(chatInfo);
            }
            stemp.setChatInfos(chatInfos);
            stemp.setChatInfo(chatInfo);
            // insertMessage receives the conversation with this message set as its current one; if
            // the insert fails, the message is taken back out of the in-memory list.
            boolean isSuccess = sqliteUtil.insertMessage(stemp);
            if (!isSuccess) {
                chatInfos.remove(chatInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
