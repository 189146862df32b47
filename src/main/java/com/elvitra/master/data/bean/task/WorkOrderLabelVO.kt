/*
 * Holds a code and a name together with their list of LabelVO tags.
 */
package com.elvitra.master.data.bean.task

import java.util.ArrayList

data class WorkOrderLabelVO(
    val code: String,
    val name: String,
    val tagList:ArrayList<LabelVO>
)
