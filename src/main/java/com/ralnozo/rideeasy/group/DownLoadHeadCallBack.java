/*
 * Supplies an empty show hook taking server URL, view and local path.
 */
package com.ralnozo.rideeasy.group;

import android.widget.ImageView;

public class DownLoadHeadCallBack {
	public void show(String serverurl, ImageView iv, String imgLocalUrl){}
}
