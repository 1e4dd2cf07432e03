/*
 * Holds one life-hall list row as four text fields that start empty, so ListViewCellAdapter always
 * has text for each view and its TextUtils.isEmpty check on txPath passes only after a non-empty
 * path is set.
 */
package com.ralnozo.rideeasy.ccy.card.lifeassistant;

/**
 * 生活馆列表的一行：图片、名称、赠送内容、商家
 */
public class ListViewModel {
	private String txPath = "";
	private String name1 = "";
	private String lastContent = "";
	private String lastTime = "";

	public String getTxPath() {
		return txPath;
	}

	public void setTxPath(String txPath) {
		this.txPath = txPath;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getLastContent() {
		return lastContent;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
}
