/*
 * Holds one broadcast message: text, image or voice paths (local and server), recipient ids and
 * nicknames, recipient count, date and voice length. It also holds a playback flag that list rows
 * read when they bind, and a per-forward-id error tally kept in a map. String fields default to
 * empty rather than null, so the TextUtils.isEmpty checks elsewhere decide the message kind
 * without null handling.
 */
package com.ralnozo.rideeasy.group.assistant;

import java.util.HashMap;

public class GroupAssistantBaseInfo {
    private String id = "";
    /**
     * Shown by list rows as the number of recipients, and sent on as the "count" extra.
     */
    private int count;
    private String content = "";

    /**
     * Recipient ids and nicknames are each held as one string and passed through unchanged as
     * intent extras.
     */
    private String userids = "";
    private String nicknames = "";
    /**
     * Parsed elsewhere with the pattern "yyyy-MM-dd HH:mm:ss"; text in any other form makes the
     * time header stay hidden.
     */
    private String date = "";
    private String serverImageUrl = "";
    /**
     * A non-empty local image path marks an image message, and it takes precedence over voice in
     * both the list rows and the summary entry.
     */
    private String localImageUIrl = "";
    private String serverVoiceUrl = "";
    private String localVoiceUrl = "";
    private String localImageOriginalURL = "";
    private String serviceImageOriginalURL = "";
    /**
     * Voice length, shown with a trailing "''" mark, so 5 is shown as 5''.
     */
    private int seconds = 0;
    /**
     * Set by the row that starts playback and cleared on the second tap; rows restart their
     * animation when this is true during a bind.
     */
    private boolean isPlaying = false;
    private long timeStamp = 0;

    /**
     * Error tally keyed by forward id; entries only appear through addErrorCount.
     */
    private HashMap<String, Integer> resultMaps = new HashMap<>();

    /**
     * Returns -1 for an id never recorded, which keeps it apart from a real count; after two
     * addErrorCount calls for the same id, it returns 2.
     */
    public int getErrorCount(String forwardid) {
        int count = 0;
        try {
            if (resultMaps.containsKey(forwardid)) {
                count = resultMaps.get(forwardid);
            } else {
                count = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * The first call for an id stores 1, and each later call adds one to the stored value.
     */
    public void addErrorCount(String forwardid) {
        try {
            if (resultMaps.containsKey(forwardid)) {
                resultMaps.put(forwardid, resultMaps.get(forwardid) + 1);
            } else {
                resultMaps.put(forwardid, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserids() {
        return userids;
    }

    public void setUserids(String userids) {
        this.userids = userids;
    }

    public String getNicknames() {
        return nicknames;
    }

    public void setNicknames(String nicknames) {
        this.nicknames = nicknames;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getServerImageUrl() {
        return serverImageUrl;
    }

    public void setServerImageUrl(String serverImageUrl) {
        this.serverImageUrl = serverImageUrl;
    }

    public String getLocalImageUIrl() {
        return localImageUIrl;
    }

    public void setLocalImageUIrl(String localImageUIrl) {
        this.localImageUIrl = localImageUIrl;
    }

    public String getServerVoiceUrl() {
        return serverVoiceUrl;
    }

    public void setServerVoiceUrl(String serverVoiceUrl) {
        this.serverVoiceUrl = serverVoiceUrl;
    }

    public String getLocalVoiceUrl() {
        return localVoiceUrl;
    }

    public void setLocalVoiceUrl(String localVoiceUrl) {
        this.localVoiceUrl = localVoiceUrl;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
