/*
 * Shows one participant's tile in a multi-party call as a WebRTC SurfaceViewRenderer whose
 * background is the participant's avatar, with a speaking indicator ImageView placed beside it in
 * the parent. The indicator view also carries the avatar path as its tag. The avatar is loaded
 * either from the cached local file or after ImageUtils downloads the server image, and callback
 * copies the bitmap to this view's background only when the loaded path equals that tag.
 * showVolumeImage attaches the indicator to the parent on first use, shows it, and hides it again
 * two seconds after the latest call; setSize positions the tile inside a RelativeLayout.
 */
package com.ralnozo.rideeasy.customserver.audio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

import org.webrtc.SurfaceViewRenderer;

public class MultAudioHeadRelativeLayout extends SurfaceViewRenderer {
    private ImageView imageView;
    private LoginUser loginUser;
    private BitmapCache bitmapCache;
    private Context context;
    /**
     * Counts showVolumeImage calls; each delayed hide compares its own snapshot with this value to
     * tell whether a newer call came after it.
     */
    private int showCount = Integer.MIN_VALUE;

    public MultAudioHeadRelativeLayout(Context context, LoginUser loginUser, BitmapCache bitmapCache) {
        super(context);
        this.bitmapCache = bitmapCache;
        this.loginUser = loginUser;
        this.context = context;
        initView();
    }

    private void initView() {
        try {
            imageView = new ImageView(context);
            // A surface holds no children, so the indicator is a sibling in the RelativeLayout
            // parent, at the bottom right of this tile, inset 20 px from each edge.
            setId(generateViewId());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, getId());
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, getId());
            layoutParams.bottomMargin = 20;
            layoutParams.rightMargin = 20;
            imageView.setLayoutParams(layoutParams);

            // The default avatar stays as the background until callback replaces it.
            this.setBackgroundResource(R.drawable.touxiang);
            if (loginUser != null) {
                if (!TextUtils.isEmpty(loginUser.getLocalHeadImg()) && ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), loginUser.getLocalHeadImg())) {
                    imageView.setTag(loginUser.getLocalHeadImg());
                    bitmapCache.displayBmp(imageView, "", loginUser.getLocalHeadImg(), callback);
                } else {
                    // The indicator stays transparent until a volume image is set; the download
                    // result arrives in downLoadImageFilePlay.show.
                    imageView.setImageResource(R.color.touming);
                    ImageUtils.downloadAsyncTask(imageView, loginUser.getServiceHeadImg(), downLoadImageFilePlay);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {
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
                // Setting the tag first lets callback accept the bitmap for this path.
                imageView.setTag(imageLocalUrl);
                bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void downloadHeadPhotoFinished(ImageView imageview, String bitmap) {
        }
    };

    private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                if (url != null && url.equals((String) imageView.getTag())) {
                    // The bitmap becomes the surface's background, not the indicator's image,
                    // which leaves the indicator free for the volume picture.
                    setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }
        }
    };

    public void showVolumeImage() {
        try {
            showCount++;
            int count = showCount;
            if (imageView != null) {
                // The indicator is added lazily because the parent is not known at construction.
                // The parent check keeps it from being added twice, and the cast assumes a
                // ViewGroup parent, a RelativeLayout for the rules set in initView.
                if (imageView.getParent() == null && getParent() != null) {
                    ((ViewGroup) getParent()).addView(imageView);
                }
                imageView.setBackgroundResource(R.drawable.mult_audio_head_voice_image);
            }
            // A Handler made without a Looper argument posts to the calling thread's Looper, so
            // this must run on a thread that has one, normally the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                int curentCount = count;
                public void run() {
                    // Example: calls at 0 s and 1 s take snapshots n and n+1; at 2 s the first
                    // runnable sees n < n+1 and leaves the image, and at 3 s the second clears it.
                    if (curentCount >= showCount){
                        if (imageView != null) {
                            imageView.setBackgroundResource(R.color.touming);
                        }
                    }
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes and places the tile in pixels: width and height, with x and y as the left and top
     * margins in a RelativeLayout parent.
     */
    public void setSize(int width, int height, int x, int y) {
        try {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
            // Existing params are reused so their other settings survive; a view without params
            // gets fresh ones.
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.height = height;
            layoutParams.width = width;
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            this.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
