/*
 * Builds one gallery page for a single chat message, showing either an image (message type 2) or a
 * video thumbnail with an inline player (type 5). The constructor only inflates and looks up
 * views, and init() must then be called to load content. Local files are used when present;
 * otherwise downloads start, and their callbacks write the new local paths back into the shared
 * chat info and display them through the bitmap cache. The photo view's tag holds the path that
 * should currently be shown, so cache results for any other path are dropped. Long-press opens a
 * dialog that copies the local file to a timestamped name, and recycle() releases the cached local
 * image bitmaps.
 */
package com.ralnozo.rideeasy.customserver.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.selectphoto.zoom.PhotoView;
import com.ralnozo.rideeasy.sqlite.IMSqliteUtil;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.FileHelper;
import com.ralnozo.rideeasy.util.ImageUtils;
import com.ralnozo.rideeasy.video.VideoSuperPlayer;

/**
 * 类的用途：图片的imageView和上面下载原图的textView
 */
public class GalleryImageRealativeLayout {
    private Context context;
    private CustomServiceChatInfo chatInfo;
    private BitmapCache bitmapCache;
    public View view;
    private RelativeLayout image_relativelayout;
    private RelativeLayout video_play_relativelayout;
    private ImageView gallery_video_play_image;
    private TextView download_original_textview;
    private PhotoView photoView;
    private VideoSuperPlayer videoSuperPlayer;
    private View video_play_longclick_view;

    /**
     * The layout is inflated with no parent, so the caller must attach the public view itself
     * before any child view is seen.
     */
    public GalleryImageRealativeLayout(Context context, CustomServiceChatInfo chatInfo, BitmapCache bitmapCache) {
        this.context = context;
        this.chatInfo = chatInfo;
        this.bitmapCache = bitmapCache;
        view = LayoutInflater.from(context).inflate(R.layout.gallery_image_view, null);
        image_relativelayout = (RelativeLayout) view.findViewById(R.id.image_relativelayout);
        video_play_relativelayout = (RelativeLayout) view.findViewById(R.id.video_play_relativelayout);
        gallery_video_play_image = (ImageView) view.findViewById(R.id.gallery_video_play_image);
        download_original_textview = (TextView) view.findViewById(R.id.download_original_textview);
        photoView = (PhotoView) view.findViewById(R.id.gallery_photoview);
        videoSuperPlayer = (VideoSuperPlayer) view.findViewById(R.id.video_play);
        video_play_longclick_view = view.findViewById(R.id.video_play_longclick_view);
    }

