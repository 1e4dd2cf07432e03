package com.ralnozo.option;

/**
 * One option of the old main page (options[] of the home options): a picture of its guide gallery
 * and what a tap on it opens (Asm_Type 3: the app screen named by Asm_URl; otherwise the ccy page at
 * Asm_URl, titled Asm_Explain).
 */
public class OptionItem {
	private int id;
	private int num;
	private String address;
	private String explain;
	private String message;
	private int deleteFlag;
	private String position;
	private int comId;
	private int type;
	private String url;
	private int entityState;
	private String entityKey;

	public void setId(int id) {
		this.id = id;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/** The picture's address (Asm_Add). */
	public String getImage() {
		return address;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setComId(int comId) {
		this.comId = comId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setEntityState(int entityState) {
		this.entityState = entityState;
	}

	public void setEntityKey(String entityKey) {
		this.entityKey = entityKey;
	}
}
