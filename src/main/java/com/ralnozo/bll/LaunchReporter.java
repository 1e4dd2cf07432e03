package com.ralnozo.bll;

import android.app.Activity;

import com.ralnozo.rideeasy.bll.BllHttpPost;

/**
 * Counts a visit of the other version's main page with the app's statistics, as the main
 * program counts its home page.
 */
public class LaunchReporter {

	public LaunchReporter(Activity activity) {
	}

	public void report() {
		BllHttpPost.sendStatisticsRequest("首页");
	}
}
