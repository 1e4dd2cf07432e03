/*
 * Shows the add-friend screen, which has a back button that closes it, a search image that opens
 * FriendAddSearch, and a label with the logged-in user's login name.
 */
package com.ralnozo.rideeasy.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BaseActivity;

/**
 * "添加好友界面"
 */
public class FriendAddActivity extends BaseActivity{

    private ImageView left_bnt;
    private ImageView friend_add_search_image;
    private TextView friend_add_my_loginname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_add_activity);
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

        /** 搜索好友控件*/
        friend_add_search_image = (ImageView)findViewById(R.id.friend_add_search_image);
        friend_add_search_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Opens the search screen on top of this one, which stays on the back stack.
            	Intent intent = new Intent(FriendAddActivity.this,FriendAddSearch.class);
            	startActivity(intent);
            }
        });

        /** 自己账号*/
        friend_add_my_loginname = (TextView)findViewById(R.id.friend_add_my_loginname);
        // Reads the current account from AccountManager while the screen is built, so a logged-in
        // user must exist before this activity starts.
        friend_add_my_loginname.setText("我的账号:"+ AccountManager.getLoginUser().getLoginName());

    }
}
