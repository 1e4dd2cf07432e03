/*
 * Shows the logged-in user's profile fields, head photo and album grid, and sends each edit to the
 * server before changing anything on the device. Field edits go from a dialog, a date picker or an
 * editor screen into updatePersonalInfomation. That method sends a GET request on a worker thread
 * and, once the reply reports "Success", updates loginUser and the matching TextView on the UI
 * thread and saves the user to shared preferences. A new head photo is picked from the system
 * gallery, copied or shrunk into one fixed local file by savePicture, cropped on most devices,
 * then uploaded by updatePersonalHeadphoto. The album grid reads the static list
 * Bimp.tempSelectBitmap, which is cleared when the screen is created and destroyed, refilled from
 * loginUser by newAdapter, and changed by the add, upload and delete paths.
 */
package com.ralnozo.rideeasy.personal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.bll.view.CircleImageView;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.customserver.photo.GalleryActivity;
import com.ralnozo.rideeasy.selectphoto.activity.AlbumActivity;
import com.ralnozo.rideeasy.selectphoto.util.Bimp;
import com.ralnozo.rideeasy.selectphoto.util.BitmapCache;
import com.ralnozo.rideeasy.selectphoto.util.ImageItem;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.FileHelper;
import com.ralnozo.rideeasy.util.FilePathResolver;
import com.ralnozo.rideeasy.util.FileSizeUtil;
import com.ralnozo.rideeasy.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人信息设置
 * 
 */
public class PersonalInformationSetting extends BaseActivity {

    /**
     * Full-screen loading overlay. deletePersonalPhoto and updatePersonalPhoto make it visible
     * before their requests, dissmisDialog hides it afterwards, and tapping it hides it at once.
     */
    private RelativeLayout RelativeLayoutJiazai;

    /**
     * Request codes for the head-photo chain. onActivityResult matches on them: PICK_PHOTO returns
     * from the gallery picker and CUT_PHOTO returns from the crop screen.
     */
    private final int TAKE_PHOTO = 1;
    private final int PICK_PHOTO = 2;
    private final int CUT_PHOTO = 3;

    /**
     * Each UPDATE_* value serves two purposes: it is the request code for an editor or album
     * screen, and it selects the field in updatePersonalInfomation. All of them must differ from
     * each other and from the photo codes above.
     */
    private final int UPDATE_GENDER = 10;
    private final int UPDATE_NICKNAME = 11;
    private final int UPDATE_SIGNATURE = 12;
    private final int UPDATE_BIRTHDAY = 13;
    private final int UPDATE_CONSTELLATION = 14;
    private final int UPDATE_HOMETOWN = 15;
    private final int UPDATE_LOVESTATE = 16;
    private final int UPDATE_DEPARTMENT = 17;
    private final int UPDATE_QUALIFICATIONS = 18;
    private final int UPDATE_ADMISSIONDATE = 19;
    private final int UPDATE_PHOTO = 20;
    /**
     * Path of the prepared head photo. savePicture sets it to a fixed file name under
     * ImageUtils.BASE_SDCARD_IMAGES, and the crop intent, setPicToView and updatePersonalHeadphoto
     * all read it from there. It stays "" until savePicture has run.
     */
    private String localHeadPhoto = "";
    private RelativeLayout personal_information_photo_relativelayout;
    private CircleImageView personal_main_headphoto;
    private TextView personal_information_nickname_textview;
    private TextView personal_information_gender_textview;
    private TextView personal_information_signature_textview;
    private TextView personal_information_birthday_textview;
    private TextView personal_information_constellations_textview;
    private TextView personal_information_hometown_textview;
    private TextView personal_information_lovestate_textview;
    private TextView personal_information_school_textview;
    /**
     * The dialog shows these labels, and the chosen string itself is sent to the server and
     * stored, so editing a label changes the stored value.
     */
    private final String[] loveStates = new String[]{"保密", "单身", "恋爱中", "刚分手"};
    /**
     * The Java literal holds one backslash between the two words. As with loveStates, the selected
     * text is sent to the server as it stands.
     */
    private final String[] qualifications = new String[]{"本科\\专科", "研究生"};
    private TextView personal_information_department_textview;
    private TextView personal_information_qualifications_textview;
    private TextView personal_information_admissiondate_textview;
    /**
     * onCreate replaces this with loginUser.getImageItems(), and those items are then copied into
     * the shared Bimp list that the grid reads.
     */
    private List<ImageItem> imageItems = new ArrayList<ImageItem>();

