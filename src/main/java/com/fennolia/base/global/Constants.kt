/*
 * Collects shared keys, type codes and status codes as compile-time constants, so screens, dialogs
 * and intent extras agree on the same values. Codes are plain Ints or Strings with no enum around
 * them. A value only has meaning within the group it is compared against.
 */
package com.fennolia.base.global

/**
 * 公用常量
 */
object Constants {
    /**
     * 标记登录、注册、登录界面是否进行身份选择
     */
    const val LOGIN_MODE = "login_mode"
    const val REGISTER_MODE = "register_mode"

    /**
     * 刷新类型
     */
    const val REFRESH_AVATAR = 1
    const val REFRESH_ZONE = 2
    const val REFRESH_TASK = 3

    /**
     * 征收类型
     */
    const val LEVY_RECORD_TYPE = 2
    const val LEVY_TYPE = 1
    const val LEVY_TYPE_GONE_RIGHT = 3

    const val AFTER_WORK = 7

    /**
     * 最多可选择的照片数
     */
    const val APPRAISE_SELECT_PHOTO_TOTAL = 9

    /**
     * IM消息index，角标使用
     */
    const val IM_MSG_NUM = 102

    /**
     * 状态
     */
    const val STATUS_END = 6 //结束
    /**
     * Several status names share a value: CREATE and APPROVALING are 1, PASSED and DISPATCHED are
     * 2, ACCEPTED and REFUSED are 3, REPORTED and REMOVED are 4, and END and FINISH are 6. A bare
     * status number cannot tell these apart, so check it against the flow it came from.
     */
    const val STATUS_WAIT_PAY = 7 //待支付
    const val STATUS_PAY_DONE = 8 //已支付
    const val STATUS_WAIT_OVER_CHECK = 9 //待验收
    const val STATUS_CREATE = 1 //创建
    const val STATUS_APPROVALING = 1 //审批中
    const val STATUS_REPORTED = 4 //已上报
    const val STATUS_REMOVED = 4 //已移除
    const val STATUS_REPORT_DONE = 5 //已处理
    const val STATUS_ACCEPTED = 3 //已接单
    const val STATUS_PASSED = 2 //已通过
    const val STATUS_REFUSED = 3 //未通过
    const val STATUS_DISPATCHED = 2 //已派发
    const val FINISH = 6 //完成

    /**
     * 业主类型
     */
    const val USER_MASTER = "proprietor" // 业主
    const val USER_TENANT = "tenant" // 租客
    const val USER_FAMILY = "family" // 家庭成员
    const val STAY_JOB = "mgzs" // 留职人员

    /**
     * 二维码类型
     */
    const val QRCODE_BUILD_IN = 1
    const val QRCODE_BUILD_OUT = 0

    /**
     * 设置推送类型
     */
    const val GUEST_INFO = "security/guest"
    const val OUT_DOOR_INFO = "security/exit"

    /**
     * 设置聊天消息类型
     */
    const val CHAT_INFO = "chatInfo"
    const val CONSUL_MANAGER = "consul" //专属管家
    const val PROJECT_MANAGER = "project_manager" //工程经理
    /**
     * ENGINEERING equals TASK_ENGINEERING, and CLEANING equals TASK_CLEANING, so a string match
     * cannot tell which group the value came from.
     */
    const val ENGINEERING = "engineering" //工程
    const val ENSURE_PUBLIC = "security_staff" //安管人员

    /**
     * 任务类型
     */
    const val TASK_TEMP = "temp" // 任务
    const val TASK_WORK_ORDER = "" // 工单
    const val TASK_ENGINEERING = "engineering" // 工程
    const val TASK_RENOVATION = "Renovation" // 翻新
    const val TASK_CLEANING = "cleaning" // 保洁
    const val TASK_DEPOSIT_REFUND = "depositRefund" // 保证金退款
    const val TASK_DECORATION = "decoration" // 装修
    const val TASK_DECORATION_DETAILS = "decorationDetails" // 装修详情
    const val TASK_RESULT = "result" // 检查结果
    const val TASK_REPAIR = "repair" // 报修
    const val TASK_CLEAN_PLAN = "clean_plan" // 清洁计划
    const val TASK_REPORT = "report" // 报告
    const val TASK_MONITOR = "monitor" // 监控

    /**
     * 任务状态
     */
    const val WAIT_PROCESS = "0" // 待处理
    /**
     * Task states are digit strings, not Ints, so compare them as strings: "1" matches, but 1 does
     * not.
     */
    const val TASK_PROCESSED = "1" // 已处理
    const val TASK_COMMUNICATION = "2" // 沟通中

    /**
     * 房屋详情类型
     */
    const val RESIDENT_DETAIL = 2
    const val DECORATION_DETAILS = 4

    /**
     * 装修(创建还是详情)
     */
    const val CREATE_FITMENT = 0
    const val FITMENT_DETAIL = 3

    /**
     * 出门申請(创建或者详情)
     */
    const val CREATE_OUT_DOOR = 1
    const val OUT_DOOR_DETAIL = 4

    /**
     * 选择楼栋
     */
    const val SELECT_BULIDING = 1

    /**
     * 我是业主还是家庭成员
     */
    const val SELECT_USER_TYPE = "select_user_type"

    /**
     * 选择的小区
     */
    const val SELECT_COMMUINTY = "select_community"

    /**
     * 选择的城市
     */
    const val SELECT_CITY = "select_city"

    /**
     * 显示对象
     */
    const val TYPE_VIDEO = 0
    /**
     * TYPE_VIDEO 0 and TYPE_IMAGE 1 reuse values from other groups, such as the gender codes, so
     * keep them to their own checks.
     */
    const val TYPE_IMAGE = 1
    const val CLEANING = "cleaning"

    /**
     * 其他
     */
    const val REGISTER = 2
    const val LOG_IN = 4
    const val PAGE_SIZE = 10
    const val PHOTO_COUNT_PER_LINE = 4
    /**
     * These share target codes are passed to ShareButtonClickListener.onShareClick. The circle
     * code 1 sits between WX at 0 and WW at 2.
     */
    const val SHARE_TO_WX = 0
    const val SHARE_TO_WXCIRCLE = 1
    const val SHARE_TO_WW = 2
    const val ADD_ROOM = 0
    const val EDIT_ROOM = 1
    /**
     * Gender codes start at 0 for male, so an unset Int of 0 reads as male.
     */
    const val GENDER_MALE = 0
    const val GENDER_FEMALE = 1
    const val RMB = "¥"
}
