/*
 * Groups an integer status, its statusName text and an integer statusNum.
 */
package com.elvitra.master.data.bean.task

class StatusBean(
    val status: Int,
    val statusName: String,
    val statusNum: Int
)
