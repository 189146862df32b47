package com.elvitra.master.data.bean.punch

/**
 * 下班打卡返回数据
 */
data class AfterWorkVO (

    var message: String? = null,
    var success: Boolean? = null

)
