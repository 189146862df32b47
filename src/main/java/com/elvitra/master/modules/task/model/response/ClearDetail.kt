/*
 * Mutable work order detail: nodes, keys, standard, named areas with detail strings, and time
 * bounds; reference fields start null.
 */
package com.elvitra.master.modules.task.model.response

class ClearDetail {
    var nodeList: List<WorkOrderNodeDTO>? = null
    var orderKey: String? = null
    var taskInfoKey: String? = null
    var workStandard: String? = null
    var areaNames: List<AreaNamesBean>? = null
    var workTitle: String? = null
    /**
     * Zero when unset, unlike the null fields.
     */
    var deadline: Long = 0
    var startTime: Long = 0

    class AreaNamesBean {
        var areaName: String? = null
        var details: List<String>? = null
    }
}
