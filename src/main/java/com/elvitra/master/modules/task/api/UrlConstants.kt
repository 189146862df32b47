/*
 * Holds the endpoint paths that TaskApi passes to its Retrofit annotations, which need
 * compile-time const values. Paths that start with "/" resolve from the host root of the Retrofit
 * base URL. GATE_DURATION has no leading slash, so it resolves relative to the base URL's own
 * path.
 */
package com.elvitra.master.modules.task.api

object UrlConstants {

    // 获取工单详情
    const val GET_ORDER_DETAIL = "/v1/common/workorder/info"

    // 完成工单
    const val POST_ORDER_DETAIL_COMPLETE = "/v1/common/workorder"

    // 完成工单 - 收费
    const val POST_ORDER_DETAIL_COMPLETE_FEE = "/v1/common/workorder/fee/submission"

    //获取用班记录
    const val PUNCH_GET_PUNCH_RECORD = "/v1/worker/punch/getPunchRecord"

    // 上班打卡
    const val PUNCH_ON_WORK = "/v1/worker/punch"

    // 外部打卡点
    const val OUTSIDE_PATROL = "/v1/worker/punch/patrol/point"

    //  查询内部打卡点  定位
    const val INSIDE_PATROL = "/v1/worker/punch/patrol/point/ln"

    //  闸口打卡点定位
    const val GATE_POINT = "/v1/worker/punch/get/sentryPoint"

    //  闸口通知
    const val GATE_DURATION = "v1/loginlog/add"

    //  保安亭扫一点
    const val SECURITY_SCAN = "/v1/worker/punch/security/patrol"

    //  遗失点（电子围栏）
    const val LOSE_POINT = "/v1/common/workorder/lose/patrolPoint"

    // 电子围栏列表
    const val RAIL_BORDER_LIST = "/v1/worker/punch/get/railBorderList"

    /**
     * getFindWorkData builds this prefix plus "/{taskKey}" inline instead of using the constant.
     */
    const val WORK_CLEANER_TASK = "/v1/clean/patrol/task"

    // 清洁任务  提交记录
    const val WORK_CLEANER_RECORD = "/v1/clean/patrol/record"

    /**
     * postTaskCompletedData likewise writes this prefix plus "/{taskKey}" inline.
     */
    const val WORK_COMPLETED_TASK = "/v1/clean/patrol/task/completed"


    // 判断历史任务是否要评论
    const val GET_TURNORDER_TYPE = "/v1/project/detail"

    /**
     * Used by postTaskApproval with an AreaChangeParam body.
     */
    const val TASK_APPROVA = "/v1/volunteer/task/approval"

    const val TASK_COMMENT = "/v1/common/workorder/comment"

    const val UPDATE_TRACK = "/v1/track/create"

    /**
     * Returns the Bindle list that TurnSentPersonnelListAdapter displays.
     */
    const val GET_GET_CREW_2 = "/v1/worker/getNewUserCrew"

    /**
     * getFeeOrderStatus writes this path plus "/{orderKey}" inline.
     */
    const val GET_FEE_ORDER_STATUS = "/v1/tmp/fees/paymentDetail"

    /**
     * Requested by POST with a map body, like GET_WORK_POST; GET_PUNCH_RANGE is requested by GET
     * with query parameters.
     */
    const val GET_WORK_SHIFT = "/v1/worker/punch/project/flight/list"

    const val GET_WORK_POST = "/v1/worker/punch/user/position/list"

    const val GET_PUNCH_RANGE = "/v1/worker/punch/range/list"
}
