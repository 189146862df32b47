/*
 * Links a named user and worker key to a project position; every field is a non-null string.
 */
package com.elvitra.master.modules.task.model.response

data class PunchPositionVO(
        val groupPosition: String,
        val managerType: String,
        val positionName: String,
        val projectKey: String,
        val userName: String,
        val userPrimaryKey: String,
        val workerKey: String
)
