/*
 * Binds one LoginUser to a row of a member-selection list: the nickname, an optional letter
 * header, an avatar and a select checkbox. When a local avatar file is known, the avatar is loaded
 * from it through the adapter's BitmapCache. Otherwise a default picture is shown while ImageUtils
 * downloads the server image and passes the local path to downLoadImageFilePlay.show. Both routes
 * end in callback, which paints a bitmap only if the ImageView's tag still equals the loaded path,
 * so a recycled row does not show the previous user's photo. Toggling the checkbox passes the user
 * to the owning activity's onClickCheckBox.
 */
package com.ralnozo.rideeasy.customserver.audio.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.customserver.audio.MultAudioSelectMemberActivity;
import com.ralnozo.rideeasy.customserver.audio.adapter.MultAudioSelectListAdapter;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

public class MultAudioSelectListItem {

    private TextView alpha, name;
    private BitmapCache bitmapCache;
    private ImageView headphoto;
    private Context context;
    private LoginUser loginUser;
    private MultAudioSelectMemberActivity groupSelectListActivity;
    private CheckBox checkBox;
    private MultAudioSelectListAdapter contactListAdapter;

    public MultAudioSelectListItem(Context context, View view, MultAudioSelectListAdapter contactListAdapter) {
        this.contactListAdapter = contactListAdapter;
        this.context = context;
        // The cache and activity come from the adapter, so every row built by one adapter shares
        // them.
        this.bitmapCache = contactListAdapter.bitmapCache;
        this.groupSelectListActivity = contactListAdapter.groupSelectListActivity;
        init(view);
    }

    private void init(View view) {
        alpha = (TextView) view.findViewById(R.id.alpha);
        name = (TextView) view.findViewById(R.id.name);
        this.headphoto = (ImageView) view.findViewById(R.id.headphoto);
        this.checkBox = (CheckBox) view.findViewById(R.id.select);
    }

    public void setData(LoginUser loginUser, String currentStr, String previewStr) {
        try {
            this.loginUser = loginUser;
            //显示用户的昵称
            name.setText(loginUser.getNickName());
            // The header appears only on the first row of a letter group: "B" after "A" shows "B",
            // while "B" after "B" hides it.
            if (!currentStr.equals(previewStr)) {
                alpha.setVisibility(View.VISIBLE);
                alpha.setText(currentStr);

            } else {
                alpha.setVisibility(View.GONE);
            }
            // The cached file is used only when its path is non-empty and
            // ImageUtils.isMatchingImage accepts it for the server URL; otherwise the default
            // picture is shown and the server image is downloaded.
            if (!TextUtils.isEmpty(loginUser.getLocalHeadImg()) && ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), loginUser.getLocalHeadImg())) {
                headphoto.setTag(loginUser.getLocalHeadImg());
                bitmapCache.displayBmp(headphoto, "", loginUser.getLocalHeadImg(), callback);
            } else {
                headphoto.setImageResource(R.drawable.touxiang);
                // Clearing the tag makes any late cache result for the row's previous path fail
                // the tag check in callback, so the default picture stays.
                headphoto.setTag(null);
                if (!TextUtils.isEmpty(loginUser.getServiceHeadImg())) {
                    ImageUtils.downloadAsyncTask(headphoto, loginUser.getServiceHeadImg(), downLoadImageFilePlay);
                }
            }
            // The checkbox background follows the user's isSelectGroup flag, not the checkbox's
            // own checked state.
            if (loginUser.isSelectGroup()) {
                checkBox.setBackgroundResource(R.drawable.group_select);
            } else {
                checkBox.setBackgroundResource(R.drawable.group_unselect_col);
            }
            // Each bind replaces the previous listener with one that captures this bind's
            // loginUser parameter.
            this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        groupSelectListActivity.onClickCheckBox(loginUser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {
        @Override
        public void downloadFileFinished(String url) {
        }

        @Override
        public void downloadVideoFinished(String url, ImageView view) {
        }

        @Override
        public void play(String localURL) {
        }

        @Override
        public void show(ImageView imageView, String imageLocalUrl) {
            try {
                // Here loginUser is the field, meaning the user bound most recently; if the row
                // was rebound during the download, the check uses the new user's server URL.
                if (ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), imageLocalUrl)) {
                    // Storing the path on the user lets the next bind of this user take the
                    // cached-file branch.
                    loginUser.setLocalHeadImg(imageLocalUrl);
                    imageView.setTag(imageLocalUrl);
                    bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void downloadHeadPhotoFinished(ImageView imageview, String bitmap) {

        }
    };
    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                // The path in params[0] is compared with the tag set before loading; a mismatch
                // means the view now belongs to another load.
                if (url != null && url.equals((String) imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    };


}
