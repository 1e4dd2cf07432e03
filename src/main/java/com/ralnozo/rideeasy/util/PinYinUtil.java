package com.ralnozo.rideeasy.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/** Pinyin of names, for sorting and searching contacts. */
public class PinYinUtil {

	/** "张三" → "zhangsan"; other characters stay as they are. */
	public static String cn2Spell(String chinese) {
		StringBuilder spell = new StringBuilder();
		if (chinese == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (char c : chinese.toCharArray()) {
			String[] pinyin = null;
			if (c > 128) {
				try {
					pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (Exception e) {
					pinyin = null;
				}
			}
			spell.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
		}
		return spell.toString();
	}

	/** The upper-case first letter of the name's pinyin, or "#". */
	public static String getAlpha(String chinese) {
		String spell = cn2Spell(chinese);
		if (spell.length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(spell.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}
}
