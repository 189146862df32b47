/*
 * User record in which phone and isRegister cannot be null; the other properties can.
 */
package com.elvitra.master.data.bean.user

data class UserInfoVO(
        var avatar: String?,
        var isRegister: Boolean,
        var key: String?,
        var nickname: String?,
        var phone: String
)
