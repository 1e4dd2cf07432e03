/*
 * Holds the preferred input mode, voice or text, in one static field shared across the process,
 * which defaults to voice. The setters change only memory. saveHabitToSharedPreferences writes the
 * value under the key habit in a private preferences file of the same name, and
 * getHabitFromSharedPreferences reads it back, falling back to voice when nothing is stored.
 */
package com.ralnozo.rideeasy.accounts;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class InputHabitTypeState {
	public static final String VOICE_TYPE = "voicetype";
	public static final String TEXT_TYPE = "texttype";
	private static final String Habit = "habit";
	private static String type = VOICE_TYPE;
	
	public static void setVoiceType(){
		type = VOICE_TYPE;
	}
	
	public static void setTextType(){
		type = TEXT_TYPE;
	}
	
	public static boolean IsVoiceType(){
		return type.equals(VOICE_TYPE);
	}
	
	
	/**
	 * 保存当前使用的输入习惯到本地
	 * 
	 * @param context
	 */
	public static void saveHabitToSharedPreferences(Context context) {
		try {
			SharedPreferences mySharedPreferences = context
					.getSharedPreferences(Habit, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString(Habit, type);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 从本地获取当前使用的输入习惯
	 * 
	 * @param context
	 */
	public static void getHabitFromSharedPreferences(Context context) {
		try {
			SharedPreferences prefferencesLogin = context.getSharedPreferences(
					Habit, Activity.MODE_PRIVATE);
			type = prefferencesLogin.getString(Habit, VOICE_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
