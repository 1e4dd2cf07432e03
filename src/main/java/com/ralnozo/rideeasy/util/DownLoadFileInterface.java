/*
 * Declares callbacks for finished file, video and avatar downloads and for playing or showing an
 * item.
 */
package com.ralnozo.rideeasy.util;

import android.widget.ImageView;

public interface DownLoadFileInterface {
    void downloadFileFinished(String netPathInfo);

    void downloadVideoFinished(String netPathInfo, ImageView imageView);

    void downloadHeadPhotoFinished(ImageView imageView, String netPathInfo);

    void play(String title);

    void show(ImageView imageView, String title);
}
