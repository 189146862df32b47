package com.elvitra.master.data.bean.share

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.math.BigDecimal

/**
 * 装修数据
 * @property primaryKey String
 * @property qrcodeUrl String?
 * @constructor
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class RenovationDataBean(val primaryKey: String, //主键
                              val userName: String?,
                              val startTime: Long, //进场时间
                              val endTime: Long, //离场时间
                              val houseBuiltupArea: Double, //建筑面积 （平方米）
                              val deposit: BigDecimal, //押金
                              val remark: String?, //备注
                              val qrcodeUrl: String?) : Parcelable
