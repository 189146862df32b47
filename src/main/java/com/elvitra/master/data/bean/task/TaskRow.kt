/*
 * Describes one task record as a data class, so equals, hashCode, copy and toString are all built
 * from its twenty-three constructor properties. Properties typed nullable, such as the media URLs,
 * endTime, title, userTag, priority and residenceName, may be absent, while the rest must be
 * supplied when the row is built. The three times are held as Long values, and the status, type
 * and priority fields as Int. attachments is a mutable ArrayList, so its contents can still change
 * after the row exists.
 */
package com.elvitra.master.data.bean.task

data class TaskRow(
    val attachments: ArrayList<String>?,
    val videoUrl: String?,
    val endTime: Long?,
    val formKey: String,
    val fromAccount: String,
    val key: String,
    val voiceUrl: String?,
    val processStatus: Int,
    val taskDesc: String,
    val statusName: String?,
    val taskStatus: Int,
    val taskTag: String,
    val taskType: Int,
    val title: String?,
    val workTag: String,
    val updateTime: Long,
    val expectVisitTime: Long,
    val userHead: String?,
    val userName: String,
    val userPhone: String,
    val userTag: String?,
    val priority: Int?,
    val residenceName: String?
) {
    /**
     * The companion object holds task category codes as compile-time Int constants, each labelled
     * with a Chinese name. Because they are const val, each use is inlined as its number. The
     * codes are not contiguous.
     */
    companion object {
        const val REGISTRATION_APPROVAL = 0         //入驻审批
        const val WORK_ORDER = 1                    //工单
        const val CALL = 2                          //我要拨打
        const val DAILY = 3                         //日报任务
        const val PATROL = 4                        //客户走访
        const val REMINDER = 5                      //催缴交费
        const val METER_READING = 6                 //抄表
        const val DISPATCH = 7                      //上级派单
        const val ENGINEERING_MONTHLY = 8           //工程月度任务
        const val ACCEPTANCE = 9                    //验收任务
        const val RETURN_VISIT = 10                 //回访任务
        const val DECORATION_APPLICATION = 11       //装修报装
        const val DEPOSIT_REFUND = 12               //押金退款
        const val M_PATROL_TASK = 13                //巡逻任务
        const val M_NIGHT_PATROL = 14               //夜间巡逻
        const val EPIDEMIC_DAILY = 15               //疫情日报
        const val EPIDEMIC_DATA = 16                //疫情数据上报
        const val ALIEN_REGISTRATION = 17           //外来人员登记
        const val PASS_REVIEW = 18                  //通行证审核
        const val GUARD_ON_DUTY = 19                //值班工单
        const val ORDER_PATROL = 20                 //工单服务
        /**
         * 22 follows 20, and no constant here has the value 21.
         */
        const val INVOICE = 22                      //发票申请
        /**
         * 25 follows 22, and no constant here has the value 23 or 24.
         */
        const val BILL_PAYMENT = 25                 //物业费账单
        const val AREA_CHANGE = 26                  //房间变更
        const val DECORATE_REFUND = 27              //装修押金退款
        const val REGULAR_CLEANING = 28             //定期保洁
        const val DECORATE_INSPECTION = 29          //装修检查
        /**
         * 34 follows 29, and no constant here has a value from 30 to 33.
         */
        const val TEMPORARY_CHARGE = 34             //收费
        const val VOLUNTEER_APPROVAL = 35           //志愿者审批通知
        const val VOLUNTEER_TASK_ERROR = 36         //通知失败
        const val VOLUNTEER_TASK = 37               //义工服务
        const val FIND_WORK = 38                    //查看服务记录
        const val WASTE_DAILY = 39                  //垃圾日报
        const val VEHICLE = 40                      //车辆扫描
        const val SERVICE_CENTER_DAILY = 41         //业务技服日报
        const val OPERATION = 42                    //通知操作
    }
}
