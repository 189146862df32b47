package com.elvitra.master.modules.task.model.response

/**
 * One offline patrol scan: the same record as com.syvara.core.save.SaveScan, so the list that
 * JsonUtils.parseList reads back from "patrolPoint" takes new scans and CommonSubscriber submits
 * them.
 */
typealias SaveScan = com.syvara.core.save.SaveScan
