/*
 * Orders AddressListVO entries by a head string derived from each address's first character.
 * compare maps both addresses through getHeadEnglishChar and compares the strings
 * lexicographically; getFirstChar takes the first letter of that same head.
 */
package com.elvitra.master.modules.matter.model.response

import java.util.Comparator

import net.sourceforge.pinyin4j.PinyinHelper

object EnterpriseListVoComparator : Comparator<AddressListVO> {
    override fun compare(o1: AddressListVO?, o2: AddressListVO?): Int {
        // A null on either side compares as equal.
        return if (o1 != null && o2 != null) {
            getHeadEnglishChar(o1.address).compareTo(getHeadEnglishChar(o2.address))
        } else {
            0
        }
    }

    // Upper-cased pinyin of the first character, or the character itself when it has no pinyin
    private fun getHeadEnglishChar(content: String): String {
        if (content.isEmpty()) return ""
        var r: String
        val t: Array<String>? = PinyinHelper.toHanyuPinyinStringArray(content[0])
        r = if (t != null && t.isNotEmpty()) {
            // Only the first reading of a polyphonic character counts.
            t[0]
        } else {
            content[0].toString()
        }
        return r.toUpperCase()
    }

    fun getFirstChar(content: String):String{
        return getHeadEnglishChar(content)[0].toString()
    }
}
