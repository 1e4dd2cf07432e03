package com.ralnozo.yyt;

/**
 * 0/1: the loading layer shows / goes; 3: the page's message.
 */
class WoPlusHandler extends FlowLayerHandler {

	WoPlusHandler(BuyFlowsByWoPlus activity) {
		super(activity);
	}
}
