/*
 * Holds one community entry; its checked flag starts false.
 */
package com.elvitra.master.data.bean.login

class CommunityListVO (
        val key: String,
        val name: String,
        var letters: String,//首字母
        var isChecked: Boolean = false
)
