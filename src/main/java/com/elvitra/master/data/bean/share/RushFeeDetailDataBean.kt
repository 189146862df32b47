package com.elvitra.master.data.bean.share

/**
 * 搬入所需费用明细
 * @property houseKey String
 * @property phone String
 * @constructor
 */
class RushFeeDetailDataBean(val houseKey: String, //房屋主键
                            val phone: String) //手机号
