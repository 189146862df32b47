package com.elvitra.executive.data.bean.message

/**
 * Request body of the system-message list: one page of [pageSize] records, pages counted from 1.
 */
data class MessageListParam(
        var currentPage: Int,
        var pageSize: Int = 20
)
