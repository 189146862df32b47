package com.elvitra.master.modules.me.model.response

/**
 * The logged-in user's profile as UserInfoActivity shows it: avatar URL, name, phone and tag
 * names. Every field has a default, so Gson builds it through the no-arg constructor and a
 * missing field keeps its default (userTagList stays an empty list, never null).
 */
data class CurrentUserVO(
    val headUrl: String? = null,
    val name: String? = null,
    val phone: String? = null,
    val userTagList: List<String> = emptyList()
)
