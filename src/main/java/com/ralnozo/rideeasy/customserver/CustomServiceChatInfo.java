/*
 * Holds one customer-service chat message and all the per-type data it can carry: text, image,
 * voice, file, video, location, web share and system links. Integer constants describe the message
 * type and the send and download states. A few setters enforce rules rather than just storing
 * values. Incoming messages are always marked sent, the unread count is never negative, an empty
 * date is ignored and pinyin has its spaces stripped. clone builds a copy through these same
 * setters, and isContainSimilar matches a search string against the message's text fields.
 */
package com.ralnozo.rideeasy.customserver;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ralnozo.rideeasy.accounts.bean.LoginUser;

import java.util.List;

public class CustomServiceChatInfo {

	public static final int TEXT_TYPE = 1;
	public static final int IMAGE_TYPE = 2;
	public static final int VOICE_TYPE = 3;
	public static final int FILE_TYPE = 4;
	public static final int VIDEO_TYPE = 5;
	public static final int GROUP_MESSAGE_TYPE = 6;
	public static final int LOCATION_TYPE = 7;
	public static final int WEB_SHARE_TYPE = 8;

	public static final int VOICE_FORWARD_TYPE = 31;

	public static final int TEXT_VIDEO_START_TYPE = 100;
	public static final int TEXT_VIDEO_END_TYPE = 101;
	public static final int TEXT_AUDIO_START_TYPE = 102;
	public static final int TEXT_AUDIO_END_TYPE = 103;

	/**
	 * The send states and the download states below reuse the values 1 to 3, so they are told
	 * apart only by which field holds them.
	 */
	public static final int SENDING = 1;
	public static final int SEND_FAIL = 2;
	public static final int SEND_SUCCESS = 3;

	public static final int DOWNLOADING = 1;
	public static final int DOWNLOAD_FAIL = 2;
	public static final int DOWNLOAD_SUCCESS = 3;
	public static final int DOWNLOAD_READ = 4;

	/**
	 * Continues the type numbering after WEB_SHARE_TYPE with group-event and system message kinds.
	 */
	public static final int GROUP_MESSAGE_NICKNAME = 9;

	public static final int GROUP_MESSAGE_ADD = 10;

	public static final int GROUP_MESSAGE_LEAVE = 11;

	public static final int SYSTEM_MESSAGE = 12;

	private String messageID = "";
	private String Mes_Date;
	/**
	 * Defaults to 1, which is TEXT_TYPE.
	 */
	private int Mes_Type = 1;
	private String fromid;
	private String token = "";
	private String content = "";
	private boolean isMySelf = false;
	private boolean isRead = true;
	private boolean isFriend = true;

	private String localHeadphoto = "";
	private String serviceHeadphoto = "";

	private String localImageURL = "";
	private String localImageOriginalURL = "";
	private String serviceImageURL = "";
	private String serviceImageOriginalURL = "";

	private String localVoiceURL = "";
	private String serviceVoiceUrl = "";

	private String localLocationURL = "";
	private String serviceLocationUrl = "";
	private double lat = 0;
	private double lon = 0;
	private String locationName = "";
	private String locationAddress = "";

	private String localFileUrl = "";
	private String serviceFileUrl = "";
	private String fileSize = "";
	private String fileFormat = "";
	private String fileName = "";

	private String localVideoUrl = "";
	private String serviceVideoUrl = "";

	private String webShareTitle = "";

	private int voiceTime = 0;
	private boolean isPlaying = false;

	private long timeStamp = 0;

	private String systemUrl = "";

	/**
	 * Defaults to 1, which is SENDING. setMySelf(false) or setSendType on an incoming message
	 * forces it to SEND_SUCCESS.
	 */
	private int sendType = 1;
	/**
	 * Starts at 0, which matches none of the DOWNLOAD constants.
	 */
	private int downloadType = 0;

	/**
	 * -1 means not yet set. It survives only until setUnReadMemberCount is called, because that
	 * setter clamps negatives to 0.
	 */
	private int unReadMemberCount = -1;

	private String name;
	private String pinYinName = "";

	private String remark;

	private List<LoginUser> removesLoginUsers;

	private String id;

	public int getUnReadMemberCount() {
		return unReadMemberCount;
	}

	public void setUnReadMemberCount(int unReadMemberCount) {
		this.unReadMemberCount = unReadMemberCount;
		// A negative count such as -1 is stored as 0, so getUnreadShowString then reports everyone
		// as having read the message.
		if (this.unReadMemberCount < 0) {
			this.unReadMemberCount = 0;
		}
	}

