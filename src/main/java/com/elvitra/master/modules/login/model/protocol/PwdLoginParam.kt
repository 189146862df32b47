package com.elvitra.master.modules.login.model.protocol

/**
 * 密码登陆，请求参数
 *
 * @property android 安卓平台标注
 * @property positionType 岗位类型，默认"cleaning"
 * @property deviceId 设备id
 */
class PwdLoginParam (
    val account: String,
    val password: String,
    var deviceId: String?,
    val android: Boolean = true,
    val positionType: String="cleaning")
