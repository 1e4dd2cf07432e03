/*
 * Shows one company contact's card, read from the static companyContactBaseInfo that the caller
 * sets before starting the screen. Without it the screen closes at once. initView wires the views
 * and listeners, then initData fills in the text and the photo. The photo comes from the local
 * path through BitmapCache, or else a placeholder is shown while the server image downloads and
 * the saved file is then displayed. The phone and fixed-line rows open the dialer. The action
 * button opens a chat with a known friend or sends a friend request on a background thread.
 * onDestroy clears the static field.
 */
package com.ralnozo.rideeasy.contacts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.contacts.bean.CompanyContactBaseInfo;
import com.ralnozo.rideeasy.customserver.CustomServiceListDetail;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.friend.FriendStatic;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

import org.json.JSONObject;

/**
 * Description 公司通讯录个人名片
 */
public class CompanyContactsPersonalActivity extends BaseActivity {

    /**
     * Must be set before this activity starts; onDestroy sets it back to null.
     */
    public static CompanyContactBaseInfo companyContactBaseInfo;

    private ImageView left_bnt;
    private TextView title_textview;
    private ImageView company_info_headphoto;
    private TextView company_info_name;
    private TextView company_personal_name;
    private TextView company_personal_phone;
    private TextView company_personal_mail;
    private TextView company_personal_department;
    private TextView company_personal_position;
    private TextView company_personal_fixed;
    private BitmapCache bitmapCache;
    private TextView friend_info_add_textview;
    private LinearLayout company_personal_phone_linearlayout;
    private LinearLayout company_personal_fixed_linearlayout;

