/*
 * Carries a boss's key, name, phone, optional head image URL and tags.
 */
package com.elvitra.master.data.bean.user

class BossVO(
    val key: String,
    val name: String,
    val headUrl: String?,
    val phone: String,
    val userTagList: List<String>
)
