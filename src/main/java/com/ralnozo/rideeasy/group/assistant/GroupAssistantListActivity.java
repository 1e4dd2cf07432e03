/*
 * Lists the stored broadcast messages taken from GroupAssistantStatic and opens the screen for
 * composing a new one. onCreate builds the views, takes the shared message list, and calls
 * saveData to add a summary conversation entry to the customer-service list if none exists.
 * onResume binds or refreshes the adapter and scrolls to the end. A long press offers deletion,
 * which removes the entry, refreshes the list and persists to SharedPreferences. onPause stops any
 * voice playback.
 */
package com.ralnozo.rideeasy.group.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.customserver.CustomServicePersonInfo;
import com.ralnozo.rideeasy.customserver.CustomServiceStatic;

import java.util.ArrayList;
import java.util.List;

public class GroupAssistantListActivity extends BaseActivity {

    /**
     * Replaced in onCreate by the list GroupAssistantStatic returns, so deletes here act on that
     * same list object before it is saved.
     */
    private List<GroupAssistantBaseInfo> groupAssistantBaseInfos = new ArrayList<>();
    private GroupAssistantAdapter adapter;
    private ListView listView;
    private ImageView left_bnt;
    private TextView group_select_confirm_textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_assistant_list_activity);
        initView();
        // Runs after initView but before onResume, so the adapter created later wraps this list
        // and not the empty initial one.
        groupAssistantBaseInfos = GroupAssistantStatic.getGroupAssistantBaseInfos();
        saveData();
    }

    @Override
    protected void onPause() {
        try {
            // Stops playback so a voice clip does not keep running after the screen is left; the
            // try covers an adapter that was never created.
            adapter.playFinished();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Adds at most one entry of type 2 to CustomServiceStatic's person list. It returns early when
     * that list is null or empty, when a type-2 entry already exists, or when there are no
     * messages. The entry's single chat item carries the last message's date and a kind: 2 for
     * image, 3 for voice, 1 for text.
     */
    private void saveData() {
        try {
            List<CustomServicePersonInfo> customServicePersonInfos = CustomServiceStatic.getCustomServicePersonInfos();
            if (customServicePersonInfos == null || customServicePersonInfos.size() == 0) {
                return;
            }
            for (int i = 0; i < customServicePersonInfos.size(); i++) {
                // Type 2 marks this summary entry; the check stops repeated onCreate calls from
                // adding duplicates.
                if (customServicePersonInfos.get(i).getType() == 2) {
                    return;
                }
            }

            List<GroupAssistantBaseInfo> groupAssistantBaseInfos = GroupAssistantStatic.getGroupAssistantBaseInfos();
            if (groupAssistantBaseInfos == null || groupAssistantBaseInfos.size() == 0) {
                return;
            }
            // The last element is the one the screen scrolls to on resume, so the summary reflects
            // the end of the list.
            GroupAssistantBaseInfo stemp = groupAssistantBaseInfos.get(groupAssistantBaseInfos.size() - 1);
            CustomServicePersonInfo customServicePersonInfo = new CustomServicePersonInfo(false);
            customServicePersonInfo.setType(2);
            customServicePersonInfo.setNickName("群发助手");
            List<CustomServiceChatInfo> chatInfos = new ArrayList<>();
            CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
            chatInfo.setMes_Date(stemp.getDate());
            // Same precedence as the rows: an image wins over a voice clip, and a voice clip wins
            // over text.
            if (!TextUtils.isEmpty(stemp.getLocalImageUIrl())) {
                chatInfo.setMes_Type(2);
            } else if (!TextUtils.isEmpty(stemp.getLocalVoiceUrl())) {
                chatInfo.setMes_Type(3);
            } else {
                chatInfo.setMes_Type(1);
            }
            chatInfos.add(chatInfo);
            customServicePersonInfo.setChatInfos(chatInfos);
            // Only appended to the list object held in memory; nothing is persisted here.
            customServicePersonInfos.add(customServicePersonInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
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
                Intent intent = new Intent(GroupAssistantListActivity.this, GroupAssistantSelectListActivity.class);
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(intent, 1);
            }
        });

        listView = (ListView) findViewById(R.id.group_assistant_listView);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                try {
                    GroupAssistantLongClickDialog longClickDialog = new GroupAssistantLongClickDialog(GroupAssistantListActivity.this, new GroupAssistantLongInterface() {
                        @Override
                        public void clickDelete() {
                            try {
                                // Removes by the long-pressed position, rebinds, and only then
                                // writes the shorter list to SharedPreferences.
                                groupAssistantBaseInfos.remove(position);
                                setAdapter();
                                GroupAssistantStatic.saveGroupAssistantToSharedPreferences(GroupAssistantListActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    longClickDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the selection screen finishes with OK, this screen closes as well.
        if (resultCode == RESULT_OK && requestCode == 1) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // The first resume creates the adapter, and later ones only notify it. The selection then
        // jumps to the last index, for example 4 with five messages.
        setAdapter();
        listView.setSelection(groupAssistantBaseInfos.size() - 1);
        super.onResume();
    }

    private void setAdapter() {
        try {
            if (adapter == null) {
                adapter = new GroupAssistantAdapter(this, groupAssistantBaseInfos);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
