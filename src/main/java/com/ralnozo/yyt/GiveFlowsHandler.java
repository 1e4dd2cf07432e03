package com.ralnozo.yyt;

/**
 * 0/1: the loading layer shows / goes; 3: the page's message.
 */
class GiveFlowsHandler extends FlowLayerHandler {

	GiveFlowsHandler(YytGiveFlows activity) {
		super(activity);
	}
}
