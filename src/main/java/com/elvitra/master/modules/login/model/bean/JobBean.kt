package com.elvitra.master.modules.login.model.bean

/**
 * 获取岗位列表接口的响应数据
 *
 * @property jobName 岗位名称
 * @property key 岗位主键
 * @property isCheck 是否选中
 */
class JobBean (
    var key: String,
    var jobName: String,
    var isCheck: Boolean)
