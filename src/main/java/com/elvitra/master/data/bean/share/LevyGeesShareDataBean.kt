package com.elvitra.master.data.bean.share

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.math.BigDecimal

/**
 * 物业
 */
@SuppressLint("ParcelCreator")
@Parcelize
class LevyGeesShareDataBean(val content: String,
                            val payStatus: Int, //支付状态
                            val paymentKey: String, // 账单订单id
                            val orderKey: String, //订单id
                            val orderQrcodeUrl: String ,//租客房屋二维码地址
                            var owenrName: String //房东
,var buildArea: String //建筑面积：平方米
,var stateDate: Long//账单开始时间
,var endDate: Long//账单到期时间
,var stanAmount: BigDecimal//月租金
,var housingArea: String//房间号
,var totalDueAmount: BigDecimal//欠款总额
,var totalDebtsAmount: BigDecimal) : Parcelable
