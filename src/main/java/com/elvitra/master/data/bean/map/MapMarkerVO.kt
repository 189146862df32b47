package com.elvitra.master.data.bean.map

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class MapMarkerVO(
    val code: String,//	标识码
    val pointKey: String,//	楼层标识
    val communityKey: String,//	小区标识
    val coordSetTime: Long,//	坐标设定时间
    val createTime: Long,//	创建时间
    val createUserKey: String,//	创建人标识
    val description: String,//	描述
    val enabled: Boolean,//	启用标识
    val key: String,//	标识
    val latitude: Double,//	纬度
    val longitude: Double,//	经度
    val name: String,//	标注名称
    val qrCodeKey: String//	二维码标识
):Parcelable
