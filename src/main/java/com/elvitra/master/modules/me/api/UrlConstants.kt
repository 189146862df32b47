package com.elvitra.master.modules.me.api

/**
 *
 * 接口 RUL 常量
 */
object UrlConstants {

    /**
     * 修改密码
     */
    const val FIX_PWD = "/v1/auth/update/password/phone"

    /**
     * 当前用户信息（头像、姓名、手机号、标签）。No caller in the tree names this path; it is inferred.
     */
    const val CURRENT_USER = "/v1/user/current"

    /**
     * 修改头像，参数 avatarPrimaryKey（上传文件返回的 key）。The path is inferred as well.
     */
    const val UPDATE_AVATAR = "/v1/user/avatar"
}
