package com.ralnozo.rideeasy.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.ralnozo.rideeasy.bll.IMApplication;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat text helpers.
 */
public class IMHelper {

	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	/**
	 * The text with each face code ("[f01]") shown as its picture; other bracketed text stays as
	 * it is. With isSmall the pictures take the height of a line of text (chat rows and the input
	 * box), else they keep their own size.
	 */
	public static SpannableString convertNormalStringToSpannableString(Context context, String message, boolean isSmall) {
		String text = message == null ? "" : message;
		SpannableString spannableString = new SpannableString(text);
		Map<String, Integer> faceMap = IMApplication.getInstance().getFaceMap();
		Matcher matcher = FACE_PATTERN.matcher(text);
		while (matcher.find()) {
			Integer resId = faceMap.get(matcher.group());
			if (resId == null || resId == 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			if (drawable == null) {
				continue;
			}
			int size = isSmall ? (int) (context.getResources().getDisplayMetrics().scaledDensity * 20)
					: drawable.getIntrinsicWidth();
			drawable.setBounds(0, 0, size, size);
			spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
}
