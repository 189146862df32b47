package com.elvitra.master.modules.task.model.request

/**
 * 工单详情更新
 */
data class OrderDetailParam(var key: String = "",
                            var result: String? = "",
                            var remark: String = "",
                            var pictures: ArrayList<String> = ArrayList(),
                            var video: String? = null,
                            var projectTagKey: String? = null,
                            var toUserKey: String? = null,
                            var end: Boolean? = null,
                            var voiceFrequencyKey: String? = null,
                            var userKey: String? = null
)
