/*
 * Carries one task point's key, scanned value and coordinates, and can be passed through a Parcel.
 */
package com.elvitra.master.data.bean.map

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class SceneTaskPointVO(
    val pointKey: String?,
    val scanned: Int?,
    val longitude: Double?,
    val latitude: Double?,
) : Parcelable
