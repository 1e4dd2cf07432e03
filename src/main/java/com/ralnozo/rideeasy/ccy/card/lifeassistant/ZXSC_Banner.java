/*
 * Holds one banner record, filled field by field from the banner response by
 * FragmentWFF.parseData. The gallery shows asm_Add in list order, and a click picks its action
 * from asm_Type and asm_URl.
 */
package com.ralnozo.rideeasy.ccy.card.lifeassistant;

public class ZXSC_Banner {

	// 滚动图片表
	private int id;
	private int asm_Num;// 排序字段
	private String asm_Add;// 图片地址（路径）
	private String asm_Explain;// 主题
	private String asm_Massage;// 滚动广告图片说明（预留）
	private int asm_Delete;// 删除标示
	private String asm_Position;// 位置

	private int asm_ComID;// 商家ID

	/**
	 * FragmentWFF acts only on 2 and 3; for any other value a click does nothing.
	 */
	private int asm_Type;// 跳转类型 1 没跳转 2网页 3APP
	/**
	 * For type 2 it must read "title,url", split at the comma. For type 3 it is a class name,
	 * loaded with Class.forName and started as an activity.
	 */
	private String asm_URl;// 跳转商品ID或者是URL（根据跳转类型来决定）

	private int entityState;// 实体状态
	private String entityKey;// 主键


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAsm_Num() {
		return asm_Num;
	}

	public void setAsm_Num(int asm_Num) {
		this.asm_Num = asm_Num;
	}

	public String getAsm_Add() {
		return asm_Add;
	}

	public void setAsm_Add(String asm_Add) {
		this.asm_Add = asm_Add;
	}

	public String getAsm_Explain() {
		return asm_Explain;
	}

	public void setAsm_Explain(String asm_Explain) {
		this.asm_Explain = asm_Explain;
	}

	public String getAsm_Massage() {
		return asm_Massage;
	}

	public void setAsm_Massage(String asm_Massage) {
		this.asm_Massage = asm_Massage;
	}

	public int getAsm_Delete() {
		return asm_Delete;
	}

	public void setAsm_Delete(int asm_Delete) {
		this.asm_Delete = asm_Delete;
	}

	public String getAsm_Position() {
		return asm_Position;
	}

	public void setAsm_Position(String asm_Position) {
		this.asm_Position = asm_Position;
	}

	public int getAsm_ComID() {
		return asm_ComID;
	}

	public void setAsm_ComID(int asm_ComID) {
		this.asm_ComID = asm_ComID;
	}

	public int getEntityState() {
		return entityState;
	}

	public void setEntityState(int entityState) {
		this.entityState = entityState;
	}

	public String getEntityKey() {
		return entityKey;
	}

	public void setEntityKey(String entityKey) {
		this.entityKey = entityKey;
	}

	public int getAsm_Type() {
		return asm_Type;
	}

	public void setAsm_Type(int asm_Type) {
		this.asm_Type = asm_Type;
	}

	public String getAsm_URl() {
		return asm_URl;
	}

	public void setAsm_URl(String asm_URl) {
		this.asm_URl = asm_URl;
	}

}
