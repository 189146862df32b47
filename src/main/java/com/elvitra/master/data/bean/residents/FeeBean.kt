package com.elvitra.master.data.bean.residents

/**
 * Every field is non-null; totalAmount is a Double, so sums may round.
 */
data class FeeBean(
    val address: String,//所属房屋
    val houseKey: String,//房屋Key
    val memberKey: String,//居民key
    val owenrName: String,//用户姓名
    val owenrTypeName: String,//用户类型
    val roomId: String,
    val totalAmount: Double//应缴费用
)
