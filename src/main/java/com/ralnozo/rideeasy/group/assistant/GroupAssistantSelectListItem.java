/*
 * Holds the views of one contact row and fills them from a LoginUser for
 * GroupAssistantSelectListAdapter. setData sets the name, shows the section letter only where it
 * changes from the previous row, and loads the avatar from a local file or by download. It also
 * picks the checkbox background from the user's selection flag. The row borrows the adapter's
 * bitmapCache and activity reference and sends checkbox changes to the activity's onClickCheckBox.
 * A download that finishes is matched against the user most recently bound to this row.
 */
package com.ralnozo.rideeasy.group.assistant;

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
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

/**
 * 类描述：选择组织助手联系人列表Item
 */
public class GroupAssistantSelectListItem {
    private Context context;
    private GroupAssistantSelectListAdapter contactListAdapter;

    private TextView alpha;
    private TextView name;
    private ImageView headphoto;
    private CheckBox checkBox;

    private LoginUser loginUser;

    private BitmapCache bitmapCache;
    private GroupAssistantSelectListActivity groupSelectListActivity;

    /**
     * Reads bitmapCache and groupSelectListActivity straight off the adapter, so the adapter must
     * set them before creating any item.
     */
    public GroupAssistantSelectListItem(Context context, View view, GroupAssistantSelectListAdapter contactListAdapter) {
        this.contactListAdapter = contactListAdapter;
        this.context = context;
        bitmapCache = contactListAdapter.bitmapCache;
        groupSelectListActivity = contactListAdapter.groupSelectListActivity;
        init(view);
    }

    private void init(View view) {//初始化操作
        alpha = (TextView) view.findViewById(R.id.alpha);
        name = (TextView) view.findViewById(R.id.name);
        headphoto = (ImageView) view.findViewById(R.id.headphoto);
        checkBox = (CheckBox) view.findViewById(R.id.select);
    }

    /**
     * 功能描述：设置联系人数据
     *
     * @param loginUser
     */
    public void setData(final LoginUser loginUser, String currentStr, String previewStr) {
        try {
            this.loginUser = loginUser;
            name.setText(loginUser.getNickName());
            // The header shows only at the start of a section. For example, "B" after "A" shows
            // "B", while "A" after "A" hides the header. A null currentStr throws, and the catch
            // below leaves the rest of the row unbound.
            if (!currentStr.equals(previewStr)) {
                alpha.setVisibility(View.VISIBLE);
                alpha.setText(currentStr);
            } else {
                alpha.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(loginUser.getLocalHeadImg()) && ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), loginUser.getLocalHeadImg())) {
                // The tag records which path this view expects, for the tag check in callback.
                headphoto.setTag(loginUser.getLocalHeadImg());
                bitmapCache.displayBmp(headphoto, "", loginUser.getLocalHeadImg(), callback);
            } else {
                headphoto.setImageResource(R.drawable.touxiang);
                // Clearing the tag keeps a load started by an earlier setData on this view from
                // matching and replacing the placeholder.
                headphoto.setTag(null);
                if (!TextUtils.isEmpty(loginUser.getServiceHeadImg())) {
                    ImageUtils.downloadAsyncTask(headphoto, loginUser.getServiceHeadImg(), downLoadImageFilePlay);
                }
            }
            // Selection is shown by the background drawable; the CheckBox's checked state is not
            // set here.
            if (loginUser.isSelectGroup()) {
                checkBox.setBackgroundResource(R.drawable.group_select);
            } else {
                checkBox.setBackgroundResource(R.drawable.group_unselect);
            }
            // Re-set on each bind, replacing the previous listener. isChecked is ignored, so any
            // change toggles the user through the activity.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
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
    /**
     * 功能描述：下载服务器头图下载完毕后回调方法接口
     */
    public DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {
        @Override
        public void show(ImageView imageView, String imageLocalUrl) {
            try {
                if (ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), imageLocalUrl)) {
                    loginUser.setLocalHeadImg(imageLocalUrl);
                    imageView.setTag(imageLocalUrl);
                    bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void downloadFileFinished(String localURL) {

        }

        @Override
        public void play(String localURL) {

        }

        @Override
        public void downloadHeadPhotoFinished(ImageView filURL, String localURL) {

        }

        @Override
        public void downloadVideoFinished(String localURL, ImageView ivPhoto) {

        }
    };

    /**
     * Same guard as the activity's callback: a bitmap is drawn only if params[0] equals the view's
     * current tag.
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
