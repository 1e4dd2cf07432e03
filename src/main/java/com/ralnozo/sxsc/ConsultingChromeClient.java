package com.ralnozo.sxsc;

import com.ralnozo.rideeasy.bll.PageChromeClient;

/** Tells the shopping help's handler when its page has loaded. */
class ConsultingChromeClient extends PageChromeClient {

	ConsultingChromeClient(SCSC_ShoppingConsulting activity) {
		super(activity.consultHandler, 0, NONE);
	}
}
