/*
 * Wraps one list of team rows with a total count and an optional member entry, plus status codes.
 */
package com.elvitra.master.data.bean.team

data class TeamVO(val rows: List<TeamBean>,
                  val total: Int,
                  val memberInfo: TeamBean?) {
    companion object {
        const val STATUS_REMOVED = 0 // 已移除
        const val STATUS_CHECK_PENDING = 1 // 待审批/待通过
        const val STATUS_PASSED = 2 // 已通过
    }
}
