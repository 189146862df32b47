package com.elvitra.master.data.bean.login

/**
 * deviceId has no default and must be passed, even as null; android and registerRole default to
 * true and "employee".
 */
class RegisterParam(
        val registerType: String,//注册类型
        val enterpriseKey: String,//企业key
        val platformKey: String,//组件id
        val positionTypes: String,//身份类型
        val nickname: String,//员工姓名
        var gender: Int,//员工性别
        val phone: String,//员工手机号
        var code: String,//短信验证码
        var idCardFrontKey: String? = "",//证件正面key值
        var idCardBackKey: String? = "",//证件反面key值
        var personPhotoKey: String? = "",//个人头像key
        val companyKey:String,// 公司key
        val identityType:String,// 用户身份类型
        var deviceId:String?,// 推送服务器得到的deviceId
        val android:Boolean = true,// 是否android
        val registerRole: String = "employee" // 角色类型
)
