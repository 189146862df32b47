/*
 * Holds task counts grouped per status together with one total count.
 */
package com.elvitra.master.data.bean.task

data class TaskStatisticsVO(
    val statusList: List<StatusBean>,       //状态类型数量
    val totalNum: Int                       //总数量
)