    /**
     * 从内存中移除图片
     */
    public void recycle() {
        // Releases the original first and then the thumbnail, skipping any empty path; any error,
        // including a null chat info, is only printed.
        try {
            String url = "";
            if (!TextUtils.isEmpty(chatInfo.getLocalImageOriginalURL())) {
                url = chatInfo.getLocalImageOriginalURL();
                bitmapCache.recycleImage(url);
            }
            if (!TextUtils.isEmpty(chatInfo.getLocalImageURL())) {
                url = chatInfo.getLocalImageURL();
                bitmapCache.recycleImage(url);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化图片
     */
    public void init() {
        // Runs for every message type, so the player's error handling and the long-press over the
        // player are wired even for images.
        initPlayView();
        // 2: 图片消息, 5: 视频消息
        switch (chatInfo.getMes_Type()) {
            // Any other message type falls through, leaving the page with no content loaded and
            // only the long-press listener.
            case 2:
                initImageView();
                break;
            case 5:
                initVoideView();
                break;
        }
        // The save dialog is offered only when there is a local file to copy; otherwise the long
        // press does nothing.
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {

                    switch (chatInfo.getMes_Type()) {
                        case 2:
                            // An image needs at least one of its two local paths; a video needs
                            // its local video path.
                            if (TextUtils.isEmpty(chatInfo.getLocalImageOriginalURL()) && TextUtils.isEmpty(chatInfo.getLocalImageURL())) {
                                return false;
                            }
                            break;
                        case 5:
                            if (TextUtils.isEmpty(chatInfo.getLocalVideoUrl())) {
                                return false;
                            }
                            break;
                    }
                    PhotoLongClickDialog clickDialog = new PhotoLongClickDialog(context, new PhotoLongClickDialog.PhotoLongClickInterface() {
                        @Override
                        public void clickSave() {
                            try {
                                String fromFile = "";
                                String pastFileName = "";
                                // The local original is preferred over the thumbnail, and the copy
                                // is named with the current epoch milliseconds plus ".jpg" or
                                // ".mp4".
                                if (chatInfo.getMes_Type() == 2) {
                                    if (!TextUtils.isEmpty(chatInfo.getLocalImageOriginalURL())) {
                                        fromFile = chatInfo.getLocalImageOriginalURL();
                                    } else {
                                        fromFile = chatInfo.getLocalImageURL();
                                    }
                                    pastFileName = System.currentTimeMillis() + ".jpg";
                                } else if (chatInfo.getMes_Type() == 5) {
                                    fromFile = chatInfo.getLocalVideoUrl();
                                    pastFileName = System.currentTimeMillis() + ".mp4";
                                }
                                // A non-empty result is taken as the saved path; scanning it makes
                                // the copy visible to the system media store.
                                String result = FileHelper.saveCopyFile(fromFile, pastFileName);
                                if (!TextUtils.isEmpty(result)) {
                                    Toast.makeText(context, "文件已保存至" + result, Toast.LENGTH_LONG).show();
                                    MediaScannerConnection.scanFile(context, new String[]{result}, null, null);
                                } else {
                                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    clickDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the long press unconsumed, so the view's click listener
                // can still run when the finger lifts.
                return false;
            }
        });


    }

    /**
     * Only onError acts, switching back to the thumbnail layout and closing the player.
     */
    private void initPlayView() {
        try {
            videoSuperPlayer.setVideoPlayCallback(new VideoSuperPlayer.VideoPlayCallbackImpl() {
                @Override
                public void onCloseVideo() {

                }

                @Override
                public void onSwitchPageType() {

                }

                @Override
                public void onPlayFinish() {

                }

                @Override
                public void onError() {
                    closeVideoPlay();
                }
            });
            // The overlay over the playing video always saves the local video path, with no
            // empty-path check before opening the dialog.
            video_play_longclick_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        PhotoLongClickDialog clickDialog = new PhotoLongClickDialog(context, new PhotoLongClickDialog.PhotoLongClickInterface() {
                            @Override
                            public void clickSave() {
                                try {
                                    String fromFile;
                                    String pastFileName;
                                    fromFile = chatInfo.getLocalVideoUrl();
                                    pastFileName = System.currentTimeMillis() + ".mp4";
                                    String result = FileHelper.saveCopyFile(fromFile, pastFileName);
                                    if (!TextUtils.isEmpty(result)) {
                                        Toast.makeText(context, "文件已保存至" + result, Toast.LENGTH_LONG).show();
                                        MediaScannerConnection.scanFile(context, new String[]{result}, null, null);
                                    } else {
                                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        clickDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //显示播放视频布局并隐藏imageview
    public void showVideoPlay() {
        try {
            // Image messages never switch to the player layout.
            if (chatInfo.getMes_Type() == 5) {
                image_relativelayout.setVisibility(View.GONE);
                video_play_relativelayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //开始播放
    public void startVideoPlay() {
        try {
            if (chatInfo.getMes_Type() == 5) {
                // The layouts are swapped before playback is started, so the player is visible
                // when loading begins.
                showVideoPlay();
                videoSuperPlayer.loadAndPlay(chatInfo.getLocalVideoUrl(), 0, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //关闭播放
    public void closeVideoPlay() {
        // Restores the thumbnail layout for every message type, whether called by the player's
        // error callback or by a caller.
        try {
            image_relativelayout.setVisibility(View.VISIBLE);
            video_play_relativelayout.setVisibility(View.GONE);
            videoSuperPlayer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download callbacks for the thumbnail and the video; only show and downloadVideoFinished act,
     * each storing the new local path in the chat info, tagging the target view with it and
     * displaying it through the cache.
     */
    private DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {
        @Override
        public void downloadFileFinished(String localURL) {

        }

        @Override
        public void downloadHeadPhotoFinished(ImageView imageView, String imageLocalUrl) {

        }

        @Override
        public void play(String localURL) {

        }

        @Override
        public void show(ImageView imageView, String imageLocalUrl) {
            try {
                chatInfo.setLocalImageURL(imageLocalUrl);
                imageView.setTag(imageLocalUrl);
                // An empty first path is passed, matching the thumbnail-only branch of
                // initImageView.
                bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void downloadVideoFinished(String localURL, ImageView imageView) {
            try {
                chatInfo.setLocalVideoUrl(localURL);
                imageView.setTag(localURL);
                bitmapCache.displayVideoBmp(imageView, localURL, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * params[0] is the path the cache loaded; the bitmap is set only if it equals the view's
     * current tag. For example, if a load for path A finishes after the tag has moved to path B,
     * A's bitmap is discarded.
     */
    private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                try {
                    String url = (String) params[0];
                    if (url != null && url.equals((String) imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    };

    //初始化视频播放界面
    private void initVoideView() {
        photoView.setTouchable(false);
        // The local video must be both recorded and present on disk; otherwise it is downloaded
        // from the service URL, and downloadVideoFinished then shows its thumbnail.
        if (!TextUtils.isEmpty(chatInfo.getLocalVideoUrl()) && FileHelper.judgeExists(chatInfo.getLocalVideoUrl())) {
            photoView.setTag(chatInfo.getLocalVideoUrl());
            bitmapCache.displayVideoBmp(photoView, chatInfo.getLocalVideoUrl(), callback);
        } else {
            FileHelper.downloadVideo(photoView, chatInfo.getServiceVideoUrl(), downLoadImageFilePlay);
        }
        // Video pages show the play icon and never the download-original button.
        gallery_video_play_image.setVisibility(View.VISIBLE);
        download_original_textview.setVisibility(View.GONE);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A tap on the thumbnail starts inline playback of the local video path.
                    startVideoPlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //初始化图片界面
    private void initImageView() {
        // The download-original button shows when a server original exists but no local one, or
        // when another user's local original does not match the server original according to
        // isMatchingImage. For instance, a non-empty server original with an empty local original
        // makes it visible.
        if ((!TextUtils.isEmpty(chatInfo.getServiceImageOriginalURL()) && TextUtils.isEmpty(chatInfo.getLocalImageOriginalURL())) ||
                (!TextUtils.isEmpty(chatInfo.getLocalImageOriginalURL()) &&
                        !chatInfo.isMySelf() && !ImageUtils.isMatchingImage(chatInfo.getServiceImageOriginalURL(), chatInfo.getLocalImageOriginalURL()))) {
            download_original_textview.setVisibility(View.VISIBLE);
        } else {
            download_original_textview.setVisibility(View.GONE);
        }
        download_original_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadOriginal();
            }
        });
        // Display priority: a local original that is the user's own or matches the server's, then
        // a matching local thumbnail, then a black placeholder while the thumbnail downloads and
        // arrives through show().
        if (!TextUtils.isEmpty(chatInfo.getLocalImageOriginalURL()) &&
                (chatInfo.isMySelf() || ImageUtils.isMatchingImage(chatInfo.getServiceImageOriginalURL(), chatInfo.getLocalImageOriginalURL()))) {
            try {
                photoView.setTag(chatInfo.getLocalImageOriginalURL());
                // The tag is the original's path, so the callback accepts only the original's
                // bitmap.
                bitmapCache.displayBmp(photoView, chatInfo.getLocalImageOriginalURL(), chatInfo.getLocalImageURL(), callback);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(chatInfo.getLocalImageURL()) && ImageUtils.isMatchingImage(chatInfo.getServiceImageURL(), chatInfo.getLocalImageURL())) {
            photoView.setTag(chatInfo.getLocalImageURL());
            bitmapCache.displayBmp(photoView, "", chatInfo.getLocalImageURL(), callback);
        } else {
            photoView.setImageResource(R.color.black);
            ImageUtils.downloadAsyncTask(photoView, chatInfo.getServiceImageURL(), downLoadImageFilePlay);
        }
    }

    //判断原图是否下载
    private boolean isDownload = false;

    /**
     * The isDownload flag stops a second download from starting while one runs; show() clears it
     * on success or failure, so a later tap can retry.
     */
    private void downloadOriginal() {
        if (!isDownload) {
            isDownload = true;
            ImageUtils.downloadOriginalTask(photoView, chatInfo.getServiceImageOriginalURL(), downLoadFile);
        }
    }

    private GalleryActivity.DownLoadOriginalInterface downLoadFile = new GalleryActivity.DownLoadOriginalInterface() {

        @Override
        public void show(final ImageView imageView, String imageLocalUrl) {
            try {
                isDownload = false;
                // An empty local path means the download failed; the button stays visible with a
                // retry prompt.
                if (TextUtils.isEmpty(imageLocalUrl)) {
                    download_original_textview.setText("加载失败,点击重新加载");
                } else {
                    download_original_textview.setVisibility(View.GONE);
                    isDownload = false;
                    // The chat info is updated before display so that saving and recycle() see the
                    // original.
                    chatInfo.setLocalImageOriginalURL(imageLocalUrl);
                    photoView.setTag(imageLocalUrl);
                    bitmapCache.displayBmp(photoView, imageLocalUrl, "", callback);
                    IMSqliteUtil imSqliteUtil = new IMSqliteUtil(context);
                    // Persists the original's path, keyed by the message token and thumbnail path,
                    // so later views can find it.
                    imSqliteUtil.updateLocalOriginalUrl(chatInfo.getToken(), chatInfo.getLocalImageURL(), imageLocalUrl);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            try {
                // Values 0 to 99 show as a percentage, for example 42 becomes "42%"; exactly 100
                // shows the completed text, and any other value leaves the text unchanged.
                if (values[0] >= 0 && values[0] < 100) {
                    download_original_textview.setText(values[0] + "%");
                } else if (values[0] == 100) {
                    download_original_textview.setText("已完成");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * 判断视频是否正在播放
     */
    public boolean getVideoPlaying() {
        // Playing is judged only by whether the player layout is visible, not by the player's own
        // state; any error yields false.
        try {
            return video_play_relativelayout.getVisibility() == View.VISIBLE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
