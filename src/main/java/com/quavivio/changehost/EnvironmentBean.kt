package com.quavivio.changehost

/**
 * One preset host set; each field fills the matching input on the switch screen.
 */
public data class EnvironmentBean(
    val environmentName: String,//环境名称
    val baseBusinessUrl: String,
    val baseUrl: String,
    val h5Url: String,//H5地址
    val customApi: String,//自定义地址
    val hmhjH5Url: String//HMHJ H5地址
)
