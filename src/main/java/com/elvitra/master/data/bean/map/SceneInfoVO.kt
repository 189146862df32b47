/*
 * Holds one scene's data: user info, patrol kilometres, step and question counts as totals and
 * today's values, and task, point and track lists.
 */
package com.elvitra.master.data.bean.map

import com.elvitra.master.data.bean.task.ManagerInspectPointDTO

/**
 * Every field is nullable, so readers must handle any value being absent.
 */
data class SceneInfoVO(
    val userInfo: SceneUserInfoVO?,
    val totalPatrolKm: Double?,
    val todayPatrolKm: Double?,
    val totalStepNum: Int?,
    val todayStepNum: Int?,
    val totalQuestionNum: Int?,
    val todayQuestionNum: Int?,
    val currentTaskKey: String?,
    val tasks: List<SceneTaskTime>?,
    val points: List<SceneTaskPointVO>?,
    val tracks: List<ManagerInspectPointDTO>?
)
