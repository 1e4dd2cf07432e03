/*
 * Wraps one private SharedPreferences file, named in the constructor, and uses a single editor for
 * every write. putData chooses the typed put from the value's runtime class and commits at once.
 * Each typed getter falls back to a given default, or to an empty or zero default in the
 * one-argument forms. Failures inside the try blocks are printed and swallowed, so a failed read
 * returns the default. If the constructor fails, both fields stay null and later calls print an
 * exception instead of acting.
 */
package com.ralnozo.rideeasy.util.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    /**
     * MODE_PRIVATE limits the file to this app. The editor is created once here and reused, so
     * every write method goes through the same one.
     */
    public SharedPreferencesHelper(Context context, String FILE_NAME) {
        try {
            this.sharedPreferences = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            this.editor= sharedPreferences.edit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The put method is chosen by runtime class. An Integer 5 goes through putInt, while a Double
     * 5.0 or any other type falls back to toString() and is stored as the string "5.0". A null
     * object matches no branch, throws at toString(), and is printed without writing. commit()
     * writes synchronously, so the value is on disk when this returns.
     */
    protected void putData(String key,Object object){
        try {
            if (object instanceof String) {
                editor.putString(key, (String) object);
            } else if (object instanceof Integer) {
                editor.putInt(key, (Integer) object);
            } else if (object instanceof Boolean) {
                editor.putBoolean(key, (Boolean) object);
            } else if (object instanceof Float) {
                editor.putFloat(key, (Float) object);
            } else if (object instanceof Long) {
                editor.putLong(key, (Long) object);
            } else {
                editor.putString(key, object.toString());
            }
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returns defValue when the key is missing. If the key holds a value of another type,
     * getString throws ClassCastException, which is printed, and the default is returned.
     */
    protected String getStringData(String key,String defValue){
        try {
            defValue= sharedPreferences.getString(key, defValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * A missing key reads as the empty string.
     */
    protected String getStringData(String key){
        return getStringData(key,"");
    }


    protected int getIntData(String key,int defValue){
        try {
            defValue= sharedPreferences.getInt(key,defValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return defValue;
    }

    protected int getIntData(String key){
        return getIntData(key,0);
    }

    protected boolean getBooleanData(String key,boolean defValue){
        try {
            defValue= sharedPreferences.getBoolean(key,defValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return defValue;
    }

    protected boolean getBooleanData(String key){
        return getBooleanData(key,false);
    }
    protected float getFloatData(String key,float defValue){
        try {
            defValue= sharedPreferences.getFloat(key,defValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return defValue;
    }

    protected float getFloatData(String key){
        return getFloatData(key,0f);
    }
    protected long getLongData(String key,long defValue){
        try {
            defValue= sharedPreferences.getLong(key,defValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return defValue;
    }

    protected long getLongData(String key){
        return getLongData(key,0);
    }

    protected void remove(String key){
        try {
            editor.remove(key);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Removes every key in this file, not just the keys this helper wrote, and commits
     * synchronously.
     */
    public void clear(){
        try {
            editor.clear();
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected  boolean contain(String key){
       return sharedPreferences.contains(key);
    }


}
