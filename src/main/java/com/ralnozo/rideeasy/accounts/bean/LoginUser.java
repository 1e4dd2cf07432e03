/*
 * Holds one user's profile, login credentials and contact-list state, and derives display, sorting
 * and search values from it. Setting the nickname also fills a pinyin spelling used by
 * isContainSimilar, and setting the remark nickname recomputes the sort key that the static
 * comparator orders by. Setting the photo string parses it into the image item list, while
 * setPhotosOnly stores the string alone. getNickName prefers the remark nickname, and
 * cloneLoginUser builds its copy through the setters, so these derived values are recomputed on
 * the copy rather than copied.
 */
package com.ralnozo.rideeasy.accounts.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ralnozo.rideeasy.selectphoto.util.ImageItem;
import com.ralnozo.rideeasy.util.PinYinUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LoginUser {
    public static final int ALREADY_ADD = 1;// 已添加
    public static final int ALREADY_APPLY = 2;// 已申请
    public static final int ADD = 3;// 添加

    /**
     * Starts as ADD (3) until setFriendType changes it; only the three constants above are defined
     * for it.
     */
    private int friendType = 3;// 好友状态 ALREADY_ADD 已添加 ALREADY_APPLY 已申请 ADD 添加

    public int getFriendType() {
        return friendType;
    }

    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    private int mem_ID;
    private String men_Phone;
    private String mem_token;
    private String Mem_NickName;
    private String wxOpenId = "";
    private String wxAccessToken = "";
    private String wxRefreshToken = "";
    private String qqOpenId = "";
    private String qqAccessToken = "";
    private String qqExpiresIn = "";
    private int display;
    public int getMem_ID() {
        return mem_ID;
    }

    public void setMem_ID(int mem_ID) {
        this.mem_ID = mem_ID;
    }

    public String getMen_Phone() {
        // Replaces a null phone with an empty string on first read and writes that back to the
        // field, so this getter never returns null.
        if (men_Phone == null) {
            men_Phone = "";
        }
        return men_Phone;
    }

    public void setMen_Phone(String men_Phone) {
        this.men_Phone = men_Phone;
    }

    public String getMem_token() {
        return mem_token;
    }

    public void setMem_token(String mem_token) {
        this.mem_token = mem_token;
    }

    public String getMem_NickName() {
        return Mem_NickName;
    }

    public void setMem_NickName(String mem_NickName) {
        Mem_NickName = mem_NickName;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public String getWxAccessToken() {
        return wxAccessToken;
    }

    public void setWxAccessToken(String wxAccessToken) {
        this.wxAccessToken = wxAccessToken;
    }

    public String getWxRefreshToken() {
        return wxRefreshToken;
    }

    public void setWxRefreshToken(String wxRefreshToken) {
        this.wxRefreshToken = wxRefreshToken;
    }

    public int getSex() {
        // Negative values read back as 0 and are stored back; setSex clamps the same way, so sex
        // is never reported below 0, unlike gender, which keeps -1 for unknown.
        if(sex < 0){
            sex = 0;
        }
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex < 0 ? 0 : sex;
    }

    private int sex;

    public String getQqOpenId() {
        return qqOpenId;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    public String getQqAccessToken() {
        return qqAccessToken;
    }

    public void setQqAccessToken(String qqAccessToken) {
        this.qqAccessToken = qqAccessToken;
    }

    public String getQqExpiresIn() {
        return qqExpiresIn;
    }

    public void setQqExpiresIn(String qqExpiresIn) {
        this.qqExpiresIn = qqExpiresIn;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getNickName() {
        // A non-empty remark nickname takes precedence; an empty or null remark falls back to
        // nickName, while getNickNameOnly skips this check.
        if(!TextUtils.isEmpty(remarkNick)){
            return remarkNick;
        }
        return nickName;
    }

    public String getNickNameOnly() {

        return nickName;
    }


    public void setNickName(String nickName) {
        this.nickName = nickName;

        // The pinyin spelling is derived only here, so nickName and pinYinName stay in step only
        // when names go through this setter; if the conversion throws, the previous pinYinName is
        // kept.
        try {
            this.pinYinName = PinYinUtil.cn2Spell(nickName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    // ！！！！ 服务头像 ！！！
    public String getServiceHeadImg() {
        // Returns the same headImg field as getHeadImg; there is no separate field behind it.
        return headImg;
    }

    // ！！！！ 服务头像 ！！！
    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getLocalHeadImg() {
        return localHeadImg;
    }

    public void setLocalHeadImg(String localHeadImg) {
        this.localHeadImg = localHeadImg;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public boolean isSelectGroup() {
        return isSelectGroup;
    }

    public void setSelectGroup(boolean isSelectGroup) {
        this.isSelectGroup = isSelectGroup;
    }

    /**
     * Orders users by sortKey with String.compareTo; if the compare throws, for example on a null
     * sortKey, the pair counts as equal (0). Because setRemarkNick overwrites sortKey, the order
     * follows the remark nickname when one is set.
     */
    public static Comparator<LoginUser> comparator = new Comparator<LoginUser>() {
        public int compare(LoginUser s1, LoginUser s2) {
            int result = 0;
            try {
                result = s1.getSortKey().compareTo(s2.getSortKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    };
    private int isVIP = 0;

    public int getVIP() {
        return isVIP;
    }

    /**
     * Only the value 1 counts as VIP; any other value, including the default 0, gives false.
     */
    public boolean isVIP() {

        return isVIP == 1;
    }

    public void setVIP(int isVIP) {
        this.isVIP = isVIP;
    }

    private String ID = "";// 获取用户的唯一标识(登陆用户的id、群组用户id)
    private int gender = -1;// 获取用户的性别，-1为未知
    private String loginName = "";
    private String nickName = "";
    private String headImg = "";
    private String localHeadImg = "";
    private String sortKey = ""; // 通讯录排序用键值
    private String signature = "";
    private String loginToken = "";
    private boolean isFriend = false;
    private boolean isSelectGroup = false;
    /**
     * Rebuilt from photos by setPhotos; setImageItems replaces it without touching photos.
     */
    private List<ImageItem> imageItems = new ArrayList<ImageItem>();
    private String photos = "";
    private String remark;
    private String remarkNick = "";// 备注
    private String pinYinName = "";
    private String schoolID = "";
    private String schoolName = "";
    private String birthdayDate = "";
    private String constellations = "";
    private String hometown = "";
    private String lovestate = "";
    private String department = "";
    private String qualifications = "";
    private String admissiondate = "";
    private String aroundDistance = "";
    private int con;
    /**
     * Treated as kilometres by getShowDisatnce, which multiplies it by 1000 to get metres.
     */
    private double diatance;



    public String getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(String schoolID) {
        this.schoolID = schoolID;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getBirthdayDate() {
        return birthdayDate;
    }

    public void setBirthdayDate(String birthdayDate) {
        this.birthdayDate = birthdayDate;
    }

    public String getConstellations() {
        return constellations;
    }

    public void setConstellations(String constellations) {
        this.constellations = constellations;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getLovestate() {
        return lovestate;
    }

    public void setLovestate(String lovestate) {
        this.lovestate = lovestate;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getQualifications() {
        return qualifications;
    }

    public void setQualifications(String qualifications) {
        this.qualifications = qualifications;
    }

    public String getAdmissiondate() {
        return admissiondate;
    }

    public void setAdmissiondate(String admissiondate) {
        this.admissiondate = admissiondate;
    }

    public String getHeadImg() {
        return headImg;
    }

    public LoginUser cloneLoginUser() {
        // Fills a fresh object through setters rather than field copies, so setNickName re-derives
        // pinYinName, setPhotos rebuilds imageItems, and setRemarkNick replaces the sortKey copied
        // below with one derived from the remark or nickname. Fields not passed here, such as the
        // phone, token, third-party login values and aroundDistance, keep the new object's
        // defaults; if a setter throws, the remaining ones stay at defaults too.
        LoginUser loginUser = new LoginUser();
        try {
            loginUser.setFriend(isFriend);
            loginUser.setGender(gender);
            loginUser.setHeadImg(headImg);
            loginUser.setID(ID);
            loginUser.setLocalHeadImg(localHeadImg);
            loginUser.setLoginName(loginName);
            loginUser.setLoginToken(loginToken);
            // Must run before setRemarkNick below, which falls back to nickName when computing the
            // sort key.
            loginUser.setNickName(nickName);
            loginUser.setRemark(remark);
            loginUser.setSelectGroup(isSelectGroup);
            loginUser.setSignature(signature);
            loginUser.setSortKey(sortKey);

            // 扩展属性
            loginUser.setRemarkNick(remarkNick);
            loginUser.setSchoolID(schoolID);
            loginUser.setSchoolName(schoolName);
            loginUser.setBirthdayDate(birthdayDate);
            loginUser.setConstellations(constellations);
            loginUser.setHometown(hometown);
            loginUser.setLovestate(lovestate);
            loginUser.setDepartment(department);
            loginUser.setQualifications(qualifications);
            loginUser.setAdmissiondate(admissiondate);
            loginUser.setPhotos(photos);
            loginUser.setRemarkNick(remarkNick);
            loginUser.setCon(con);
            loginUser.setDisplay(display);
            loginUser.setVIP(isVIP);
            loginUser.setDiatance(diatance);
            loginUser.setSex(sex);
            loginUser.setMem_ID(mem_ID);
            loginUser.setFriendType(friendType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return loginUser;
    }

    @SuppressLint("DefaultLocale")
    public boolean isContainSimilar(String content) {
        // Matches content as a substring of the nickname, the pinyin name, or its all-upper or
        // all-lower form; content itself is not case-folded, so for pinyin "ZhangSan" both "zhang"
        // and "ZHANG" match but "zHang" does not. A null content or nickName throws inside the try
        // and yields false.
        boolean result = false;
        try {
            if (nickName.contains(content)) {
                result = true;
            } else if (pinYinName.contains(content)) {
                result = true;
            }else if(pinYinName.toUpperCase().contains(content)){
                result = true;
            }else if(pinYinName.toLowerCase().contains(content)){
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setPinYinName(String pinYinName) {
        this.pinYinName = pinYinName;
    }

    public String getPinYinName() {
        return pinYinName;
    }

    public int getCon() {
        return con;
    }

    public void setCon(int con) {
        this.con = con;
    }


    public List<ImageItem> getImageItems() {
        return imageItems;
    }

    public void setImageItems(List<ImageItem> imageItems) {
        this.imageItems = imageItems;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
        try {
            // An empty or null string leaves imageItems as they were, since the clear below only
            // runs for non-empty input.
            if (!TextUtils.isEmpty(photos)) {
                // Expects comma-separated entries of the form path|id; "a.jpg|5,b.jpg" yields two
                // items, a.jpg with id 5 and b.jpg whose setId is never called. Parts after the
                // second are ignored.
                String[] images = photos.split(",");
                imageItems.clear();
                for (int i = 0; i < images.length; i++) {
                    ImageItem imageItem = new ImageItem();
                    String[] contents = images[i].split("\\|");
                    for (int j = 0; j < contents.length; j++) {
                        if (j == 0) {
                            imageItem.serverImagePath = contents[j];
                        } else if (j == 1) {
                            // A non-numeric id throws, the catch ends parsing, and only the items
                            // added before it remain while photos keeps the full string.
                            imageItem.setId(Integer.valueOf(contents[j]));
                        }
                    }
                    imageItems.add(imageItem);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 仅设置值
     *
     * @param photos
     */
    public void setPhotosOnly(String photos) {
        // Unlike setPhotos, imageItems is left untouched, so the two can disagree until setPhotos
        // is called.
        this.photos = photos;
    }

    public String getRemarkNick() {
        return remarkNick;
    }

    public void setRemarkNick(String remarkNick) {
        // The sort key comes from the remark when one is set, otherwise from the current nickName,
        // so a later setNickName does not refresh it. The remark is stored before the conversion,
        // so a throwing conversion keeps the new remark but the old sortKey.
        try {
            this.remarkNick = remarkNick;
            if (TextUtils.isEmpty(remarkNick)) {
                this.sortKey = PinYinUtil.getAlpha(nickName);
            } else {
                this.sortKey = PinYinUtil.getAlpha(remarkNick);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public double getDiatance() {
        return diatance;
    }

    public void setDiatance(double diatance) {
        this.diatance = diatance;
    }

    public String getShowDisatnce() {
        String distance = "";
        // Converts kilometres to whole metres by truncation; below 1000 the result is shown in
        // metres, e.g. 0.5 gives "500米". Otherwise integer division by 100 keeps one truncated
        // decimal: 2.345 gives 2345, then 23, then 2.3, shown as "2.3公里".
        int s = (int) (diatance * 1000);
        if (s < 1000) {
            distance = s + "米";
        } else {
            distance = ((float) (s / 100 )/ 10) + "公里";
        }
        return distance;
    }

    public String getAroundDistance() {
        return aroundDistance;
    }

    public void setAroundDistance(String aroundDistance) {
        this.aroundDistance = aroundDistance;
    }
}
