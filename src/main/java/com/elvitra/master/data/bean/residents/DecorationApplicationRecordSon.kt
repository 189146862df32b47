package com.elvitra.master.data.bean.residents

/**
 * Only taskKey and statusName may be null; times are Long values.
 */
data class DecorationApplicationRecordSon(
    val primaryKey: String,//主键
    val residenceAddress: String,//装修房屋地址
    val taskKey: String?,//关联工单
    val statusName: String?,//状态名称
    val startTime: Long,//开始时间
    val exitTime: Long,//退场时间
    val status: Int,//状态
    val endTime: Long,//结束时间
    val deposit: Double//装修押金
)
