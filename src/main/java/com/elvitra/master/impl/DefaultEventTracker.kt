/*
 * Sends each tracking call to two analytics SDKs, MobclickAgent and StatService, behind the
 * IEventTracker interface. The key-value methods copy the caller's map into a java.util.Properties
 * for StatService. A null map stays null for both SDKs. The begin and end event methods reuse
 * MobclickAgent's page start and end calls with the event id as the page name. The page methods
 * forward the page name to both SDKs unchanged.
 */
package com.elvitra.master.impl

import android.content.Context
import com.elvitra.master.inter.IEventTracker
import com.tencent.stat.StatService
import com.umeng.analytics.MobclickAgent
import java.util.Properties

class DefaultEventTracker : IEventTracker {
    /**
     * 自定义统计事件
     *
     * @param ctx
     * @param event_id   String
     * @param properties key-value
     */
    override fun trackCustomKVEvent(ctx: Context, event_id: String, properties: Map<String, Any>?) {
        // The copy is made because StatService takes a Properties, which is a Hashtable, not a
        // Kotlin Map. It stays null when no map is given, so StatService then receives null.
        var prop: Properties? = null
        if (properties != null) {
            prop = Properties()
            prop.putAll(properties)
        }
        // MobclickAgent gets the original map, not the Properties copy, so both SDKs see the same
        // key-value pairs.
        MobclickAgent.onEventObject(ctx,event_id,properties)
        StatService.trackCustomKVEvent(ctx, event_id, prop)
    }

    /**
     * 记录自定义事件开始的统计信息
     *
     * @param ctx
     * @param event_id
     * @param properties
     */
    override fun trackCustomBeginKVEvent(ctx: Context, event_id: String, properties: Map<String, String>?) {
        var prop: Properties? = null
        if (properties != null) {
            prop = Properties()
            prop.putAll(properties)
        }
        // Only the event id reaches MobclickAgent here, and the properties go to StatService
        // alone.
        MobclickAgent.onPageStart(event_id)
        StatService.trackCustomBeginKVEvent(ctx, event_id, prop)
    }

    /**
     * 记录自定义事件结束的统计信息
     *
     * @param ctx
     * @param event_id   事件ID
     * @param properties 事件属性
     */
    override fun trackCustomEndKVEvent(ctx: Context, event_id: String, properties: Map<String, String>?) {
        var prop: Properties? = null
        if (properties != null) {
            prop = Properties()
            prop.putAll(properties)
        }
        MobclickAgent.onPageEnd(event_id)
        StatService.trackCustomEndKVEvent(ctx, event_id, prop)
    }

    /**
     * 设置页面开始
     *
     * @param ctx
     * @param pageName String
     */
    override fun trackBeginPage(ctx: Context, pageName: String) {
        MobclickAgent.onPageStart(pageName)
        StatService.trackBeginPage(ctx, pageName);
    }

    /**
     * 设置页面结束。
     *
     * @param ctx
     * @param pageName String
     */
    override fun trackEndPage(ctx: Context, pageName: String) {
        MobclickAgent.onPageEnd(pageName)
        StatService.trackEndPage(ctx, pageName)
    }
}
