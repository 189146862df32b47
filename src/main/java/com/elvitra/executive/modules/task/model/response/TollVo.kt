/*
 * Carries an order key together with its payment URL.
 */
package com.elvitra.executive.modules.task.model.response

data class TollVo(
    val orderKey: String,
    val payUrl: String
)
