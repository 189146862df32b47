/*
 * Mutable holder for two nullable strings, both null until a caller assigns them.
 */
package com.elvitra.master.data.bean

class SearchExcitationByUserVo {
    var orderInfoNum: String? = null
    var workerJl: String? = null
}
