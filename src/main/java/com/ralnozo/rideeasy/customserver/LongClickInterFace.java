/*
 * Callbacks for a long-press menu; clickTop receives the requested new pinned state.
 */
package com.ralnozo.rideeasy.customserver;

public interface LongClickInterFace {
	public void clickDelete();
	
	public void clickTop(boolean isTop);

}
