package com.elvitra.master.data.bean.team

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * 申请成员信息
 */
@SuppressLint("ParcelCreator")
@Parcelize
class ConsularVO(val userKey: String, val userName: String, val headerUrl: String?, val phone: String, val position: String?): Parcelable
