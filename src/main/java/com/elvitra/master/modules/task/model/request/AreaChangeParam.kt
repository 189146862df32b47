/*
 * Carries an area-change decision: key, optional agree flag, reason and optional points value.
 */
package com.elvitra.master.modules.task.model.request

data class AreaChangeParam(val primaryKey: String, val key: String?, val agree: Boolean?,val reason: String, var pointsUserValue: Int? = null)
