/*
 * Keeps unsent chat drafts in one static list shared by the whole process, each keyed by a
 * conversation ID and a group-chat flag. Add, remove and lookup scan the list in order and match
 * both key parts, so a one-to-one chat and a group with the same ID keep separate drafts. The list
 * is saved as a JSON array of objects with id, content and isGroupChat, under the key "content",
 * in a SharedPreferences file named after the logged-in user's ID. getDraftSharedPreferences loads
 * it back and must run before lookups can return stored drafts.
 */
package com.ralnozo.rideeasy.customserver.draft;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralnozo.rideeasy.accounts.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DraftStatic {
    private static final String DRAFT = "draft";

    public static List<DraftInfo> getDraftInfos() {
        // Returns the live list itself, so changes the caller makes to it change the held drafts.
        return draftInfos;
    }

    public static void setDraftInfos(List<DraftInfo> draftInfos) {
        DraftStatic.draftInfos = draftInfos;
    }

    private static List<DraftInfo> draftInfos = new ArrayList<>();

    /**
     * Updates the content of an existing match or appends a new draft: adding ("7","hi",false)
     * then ("7","yo",false) leaves one entry with "yo", while ("7","x",true) adds a second entry.
     */
    public static void addDraftInfo(String ID, String content, boolean isGroupChat) {
        try {
            for (int i = 0; i < draftInfos.size(); i++) {
                DraftInfo draftInfo = draftInfos.get(i);
                if (draftInfo.isGroupChat() == isGroupChat && draftInfo.getId().equals(ID)) {
                    draftInfo.setContent(content);
                    return;
                }
            }
            DraftInfo draftInfo = new DraftInfo();
            draftInfo.setContent(content);
            draftInfo.setGroupChat(isGroupChat);
            draftInfo.setId(ID);
            draftInfos.add(draftInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the first matching entry; when nothing matches, the list is unchanged.
     */
    public static void removeDraftInfo(String ID, boolean isGroupChat) {
        try {
            int isindex = -1;
            for (int i = 0; i < draftInfos.size(); i++) {
                DraftInfo draftInfo = draftInfos.get(i);
                if (draftInfo.isGroupChat() == isGroupChat && draftInfo.getId().equals(ID)) {
                    isindex = i;
                    break;
                }
            }
            if (isindex >= 0) {
                draftInfos.remove(isindex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDraftContent(String ID, boolean isGroupChat) {
        // An empty string is returned when no draft matches, so callers cannot tell an empty draft
        // from a missing one.
        String content = "";
        try {
            for (int i = 0; i < draftInfos.size(); i++) {
                DraftInfo draftInfo = draftInfos.get(i);
                if (draftInfo.isGroupChat() == isGroupChat && draftInfo.getId().equals(ID)) {
                    content = draftInfo.getContent();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public static void saveDraftSharedPreferences(Context context) {
        try {
            // The file name is "draft" plus the user ID, so each account keeps its own drafts.
            SharedPreferences preferences = context.getSharedPreferences(DRAFT + AccountManager.getLoginUser().getID(), context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < draftInfos.size(); i++) {
                DraftInfo draftInfo = draftInfos.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", draftInfo.getId());
                jsonObject.put("content", draftInfo.getContent());
                jsonObject.put("isGroupChat", draftInfo.isGroupChat());
                jsonArray.put(jsonObject);
            }
            String draftInfo = jsonArray.toString();
            editor.putString("content", draftInfo);
            // commit writes synchronously and replaces the whole stored array; an empty list is
            // saved as "[]".
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getDraftSharedPreferences(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(DRAFT + AccountManager.getLoginUser().getID(), context.MODE_PRIVATE);
            String content = preferences.getString("content", "");
            // When nothing is stored, the in-memory list is left as it is.
            if (!TextUtils.isEmpty(content)) {
                List<DraftInfo> draftInfos = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DraftInfo draftInfo = new DraftInfo();
                    draftInfo.setContent(jsonObject.getString("content"));
                    draftInfo.setGroupChat(jsonObject.getBoolean("isGroupChat"));
                    draftInfo.setId(jsonObject.getString("id"));
                    draftInfos.add(draftInfo);
                }
                // The parsed list replaces the static one only after every entry has parsed; a
                // missing key makes getString or getBoolean throw, and the old list is kept.
                DraftStatic.draftInfos = draftInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
