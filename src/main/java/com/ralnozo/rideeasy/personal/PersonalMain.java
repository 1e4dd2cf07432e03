/*
 * Builds the personal-center screen by inflating a layout into the public view field, finding its
 * rows and wiring each to an activity launch; most rows check login first and open Login instead.
 * The host calls onResume to refresh the header (head photo, gender, nickname, signature, VIP
 * badge, a count) from AccountManager and to ask the server whether the LianTong row is shown and
 * which page it opens. Network calls for the LianTong flag and the WiFi password run on plain
 * threads and post UI work back through the Activity, so the Context must be an Activity, and a
 * BaseActivity for the LianTong request and cache clearing. The head photo goes through ImageUtils
 * downloads and BitmapCache, with the ImageView tag holding the expected local path so a bitmap
 * for another path is dropped. showVipCliable and setXinTianVisiable are separate switches the
 * host flips for the VIP badge click and the XinTian panel.
 */
package com.ralnozo.rideeasy.personal;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.ChangePassword;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BaseUpdate;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.view.CircleImageView;
import com.ralnozo.rideeasy.ccy.card.Left_gywbn;
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSay;
import com.ralnozo.rideeasy.customserver.CustomServiceListDetail;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.group.assistant.GroupAssistantListActivity;
import com.ralnozo.rideeasy.personal.clouddisk.CloudDiskActivity;
import com.ralnozo.rideeasy.personal.collection.CollectionActivity;
import com.ralnozo.rideeasy.personal.xintian.XinTianPayActivity;
import com.ralnozo.rideeasy.util.ChatSwitchUtil;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.FileHelper;
import com.ralnozo.rideeasy.util.ImageUtils;
import com.ralnozo.rideeasy.util.XinTianPayUtil;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.rideeasy.webView.WebViewCCYActivity;
import com.ralnozo.rideeasy.webView.WebViewVIPActivity;
import com.ralnozo.rideeasy.wxapi.wx_fx;

import java.io.File;

import org.json.JSONObject;

/**
 * Although this extends View, the visible content lives in the view field; nothing here attaches
 * that layout to a parent, so the host has to add it itself.
 */
public class PersonalMain extends View {

    private Context context;
    /**
     * Inflated with a null parent in the constructor; every row and label below is looked up
     * inside it, so it must be set before init or initXinTianView run.
     */
    public View view;
    private CircleImageView personal_main_headphoto;
    private ImageView personal_main_gender;
    private TextView personal_main_nickname;
    private TextView personal_main_signature;
    private ImageView personal_main_vip;
    private RelativeLayout personal_main_xintian_admin_relativeLayout, personal_main_business_hall_relativeLayout, personal_main_wifi_password_relativeLayout, personal_main_about_relativeLayout,
            personal_feedback_relativeLayout, personal_main_info_relativeLayout, personal_main_cloud_disk_relativeLayout;
    private RelativeLayout personal_main_collection_relativeLayout, personal_main_share_relativeLayout, personal_main_setting_relativeLayout, personal_main_update_relativeLayout;
    private LinearLayout personal_main_xintian_linearLayout;
    private LinearLayout personal_main_business_hall_line,personal_assistant_notepad_line;
    private LinearLayout personal_main_collection_line;
    /**
     * Default address for the LianTong row; requestLianTong replaces it with the server's "url"
     * value when the answer's flag is true, and the row's click appends the user's login name as a
     * phone query.
     */
    private String lturl = "http://zone.example";
    /**
     * Set to true only on the UI thread after a non-empty LianTong answer parses, so failed or
     * empty answers leave it false and the next onResume asks again; calls before the first answer
     * lands each start their own request.
     */
    private boolean isHasResult = false;
    /**
     * Snapshot of the logged-in user, reloaded on every onResume; the head-photo download callback
     * writes the new local path into it and saves it back through AccountManager.
     */
    private LoginUser loginUser;
    private BitmapCache bitmapCache;
    private TextView liao_count;

