/*
 * Answers a web page's bridge call with a JSON object holding the public key, token, project key,
 * and the user's nickname and phone, all given at construction. When the user bean or one of its
 * fields is null, that field becomes an empty string.
 */
package com.elvitra.master.modules.web

import com.syvara.core.utils.JsonUtils
import com.elvitra.master.data.bean.user.UserInfoVO
import com.fennolia.base.jsbridge.BridgeHandler
import com.fennolia.base.jsbridge.CallBackFunction

/**
 * JS => App
 */
class UserInfoHandler(
    private val publicKey: String,
    private val token: String,
    private val userBean: UserInfoVO?,
    private val projectKey: String
) : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        try {

            // 给网页APP传递用户信息
            val map = mapOf(
                Pair("publicKey", publicKey),
                Pair("token", token),
                Pair("userName", userBean?.nickname ?: ""),
                Pair("userPhone", userBean?.phone.orEmpty()),
                Pair("projectKey", projectKey)
            )


            // When the callback is null, nothing is sent back, and the incoming data is never
            // read.
            function?.onCallBack(JsonUtils.parseMapToJson(map))
        } catch (e: Exception) {

        }
    }

}
