/*
 * Holds optional work-order list filters and a mutable page number starting at 1, with a fixed
 * page size and list type.
 */
package com.elvitra.master.data.param

class WorkOrderListParam(
    /**
     * 优先级
     */
    var priority: Int? = null,

    /**
     * 工单状态
     */
    var  state: String? = null,

    /**
     * 标签类型
     */
    var projectTagGroupTypes: List<String>? = null,

    var currentPage: Int = 1
) {
    val pageSize: String = "20"

    val listType: String = "all"
}
