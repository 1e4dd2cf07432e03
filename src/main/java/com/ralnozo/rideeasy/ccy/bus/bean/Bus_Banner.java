/*
 * Plain data holder for one scrolling-image entry. It has only getters and setters, with no checks
 * or derived values.
 */
package com.ralnozo.rideeasy.ccy.bus.bean;

/**
 * 滚动图片
 */

public class Bus_Banner {
    /**
     * Unset int fields read as 0 and unset String fields as null.
     */
    private int id;
    private int asm_Num;
    private String asm_Add;
    private String asm_Explain;
    private String asm_Massage;
    private int asm_Delete;
    private String asm_Position;
    private int asm_ComID;
    private int entityState;
    private String entityKey;
    private String asm_URl;
    private int asm_Type;
    /**
     * Each setter stores its argument as given, null included, and each getter returns it
     * unchanged.
     */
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

    /**
     * Nothing in this class reads or checks this value; any string or null is held as is.
     */
    public String getAsm_URl() {
        return asm_URl;
    }

    public void setAsm_URl(String asm_URl) {
        this.asm_URl = asm_URl;
    }
}