    /**
     * 跳转页面的boolean值
     */
    private boolean isFriend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_contact_personal_info);
        // finish() does not stop onCreate, but the else branch keeps the view setup from touching
        // the null entry.
        if (companyContactBaseInfo == null) {
            finish();
        } else {
            initView();
            initData();
        }
    }

    private void initData() {
        bitmapCache = new BitmapCache(this);
        title_textview.setText(companyContactBaseInfo.getNickname());
        company_info_name.setText(companyContactBaseInfo.getCompany());
        if (!TextUtils.isEmpty(companyContactBaseInfo.getLocalimg())) {
            // The tag records which path the view is waiting for; the callback draws a bitmap only
            // when its path still matches the tag.
            company_info_headphoto.setTag(companyContactBaseInfo.getLocalimg());
            bitmapCache.displayBmp(company_info_headphoto,
                    "",
                    companyContactBaseInfo.getLocalimg(),
                    callback);
        } else {
            // A placeholder shows until the download's show callback displays the saved file.
            company_info_headphoto.setImageResource(R.drawable.im_default_image);
            ImageUtils.downloadAsyncTask(company_info_headphoto, companyContactBaseInfo.getServerimg(),downLoadImageFilePlay);
        }

        company_personal_name.setText(companyContactBaseInfo.getNickname());
        company_personal_phone.setText(companyContactBaseInfo.getPhone());
        company_personal_mail.setText(companyContactBaseInfo.getMail());
        company_personal_department.setText(companyContactBaseInfo.getDepartname());
        company_personal_position.setText(companyContactBaseInfo.getPosition());
        // Only the displayed text has "\r\n" pairs removed; the fixed-line dial action below uses
        // the raw value.
        company_personal_fixed.setText(companyContactBaseInfo.getFixed().replace("\r\n", ""));
        // FriendStatic is looked up with the user id converted to a string.
        isFriend = FriendStatic.isFriend("" + companyContactBaseInfo.getUserid());
        if (isFriend) {
            friend_info_add_textview.setText("发消息");
        } else {
            friend_info_add_textview.setText("结交朋友");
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

        title_textview = (TextView) findViewById(R.id.title_textview);

        company_info_headphoto = (ImageView) findViewById(R.id.company_info_headphoto);
        company_info_name = (TextView) findViewById(R.id.company_info_name);
        company_personal_name = (TextView) findViewById(R.id.company_personal_name);
        company_personal_phone = (TextView) findViewById(R.id.company_personal_phone);
        company_personal_mail = (TextView) findViewById(R.id.company_personal_mail);
        company_personal_department = (TextView) findViewById(R.id.company_personal_department);
        company_personal_position = (TextView) findViewById(R.id.company_personal_position);

        company_personal_phone_linearlayout = (LinearLayout) findViewById(R.id.company_personal_phone_linearlayout);
        company_personal_phone_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + companyContactBaseInfo.getPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        company_personal_fixed_linearlayout = (LinearLayout) findViewById(R.id.company_personal_fixed_linearlayout);
        company_personal_fixed_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + companyContactBaseInfo.getFixed()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Found after the listeners are set, but before initData writes to it, since onCreate runs
        // initView first.
        company_personal_fixed = (TextView) findViewById(R.id.company_personal_fixed);

        friend_info_add_textview = (TextView)findViewById(R.id.friend_info_add_textview);
        friend_info_add_textview.setOnClickListener(addFriendClickListener);
    }

    /**
     * 按钮点击事件
     */
    private View.OnClickListener addFriendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (isFriend) {
                    // Opens the chat with this user as a one-to-one conversation, then closes the
                    // card so Back does not return to it.
                    Intent intent = new Intent(CompanyContactsPersonalActivity.this, CustomServiceListDetail.class);
                    intent.putExtra("userid", companyContactBaseInfo.getUserid());
                    intent.putExtra("toNickName", companyContactBaseInfo.getNickname());
                    intent.putExtra("isGroupChat", false);
                    startActivity(intent);
                    finish();
                } else {
                    // A local copy keeps the request thread working even if onDestroy nulls the
                    // static field while the request runs.
                    final CompanyContactBaseInfo contactInfo = companyContactBaseInfo;
                    // One request at a time: the button is enabled again when it ends.
                    v.setEnabled(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A relative request path carrying the current user's ID and the
                                // contact's user id; the reply is read as JSON with "options",
                                // "flag" and "status".
                                String requestURL = "Admin/ApplyFriend?userid=" + AccountManager.getLoginUser().getID() + "&friendid=" + contactInfo.getUserid();
                                String result = BllHttpGet.sendIMUrl(requestURL);
                                if (!TextUtils.isEmpty(result)) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String options = jsonObject.getString("options");
                                    // The "options" text is shown whether or not "flag" is true.
                                    showToastOnActivity(options);
                                    boolean flag = jsonObject.getBoolean("flag");
                                    if (flag) {
                                        // After a successful request the friend list is marked to
                                        // be reloaded.
                                        FriendStatic.isNeedRefresh = true;
                                        int status = jsonObject.getInt("status");
                                        // Status 2 sends push code "0110" with the sender's
                                        // nickname, status 1 sends "0111" with no name, and any
                                        // other status sends nothing.
                                        if (status == 2) {
                                            PushService.sendMessage("0110", AccountManager.getLoginUser().getID(), contactInfo.getUserid() + "", AccountManager.getLoginUser().getNickName(), "");
                                        } else if (status == 1) {
                                            PushService.sendMessage("0111", AccountManager.getLoginUser().getID(), contactInfo.getUserid() + "", "", "");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs even when the request fails or a JSON key is missing;
                                // posting through the view puts setEnabled back on the UI thread.
                                v.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        v.setEnabled(true);
                                    }
                                });
                            }
                        }
                    }).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy(), so a later start without a fresh entry finishes at
        // once rather than showing this contact.
        companyContactBaseInfo = null;
        super.onDestroy();
    }


    /**
     * 执行完图片异步下载之后的回调接口
     */
    private DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {
        @Override
        public void play(String localURL) {
        }

        @Override
        public void show(ImageView imageView,String imageLocalUrl) {
            try {
                // Records the downloaded file's path on the shown entry; if onDestroy already
                // cleared the field, this throws and is caught below.
                companyContactBaseInfo.setLocalimg(imageLocalUrl);
                imageView.setTag(imageLocalUrl);
                bitmapCache.displayBmp(
                        imageView,
                        "",
                        imageLocalUrl,
                        callback);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void downloadFileFinished(String fileUrl) {
        }


        @Override
        public void downloadHeadPhotoFinished(ImageView imageView, String imageLocalUrl) {
        }

        @Override
        public void downloadVideoFinished(String videoUrl, ImageView imageView) {
        }
    };

    /**
     * Draws the bitmap only when params[0] equals the view's current tag, so a late load for
     * another path does not replace the photo.
     */
    private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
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
