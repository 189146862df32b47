package com.syvara.core.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Pattern;

/**
 * Text checks and spans.
 */
public class StringUtils {

    private static final Pattern LETTER_DIGIT_CHINESE = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5-]+$");

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Whether text is made only of Chinese characters, letters, digits and "-".
     */
    public static boolean isLetterDigitOrChinese(String text) {
        return text != null && LETTER_DIGIT_CHINESE.matcher(text).matches();
    }

    /**
     * Whether text is a mainland mobile number (11 digits starting with 13..19).
     */
    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    /**
     * text with the characters from start (inclusive) to end (exclusive) in color.
     */
    public static CharSequence spanTextColor(String text, int start, int end, int color) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
