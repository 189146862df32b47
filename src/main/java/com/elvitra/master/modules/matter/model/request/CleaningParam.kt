/*
 * Holds the work and project keys, the start and deadline values, lists of user and voice keys,
 * and an optional remark for a cleaning request.
 */
package com.elvitra.master.modules.matter.model.request

class CleaningParam(
        val workKey : String,
        val projectKey : String,
        val startTime : Long,
        val deadline : Long,
        val userKeyList : ArrayList<String>,
        val voiceList : ArrayList<String>,
        val orderRemark: String?)
