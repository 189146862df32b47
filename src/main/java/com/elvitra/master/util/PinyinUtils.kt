package com.elvitra.master.util

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/**
 * Pinyin of Chinese text (lower case, no tone marks, ü written as v). Characters without a
 * reading (letters, digits, symbols) are kept as they are; a character with several readings
 * takes its first one.
 */
object PinyinUtils {

    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    /**
     * The full pinyin, e.g. "北京A1" gives "beijingA1"; null or empty text gives "".
     */
    fun getPingYin(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        val sb = StringBuilder()
        text.forEach { c ->
            val readings = PinyinHelper.toHanyuPinyinStringArray(c, format)
            if (readings.isNullOrEmpty()) sb.append(c) else sb.append(readings[0])
        }
        return sb.toString()
    }

    /**
     * The first letter of each character's pinyin, e.g. "北京A1" gives "bjA1"; null or empty text
     * gives "".
     */
    fun getFirstSpell(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        val sb = StringBuilder()
        text.forEach { c ->
            val readings = PinyinHelper.toHanyuPinyinStringArray(c, format)
            if (readings.isNullOrEmpty()) sb.append(c) else sb.append(readings[0][0])
        }
        return sb.toString()
    }
}
