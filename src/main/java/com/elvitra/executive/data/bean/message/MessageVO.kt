/*
 * Holds one page of message records plus paging counters, all nullable.
 */
package com.elvitra.executive.data.bean.message

data class MessageVO(
        var current: Int?,
        var pages: Int?,
        var records: List<Record>?,
        var searchCount: Boolean?,
        var size: Int?,
        var total: Int?
)
