/*
 * Keeps group assistant entries in one static list shared across the process and stores them as a
 * JSON array in SharedPreferences. The preferences file is separate for each logged-in user. The
 * save method writes out the current list. The load method parses the stored array and replaces
 * the list only when it parsed at least one entry. Any failure in either method is printed and the
 * in-memory list is left as it was.
 */
package com.ralnozo.rideeasy.group.assistant;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnozo.rideeasy.accounts.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：组织助手静态类
 */
public class GroupAssistantStatic {

    /**
     * The getter hands out this live list. The setter and a successful load swap the reference, so
     * a list fetched earlier no longer tracks later additions.
     */
    private static List<GroupAssistantBaseInfo> groupAssistantBaseInfos = new ArrayList<GroupAssistantBaseInfo>();

    public static List<GroupAssistantBaseInfo> getGroupAssistantBaseInfos() {
        return groupAssistantBaseInfos;
    }

    public static void setGroupAssistantBaseInfos(
            List<GroupAssistantBaseInfo> groupAssistantBaseInfos) {
        GroupAssistantStatic.groupAssistantBaseInfos = groupAssistantBaseInfos;
    }

    public static void addGroupAssistantBaseInfos(GroupAssistantBaseInfo groupAssistantBaseInfo) {
        GroupAssistantStatic.groupAssistantBaseInfos.add(groupAssistantBaseInfo);
    }

    private static final String GROUP_ASSISTANT = "group_assistant";

    /**
     * Uses file "group_assistant" plus the user's ID (user 42 gives "group_assistant42") and key
     * "group_assistant". It needs a logged-in user. commit writes synchronously.
     */
    public static void saveGroupAssistantToSharedPreferences(Context context) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (GroupAssistantBaseInfo groupAssistantBaseInfo : groupAssistantBaseInfos) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", groupAssistantBaseInfo.getId());
                jsonObject.put("count", groupAssistantBaseInfo.getCount());
                jsonObject.put("content", groupAssistantBaseInfo.getContent());
                jsonObject.put("userids", groupAssistantBaseInfo.getUserids());
                jsonObject.put("nicknames", groupAssistantBaseInfo.getNicknames());
                jsonObject.put("date", groupAssistantBaseInfo.getDate());
                jsonObject.put("timeStamp", groupAssistantBaseInfo.getTimeStamp());
                jsonObject.put("serverImageUrl", groupAssistantBaseInfo.getServerImageUrl());
                // Key names must match the loader exactly, including "localImageUIrl".
                jsonObject.put("localImageUIrl", groupAssistantBaseInfo.getLocalImageUIrl());
                jsonObject.put("serverVoiceUrl", groupAssistantBaseInfo.getServerVoiceUrl());
                jsonObject.put("localVoiceUrl", groupAssistantBaseInfo.getLocalVoiceUrl());
                jsonObject.put("serviceImageOriginalURL", groupAssistantBaseInfo.getServiceImageOriginalURL());
                jsonObject.put("localImageOriginalURL", groupAssistantBaseInfo.getLocalImageOriginalURL());
                jsonObject.put("seconds", groupAssistantBaseInfo.getSeconds());
                jsonArray.put(jsonObject);
            }
            String content = jsonArray.toString();
            SharedPreferences mySharedPreferences = context.getSharedPreferences(GROUP_ASSISTANT
                    + AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putString(GROUP_ASSISTANT, content);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getGroupAssistantFromSharedPreferences(Context context) {
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences(GroupAssistantStatic.GROUP_ASSISTANT
                    + AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
            // With nothing stored the default "" reaches the JSONArray constructor, which throws.
            // The catch then leaves the list untouched.
            String content = mySharedPreferences.getString(GROUP_ASSISTANT, "");
            List<GroupAssistantBaseInfo> groupAssistantBaseInfos = new ArrayList<GroupAssistantBaseInfo>();
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                GroupAssistantBaseInfo groupAssistantBaseInfo = new GroupAssistantBaseInfo();
                // getString and getInt throw on a missing key, which aborts the whole load.
                // optLong and optString fall back to 0 and "", so these three fields may be
                // absent.
                groupAssistantBaseInfo.setContent(jsonObject.getString("content"));
                groupAssistantBaseInfo.setCount(jsonObject.getInt("count"));
                groupAssistantBaseInfo.setDate(jsonObject.getString("date"));
                groupAssistantBaseInfo.setTimeStamp(jsonObject.optLong("timeStamp"));
                groupAssistantBaseInfo.setId(jsonObject.getString("id"));
                groupAssistantBaseInfo.setNicknames(jsonObject.getString("nicknames"));
                groupAssistantBaseInfo.setUserids(jsonObject.getString("userids"));
                groupAssistantBaseInfo.setServerImageUrl(jsonObject.getString("serverImageUrl"));
                groupAssistantBaseInfo.setLocalImageUIrl(jsonObject.getString("localImageUIrl"));
                groupAssistantBaseInfo.setServerVoiceUrl(jsonObject.getString("serverVoiceUrl"));
                groupAssistantBaseInfo.setLocalVoiceUrl(jsonObject.getString("localVoiceUrl"));
                groupAssistantBaseInfo.setSeconds(jsonObject.getInt("seconds"));
                groupAssistantBaseInfo.setLocalImageOriginalURL(jsonObject.optString("localImageOriginalURL"));
                groupAssistantBaseInfo.setServiceImageOriginalURL(jsonObject.optString("serviceImageOriginalURL"));
                groupAssistantBaseInfos.add(groupAssistantBaseInfo);
            }
            // An empty stored array does not clear the in-memory list.
            if (groupAssistantBaseInfos.size() > 0) {
                GroupAssistantStatic.groupAssistantBaseInfos = groupAssistantBaseInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
