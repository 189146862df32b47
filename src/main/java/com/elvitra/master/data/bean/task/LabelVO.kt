/*
 * Tag record with key, name and use count, passable as Parcelable.
 */
package com.elvitra.master.data.bean.task

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class LabelVO(
val key : String,
val tagName: String,
val usedCount : Int
):Parcelable