    /**
     * The Context is cast to Activity or BaseActivity in several handlers, so it must be one of
     * those for the clicks and background results to work.
     */
    public PersonalMain(Context context) {
        super(context);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.personal_main_layout, null);
        loginUser = AccountManager.getLoginUser();
        bitmapCache = new BitmapCache(context);
        // init runs before initXinTianView; both only look up children of the already-inflated
        // view, and onResume needs the labels found here.
        init();
        initXinTianView();
    }

    /**
     * The XinTian panel starts hidden in initXinTianView and stays hidden until the host calls
     * this; any failure of XinTianPayUtil.isShow is printed and leaves the current visibility.
     */
    public void setXinTianVisiable() {
        try {
            if (XinTianPayUtil.isShow()) {
                personal_main_xintian_linearLayout.setVisibility(View.VISIBLE);
            } else {
                personal_main_xintian_linearLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initXinTianView() {
        personal_main_xintian_linearLayout = (LinearLayout) view.findViewById(R.id.personal_main_xintian_linearLayout);
        // Hidden from the start so the panel only appears after setXinTianVisiable reports it
        // should.
        personal_main_xintian_linearLayout.setVisibility(View.GONE);
        personal_main_xintian_admin_relativeLayout = (RelativeLayout) view.findViewById(R.id.personal_main_xintian_admin_relativeLayout);
        personal_main_xintian_admin_relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result with request code 3, so the reply goes to the hosting
                // Activity's onActivityResult, not to this class; the cast fails if the context is
                // not an Activity.
                Intent intent = new Intent(context, XinTianPayActivity.class);
                ((Activity) context).startActivityForResult(intent, 3);
            }
        });
    }

    /**
     * Asks the server once per successful answer whether to show the LianTong business-hall row;
     * the fetch runs on a new thread and the parsing and view changes run on the UI thread.
     */
    private void requestLianTong() {
        if (!isHasResult) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A blocking network call, which is why it sits on its own thread; an
                        // empty or null result skips the UI step and leaves isHasResult false.
                        String result = BllHttpGet.sendIMUrl("Home/ShowUnicomInfo");
                        if (!TextUtils.isEmpty(result)) {
                            ((BaseActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        // Only a true "flag" makes the row and its divider
                                        // visible; a false or missing flag still counts as an
                                        // answer, and this code never hides the row again.
                                        boolean flag = jsonObject.optBoolean("flag");
                                        if (flag) {
                                            personal_main_business_hall_relativeLayout.setVisibility(View.VISIBLE);
                                            personal_main_business_hall_line.setVisibility(View.VISIBLE);
                                            // optString yields an empty string when "url" is
                                            // absent, which would replace the default address with
                                            // an empty one.
                                            lturl = jsonObject.optString("url");
                                        }
                                        isHasResult = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Sends logged-out users to Login; logged-in users get the VIP web page, whose address carries
     * their login name and VIP type as query values.
     */
    private OnClickListener vipOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (!AccountManager.isLogin()) {
                    Intent intent = new Intent(context, Login.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, WebViewVIPActivity.class);
                    intent.putExtra("title", "乘车易VIP");
                    intent.putExtra("url", "http://member.example/?user=" + AccountManager.getLoginUser().getLoginName() + "&type=" + AccountManager.getLoginUser().getVIP());
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The VIP badge has no click listener until the host calls this; passing false removes it
     * again, so the badge can be shown without reacting to taps.
     */
    public void showVipCliable(boolean isCliable) {
        try {
            if (isCliable) {
                personal_main_vip.setOnClickListener(vipOnClickListener);
            } else {
                personal_main_vip.setOnClickListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every row, gives each its click handler, then hides the notepad and collection
     * entries when chat is switched off; rows not gated by login are about, clear cache, advice
     * and update.
     */
    private void init() {
        personal_main_vip = (ImageView) view.findViewById(R.id.personal_main_vip);
        personal_main_business_hall_line = (LinearLayout) view.findViewById(R.id.personal_main_business_hall_line);
        personal_assistant_notepad_line = (LinearLayout) view.findViewById(R.id.personal_assistant_notepad_line);
        personal_main_collection_line = (LinearLayout) view.findViewById(R.id.personal_main_collection_line);
        personal_main_wifi_password_relativeLayout = (RelativeLayout) view.findViewById(R.id.personal_main_wifi_password_relativeLayout);
        // Fetches the user's WiFi password on a background thread and shows it in a dialog; both
        // the dialog and the failure toast are posted to the UI thread because they are called
        // from that thread.
        personal_main_wifi_password_relativeLayout.setOnClickListener(new OnClickListener() {
            // The dialog's right button copies the password to the system clipboard, confirms with
            // a toast and closes; the left button gets no listener here.
            private void showPasswordDialog(final String password) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final CustomDialog customDialog = new CustomDialog(context, "乘车易WiFi密码:" + password, "知道了", "复制密码");
                            customDialog.setRightOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                                        cm.setText(password);
                                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                                        customDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            customDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Shared by every failure path of the WiFi request: empty response, a false "info"
            // flag, an empty "pwd", or any exception while fetching or parsing.
            private void errorToast() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Toast.makeText(context, "获取wifi密码失败，请重新获取。", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onClick(View v) {
                // Logged-out users go straight to Login without any network call.
                if (!AccountManager.isLogin()) {
                    Intent intent = new Intent(context, Login.class);
                    context.startActivity(intent);
                } else {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // The login name is appended unencoded as the userid query value.
                                String result = BllHttpGet.sendWifiUrl("CCYwifi/getpwdAction_selectByid.action?userid=" + AccountManager.getLoginUser().getLoginName());
                                if (!TextUtils.isEmpty(result)) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    boolean flag = jsonObject.optBoolean("info");
                                    String pwd = jsonObject.optString("pwd");
                                    // Both checks must pass: a true "info" with an empty "pwd"
                                    // still counts as a failure and shows the error toast.
                                    if (flag && !TextUtils.isEmpty(pwd)) {
                                        showPasswordDialog(pwd);
                                    } else {
                                        errorToast();
                                    }
                                } else {
                                    errorToast();
                                }
                            } catch (Exception e) {
                                // Parse errors and network exceptions reach the user as the same
                                // toast as a refused request.
                                errorToast();
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
        personal_main_business_hall_relativeLayout = (RelativeLayout) view.findViewById(R.id.personal_main_business_hall_relativeLayout);
        personal_main_business_hall_relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.isLogin()) {
                    Intent webIntent = new Intent();
                    webIntent.setClass(context, WebViewCCYActivity.class);
                    webIntent.putExtra("title", "联通专区");
                    // Uses whatever lturl holds at click time, so before a LianTong answer arrives
                    // it opens the default address with the phone query appended.
                    webIntent.putExtra("url", lturl + "?phone=" + AccountManager.getLoginUser().getLoginName());
                    context.startActivity(webIntent);
                } else {
                    Intent intent = new Intent(context, Login.class);
                    context.startActivity(intent);
                }
            }
        });
        personal_main_about_relativeLayout = (RelativeLayout) view.findViewById(R.id.personal_main_about_relativeLayout);
        personal_main_about_relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Left_gywbn.class);
                context.startActivity(intent);
            }
        });
        RelativeLayout personal_main_clear_relativeLayout = (RelativeLayout) view.findViewById(R.id.personal_main_clear_relativeLayout);
        personal_main_clear_relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the image cache folder on the UI thread; see clearCache for the
                // empty-folder case.
                clearCache();
            }
        });

        RelativeLayout personal_main_change_password_relativeLayout = (RelativeLayout) view.findViewById(R.id.personal_main_change_password_relativeLayout);
        personal_main_change_password_relativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AccountManager.isLogin()) {
                    Intent intent = new Intent(context, ChangePassword.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, Login.class);
                    context.startActivity(intent);
                }
            }
        });
        RelativeLayout personal_main_advice_relativeLayout = (RelativeLayout) view.findViewById(R.id.personal_main_advice_relativeLayout);
        personal_main_advice_relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens without a login check, unlike most rows.
                Intent intent = new Intent(context, PersonalMainPhone.class);
                context.startActivity(intent);
            }
        });

        RelativeLayout personal_assistant_notepad_relativeLayout = (RelativeLayout) view.findViewById(R.id.personal_assistant_notepad_relativeLayout);
        personal_assistant_notepad_relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.isLogin()) {
                    Intent intent = new Intent(context, CustomServiceListDetail.class);
                    intent.putExtra("isGroupChat", false);
                    // The notepad opens the one-to-one chat screen with the user's own ID as the
                    // partner, so notes are sent to oneself; the ID is passed through
                    // Integer.valueOf as an Integer extra.
                    intent.putExtra("userid", Integer.valueOf(AccountManager.getLoginUser().getID()));
                    intent.putExtra("toNickName", "我的记事本");
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, Login.class);
                    context.startActivity(intent);
                }
            }
        });

        RelativeLayout personal_assistant_group_send_relativeLayout = (RelativeLayout) view.findViewById(R.id.personal_assistant_group_send_relativeLayout);
        personal_assistant_group_send_relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.isLogin()) {
                    Intent intent = new Intent(context, GroupAssistantListActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, Login.class);
                    context.startActivity(intent);
                }
            }
        });
        personal_feedback_relativeLayout = (RelativeLayout) view.findViewById(R.id.personal_feedback_relativeLayout);
        personal_feedback_relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.isLogin()) {
                    Intent intent = new Intent(context, WantSay.class);
                    // An empty plName extra is always passed when opened from here.
                    intent.putExtra("plName", "");
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, Login.class);
                    context.startActivity(intent);
                }
            }
        });
        personal_main_info_relativeLayout = (RelativeLayout) view.findViewById(R.id.personal_main_info_relativeLayout);
        personal_main_info_relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.isLogin()) {
                    Intent intent = new Intent(context, PersonalInformationSetting.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, Login.class);
                    context.startActivity(intent);
                }
            }
        });
        personal_main_headphoto = (CircleImageView) view.findViewById(R.id.personal_main_headphoto);
        personal_main_gender = (ImageView) view.findViewById(R.id.personal_main_gender);
        personal_main_nickname = (TextView) view.findViewById(R.id.personal_main_nickname);
        personal_main_signature = (TextView) view.findViewById(R.id.personal_main_signature);
        liao_count=(TextView)view.findViewById(R.id.liao_count);
        personal_main_collection_relativeLayout = (RelativeLayout) view.findViewById(R.id.personal_main_collection_relativeLayout);
        personal_main_collection_relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.isLogin()) {
                    Intent intent = new Intent(context, CollectionActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, Login.class);
                    context.startActivity(intent);
                }
            }
        });
        personal_main_cloud_disk_relativeLayout = (RelativeLayout) view.findViewById(R.id.personal_main_cloud_disk_relativeLayout);
        personal_main_cloud_disk_relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.isLogin()) {
                    Intent intent = new Intent(context, CloudDiskActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, Login.class);
                    context.startActivity(intent);
                }
            }
        });
        personal_main_setting_relativeLayout = (RelativeLayout) view.findViewById(R.id.personal_main_setting_relativeLayout);
        personal_main_setting_relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.isLogin()) {
                    Intent intent = new Intent(context, PersonalMainSetting.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, Login.class);
                    context.startActivity(intent);
                }
            }
        });
        // Starts the update check on every tap without a login check; BaseUpdate handles the rest.
        personal_main_update_relativeLayout = (RelativeLayout) view.findViewById(R.id.personal_main_update_relativeLayout);
        personal_main_update_relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUpdate baseupdate = new BaseUpdate(context);
                baseupdate.Get_Update();
            }
        });
        personal_main_share_relativeLayout = (RelativeLayout) view.findViewById(R.id.personal_main_share_relativeLayout);
        personal_main_share_relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.isLogin()) {
                    Intent intent = new Intent(context, wx_fx.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, Login.class);
                    context.startActivity(intent);
                }
            }
        });

        // When chat is switched off, the notepad and collection rows are hidden along with their
        // divider lines so no blank separators remain; this is read once at construction.
        if(!ChatSwitchUtil.isChatSwitch()){
            personal_assistant_notepad_relativeLayout.setVisibility(View.GONE);
            personal_assistant_notepad_line.setVisibility(View.GONE);
            personal_main_collection_relativeLayout.setVisibility(View.GONE);
            personal_main_collection_line.setVisibility(View.GONE);
        }
    }

    /**
     * Meant to run each time the screen returns to the front; all view updates run on the calling
     * thread, so it must be called on the UI thread, and any exception is printed and leaves the
     * header partly updated.
     */
    public void onResume() {
        try {
            // Runs before the login check, so the LianTong row is requested even for logged-out
            // users.
            requestLianTong();
            // Reloaded so a login, logout or profile edit made on another screen shows up here.
            loginUser = AccountManager.getLoginUser();
            if (AccountManager.isLogin()) {
                // Only a gender value of 1 shows the male icon; 0 or any other value shows the
                // female one.
                if (AccountManager.getLoginUser().getGender() == 1) {
                    personal_main_gender.setImageResource(R.drawable.ccy_male);
                } else {
                    personal_main_gender.setImageResource(R.drawable.ccy_female);
                }
                // The local file is used only when its path is non-empty and ImageUtils matches it
                // to the server image; otherwise the photo is downloaded again.
                if (!TextUtils.isEmpty(loginUser.getLocalHeadImg()) && ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), loginUser.getLocalHeadImg())) {
                    // The tag records which path this view expects; callback compares against it
                    // before drawing, so a late bitmap for an older path is ignored.
                    personal_main_headphoto.setTag(loginUser.getLocalHeadImg());
                    bitmapCache.displayBmp(personal_main_headphoto, "", loginUser.getLocalHeadImg(), callback);
                } else {
                    personal_main_headphoto.setImageResource(R.drawable.touxiang);
                    // The default avatar shows until the download finishes and
                    // downLoadImageFilePlay.show swaps in the saved file.
                    ImageUtils.downloadAsyncTask(personal_main_headphoto, loginUser.getServiceHeadImg(), downLoadImageFilePlay);
                }
                if (TextUtils.isEmpty(loginUser.getSignature())) {
                    personal_main_signature.setText("编辑签名");
                } else {
                    personal_main_signature.setText(loginUser.getSignature());
                }
                if (TextUtils.isEmpty(loginUser.getNickName())) {
                    personal_main_nickname.setText("昵称");
                } else {
                    personal_main_nickname.setText(loginUser.getNickName());
                }
                // Concatenated with an empty string so the count is shown as text rather than
                // treated as a resource id.
                liao_count.setText(""+loginUser.getCon());
                personal_main_vip.setVisibility(View.VISIBLE);
                if (loginUser.isVIP()) {
                    personal_main_vip.setBackgroundResource(R.drawable.user_vip_image);
                } else {
                    personal_main_vip.setBackgroundResource(R.drawable.user_unvip_image);
                }
            } else {
                // Logged-out state: the badge is removed from layout, and the photo and gender
                // icon become transparent with a placeholder background behind the photo.
                personal_main_vip.setVisibility(View.GONE);
                personal_main_gender.setImageResource(R.color.touming);
                personal_main_headphoto.setImageResource(R.color.touming);
                personal_main_headphoto.setBackgroundResource(R.drawable.personal_main_headphoto_nologin);
                personal_main_nickname.setText("登录/注册");
                personal_main_signature.setText("快速登录，多端同步");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Of its callbacks only show does anything here; the video, head-photo, file and play
     * callbacks are left empty.
     */
    private DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {

        @Override
        public void downloadVideoFinished(String fileLocalUrl, ImageView imageView) {

        }

        @Override
        public void downloadHeadPhotoFinished(final ImageView imageView, final String imageLocalUrl) {
        }

        @Override
        public void downloadFileFinished(String fileUrl) {

        }

        @Override
        public void play(final String url) {

        }

        // Called with the downloaded file's local path; storing it in loginUser and AccountManager
        // lets the next onResume use the local file instead of downloading again.
        @Override
        public void show(ImageView imageView, String imageLocalUrl) {
            try {
                loginUser.setLocalHeadImg(imageLocalUrl);
                imageView.setTag(imageLocalUrl);
                // Saves the updated user so the new local head-photo path outlives this screen.
                AccountManager.setLoginUser(loginUser);
                bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives bitmaps from BitmapCache; the first extra parameter is the path the bitmap was
     * loaded for.
     */
    private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                // Draws only when the path still equals the view's tag, so a bitmap from an
                // earlier request cannot overwrite a newer photo; a null path or a missing bitmap
                // leaves the view unchanged.
                if (url != null && url.equals((String) imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    };

    /**
     * Measures the image cache folder before deleting it, so the toast reports the amount freed;
     * an empty folder gives a separate toast and nothing is deleted.
     */
    private void clearCache() {
        try {
            String path = FileHelper.BASE_SDCARD_IMAGES;
            File fileName = new File(path);
            long size = FileHelper.getFolderSize(fileName);
            // A size of 0 covers both an empty folder and whatever FileHelper reports for a
            // missing one; either way deletion is skipped.
            if (size == 0) {
                ((BaseActivity) context).showToastOnActivity("暂无缓存!");
                return;
            }
            // The size was read before this call, so the message below reports what was removed
            // rather than what is left.
            FileHelper.deleteFolderFile(path, true);
            ((BaseActivity) context).showToastOnActivity("成功清理" + FileHelper.getFormatSize(size) + "缓存!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
