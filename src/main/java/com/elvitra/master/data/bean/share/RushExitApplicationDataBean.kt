package com.elvitra.master.data.bean.share

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 搬出申请数据
 * @property primaryKey String
 * @property exitPersonName String
 * @property exitTime Long
 * @property remark String?
 * @property exitQrcodeUrl String
 * @constructor
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class RushExitApplicationDataBean(val primaryKey: String, //主键
                                       val exitPersonName: String, //搬出人
                                       val exitTime: Long, //申请搬出时间
                                       val remark: String?, //备注
                                       val exitQrcodeUrl: String) : Parcelable //出入场二维码
