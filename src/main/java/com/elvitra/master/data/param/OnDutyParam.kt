/*
 * Carries the fields of an on-duty punch request: project and position keys, location as strings,
 * shift and punch-range keys, punch status and shift times. The deviceId field is read from the
 * cloud push service when each instance is built and may be null.
 */
package com.elvitra.master.data.param

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory

class OnDutyParam(
    /**
     * 项目的key
     */
    var projectKey: String,

    /**
     * 岗位的key
     */
    val groupPosition: String,

    /**
     * 纬度
     */
    val latitude: String,
    /**
     * 经度
     */
    val longitude: String,
    /**
     * 值班班次的key
     */
    val patrolShiftKey: String,
    /**
     * 打卡范围的key
     */
    val punchRangeKey: String,
    /**
     * 打卡状态
     */
    val punchStatus: Int,

    /**
     * 班次结束时间
     */
    val shiftEndTime: String,

    /**
     * 班次开始时间
     */
    val shiftStartTime: String,

    /**
     * 适用人员
     */
    val applicablePersonnel: String
) {
    /**
     *  设备的id
     */
    val deviceId: String? =
        PushServiceFactory.getCloudPushService().deviceId
}
