package com.quavivio.traceevent

import android.util.Log
import com.quavivio.traceevent.utils.GsonUtils

object HogoTrackingEventManager {

    private const val TAG = "EventTrackingManager"
    private const val DURATION_TIME_KEY = "durations"

    /**
     * 记录 页面访问事件
     * @param name 		页面名称
     * @param duration      毫秒，页面停留时间
     * @param param        事件参数
     */
    fun pageVisitEvent(name: String, duration: Long, param: Any? = null) {
        // "path" is put after the caller's params, so it replaces any "path" key that param
        // already holds.
        val eventParams = GsonUtils.formatMap(param)
            .apply {
                put("path", name)
                put(DURATION_TIME_KEY, duration.toString())
            }
        Log.d(TAG, "eventId=page-visit->$eventParams")
        HogoClickAgent.onEventObject(EventID.page_visit, eventParams)
    }

    /**
     * 记录事件
     * @param eventId       事件名称
     * @param duration      毫秒，页面停留时间
     * @param param        事件参数
     */
    fun traceEvent(eventId: String?, duration: Long?, param: Any? = null) {
        // A null or empty id drops the event before param is formatted.
        if (eventId.isNullOrEmpty()) return
        val eventParams = GsonUtils.formatMap(param)
        Log.d(TAG, "eventId=${eventId}->$eventParams")
        HogoClickAgent.onEventObject(eventId, eventParams)
    }

    /**
     * 记录 点击事件
     * @param name 		事件名称，为空时不记录
     * @param param        事件参数
     */
    fun onClickEvent(name: String?, param: Any? = null) {
        if (name.isNullOrEmpty()) return
        val eventParams = GsonUtils.formatMap(param)
        // name only decides whether anything is sent. The event goes out as button_click carrying
        // just the formatted param.
        HogoClickAgent.onEventObject(EventID.button_click, eventParams)
    }
}
