package com.elvitra.master.modules.matter.model.response

//房屋信息，费用相关
data class RoomVO(
        val total: Number?,//分页的总数
        val rows: List<RowsBean>?,//返回的费用信息
        val owenrName: String?,//业主姓名
        val owenrTypeName: String?,//业主类型姓名
        val address: String?,//地址
        val memberMobile: String?,//业主手机号
        val buildArea: String?,//建筑面积
        val userKey: String?,//userKey
        val validate: Boolean?
) {
    data class RowsBean(
            val totalDueAmount: Double?,//应收总额
            val totalDebtsAmount: Double?,//欠费总额
            val feesIdList: List<String>?,//选择费用的Id
            val detailList: List<DetailBean>?,//费用明细
            val stateDate: Long?,//起时间
            val endDate: Long?,//止时间
            val costName: String?,//费用项目
            val corpCostID: String?,//费用Id
            val parkName: String?,//车牌号
            val isCharge: Number?,//是否缴费
            val chargeDate: Long?,//费用日期
            val totalWaivAmount: Double?,//减免总计
            val totalPrecAmount: Double?,//折让总计
            val stanAmount: Double?,//标准金额
            val calcTotalAmount: Number?//总计金额
    )


    /**
     * One entry of a row's detailList, with item-level counterparts of the row's totals, e.g.
     * dueAmount beside totalDueAmount.
     */
    data class DetailBean(
            val feesId: String?,//费用id
            val stateDate: Long?,//起时间
            val endDate: Long?,//止时间
            val costName: String?,//费用项目
            val debtsAmount: Double?,//表欠费
            val dueAmount: Double?,//应收金额
            val stanAmount: Double?,//标准金额
            val waivAmount: Double?,//减免金额
            val precAmount: Double?,//折让应收
            val calcTotalAmount: Number?,//总计金额
            val chargeDate: Long?//费用日期
    )

    companion object {

        /**
         * A const val is inlined at compile time where it is used.
         */
        const val TAG_ITEM = 0
    }

}
