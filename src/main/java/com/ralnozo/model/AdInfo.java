/*
 * A plain holder filled one field at a time through setters. Only add and comId have getters, so
 * those are the only values read back from an instance.
 */
package com.ralnozo.model;

/** An ad of the mall's home page (the options[] of its ad list). */
public class AdInfo {

	private int id;
	private int num;
	private String add;
	private String explain;
	private String message;
	/**
	 * delete is kept as an int, as the server sends it, not as a boolean.
	 */
	private int delete;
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

	public String getAdd() {
		return add;
	}

	public void setAdd(String add) {
		this.add = add;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setDelete(int delete) {
		this.delete = delete;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setComId(int comId) {
		this.comId = comId;
	}

	/**
	 * Returns 0 when setComId was never called.
	 */
	public int getComId() {
		return comId;
	}

	public void setType(int type) {
		this.type = type;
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
