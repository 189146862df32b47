/*
 * Paging request with a page number and page size, sent alongside a list of form keys.
 */
package com.elvitra.master.modules.task.model.request

data class MatterRecordParam(var currentPage: Int, var pageSize: Int, var formKeys: List<String>)
