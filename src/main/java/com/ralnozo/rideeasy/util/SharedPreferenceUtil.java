/*
 * Wraps one private SharedPreferences file, chosen by name at construction, behind typed get and
 * set calls. A single Editor is created once and reused. Every write, removal or clear commits at
 * once and synchronously, so the value is stored by the time the call returns. Every keyed call
 * ignores an empty key: setters and removeEditor do nothing, and getters return their default.
 */
package com.ralnozo.rideeasy.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Context mContext;

    @SuppressLint("WrongConstant")
    public SharedPreferenceUtil(Context context, String spName) {
        mContext = context;
        sharedPreferences = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * name must be non-null, because isEmpty() is called on it before anything else.
     */
    public void setStringEditor(String name, String value) {
        if (!name.isEmpty()) {
            editor.putString(name, value);
            editor.commit();
        }
    }

    public void setIntEditor(String name, int value) {
        if (!name.isEmpty()) {
            editor.putInt(name, value);
            editor.commit();
        }
    }

    /**
     * Returns "" both for an empty key and for a key that was never stored, so callers cannot tell
     * the two apart.
     */
    public String getStringEditor(String name) {
        if (!name.isEmpty()) {
            return sharedPreferences.getString(name, "");
        } else {
            return "";
        }
    }

    /**
     * Returns 0 for an empty key or a missing entry, the same as for a stored 0.
     */
    public int getIntEditor(String name) {
        if (!name.isEmpty()) {
            return sharedPreferences.getInt(name, 0);
        } else {
            return 0;
        }
    }

    /**
     * Removing a key that is not stored still commits and leaves the file unchanged.
     */
    public void removeEditor(String name) {
        if (!name.isEmpty()) {
            editor.remove(name);
            editor.commit();
        }
    }

    public void setBooleanEditor(String name, boolean value) {
        if (!name.isEmpty()) {
            editor.putBoolean(name, value);
            editor.commit();
        }
    }

    public boolean getBooleanEditor(String name) {
        if (!name.isEmpty()) {
            return sharedPreferences.getBoolean(name, false);
        } else {
            return false;
        }
    }

    /**
     * Removes every key in this file, including keys written by other instances opened on the same
     * name.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }
}
