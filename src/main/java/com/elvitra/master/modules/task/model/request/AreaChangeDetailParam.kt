/*
 * Carries the single primary key used to request area-change details.
 */
package com.elvitra.master.modules.task.model.request

data class AreaChangeDetailParam(val primaryKey: String)
