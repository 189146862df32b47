/*
 * Holds one patrol line's data, with its border points, as a Parcelable value whose write and read
 * code the Parcelize plugin generates field by field, so it can be passed in Intents or Bundles.
 */
package com.elvitra.master.data.bean.map

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the CREATOR, so Lint's missing-CREATOR warning is suppressed; primaryKey,
 * isShow and isChecked stay mutable, yet data-class equals and hashCode include them.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class PatrolLineVO(
    val communityKey: String,
    val communityName: String?,
    val createdDate: Long,
    val createdUserKey: String?,
    val modifiedDate: Long?,
    val modifiedUserKey: String?,
    val patrolModel: Int,
    val patrolModelName: String,
    val patrolType: Int,
    val patrolTypeName: String,
    val planEndTime: Long,
    val planStartTime: Long,
    val pointCount: Int,

    var primaryKey: String,
    val remark: String?,
    val pathName: String,
    val status: Boolean,
    val borderPointKeys: List<Point>,
    var isShow: Boolean = false,
    var isChecked: Boolean
): Parcelable
