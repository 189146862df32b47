/*
 * Parcelable wrapper around a single points string that may be null.
 */
package com.elvitra.master.data.bean.task

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class ManagerInspectPointDTO(
    val points: String?
):Parcelable
