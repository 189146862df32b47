package com.elvitra.master.inter

import android.content.Context

/**
 * 事件
 */
interface IEventTracker {
    /**
     * 统计计数事件
     * KEY-VALUE
     *
     * @param ctx
     * @param event_id   事件ID
     * @param properties 事件属性
     */
     fun trackCustomKVEvent(ctx: Context, event_id: String, properties: Map<String, Any>? = null)

    /**
     * 记录自定义事件开始的统计信息
     *
     * @param ctx
     * @param event_id
     * @param properties
     */
     fun trackCustomBeginKVEvent(ctx: Context, event_id: String, properties: Map<String, String>?=null)

    /**
     * 记录自定义事件结束的统计信息
     *
     * @param ctx
     * @param event_id   事件ID
     * @param properties 事件属性
     */
    fun trackCustomEndKVEvent(ctx: Context, event_id: String, properties: Map<String, String>?=null)

    /**
     * 设置页面开始
     *
     * @param ctx
     * @param pageName
     */
     fun trackBeginPage(ctx: Context, pageName: String)

    /**
     * 设置页面结束。
     *
     * @param ctx
     * @param pageName
     */
     fun trackEndPage(ctx: Context, pageName: String)
}
