/*
 * Static store shared by the launch screen: guide picture URLs filled by Load's handler, and the
 * current ad, set by requestAdData and cleared in onDestroy.
 */
package com.ralnozo.rideeasy.load;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动界面保存静态数据
 */
public class LoadStatic {

	public static List<String> loadPictures = new ArrayList<String>();
	public static String[] ImgString = { "0", "0", "0" };

	public static AD_Banner getAd_Banner() {	
		return ad_Banner;
	}

	private static AD_Banner ad_Banner = new AD_Banner();
	public static void setAd_Banner(AD_Banner ad_Banner) {
		LoadStatic.ad_Banner = ad_Banner;
	}

}