	/**
	 * Returns the all-read label for 0 or less. Otherwise it returns the count followed by the
	 * unread label; for example, 3 gives "3人未读".
	 */
	public String getUnreadShowString() {
		String unreadString = "";
		if (unReadMemberCount <= 0) {
			unreadString = "全部已读";
		} else {
			unreadString = unReadMemberCount + "人未读";
		}
		return unreadString;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<LoginUser> getRemovesLoginUsers() {
		return removesLoginUsers;
	}

	public void setRemovesLoginUsers(List<LoginUser> removesLoginUsers) {
		this.removesLoginUsers = removesLoginUsers;
	}

	public String getMes_Date() {
		return Mes_Date;
	}

	public void setMes_Date(String mes_Date) {
		// A null or empty date leaves the current value untouched, so a stored date cannot be
		// cleared through this setter.
		if (!TextUtils.isEmpty(mes_Date)) {
			Mes_Date = mes_Date;
		}
	}

	public int getMes_Type() {
		return Mes_Type;
	}

	public void setMes_Type(int mes_Type) {
		Mes_Type = mes_Type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isMySelf() {
		return isMySelf;
	}

	public void setMySelf(boolean isMySelf) {
		this.isMySelf = isMySelf;
		// A message that is not the user's own is treated as already delivered. setSendType reads
		// isMySelf, so this must be set before the send state.
		if (!this.isMySelf) {
			sendType = SEND_SUCCESS;
		}
	}

	public String getLocalHeadphoto() {
		return localHeadphoto;
	}

	public void setLocalHeadphoto(String localHeadphoto) {
		this.localHeadphoto = localHeadphoto;
	}

	public String getServiceHeadphoto() {
		return serviceHeadphoto;
	}

	public void setServiceHeadphoto(String serviceHeadphoto) {
		this.serviceHeadphoto = serviceHeadphoto;
	}

	public String getLocalImageURL() {
		return localImageURL;
	}

	public void setLocalImageURL(String localImageURL) {
		this.localImageURL = localImageURL;
	}

	public String getServiceImageURL() {
		return serviceImageURL;
	}

	public void setServiceImageURL(String serviceImageURL) {
		this.serviceImageURL = serviceImageURL;
	}

	public String getLocalVoiceURL() {
		return localVoiceURL;
	}

	public void setLocalVoiceURL(String localVoiceURL) {
		this.localVoiceURL = localVoiceURL;
	}

	public String getServiceVoiceUrl() {
		return serviceVoiceUrl;
	}

	public void setServiceVoiceUrl(String serviceVoiceUrl) {
		this.serviceVoiceUrl = serviceVoiceUrl;
	}

	public int getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(int voiceTime) {
		this.voiceTime = voiceTime;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public String getLocalFileUrl() {
		return localFileUrl;
	}

	public void setLocalFileUrl(String localFileUrl) {
		this.localFileUrl = localFileUrl;
	}

	public String getServiceFileUrl() {
		return serviceFileUrl;
	}

	public void setServiceFileUrl(String serviceFileUrl) {
		this.serviceFileUrl = serviceFileUrl;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileFormat() {
		return fileFormat;
	}

	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Splits a URL into name and extension. For example, "a/b/report.pdf" gives format "pdf" and
	 * name "report". A URL with no dot gives an empty format and the text after the last slash as
	 * the name. A null URL throws, and the exception is caught, leaving both fields unchanged.
	 */
	public void setFileParamFromUrl(String url) {
		try {
			String formatString = "";
			if (url.lastIndexOf(".") != -1) {
				formatString = url.substring(url.lastIndexOf(".") + 1,
						url.length());
			}
			String nameString = url.substring(url.lastIndexOf("/") + 1,
					url.length());
			if (nameString.lastIndexOf(".") != -1) {
				nameString = nameString.substring(0, nameString.lastIndexOf("."));
			}
			setFileFormat(formatString);
			setFileName(nameString);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getLocalVideoUrl() {
		return localVideoUrl;
	}

	public void setLocalVideoUrl(String localVideoUrl) {
		this.localVideoUrl = localVideoUrl;
	}

	public String getServiceVideoUrl() {
		return serviceVideoUrl;
	}

	public void setServiceVideoUrl(String serviceVideoUrl) {
		this.serviceVideoUrl = serviceVideoUrl;
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getFromid() {
		return fromid;
	}

	public void setFromid(String fromid) {
		this.fromid = fromid;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		// Only the user's own messages can be in SENDING or SEND_FAIL. Any value passed for other
		// messages becomes SEND_SUCCESS.
		if (isMySelf) {
			this.sendType = sendType;
		} else {
			this.sendType = SEND_SUCCESS;
		}
	}

	public boolean isFriend() {
		return isFriend;
	}

	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getLocalLocationURL() {
		return localLocationURL;
	}

	public void setLocalLocationURL(String localLocationURL) {
		this.localLocationURL = localLocationURL;
	}

	public String getServiceLocationUrl() {
		return serviceLocationUrl;
	}

	public void setServiceLocationUrl(String serviceLocationUrl) {
		this.serviceLocationUrl = serviceLocationUrl;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getSystemUrl() {
		return systemUrl;
	}

	public void setSystemUrl(String systemUrl) {
		this.systemUrl = systemUrl;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getLocationAddress() {
		return locationAddress;
	}

	public void setLocationAddress(String locationAddress) {
		this.locationAddress = locationAddress;
	}

	public int getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}

	public String getWebShareTitle() {
		return webShareTitle;
	}

	public void setWebShareTitle(String webShareTitle) {
		this.webShareTitle = webShareTitle;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocalImageOriginalURL() {
		return localImageOriginalURL;
	}

	public void setLocalImageOriginalURL(String localImageOriginalURL) {
		this.localImageOriginalURL = localImageOriginalURL;
	}

	public String getServiceImageOriginalURL() {
		return serviceImageOriginalURL;
	}

	public void setServiceImageOriginalURL(String serviceImageOriginalURL) {
		this.serviceImageOriginalURL = serviceImageOriginalURL;
	}

	public String getPinYinName() {
		return pinYinName;
	}

	public void setPinYinName(String pinYinName) {
		try {
			// Removes all spaces, so "zhang san" is stored as "zhangsan". A null argument throws
			// here, is caught, and null is then stored.
			pinYinName = pinYinName.replaceAll(" ", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.pinYinName = pinYinName;
	}

	@Override
	public CustomServiceChatInfo clone() {
		CustomServiceChatInfo cutomServiceChatInfo = new CustomServiceChatInfo();
		try {
			cutomServiceChatInfo.setContent(content);
			cutomServiceChatInfo.setFileFormat(fileFormat);
			cutomServiceChatInfo.setFileName(fileName);
			cutomServiceChatInfo.setFileSize(fileSize);
			cutomServiceChatInfo.setFromid(fromid);
			cutomServiceChatInfo.setLocalFileUrl(localFileUrl);
			cutomServiceChatInfo.setLocalHeadphoto(localHeadphoto);
			cutomServiceChatInfo.setLocalImageURL(localImageURL);
			cutomServiceChatInfo.setLocalVideoUrl(localVideoUrl);
			cutomServiceChatInfo.setLocalVoiceURL(localVoiceURL);
			cutomServiceChatInfo.setMes_Date(Mes_Date);
			cutomServiceChatInfo.setTimeStamp(timeStamp);
			cutomServiceChatInfo.setMes_Type(Mes_Type);
			cutomServiceChatInfo.setMessageID(messageID);
			cutomServiceChatInfo.setMySelf(isMySelf);
			cutomServiceChatInfo.setPlaying(isPlaying);
			cutomServiceChatInfo.setRead(isRead);
			cutomServiceChatInfo.setVoiceTime(voiceTime);
			cutomServiceChatInfo.setServiceFileUrl(serviceFileUrl);
			cutomServiceChatInfo.setServiceVoiceUrl(serviceVoiceUrl);
			cutomServiceChatInfo.setServiceVideoUrl(serviceVideoUrl);
			cutomServiceChatInfo.setServiceImageURL(serviceImageURL);
			cutomServiceChatInfo.setServiceHeadphoto(serviceHeadphoto);
			cutomServiceChatInfo.setLat(lat);
			cutomServiceChatInfo.setLon(lon);
			cutomServiceChatInfo.setLocalLocationURL(localLocationURL);
			cutomServiceChatInfo.setServiceLocationUrl(serviceLocationUrl);
			cutomServiceChatInfo.setLocationName(locationName);
			cutomServiceChatInfo.setLocationAddress(locationAddress);
			cutomServiceChatInfo.setDownloadType(downloadType);
			cutomServiceChatInfo.setSendType(sendType);
			cutomServiceChatInfo.setWebShareTitle(webShareTitle);
			cutomServiceChatInfo
					.setServiceImageOriginalURL(serviceImageOriginalURL);
			cutomServiceChatInfo.setLocalImageOriginalURL(localImageOriginalURL);
			cutomServiceChatInfo.setPinYinName(pinYinName);
			cutomServiceChatInfo.setSystemUrl(systemUrl);
			cutomServiceChatInfo.setUnReadMemberCount(unReadMemberCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cutomServiceChatInfo;
	}

	@SuppressLint("DefaultLocale")
    public boolean isContainSimilar(String searchString) {
		boolean isContain = false;
		try {
			// Spaces are stripped from the query, so "zh s" searches as "zhs".
			searchString = searchString.replaceAll(" ", "");
			// Checks run in order and stop at the first hit. If name is null, this line throws and
			// the method returns false without checking the other fields. The pinyin is tried as
			// stored, upper-cased and lower-cased, but the query itself is not case-folded. A
			// query of "ZHANG" therefore matches stored pinyin "zhang" only through the upper-case
			// check.
			if (name.contains(searchString)) {
				isContain = true;
			} else if (name.replaceAll(" ", "").contains(searchString)) {
				isContain = true;
			} else if (pinYinName.contains(searchString)) {
				isContain = true;
			} else if (pinYinName.toUpperCase().contains(searchString)) {
				isContain = true;
			} else if (pinYinName.toLowerCase().contains(searchString)) {
				isContain = true;
			} else if (content.contains(searchString)) {
				isContain = true;
			} else if (locationName.contains(searchString)) {
				isContain = true;
			} else if (locationAddress.contains(searchString)) {
				isContain = true;
			} else if (webShareTitle.contains(searchString)) {
				isContain = true;
			} else if (fileName.contains(searchString)) {
				isContain = true;
			} else if (fileFormat.contains(searchString)) {
				isContain = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isContain;
	}

}
