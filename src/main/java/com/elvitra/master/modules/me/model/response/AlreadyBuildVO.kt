package com.elvitra.master.modules.me.model.response

/**
 * One page of the work orders the user has already handled or submitted: total is the count over
 * all pages, rows holds this page.
 */
data class AlreadyBuildVO(
    val total: Int,
    val rows: List<RowsBean>
) {

    /**
     * One handled work order. taskType picks the screen that opens it; processStatus "1" means it
     * has been operated on, and updateTime (ms, 0 when unknown) is then shown.
     */
    data class RowsBean(
        val key: String?,
        val formKey: String?,
        val title: String?,
        val taskType: Int,
        val taskTag: String?,
        val taskDesc: String?,
        val statusName: String?,
        val processStatus: String?,
        val updateTime: Long
    )
}
