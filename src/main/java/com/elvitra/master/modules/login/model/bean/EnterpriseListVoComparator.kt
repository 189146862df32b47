/*
 * Orders enterprises by the uppercased pinyin of each name's first character, or by the character
 * itself when it has no pinyin; getFirstChar keeps one letter of that key.
 */
package com.elvitra.master.modules.login.model.bean

import java.util.Comparator

import net.sourceforge.pinyin4j.PinyinHelper

object EnterpriseListVoComparator : Comparator<EnterpriseListVO> {

    override fun compare(o1: EnterpriseListVO?, o2: EnterpriseListVO?): Int {
        if (o1 != null && o2 != null) {
            return getHeadEnglishChar(o1.name).compareTo(getHeadEnglishChar(o2.name))
        }
        // If either side is null, the pair compares as equal.
        return 0
    }

    /**
     * 获取字符串首字对应的拼音（大写），无拼音时返回首字符大写
     */
    private fun getHeadEnglishChar(content: String): String {
        if (content.isEmpty()) {
            return ""
        }
        val pinyinArray =
            PinyinHelper.toHanyuPinyinStringArray(content[0])
        // Characters without a pinyin reading, such as Latin letters, sort by themselves.
        return if (pinyinArray == null || pinyinArray.isEmpty()) {
            content[0].toString().toUpperCase()
        } else {
            pinyinArray[0].toUpperCase()
        }
    }

    /**
     * 返回字符串首字的拼音首字母（大写）
     */
    fun getFirstChar(content: String): String {
        val result = getHeadEnglishChar(content)
        return result[0].toString()
    }

}
