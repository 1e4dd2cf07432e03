/*
 * Holds one row of the company address book as plain fields: fourteen text values that start as ""
 * and three integers (departCount, userid, seq) that start at 0. Each has a getter and setter with
 * no checks, so the object carries no rules of its own about which fields belong together.
 */
package com.ralnozo.rideeasy.contacts.bean;

/**
 * One row of the company address book: a department (userid 0, departCount members) or a member
 * (userid = the member's chat user). treeID is the id of the department the row sits in.
 */
public class CompanyContactBaseInfo {

    /**
     * Text fields default to "" and not null, so a new row can be read without null checks until a
     * setter is given null.
     */
    private String id = "";
    private String serverimg = "";
    private String localimg = "";
    private String company = "";
    private String departname = "";
    /**
     * Stays 0 until set, for member rows as well as department rows.
     */
    private int departCount;
    /**
     * Defaults to 0, the value the class comment gives for a department row, so a new object reads
     * as a department until a non-zero userid is set.
     */
    private int userid;
    private String position = "";
    private String subdate = "";
    private String fixed = "";
    private String phone = "";
    private String nickname = "";
    private String mail = "";
    private String letter = "";
    /**
     * Held as text, so matching a row to a department needs equals and not ==.
     */
    private String treeID = "";
    private String remark = "";
    /**
     * Starts at 0, and nothing here orders rows by it.
     */
    private int seq;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServerimg() {
        return serverimg;
    }

    public void setServerimg(String serverimg) {
        this.serverimg = serverimg;
    }

    public String getLocalimg() {
        return localimg;
    }

    public void setLocalimg(String localimg) {
        this.localimg = localimg;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDepartname() {
        return departname;
    }

    public void setDepartname(String departname) {
        this.departname = departname;
    }

    public int getDepartCount() {
        return departCount;
    }

    public void setDepartCount(int departCount) {
        this.departCount = departCount;
    }

    public int getUserid() {
        return userid;
    }

    /**
     * Any int is accepted, and no other field changes with it.
     */
    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSubdate() {
        return subdate;
    }

    public void setSubdate(String subdate) {
        this.subdate = subdate;
    }

    public String getFixed() {
        return fixed;
    }

    public void setFixed(String fixed) {
        this.fixed = fixed;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getTreeID() {
        return treeID;
    }

    /**
     * Stored as given, with no check that a department with this id exists.
     */
    public void setTreeID(String treeID) {
        this.treeID = treeID;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
