package com.elvitra.master.modules.login.model.protocol

/**
 * 忘记密码->修改密码
 *
 * @property password 登陆密码
 * @property code 短信验证码
 * @property phone 手机号码
 */
class ChangePwdParam(val password: String, val code: String, val phone: String)
