/*
 * Groups a user's key, name, phone, avatar and tag, each nullable.
 */
package com.elvitra.master.data.bean.map

data class SceneUserInfoVO(
    val userKey: String?,
    val userName: String?,
    val userPhone: String?,
    val userAvatar: String?,
    val userTag: String?,
)
