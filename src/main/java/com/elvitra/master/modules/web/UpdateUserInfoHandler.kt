/*
 * A JS bridge handler that merges avatar and nickname from the page's JSON into the stored
 * UserInfoVO and saves it again. Parse errors are dropped, and nothing is sent back through
 * function.
 */
package com.elvitra.master.modules.web

import android.util.Log
import com.syvara.core.utils.JsonUtils
import com.elvitra.master.data.bean.user.UserInfoVO
import com.elvitra.master.util.SharedInfo
import com.fennolia.base.jsbridge.BridgeHandler
import com.fennolia.base.jsbridge.CallBackFunction

object UpdateUserInfoHandler : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        Log.e("updateUserInfo", data)
        try {
            // When no user is stored, nothing is saved. Only fields that are non-null in the
            // page's data overwrite the stored ones.
            JsonUtils.parseObject(data, UserInfoVO::class.java)?.let { userInfo ->
                SharedInfo.getInstance().getEntity(UserInfoVO::class.java)?.let { user ->
                    userInfo.avatar?.let {
                        user.avatar = it
                    }
                    userInfo.nickname?.let {
                        user.nickname = it
                    }
                    SharedInfo.getInstance().saveEntity(user)
                }
            }


        } catch (e: Exception) {
        }
    }

}
