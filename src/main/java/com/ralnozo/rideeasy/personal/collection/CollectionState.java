/*
 * Keeps the collected chat items in one static list and persists them for each logged-in user in
 * SharedPreferences as a JSON array. addChatInfo puts new items at the front, and
 * saveLoginUserToSharedPreferences writes the whole list under the key collection, in a
 * preferences file named from COLLECTION plus the user ID. getLoginUserFromSharedPreferences
 * rebuilds the list from that string. Save and load use the same field names, so a field added to
 * one has to be added to the other.
 */
package com.ralnozo.rideeasy.personal.collection;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionState {
    /**
     * Prefix of the preferences file name; the logged-in user's ID is appended to it.
     */
    private static final String COLLECTION = "collection_im";
    private static List<CustomServiceChatInfo> chatInfos = new ArrayList<CustomServiceChatInfo>();//用于保存用户的会话消息，主要用于数据恢复

    /**
     * Returns the live list itself, so any change a caller makes to it changes the stored state.
     */
    public static List<CustomServiceChatInfo> getChatInfos() {
        return chatInfos;
    }

    /**
     * Replaces the list reference, so later adds, saves and loads all work on the list passed in.
     */
    public static void setChatInfos(List<CustomServiceChatInfo> chatInfos) {
        CollectionState.chatInfos = chatInfos;
    }

    /**
     * 添加消息
     */
    public static void addChatInfo(CustomServiceChatInfo chatInfo) {
        try {
            // Both branches put the new item at index 0, so the list runs newest first; on an
            // empty list add and add(0, ...) give the same result.
            if(chatInfos.size()==0){
                chatInfos.add(chatInfo);
            }else{
                chatInfos.add(0,chatInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存用户的会话信息，主要用户数据恢复
     */
    public static void saveLoginUserToSharedPreferences(Context context) {
        try {
            // Nothing is written when no user is logged in, so any earlier saved data stays as it
            // was.
            if (AccountManager.isLogin()) {
                // The file name carries the user ID, so each account keeps its own collection, and
                // load has to build the same name.
                SharedPreferences mySharedPreferences = context.getSharedPreferences(COLLECTION + AccountManager.getLoginUser().getID(),
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < chatInfos.size(); i++) {
                    // Each item has its own try, so an item that fails to serialize is left out
                    // while the rest are still saved. For example, org.json rejects a NaN or
                    // infinite lat or lon, which drops that item.
                    try{
                        CustomServiceChatInfo chatInfo = chatInfos.get(i);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Mes_Type", chatInfo.getMes_Type());
                        jsonObject.put("sendType", chatInfo.getSendType());
                        jsonObject.put("downloadType", chatInfo.getDownloadType());
                        jsonObject.put("id", chatInfo.getId());
                        jsonObject.put("name", chatInfo.getName());
                        jsonObject.put("pinYinName", chatInfo.getPinYinName());
                        jsonObject.put("fromid", chatInfo.getFromid());
                        jsonObject.put("messageID", chatInfo.getMessageID());
                        jsonObject.put("token", chatInfo.getToken());
                        jsonObject.put("content", chatInfo.getContent());
                        jsonObject.put("isMySelf", chatInfo.isMySelf());
                        jsonObject.put("isFriend", chatInfo.isFriend());

                        jsonObject.put("localHeadphoto", chatInfo.getLocalHeadphoto());
                        jsonObject.put("serviceHeadphoto", chatInfo.getServiceHeadphoto());

                        jsonObject.put("localImageURL", chatInfo.getLocalImageURL());
                        jsonObject.put("localImageOriginalURL", chatInfo.getLocalImageOriginalURL());
                        jsonObject.put("serviceImageURL", chatInfo.getServiceImageURL());
                        jsonObject.put("serviceImageOriginalURL", chatInfo.getServiceImageOriginalURL());

                        jsonObject.put("localVoiceURL", chatInfo.getLocalVoiceURL());
                        jsonObject.put("serviceVoiceUrl", chatInfo.getServiceVoiceUrl());

                        jsonObject.put("localLocationURL", chatInfo.getLocalLocationURL());
                        jsonObject.put("serviceLocationUrl", chatInfo.getServiceLocationUrl());
                        jsonObject.put("lat", chatInfo.getLat());
                        jsonObject.put("lon", chatInfo.getLon());
                        jsonObject.put("locationName", chatInfo.getLocationName());
                        jsonObject.put("locationAddress", chatInfo.getLocationAddress());

                        jsonObject.put("localFileUrl", chatInfo.getLocalFileUrl());
                        jsonObject.put("serviceFileUrl", chatInfo.getServiceFileUrl());
                        jsonObject.put("fileSize", chatInfo.getFileSize());
                        jsonObject.put("fileFormat", chatInfo.getFileFormat());
                        jsonObject.put("fileName", chatInfo.getFileName());

                        jsonObject.put("localVideoUrl", chatInfo.getLocalVideoUrl());
                        jsonObject.put("serviceVideoUrl", chatInfo.getServiceVideoUrl());

                        jsonObject.put("webShareTitle", chatInfo.getWebShareTitle());

                        jsonObject.put("voiceTime", chatInfo.getVoiceTime());
                        jsonObject.put("Mes_Date", chatInfo.getMes_Date());
                        jsonObject.put("timeStamp", chatInfo.getTimeStamp());
                        jsonArray.put(jsonObject);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                // The whole array replaces the previous value, and an empty list is saved as an
                // empty array; commit writes it synchronously.
                editor.putString("collection", jsonArray.toString());
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取用户的缓存在本地的会话记录
     */
    public static void getLoginUserFromSharedPreferences(Context context) {
        try {
            // Unlike save, this does not check isLogin; it uses the current user's ID to pick the
            // file.
            SharedPreferences sp = context.getSharedPreferences(COLLECTION + AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
            String string = sp.getString("collection", "");
            // An empty or missing value leaves the in-memory list untouched; only a non-empty
            // value clears it first. If that value is not a valid JSON array, the constructor
            // throws after the clear, so the list ends up empty.
            if (!TextUtils.isEmpty(string)) {
                chatInfos.clear();
                JSONArray jsonArray = new JSONArray(string);
                // Items are appended in stored order, so the newest-first order written by save is
                // kept.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
                        chatInfo.setMes_Type(jsonObject.getInt("Mes_Type"));
                        chatInfo.setSendType(jsonObject.getInt("sendType"));
                        chatInfo.setDownloadType(jsonObject.getInt("downloadType"));
                        // String keys are read with optString, so a key dropped because its value
                        // was null on save reads back as null (id reads back as empty). The other
                        // get calls throw if the key is missing, which skips that whole entry.
                        chatInfo.setId(jsonObject.optString("id"));
                        chatInfo.setName(jsonObject.optString("name", null));
                        chatInfo.setPinYinName(jsonObject.optString("pinYinName", null));
                        chatInfo.setFromid(jsonObject.optString("fromid", null));
                        chatInfo.setMessageID(jsonObject.optString("messageID", null));
                        chatInfo.setToken(jsonObject.optString("token", null));
                        chatInfo.setContent(jsonObject.optString("content", null));
                        chatInfo.setMySelf(jsonObject.getBoolean("isMySelf"));
                        chatInfo.setFriend(jsonObject.getBoolean("isFriend"));

                        chatInfo.setLocalHeadphoto(jsonObject.optString("localHeadphoto", null));
                        chatInfo.setServiceHeadphoto(jsonObject.optString("serviceHeadphoto", null));

                        chatInfo.setLocalImageURL(jsonObject.optString("localImageURL", null));
                        chatInfo.setLocalImageOriginalURL(jsonObject.optString("localImageOriginalURL", null));
                        chatInfo.setServiceImageURL(jsonObject.optString("serviceImageURL", null));
                        chatInfo.setServiceImageOriginalURL(jsonObject.optString("serviceImageOriginalURL", null));

                        chatInfo.setLocalVoiceURL(jsonObject.optString("localVoiceURL", null));
                        chatInfo.setServiceVoiceUrl(jsonObject.optString("serviceVoiceUrl", null));

                        chatInfo.setLocalLocationURL(jsonObject.optString("localLocationURL", null));
                        chatInfo.setServiceLocationUrl(jsonObject.optString("serviceLocationUrl", null));
                        chatInfo.setLat(jsonObject.getDouble("lat"));
                        chatInfo.setLon(jsonObject.getDouble("lon"));
                        chatInfo.setLocationName(jsonObject.optString("locationName", null));
                        chatInfo.setLocationAddress(jsonObject.optString("locationAddress", null));

                        chatInfo.setLocalFileUrl(jsonObject.optString("localFileUrl", null));
                        chatInfo.setServiceFileUrl(jsonObject.optString("serviceFileUrl", null));
                        chatInfo.setFileSize(jsonObject.optString("fileSize", null));
                        chatInfo.setFileFormat(jsonObject.optString("fileFormat", null));
                        chatInfo.setFileName(jsonObject.optString("fileName", null));

                        chatInfo.setLocalVideoUrl(jsonObject.optString("localVideoUrl", null));
                        chatInfo.setServiceVideoUrl(jsonObject.optString("serviceVideoUrl", null));

                        chatInfo.setWebShareTitle(jsonObject.optString("webShareTitle", null));

                        chatInfo.setVoiceTime(jsonObject.getInt("voiceTime"));
                        chatInfo.setMes_Date(jsonObject.optString("Mes_Date", null));
                        chatInfo.setTimeStamp(jsonObject.getLong("timeStamp"));
                        // Reached only when every required get call above has succeeded.
                        chatInfos.add(chatInfo);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
