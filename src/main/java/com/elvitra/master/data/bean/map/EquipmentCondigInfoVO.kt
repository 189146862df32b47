package com.elvitra.master.data.bean.map

/**
 *Description:配置信息
 */
data class EquipmentCondigInfoVO(
    val accountName:String?,//账号
    val accountPassword:String?,//密码
    val accountIp:String?,
    val accountId:String?,
    val useType:String?,
    val accountPort:Int?
)
