/*
 * Immutable track record with creator, community and task keys, Long times, points as one String,
 * and kilometres.
 */
package com.elvitra.master.modules.task.model.response

data class TrackDto(
    val appid: String,
    val enterpriseid: String,
    val createdUserKey: String,
    val createdDate: Long,
    val endTime: Long,
    val points: String,
    val startTime: Long,
    val communityKey: String,
    val patrolType: Int,
    val taskKey: String,
    val kilometre: Float
)
