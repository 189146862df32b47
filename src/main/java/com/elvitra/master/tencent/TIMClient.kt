package com.elvitra.master.tencent

import com.elvitra.master.data.bean.user.UserInfoVO
import com.elvitra.master.util.SharedInfo
import com.tencent.imsdk.TIMManager

/**
 * The IM profiles the app knows, kept in this process: the signed-in user's (nickname and avatar
 * of the stored UserInfoVO, under the IM login id) and those of the chat peers asked for.
 */
class TIMClient private constructor() {

    private val profiles = HashMap<String, UserProfile>()

    /**
     * Records the signed-in user's profile from the stored UserInfoVO; nothing when no user is
     * stored or no IM id is known (neither an IM login nor a user key).
     */
    @Synchronized
    fun initUserInfo() {
        val user = SharedInfo.getInstance().getEntity(UserInfoVO::class.java) ?: return
        val id = TIMManager.getInstance().loginUser ?: user.key ?: return
        profiles[id] = UserProfile(id, user.nickname, user.avatar)
    }

    /**
     * The profile of the peer id: the one recorded for it, else a new one named by the id.
     */
    @Synchronized
    fun getFriend(id: String): UserProfile = profiles.getOrPut(id) { UserProfile(id, id, null) }

    data class UserProfile(val id: String, val nickname: String?, val avatar: String?)

    companion object {
        private val client by lazy { TIMClient() }

        @JvmStatic
        fun getInstance(): TIMClient = client
    }
}
