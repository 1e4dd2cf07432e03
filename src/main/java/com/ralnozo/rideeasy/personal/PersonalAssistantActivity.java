/*
 * Menu screen with three actions. The back button closes it. The notepad row opens
 * CustomServiceListDetail as a one-to-one chat whose target is the logged-in user. The group-send
 * row opens GroupAssistantListActivity and closes this screen.
 */
package com.ralnozo.rideeasy.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.customserver.CustomServiceListDetail;
import com.ralnozo.rideeasy.group.assistant.GroupAssistantListActivity;

public class PersonalAssistantActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_assistant_activity);
        initView();
    }

    private void initView(){
        final ImageView left_bnt = (ImageView)findViewById(R.id.left_bnt);
        left_bnt.setOnClickListener( new View.OnClickListener(){


            @Override
            public void onClick(View arg0) {
                PersonalAssistantActivity.this.finish();
            }
        });

        RelativeLayout personal_assistant_notepad_relativeLayout = (RelativeLayout)findViewById(R.id.personal_assistant_notepad_relativeLayout);
        personal_assistant_notepad_relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalAssistantActivity.this, CustomServiceListDetail.class);
                // False makes the detail screen treat this as a one-to-one chat rather than a
                // group chat.
                intent.putExtra("isGroupChat",false);
                // The target is the logged-in user's own ID, so the chat is with the user themself
                // and serves as a notepad; this requires getLoginUser to return a user.
                intent.putExtra("userid",Integer.valueOf(AccountManager.getLoginUser().getID()));
                intent.putExtra("toNickName","我的记事本");
                startActivity(intent);
            }
        });

        RelativeLayout personal_assistant_group_send_relativeLayout = (RelativeLayout)findViewById(R.id.personal_assistant_group_send_relativeLayout);
        personal_assistant_group_send_relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalAssistantActivity.this, GroupAssistantListActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so leaving the group list
                // does not return here, unlike the notepad path.
                PersonalAssistantActivity.this.finish();

            }
        });
    }


}
