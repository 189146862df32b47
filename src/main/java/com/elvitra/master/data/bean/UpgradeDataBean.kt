/*
 * Carries the version, update time, content and download details of an upgrade, with optional
 * force flag and APK fields; implementing Serializable lets it pass through Java serialization,
 * and isOpenUrl defaults to false.
 */
package com.elvitra.master.data.bean

import java.io.Serializable

class UpgradeDataBean(
    val version: String,
    val updateTime: Long,
    val downloadUrl: String?,
    val remark: String?,
    var content: String?,
    val isForceUpgrade: Boolean?,
    var code: Int,
    var apkUrl: String?,
    var apkName: String?,
    var pathstr: String?,
    var isOpenUrl: Boolean = false
) : Serializable
