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
}