    /**
     * Opens GenderDialog with the current gender, and passes genderInterface to receive the
     * choice.
     */
    private View.OnClickListener genderClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                GenderDialog genderDialog = new GenderDialog(PersonalInformationSetting.this, loginUser.getGender(), genderInterface);
                genderDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * Receives the chosen gender as an int and sends it as a decimal string. After a successful
     * save, updatePersonalInfomation parses that string back with Integer.valueOf.
     */
    private GenderInterface genderInterface = new GenderInterface() {

        @Override
        public void onClickFinished(int gender) {
            try {
                updatePersonalInfomation(UPDATE_GENDER, gender + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };
    /**
     * Created in init and used to show local head-image files through callback.
     */
    private BitmapCache bitmapCache;
    /**
     * Sets the bitmap only when params[0] still equals the ImageView's tag. Every caller sets the
     * tag to the path before calling displayBmp, so a load that ends after the tag has changed is
     * dropped and cannot overwrite a newer image.
     */
    private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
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
     * The user read from AccountManager in onCreate. Setters are called on it from both worker
     * threads and the UI thread, and each change is made lasting by
     * saveLoginUserToSharedPreferences.
     */
    private LoginUser loginUser;

    private GridView noScrollgridview;

    /**
     * Callback for an album-image download. It carries the grid position the download was started
     * for.
     */
    public interface DownloadPersonalGridView {
        public void show(int position, ImageView imageView, String imageLocalUrl);
    }

    /**
     * Writes the downloaded local path onto the Bimp item at position and shows that item's
     * bitmap. The position is looked up in the list as it is when the download ends. An index that
     * is out of range at that moment throws, and the catch prints the error.
     */
    private DownloadPersonalGridView downLoadGridView = new DownloadPersonalGridView() {

        @Override
        public void show(int position, ImageView imageView, String imageLocalUrl) {
            try {
                Bimp.tempSelectBitmap.get(position).imagePath = imageLocalUrl;
                imageView.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Callback for head-photo downloads. It acts only in show; the other four methods are empty.
     */
    private DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {

        @Override
        public void show(ImageView imageView, String imageLocalUrl) {
            try {
                // The file is accepted only if ImageUtils.isMatchingImage pairs it with the
                // current server URL. A download that finishes after the head image has changed is
                // therefore ignored.
                if (ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), imageLocalUrl)) {
                    loginUser.setLocalHeadImg(imageLocalUrl);
                    // The tag is set before displayBmp so that the url check in callback passes
                    // for this path.
                    imageView.setTag(imageLocalUrl);

                    // Puts this object into AccountManager and then writes it to preferences, so
                    // the new local path survives a restart.
                    AccountManager.setLoginUser(loginUser);
                    AccountManager.saveLoginUserToSharedPreferences(PersonalInformationSetting.this);

                    bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void downloadVideoFinished(String videoUrl, ImageView imageView) {

        }

        @Override
        public void downloadHeadPhotoFinished(ImageView imageView, String imageLocalUrl) {
        }

        @Override
        public void downloadFileFinished(String fileUrl) {

        }

        @Override
        public void play(String localURL) {

        }
    };

    /**
     * Back arrow in the title bar; tapping it only finishes the activity.
     */
    private ImageView left_bnt;

    /**
     * Replaced by a new instance in newAdapter. GridAdapter.update tests this outer field rather
     * than itself, so update does nothing until the field is assigned.
     */
    private GridAdapter adapter;

    private ImageView want_say_pick_photo;
    private ImageView want_say_delete_photo;

    /**
     * Order matters here. loginUser must be loaded before the static list is filled, init needs
     * loginUser for every field, and initPhoto sizes the grid from the filled list. Only then do
     * the two network threads start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.personal_information_setting);

        loginUser = AccountManager.getLoginUser();
        // Clears the static list before addAll, so that items left there by another screen are not
        // shown beside this user's photos.
        Bimp.clearImageItem();
        imageItems = loginUser.getImageItems();
        Bimp.tempSelectBitmap.addAll(imageItems);
        init();
        initPhoto();
        requestPhoto();
        updatePersonalHeadphoto();
    }

    /**
     * On a worker thread, fetches the user's head image and album string. Any non-empty "msg" is
     * shown as a toast. When "flag" is true, it stores both values, saves the user, rebuilds the
     * grid, and re-picks the head image on the UI thread. An empty reply does nothing, and JSON
     * errors are printed.
     */
    private void requestPhoto() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The user id comes from AccountManager at request time, not from the
                    // loginUser field.
                    String result = BllHttpGet.sendIMUrl("Admin/GetCustomerHeadAndPicalbum?userid=" + AccountManager
                            .getLoginUser().getID());

                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String msg = jsonObject.getString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            showToastOnActivity(msg);
                        }
                        boolean flag = jsonObject.getBoolean("flag");
                        if (flag) {
                            String headurl = jsonObject.getString("headSrc");
                            String pic = jsonObject.getString("picalbumSrc");
                            loginUser.setHeadImg(headurl);
                            // setPhotos and setPhotosOnly both receive the same album string from
                            // the reply.
                            loginUser.setPhotos(pic);
                            loginUser.setPhotosOnly(pic);
                            AccountManager.saveLoginUserToSharedPreferences(PersonalInformationSetting.this);
                            // newAdapter posts its work to the UI thread itself, which is why it
                            // can be called from this worker thread.
                            newAdapter();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        // Same choice as in init. Show the local file if it
                                        // matches the new server image; otherwise show the
                                        // placeholder and download the server image, whose
                                        // callback stores the local path.
                                        if (!TextUtils.isEmpty(loginUser.getLocalHeadImg())
                                                && ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(),
                                                        loginUser.getLocalHeadImg())) {
                                            personal_main_headphoto.setTag(loginUser.getLocalHeadImg());
                                            bitmapCache.displayBmp(personal_main_headphoto, "",
                                                    loginUser.getLocalHeadImg(), callback);
                                        } else {
                                            personal_main_headphoto.setImageResource(R.drawable.touxiang);
                                            ImageUtils.downloadAsyncTask(personal_main_headphoto,
                                                    loginUser.getServiceHeadImg(), downLoadImageFilePlay);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Clears the shared static list so that a later screen does not start with this user's album
     * items.
     */
    protected void onDestroy() {
        Bimp.clearImageItem();
        super.onDestroy();
    }

    /**
     * Gives the grid a transparent selector and attaches a new adapter. The update call sets the
     * grid height from how many items are in the list.
     */
    private void initPhoto() {
        want_say_pick_photo = (ImageView) findViewById(R.id.want_say_pick_photo);
        want_say_delete_photo = (ImageView) findViewById(R.id.want_say_delete_photo);

        // 调整那个layout 高度
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
    }

    /**
     * Binds each profile row. A row's text is set only when loginUser has a non-empty value, so an
     * empty value leaves the layout's own text in place. Most rows also get a click handler.
     */
    @SuppressLint("CutPasteId")
    private void init() {
        // Starts hidden. Tapping the overlay also hides it, without cancelling the request that
        // showed it.
        RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
        RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
        RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
            }
        });
        left_bnt = (ImageView) findViewById(R.id.left_bnt);
        left_bnt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        personal_information_photo_relativelayout = (RelativeLayout) findViewById(R.id.personal_information_photo_relativelayout);
        // Tapping the photo row always opens the gallery picker. The picked image returns as
        // PICK_PHOTO.
        personal_information_photo_relativelayout.setOnClickListener(new View.OnClickListener() {
            // 修改图片头像
            @Override
            public void onClick(View v) {
                // 调用系统相册
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_PHOTO);
            }
        });

        personal_main_headphoto = (CircleImageView) findViewById(R.id.personal_main_headphoto);
        try {
            bitmapCache = new BitmapCache(this);

            // With no local path, or a local path that does not match the server URL, the
            // placeholder is shown and the server image is downloaded. Otherwise the local file is
            // shown from the cache, with the tag set first for the url check.
            if (TextUtils.isEmpty(loginUser.getLocalHeadImg())
                    || !ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), loginUser.getLocalHeadImg())) {
                personal_main_headphoto.setImageResource(R.drawable.touxiang);
                ImageUtils.downloadAsyncTask(personal_main_headphoto, loginUser.getServiceHeadImg(),
                        downLoadImageFilePlay);
            } else {
                personal_main_headphoto.setTag(loginUser.getLocalHeadImg());
                bitmapCache.displayBmp(personal_main_headphoto, "", loginUser.getLocalHeadImg(), callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no local head file, a tap opens the gallery picker. Otherwise it opens the
        // customer-service GalleryActivity to view the image.
        personal_main_headphoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (TextUtils.isEmpty(loginUser.getLocalHeadImg())) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, PICK_PHOTO);
                    } else {
                        CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
                        chatInfo.setMes_Type(2);
                        chatInfo.setServiceImageURL(loginUser.getServiceHeadImg());
                        chatInfo.setLocalImageURL(loginUser.getLocalHeadImg());
                        // The image is passed to GalleryActivity through this static field, not
                        // through the intent, so the field must be set before startActivity. The
                        // "position" extra is the string "1", not an int.
                        GalleryActivity.chatInfo = chatInfo;
                        Intent intent = new Intent(PersonalInformationSetting.this, GalleryActivity.class);
                        intent.putExtra("position", "1");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        personal_information_nickname_textview = (TextView) findViewById(R.id.personal_information_nickname_textview);
        if (!TextUtils.isEmpty(loginUser.getNickName())) {
            personal_information_nickname_textview.setText(loginUser.getNickName());
        }

        personal_information_nickname_textview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The editor screen receives the current text and a title. Its edited value comes
                // back as the "result" extra, which onActivityResult reads for UPDATE_NICKNAME.
                Intent intent = new Intent(PersonalInformationSetting.this, PersonalInformationChange.class);
                intent.putExtra("content", loginUser.getNickName());
                intent.putExtra("title", "修改名称");
                startActivityForResult(intent, UPDATE_NICKNAME);
            }
        });

        personal_information_gender_textview = (TextView) findViewById(R.id.personal_information_gender_textview);
        // Converts the stored gender code into its label.
        showGenderText();
        personal_information_gender_textview.setOnClickListener(genderClickListener);

        personal_information_signature_textview = (TextView) findViewById(R.id.personal_information_signature_textview);
        if (!TextUtils.isEmpty(loginUser.getSignature())) {
            personal_information_signature_textview.setText(loginUser.getSignature());
        }
        personal_information_signature_textview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalInformationSetting.this, PersonalInformationChange.class);
                intent.putExtra("content", loginUser.getSignature());
                intent.putExtra("title", "个性签名");
                startActivityForResult(intent, UPDATE_SIGNATURE);
            }
        });

        personal_information_birthday_textview = (TextView) findViewById(R.id.personal_information_birthday_textview);
        if (!TextUtils.isEmpty(loginUser.getBirthdayDate())) {
            personal_information_birthday_textview.setText(loginUser.getBirthdayDate());
        }

        // The picker opens on the stored birthday, or on 1990-01-01 when there is none (the month
        // is zero-based). For "1995-7-3" the split gives year 1995, monthOfYear 6 and day 3. With
        // fewer than three parts the defaults are kept. A part that is not a number throws, and
        // the catch skips the dialog.
        personal_information_birthday_textview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int year = 1990;
                int monthOfYear = 0;
                int dayOfMonth = 1;
                try {
                    String[] birStrings = loginUser.getBirthdayDate().split("-");
                    if (birStrings.length > 2) {
                        year = Integer.valueOf(birStrings[0]);
                        monthOfYear = Integer.valueOf(birStrings[1]) - 1;
                        dayOfMonth = Integer.valueOf(birStrings[2]);
                    }
                    DatePickerDialog datePickerDialog = new DatePickerDialog(PersonalInformationSetting.this,
                            AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    try {
                                        // DatePicker months are zero-based, hence the +1. For
                                        // example, picking 1995, month index 6, day 23 sends
                                        // "1995-7-23" without zero-padding, then sends
                                        // getConstellation(7, 23), which is 狮子座. The two values go
                                        // in two separate requests.
                                        String constellation = getConstellation((monthOfYear + 1), dayOfMonth);
                                        updatePersonalInfomation(UPDATE_BIRTHDAY, year + "-" + (monthOfYear + 1) + "-"
                                                + dayOfMonth);
                                        updatePersonalInfomation(UPDATE_CONSTELLATION, constellation);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, year, monthOfYear, dayOfMonth);
                    datePickerDialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // This row has no click handler; its value changes only as a side effect of choosing a
        // birthday.
        personal_information_constellations_textview = (TextView) findViewById(R.id.personal_information_constellations_textview);
        if (!TextUtils.isEmpty(loginUser.getConstellations())) {
            personal_information_constellations_textview.setText(loginUser.getConstellations());
        }

        personal_information_hometown_textview = (TextView) findViewById(R.id.personal_information_hometown_textview);
        if (!TextUtils.isEmpty(loginUser.getHometown())) {
            personal_information_hometown_textview.setText(loginUser.getHometown());
        }

        personal_information_hometown_textview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalInformationSetting.this, PersonalInformationChange.class);
                intent.putExtra("content", loginUser.getHometown());
                intent.putExtra("title", "家乡");
                startActivityForResult(intent, UPDATE_HOMETOWN);
            }
        });

        personal_information_lovestate_textview = (TextView) findViewById(R.id.personal_information_lovestate_textview);
        if (!TextUtils.isEmpty(loginUser.getLovestate())) {
            personal_information_lovestate_textview.setText(loginUser.getLovestate());
        }

        // which is the index of the tapped label, and loveStates[which] is sent as the value.
        personal_information_lovestate_textview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(
                            PersonalInformationSetting.this, android.R.style.Theme_Holo_Light_Dialog));
                    alertBuilder.setItems(loveStates, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                updatePersonalInfomation(UPDATE_LOVESTATE, loveStates[which]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    AlertDialog alertDialog = alertBuilder.create();
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // School is shown but has no click handler, so it cannot be edited on this screen.
        personal_information_school_textview = (TextView) findViewById(R.id.personal_information_school_textview);
        if (!TextUtils.isEmpty(loginUser.getSchoolName())) {
            personal_information_school_textview.setText(loginUser.getSchoolName());
        }

        personal_information_department_textview = (TextView) findViewById(R.id.personal_information_department_textview);
        if (!TextUtils.isEmpty(loginUser.getDepartment())) {
            personal_information_department_textview.setText(loginUser.getDepartment());
        }

        personal_information_department_textview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalInformationSetting.this, PersonalInformationChange.class);
                intent.putExtra("content", loginUser.getDepartment());
                intent.putExtra("title", "学院");
                startActivityForResult(intent, UPDATE_DEPARTMENT);
            }
        });

        // Works the same way as the love-state row, but picks from qualifications.
        personal_information_qualifications_textview = (TextView) findViewById(R.id.personal_information_qualifications_textview);
        if (!TextUtils.isEmpty(loginUser.getQualifications())) {
            personal_information_qualifications_textview.setText(loginUser.getQualifications());
        }

        personal_information_qualifications_textview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(
                            PersonalInformationSetting.this, android.R.style.Theme_Holo_Light_Dialog));
                    alertBuilder.setItems(qualifications, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                updatePersonalInfomation(UPDATE_QUALIFICATIONS, qualifications[which]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    AlertDialog alertDialog = alertBuilder.create();
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The admission date is stored as a year alone. The picker opens on that stored year, or
        // on the current year when none is stored. Only the chosen year is sent back.
        personal_information_admissiondate_textview = (TextView) findViewById(R.id.personal_information_admissiondate_textview);
        if (!TextUtils.isEmpty(loginUser.getAdmissiondate())) {
            personal_information_admissiondate_textview.setText(loginUser.getAdmissiondate());
        }

        personal_information_admissiondate_textview.setOnClickListener(new View.OnClickListener() {

            // Kept as a field of the listener so that CustomerDatePickerDialog.onDateChanged can
            // reach the open dialog and retitle it.
            CustomerDatePickerDialog datePickerDialog;

            @Override
            public void onClick(View v) {
                try {
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    if (!TextUtils.isEmpty(loginUser.getAdmissiondate())) {
                        // Integer.valueOf needs the stored value to be a plain year such as
                        // "2016"; any other text throws, and the catch skips the dialog.
                        year = Integer.valueOf(loginUser.getAdmissiondate());
                    }
                    datePickerDialog = new CustomerDatePickerDialog(PersonalInformationSetting.this,
                            AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    updatePersonalInfomation(UPDATE_ADMISSIONDATE, year + "");
                                }
                            }, year, 1, 1);
                    datePickerDialog.show();
                    // The title is set after show and is updated again on every scroll by
                    // onDateChanged.
                    datePickerDialog.setTitle(year + "年");
                    // 只保留年份选择
                    DatePicker dp = findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());
                    if (dp != null) {
                        ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                        ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Depth-first search of the view tree that returns the first DatePicker found. It
            // returns null for a null group or when there is no DatePicker.
            private DatePicker findDatePicker(ViewGroup group) {
                if (group != null) {
                    int j = group.getChildCount();
                    for (int i = 0; i < j; i++) {
                        View child = group.getChildAt(i);
                        if (child instanceof DatePicker) {
                            return (DatePicker) child;
                        } else if (child instanceof ViewGroup) {
                            DatePicker result = findDatePicker((ViewGroup) child);
                            if (result != null)
                                return result;
                        }
                    }
                }
                return null;
            }

            // Calls super first, then sets the title to the year plus 年 so that the title follows
            // the year while the picker scrolls.
            class CustomerDatePickerDialog extends DatePickerDialog {
                public CustomerDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year,
                        int monthOfYear, int dayOfMonth) {
                    super(context, theme, callBack, year, monthOfYear, dayOfMonth);
                }

                @Override
                public void onDateChanged(DatePicker view, int year, int month, int day) {
                    super.onDateChanged(view, year, month, day);
                    try {
                        if (datePickerDialog != null) {
                            datePickerDialog.setTitle(year + "年");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * monthOfYear is 1 to 12. A day up to that month's cutoff gives the earlier sign; any later
     * day gives the next. For example, (3, 20) gives 双鱼座 and (3, 21) gives 白羊座. A month outside 1
     * to 12 returns "", and the day is not checked against the month's length.
     */
    private String getConstellation(int monthOfYear, int dayOfMonth) {
        String constellation = "";
        try {
            switch (monthOfYear) {
            case 1:
                if (dayOfMonth <= 20) {
                    constellation = "摩羯座";
                } else {
                    constellation = "水瓶座";
                }
                break;
            case 2:
                if (dayOfMonth <= 19) {
                    constellation = "水瓶座";
                } else {
                    constellation = "双鱼座";
                }
                break;
            case 3:
                if (dayOfMonth <= 20) {
                    constellation = "双鱼座";
                } else {
                    constellation = "白羊座";
                }
                break;
            case 4:
                if (dayOfMonth <= 20) {
                    constellation = "白羊座";
                } else {
                    constellation = "金牛座";
                }
                break;
            case 5:
                if (dayOfMonth <= 21) {
                    constellation = "金牛座";
                } else {
                    constellation = "双子座";
                }
                break;
            case 6:
                if (dayOfMonth <= 21) {
                    constellation = "双子座";
                } else {
                    constellation = "巨蟹座";
                }
                break;
            case 7:
                if (dayOfMonth <= 22) {
                    constellation = "巨蟹座";
                } else {
                    constellation = "狮子座";
                }
                break;
            case 8:
                if (dayOfMonth <= 22) {
                    constellation = "狮子座";
                } else {
                    constellation = "处女座";
                }
                break;
            case 9:
                if (dayOfMonth <= 22) {
                    constellation = "处女座";
                } else {
                    constellation = "天秤座";
                }
                break;
            case 10:
                if (dayOfMonth <= 23) {
                    constellation = "天秤座";
                } else {
                    constellation = "天蝎座";
                }
                break;
            case 11:
                if (dayOfMonth <= 22) {
                    constellation = "天蝎座";
                } else {
                    constellation = "射手座";
                }
                break;
            case 12:
                if (dayOfMonth <= 21) {
                    constellation = "射手座";
                } else {
                    constellation = "摩羯座";
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return constellation;
    }

    /**
     * Gender code 0 shows 女, 1 shows 男, and any other value clears the text.
     */
    private void showGenderText() {
        switch (loginUser.getGender()) {
        case 0:
            personal_information_gender_textview.setText("女");
            break;
        case 1:
            personal_information_gender_textview.setText("男");
            break;
        default:
            personal_information_gender_textview.setText("");
            break;
        }
    }

    /**
     * Does nothing unless the result is RESULT_OK. The editor screens send their value in the
     * "result" extra, and each value is forwarded to updatePersonalInfomation under the request
     * code's field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
            case PICK_PHOTO:
                try {
                    // First step of the head-photo chain: copy or shrink the picked image, then
                    // crop it.
                    startPhotoZoom(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CUT_PHOTO:
                try {
                    // The crop screen has written its output to localHeadPhoto, which setPicToView
                    // now reads.
                    setPicToView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case UPDATE_NICKNAME:
                try {
                    updatePersonalInfomation(UPDATE_NICKNAME, data.getStringExtra("result"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case UPDATE_SIGNATURE:
                try {
                    updatePersonalInfomation(UPDATE_SIGNATURE, data.getStringExtra("result"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case UPDATE_HOMETOWN:
                try {
                    updatePersonalInfomation(UPDATE_HOMETOWN, data.getStringExtra("result"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case UPDATE_LOVESTATE:
                try {
                    updatePersonalInfomation(UPDATE_LOVESTATE, data.getStringExtra("result"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case UPDATE_DEPARTMENT:
                try {
                    updatePersonalInfomation(UPDATE_DEPARTMENT, data.getStringExtra("result"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case UPDATE_QUALIFICATIONS:
                try {
                    updatePersonalInfomation(UPDATE_QUALIFICATIONS, data.getStringExtra("result"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case UPDATE_ADMISSIONDATE:
                try {
                    updatePersonalInfomation(UPDATE_ADMISSIONDATE, data.getStringExtra("result"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The album screen can report a fresh camera shot through isTakePhoto and url; that
            // shot is appended here as a new item with only a local path. The grid is then
            // resized, and every item without a server path is uploaded.
            case UPDATE_PHOTO:
                try {
                    if (data != null) {
                        boolean isTakePhoto = data.getBooleanExtra("isTakePhoto", false);
                        if (isTakePhoto) {
                            String url = data.getStringExtra("url");
                            ImageItem imageItem = new ImageItem();
                            imageItem.imagePath = url;
                            Bimp.tempSelectBitmap.add(imageItem);
                        }
                    }

                    if (adapter != null) {
                        adapter.update();
                    }
                    updatePersonalPhoto();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

    }

    /**
     * savePicture writes localHeadPhoto first. On devices whose Build.MANUFACTURER equals the one
     * name checked here, the file is shown and uploaded without cropping. On other devices a crop
     * screen is started, and its result arrives as CUT_PHOTO.
     */
    private void startPhotoZoom(Intent data) {
        try {
            savePicture(data);
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                Bitmap bitmap = BitmapFactory.decodeFile(localHeadPhoto);
                personal_main_headphoto.setImageBitmap(bitmap);
                updatePersonalHeadphoto();
            } else {
                // The URI is built from the path even when the path is empty. The empty check then
                // skips the crop, so no photo is set.
                Uri uritempFile = Uri.parse("file://" + localHeadPhoto);
                if (!TextUtils.isEmpty(localHeadPhoto)) {
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(uritempFile, "image/*");
                    intent.putExtra("crop", "true");
                    // aspectX aspectY 是宽高的比例
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    // outputX outputY 是裁剪图片宽高
                    intent.putExtra("outputX", 100);
                    intent.putExtra("outputY", 100);
                    intent.putExtra("scale", true);
                    intent.putExtra("scaleUpIfNeeded", true);
                    intent.putExtra("return-data", true);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra("noFaceDetection", true); // no face detection
                    startActivityForResult(intent, CUT_PHOTO);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On most devices it resolves a file path for the picked URI and, if that file has data,
     * copies it to the fixed head-photo path. When that path cannot be used, or on the device make
     * checked here, it decodes the image through the content resolver, shrinks it and writes a
     * JPEG of about 50 KB or less to the same path.
     */
    private void savePicture(Intent data) {
        try {
            if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                String path = "";
                if (data != null) {
                    Uri uri = data.getData();
                    // A URI with an authority is looked up in MediaStore for its DATA column. One
                    // without an authority has its own path taken as the file path.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        // 查询选择图片
                        Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA},
                                null, null, null);
                        // A null cursor returns at once, without writing anything, and
                        // localHeadPhoto keeps its earlier value.
                        if (null == cursor) {
                            return;
                        }
                        // The finally block closes the cursor whether or not a row or column was
                        // found.
                        try {
                            // 将游标移至开头
                            if (cursor.moveToFirst()) {
                                // 从游标中获取图片路径
                                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                if (index >= 0) {
                                    path = cursor.getString(index);
                                }
                            }
                        } finally {
                            // 关闭游标
                            cursor.close();
                        }
                    } else {
                        path = uri.getPath();
                    }
                    // FilePathResolver is only asked when both the MediaStore lookup and getPath
                    // gave nothing.
                    if (TextUtils.isEmpty(path)) {
                        path = FilePathResolver.getPath(PersonalInformationSetting.this, uri);
                    }
                }
                // Only a non-empty file is copied. A size of zero or less falls through to the
                // decode-and-compress path below.
                if (FileSizeUtil.getFileSizes(new File(path)) > 0) {
                    // The name is fixed, so each new pick overwrites the previous head-photo file.
                    localHeadPhoto = ImageUtils.BASE_SDCARD_IMAGES + "headPhoto.jpg1";
                    FileHelper.saveHeadPhotoCopyFile(path, localHeadPhoto);
                    return;
                }

            }
            // 按比例缩小后压缩保存
            Uri uri = data.getData();
            // This first pass sets inJustDecodeBounds, so only the width and height are read. The
            // stream it used up is closed, and the stream is opened again for the real decode.
            InputStream input = getContentResolver().openInputStream(uri);
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeStream(input, null, newOpts);
            } finally {
                input.close();
            }
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            float hh = 500;
            float ww = 500;
            int be = 1;
            // Shrinks only the longer side toward 500 px. For example, 2000×1500 gives be =
            // (int)(2000 / 500) = 4, which decodes at about 500×375. A square image (w == h)
            // uses the height branch. A side under 500 px also leaves be = 1.
            if (w > h && w > ww) {
                be = (int) (newOpts.outWidth / ww);
            } else if (w <= h && h > hh) {
                be = (int) (newOpts.outHeight / hh);
            }

            // Guards the divisor: a sample size below 1 is replaced by 1, meaning full size.
            if (be <= 0) {
                be = 1;
            }
            // A fresh Options object is needed so that inJustDecodeBounds is false and the second
            // decode returns pixels.
            newOpts = new BitmapFactory.Options();
            newOpts.inSampleSize = be;

            input = getContentResolver().openInputStream(uri);
            Bitmap pickBitmap;
            try {
                pickBitmap = BitmapFactory.decodeStream(input, null, newOpts);
            } finally {
                input.close();
            }

            FileOutputStream fout = null;
            localHeadPhoto = ImageUtils.BASE_SDCARD_IMAGES + "headPhoto.jpg1";
            // The parent folder is the text before the last '/'; mkdirs creates it if it is
            // missing.
            String newFilePath = localHeadPhoto.substring(0, localHeadPhoto.lastIndexOf('/'));
            File file = new File(newFilePath);
            file.mkdirs();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Compresses at quality 100, then 90, 80 and so on down to 0, stopping once size/1024
            // is 50 or less, which means under 52,224 bytes. For example, if 100 gives 120 KB and
            // 90 gives 45 KB, the loop stops after 90. At most 11 attempts are made.
            int option = 100;
            pickBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            option = option - 10;
            while (baos.toByteArray().length / 1024 > 50) { // 压缩到 50KB 以内
                if (option < 0) {
                    break;
                }
                baos.reset();
                pickBitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);
                option = option - 10;
            }

            // The whole buffer is written in one call, and the bitmap is recycled only after its
            // bytes have been written.
            try {
                fout = new FileOutputStream(localHeadPhoto);
                fout.write(baos.toByteArray());
                if (pickBitmap != null && !pickBitmap.isRecycled()) {
                    pickBitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fout.flush();
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the cropped file right away, before updatePersonalHeadphoto starts the upload.
     */
    private void setPicToView() {
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeFile(localHeadPhoto);
        personal_main_headphoto.setImageBitmap(bitmap);
        updatePersonalHeadphoto();
    }

    /**
     * On a worker thread, uploads localHeadPhoto and receives its server URL, then saves that URL
     * as the user's head image. Only a reply with options "Success" stores the server URL and the
     * local path on AccountManager's user and saves the user. Any "msg" is logged, not shown.
     */
    private void updatePersonalHeadphoto() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String photoUrl = BllHttpPost.sendIMPicture("Home/HeadImgAndroid", localHeadPhoto);
                    if (!TextUtils.isEmpty(photoUrl)) {

                        String serviceUrl = photoUrl;

                        // serviceUrl is added to the query without encoding, unlike the field
                        // values in updatePersonalInfomation.
                        String result = BllHttpGet.sendIMUrl("Home/EditTuser?id=" + AccountManager.getLoginUser().getID() + "&headimg="
                                + serviceUrl);

                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.getString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                Log.e("----headphoto----", msg);
                            }
                            if ("Success".equals(jsonObject.getString("options"))) {
                                AccountManager.getLoginUser().setHeadImg(serviceUrl);
                                AccountManager.getLoginUser().setLocalHeadImg(localHeadPhoto);
                                AccountManager.saveLoginUserToSharedPreferences(PersonalInformationSetting.this);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Hides the loading overlay through runOnUiThread, so worker threads can call it.
     */
    private void dissmisDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    RelativeLayoutJiazai.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the overlay and, on a worker thread, deletes one album photo by server id. On
     * "Success" the first item with that id is removed from both the static list and loginUser's
     * items. The album string is then rebuilt and saved, and the grid is refreshed.
     */
    private void deletePersonalPhoto(final int id) {

        RelativeLayoutJiazai.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = BllHttpGet.sendIMUrl("Home/DoDelPicalbumAction?imgid=" + id);

                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String msg = jsonObject.getString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            showToastOnActivity(msg);
                        }
                        if ("Success".equals(jsonObject.getString("options"))) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                                            if (id == Bimp.tempSelectBitmap.get(i).getId()) {
                                                Bimp.tempSelectBitmap.remove(i);
                                                break;
                                            }
                                        }

                                        for (int i = 0; i < loginUser.getImageItems().size(); i++) {
                                            if (id == loginUser.getImageItems().get(i).getId()) {
                                                loginUser.getImageItems().remove(i);
                                                break;
                                            }
                                        }
                                        // Builds "serverPath|id" entries joined by commas. For
                                        // items (a.jpg, 5) and (b.jpg, 7) the loop gives
                                        // ",a.jpg|5,b.jpg|7", and replaceFirst drops the leading
                                        // comma. An empty list leaves "". This string is stored,
                                        // not sent in a URL, so '|' is left unencoded.
                                        String pic = "";
                                        for (int i = 0; i < loginUser.getImageItems().size(); i++) {
                                            pic += "," + loginUser.getImageItems().get(i).serverImagePath + "|"
                                                    + loginUser.getImageItems().get(i).getId();
                                        }

                                        pic = pic.replaceFirst(",", "");
                                        loginUser.setPhotosOnly(pic);
                                        AccountManager.saveLoginUserToSharedPreferences(PersonalInformationSetting.this);
                                        adapter.update();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Placed after the try/catch, so the overlay is hidden after success, failure or
                // an exception.
                dissmisDialog();
            }
        }).start();
    }

    /**
     * Shows the overlay, uploads each album item that has no server path yet, then sends the full
     * list of server paths and ids. On "Success" it stores the "pic" string from the reply and
     * rebuilds the grid from loginUser.
     */
    private void updatePersonalPhoto() {
        RelativeLayoutJiazai.setVisibility(View.VISIBLE);
        // The copy is taken on the calling thread, so the worker loops over a fixed list even if
        // Bimp.tempSelectBitmap changes meanwhile.
        final List<ImageItem> snapshot = new ArrayList<ImageItem>(Bimp.tempSelectBitmap);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This is a copy of the shared static list taken on the UI thread. The items
                    // themselves are shared, so server paths written here are also seen by the grid.
                    List<ImageItem> imageItems = snapshot;
                    for (int i = 0; i < imageItems.size(); i++) {
                        if (TextUtils.isEmpty(imageItems.get(i).serverImagePath)) {
                            String serverUrl = BllHttpPost.sendIMPicture(imageItems.get(i).imagePath);

                            // An upload that returns an empty value leaves the item out of the
                            // list built below. Because its serverImagePath is still empty, the
                            // next call uploads it again.
                            imageItems.get(i).serverImagePath = serverUrl;
                        }
                    }

                    String pic = "";
                    for (int i = 0; i < imageItems.size(); i++) {
                        if (!TextUtils.isEmpty(imageItems.get(i).serverImagePath)) {
                            int id = imageItems.get(i).getId();
                            // Uri.encode("|") is "%7C", so ("x.jpg", 3) becomes "x.jpg%7C3", and
                            // entries are joined by commas with the first comma removed.
                            pic += "," + imageItems.get(i).serverImagePath + Uri.encode("|") + id;
                        }
                    }
                    pic = pic.replaceFirst(",", "");

                    String result = BllHttpGet.sendIMUrl("Home/DoAddPicalbumAction?userid=" + AccountManager.getLoginUser().getID() + "&pic="
                            + pic);
                    if (!TextUtils.isEmpty(result)) {

                        JSONObject jsonObject = new JSONObject(result);
                        String msg = jsonObject.getString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            Log.e("---uploadPersonalImg---", msg);
                        }
                        if ("Success".equals(jsonObject.getString("options"))) {
                            // 修改保存数据
                            String resultpic = jsonObject.getString("pic");
                            loginUser.setPhotos(resultpic);
                            loginUser.setPhotosOnly(resultpic);
                            AccountManager.saveLoginUserToSharedPreferences(PersonalInformationSetting.this);
                            newAdapter();
                        }
                    }

                    // The overlay is hidden on both the normal path and the exception path.
                    dissmisDialog();
                } catch (Exception e) {
                    dissmisDialog();
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * On the UI thread, refills the static list from loginUser.getImageItems() and attaches a new
     * adapter. The update call then sets the grid height for the new count.
     */
    private void newAdapter() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    Bimp.clearImageItem();
                    Bimp.tempSelectBitmap.addAll(loginUser.getImageItems());
                    adapter = new GridAdapter(PersonalInformationSetting.this);
                    adapter.update();
                    noScrollgridview.setAdapter(adapter);
                } catch (Exception e) {
                    dissmisDialog();
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Shows Bimp.tempSelectBitmap as tiles, followed by an add tile while there are fewer than six
     * items. Long-pressing any tile shows delete badges on all items.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private int selectedPosition = -1;
        private LayoutInflater inflater;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Sets the height in rows of 100 dp each: fewer than 3 items give 1 row, and any larger
         * count gives 2 rows. For example, 4 items give 200 dp, converted to pixels by
         * Conn.dip2px.
         */
        public void update() {
            if (adapter != null) {
                int lineNum = 2;

                if (Bimp.tempSelectBitmap.size() < 3) {
                    lineNum = 1;
                } else if (Bimp.tempSelectBitmap.size() <= 6) {
                    lineNum = 2;
                } else {
                    lineNum = 2;
                }

                noScrollgridview.getLayoutParams().height = Conn.dip2px(PersonalInformationSetting.this, lineNum * 100);

                notifyDataSetChanged();

            }
        }

        @Override
        public int getCount() {
            // With fewer than six items the extra tile is the add tile; for example, 2 items give
            // 3 tiles. With six or more the count is fixed at 6, there is no add tile, and any
            // items past the sixth are not shown.
            return (Bimp.tempSelectBitmap.size() < 6) ? Bimp.tempSelectBitmap.size() + 1 : 6;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.deleteimage = (ImageView) convertView.findViewById(R.id.item_grida_delete_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Marks every item as selected and redraws, so that each item tile shows its
                // delete badge. Returning true consumes the long press, so the click handler does
                // not also fire.
                holder.image.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        boolean isShowDeleteOrCroup = false;
                        try {
                            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                                Bimp.tempSelectBitmap.get(i).isSelected = true;
                            }
                            GridAdapter.this.notifyDataSetChanged();
                            isShowDeleteOrCroup = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return isShowDeleteOrCroup;
                    }
                });
                holder.image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // The position just past the last item is the add tile, which opens
                            // AlbumActivity with its result as UPDATE_PHOTO. An item tile opens
                            // the viewer only when the item already has a local file.
                            if (position == Bimp.tempSelectBitmap.size()) {
                                Intent intent = new Intent(PersonalInformationSetting.this, AlbumActivity.class);
                                intent.putExtra("isHideOriginal", true);
                                intent.putExtra("isPersonalType", true);
                                startActivityForResult(intent, UPDATE_PHOTO);
                            } else {
                                if (!TextUtils.isEmpty(Bimp.tempSelectBitmap.get(position).imagePath)) {
                                    Intent intent = new Intent(PersonalInformationSetting.this,
                                            com.ralnozo.rideeasy.personal.photo.GalleryActivity.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("isLook", true);
                                    startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                holder.deleteimage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // The item is read at click time by this tile's position, and only its
                            // server id is passed on.
                            final ImageItem item = Bimp.tempSelectBitmap.get(position);
                            deletePersonalPhoto(item.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The badge is hidden first, then shown again only for selected items, which
                // resets any state left on a recycled view.
                holder.deleteimage.setVisibility(View.GONE);
                if (position == Bimp.tempSelectBitmap.size()) {
                    holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.want_say_pick_photo));
                    if (position == 6) {
                        holder.image.setVisibility(View.GONE);
                        holder.deleteimage.setVisibility(View.GONE);
                    }
                } else {
                    final ImageItem imageItem = Bimp.tempSelectBitmap.get(position);
                    if (imageItem.isSelected) {
                        holder.deleteimage.setVisibility(View.VISIBLE);
                    } else {
                        holder.deleteimage.setVisibility(View.GONE);
                    }

                    // Shows the placeholder and downloads when there is no local file, or when the
                    // local file does not match the server path. downLoadGridView then stores the
                    // local path and shows the bitmap.
                    if (TextUtils.isEmpty(imageItem.imagePath) || !ImageUtils.isMatchingImage(imageItem.serverImagePath, imageItem.imagePath)) {
                        holder.image.setImageResource(R.drawable.touxiang);
                        ImageUtils.downloadPersonalAsyncTask(position, holder.image, imageItem.serverImagePath, downLoadGridView);
                    } else {
                        holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Message 1 redraws the outer adapter field, which may be a newer instance than this one.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Adds one to Bimp.max on each pass until it equals the list size, posting a redraw on
         * every pass including the last. For example, max 2 with size 4 steps to 3, then 4, and
         * three messages are sent.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        if (Bimp.max == Bimp.tempSelectBitmap.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            Bimp.max += 1;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                }
            }).start();
        }

        /**
         * Holds the image and delete-badge views found once per inflated tile.
         */
        public class ViewHolder {
            public ImageView image;
            public ImageView deleteimage;
        }
    }

    /**
     * If any item is selected, Back clears every selection and hides the badges, and the key is
     * consumed. With nothing selected, Back works as normal.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean isReturn = true;
            try {
                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    if (Bimp.tempSelectBitmap.get(i).isSelected) {
                        isReturn = false;
                        break;
                    }
                }

                if (!isReturn) {
                    for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                        Bimp.tempSelectBitmap.get(i).isSelected = false;
                    }
                    adapter.update();
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears selections on pause, so the delete badges are gone when the screen comes back.
     */
    protected void onPause() {
        try {
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                Bimp.tempSelectBitmap.get(i).isSelected = false;
            }
            adapter.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();

    }

    /**
     * On a worker thread, sends one field as an encoded query parameter; for example,
     * UPDATE_NICKNAME with "Tom Lee" gives "&nickname=Tom%20Lee". A type with no case leaves param
     * empty, and the request carries only the id. The reply is handled on the UI thread: any "msg"
     * becomes a toast, and only "Success" changes loginUser, the row's text and the saved copy.
     */
    private void updatePersonalInfomation(final int type, final String content) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String contentEncode = Uri.encode(content);
                    String param = "";
                    switch (type) {
                    case UPDATE_GENDER:
                        param = "&gender=" + contentEncode;
                        break;
                    case UPDATE_NICKNAME:
                        param = "&nickname=" + contentEncode;
                        break;
                    case UPDATE_BIRTHDAY:
                        param = "&birth=" + contentEncode;
                        break;
                    case UPDATE_CONSTELLATION:
                        param = "&xz=" + contentEncode;
                        break;
                    case UPDATE_HOMETOWN:
                        param = "&bplace=" + contentEncode;
                        break;
                    case UPDATE_LOVESTATE:
                        param = "&ltu=" + contentEncode;
                        break;
                    case UPDATE_DEPARTMENT:
                        param = "&sdp=" + contentEncode;
                        break;
                    case UPDATE_QUALIFICATIONS:
                        param = "&edu=" + contentEncode;
                        break;
                    case UPDATE_SIGNATURE:
                        param = "&Signature=" + contentEncode;
                        break;
                    case UPDATE_ADMISSIONDATE:
                        param = "&emy=" + contentEncode;
                        break;
                    }

                    final String result = BllHttpGet.sendIMUrl("Home/EditTuser?id=" + AccountManager.getLoginUser().getID() + param);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                if (!TextUtils.isEmpty(result)) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String msg = jsonObject.getString("msg");
                                    if (!TextUtils.isEmpty(msg)) {
                                        showToastOnActivity(msg);
                                    }
                                    if ("Success".equals(jsonObject.getString("options"))) {
                                        switch (type) {
                                        case UPDATE_GENDER:
                                            // Parsing works because genderInterface sends the
                                            // gender as a decimal string; any other content would
                                            // throw here, and the exception is caught and printed.
                                            loginUser.setGender(Integer.valueOf(content));
                                            showGenderText();
                                            break;
                                        case UPDATE_NICKNAME:
                                            loginUser.setNickName(content);
                                            personal_information_nickname_textview.setText(loginUser.getNickName());
                                            break;
                                        case UPDATE_SIGNATURE:
                                            loginUser.setSignature(content);
                                            personal_information_signature_textview.setText(loginUser.getSignature());
                                            break;
                                        case UPDATE_BIRTHDAY:
                                            loginUser.setBirthdayDate(content);
                                            personal_information_birthday_textview.setText(loginUser.getBirthdayDate());
                                            break;
                                        case UPDATE_CONSTELLATION:
                                            loginUser.setConstellations(content);
                                            personal_information_constellations_textview.setText(loginUser
                                                    .getConstellations());
                                            break;
                                        case UPDATE_HOMETOWN:
                                            loginUser.setHometown(content);
                                            personal_information_hometown_textview.setText(loginUser.getHometown());
                                            break;
                                        case UPDATE_LOVESTATE:
                                            loginUser.setLovestate(content);
                                            personal_information_lovestate_textview.setText(loginUser.getLovestate());
                                            break;
                                        case UPDATE_DEPARTMENT:
                                            loginUser.setDepartment(content);
                                            personal_information_department_textview.setText(loginUser.getDepartment());
                                            break;
                                        case UPDATE_QUALIFICATIONS:
                                            loginUser.setQualifications(content);
                                            personal_information_qualifications_textview.setText(loginUser
                                                    .getQualifications());
                                            break;
                                        case UPDATE_ADMISSIONDATE:
                                            loginUser.setAdmissiondate(content);
                                            personal_information_admissiondate_textview.setText(loginUser
                                                    .getAdmissiondate());
                                            break;
                                        }
                                        // Runs once for every successful field change, so each
                                        // change is written straight to preferences.
                                        AccountManager.saveLoginUserToSharedPreferences(PersonalInformationSetting.this);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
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
