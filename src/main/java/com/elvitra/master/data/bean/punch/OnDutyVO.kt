package com.elvitra.master.data.bean.punch

/**
 * 上班打卡返回数据
 */
data class OnDutyVO (

    var message: String? = null,
    var success: Boolean? = null

)
