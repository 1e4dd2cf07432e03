package com.ralnozo.rideeasy.contacts.bean;

import android.annotation.SuppressLint;

/**
 * One phone number of the device's contacts: the shown name, the number, the section letter
 * (sortKey) and the pinyin of the name for searching.
 */
public class ContactBean {

    private int contactId;
    private String desplayName = "";
    private String phoneNum = "";
    private String sortKey = "";
    private String pinYinName = "";

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getDesplayName() {
        return desplayName;
    }

    public void setDesplayName(String desplayName) {
        this.desplayName = desplayName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getPinYinName() {
        return pinYinName;
    }

    public void setPinYinName(String pinYinName) {
        this.pinYinName = pinYinName;
    }

    /**
     * Whether content appears in the name, the number or the pinyin of the name (as stored,
     * upper- or lower-cased).
     */
    @SuppressLint("DefaultLocale")
    public boolean isContainSimilar(String content) {
        boolean result = false;
        try {
            if (desplayName.contains(content)) {
                result = true;
            } else if (phoneNum.contains(content)) {
                result = true;
            } else if (pinYinName.contains(content)) {
                result = true;
            } else if (pinYinName.toUpperCase().contains(content)) {
                result = true;
            } else if (pinYinName.toLowerCase().contains(content)) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
