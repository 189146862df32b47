package com.elvitra.master.modules.login.model.protocol

/**
 * 验证码登录，请求参数
 *
 * @property phone 手机号码
 * @property code 验证码
 * @property android 安卓平台标注
 * @property identityType 身份类型
 * @property deviceId 设备id
 */
class PhoneLoginParam (
    val phone: String,
    val code: String,
    var deviceId: String?,
    val android: Boolean = true,
    val identityType: String?
)
