/*
 * Pairs a map marker with a key and a scanned flag, made Parcelable through Parcelize so a
 * PatrolLineVO can carry a list of them.
 */
package com.elvitra.master.data.bean.map

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
@SuppressLint("ParcelCreator")
data class Point(
    val point: MapMarkerVO,
    val primaryKey: String,
    val scanned: Boolean
): Parcelable
