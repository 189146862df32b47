/*
 * Parcelable holder for front, back and face image strings, each defaulting to empty.
 */
package com.elvitra.master.data.bean.login

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class PicTypeUrlVO(
        var cardFront: String = "",//卡正面
        var cardBack: String = "",//卡反面
        var userFace: String = ""//头像
) : Parcelable
