/*
 * Holds the endpoint paths for the Retrofit calls and the full addresses of in-app web pages, all
 * as string constants in one object.
 */
package com.elvitra.master.data

import com.syvara.core.app.net.base.IHttpConstant

object UrlConstants {
    //创建会商群
    const val CREATE_CHAT_GROUP = "/v1/common/workorder/call"

    //工单列表
    const val WORKORDER_LIST = "/v1/common/workorder/list"

    //上传文件
    const val FILE_UPLOAD = "/v1/frameworks/files/uploads"

    //活动审批详情页地址
    val JOIN_APPLY_DETAIL = "${IHttpConstant.H5_BASE_URL}/consul/approval"

    // apk版本信息
    const val APK_VERSION_INFO = "/v1/auth/app/version"

    //获取协议
    val USER_SERVICE_PROTOCOL = "${IHttpConstant.H5_BASE_URL}/agreement"

    //获取政策
    val USER_PRIVACY = "${IHttpConstant.H5_BASE_URL}/privacy"

    //获取培训
    val TRAINING = "${IHttpConstant.H5_BASE_URL}/training"

    //获取充电列表
    val CHARGE_LIST = "${IHttpConstant.H5_BASE_URL}/account/charge/list"

    //账户详情
    val ACCOUNT_DETAIL = "${IHttpConstant.H5_BASE_URL}/account/detail"

    //邀请用户链接
    val INVITE_USER = "${IHttpConstant.H5_BASE_URL}/inviteusers"

    //b端同意申请
    const val STAFF_APPLY_PASS = "/v1/auth/worker/approval"

    //b端拒绝申请
    const val STAFF_APPLY_REFUSED = "/v1/auth/worker/refuse"

    //b端查询团队列表
    const val TEAM_DATA_LIST = "/v1/worker/getUserLeader"

    //已接单的信息
    const val ALREADY_BUILD = "/v1/common/workorder/list"

    //获取基础任务单
    const val TASK_PENDING_LIST = "/v1/common/workorder/list"

    //基础任务下发
    const val DISPATCH_ORDER = "/v1/common/workorder/redeploy/new"

    //获取消息列表
    const val USER_MESSAGE_LIST = "v1/common/user/message/list"

    //获取未读消息数量
    const val USER_MESSAGE_COUNT = "v1/common/user/message/count"

    //用户消息
    const val USER_MESSAGE = "v1/common/user/message"

    //获取面积变更详情
    const val GET_AREA_CHANGE = "/v1/housinggather/detail"

    //面积变更
    const val AREA_CHANGE = "/v1/housinggather/approval"

    //存量业务任务列表
    const val TASK_LIST_FORM_KEYS = "/v1/unify/task/list/formKeys"

    //坐标上传
    const val V1_USER_COORD = "/v1/user/coord"

    //任务列表
    const val TASK_LIST = "/v1/unify/task/list"

    //订单完成后查询相关数据
    const val POST_ORDER_REVIEW_COMPLETE = "/v1/common/workorder/review"

    //存量保证金退款详情
    const val DEPOSIT_REFUND_DETAIL = "/v1/renovation/detail/task"

    //保证金退款
    const val DEPOSIT_REFUND = "/v1/renovation/refund/approval"

    //遗留任务获取错误详情
    const val VOLUNTEER_TASK_ERROR_DETAIL = "/v1/volunteer/task/detail"

    //获取会商群人员信息
    const val CHAT_PEOPLE = "/v1/auth/position/son/users"

    //获取我的收益
    const val MY_INCOME = "/v1/tmp/fees/incomeList"

    //获取我的收益明细
    const val MY_INCOME_DETAIL = "/v1/common/workorder/income/detail"

    //取消工单
    const val SUBMIT_CANCEL = "/v1/common/workorder/cancel"

    //拒绝接单
    const val SUBMIT_REFUSE = "/v1/common/workorder/refuse"

    //接单
    const val SUBMIT_ACCEPT = "/v1/common/workorder/accept"

    //发起任务
    const val SUBMIT_MATTER = "/v1/common/workorder/create"

    //到达
    const val SUBMIT_ARRIVE = "/v1/common/workorder/arrive"
}
