/*
 * Sets the conversation list of the given layout to fixed text sizes (16 for the top line, 12 for
 * the bottom line, 10 for the date), round avatars and a visible unread dot. The object holds no
 * state, so any layout can be passed.
 */
package com.elvitra.master.tencent.helper

import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout

/**
 * 会话界面自定义样式
 */
object ConversationLayoutHelper {
    /**
     * 自定义会话列表
     *
     * @param layout
     */
    fun customizeConversation(layout: ConversationLayout) {
        //修改会话列表
        val list = layout.conversationList

        //修改ui组件属性示例
        list.setItemTopTextSize(16) // 设置会话列表item顶部文字大小
        list.setItemBottomTextSize(12) // 设置会话列表item底部文字大小
        list.setItemDateTextSize(10) // 设置会话列表item日期文字大小
        list.enableItemRoundIcon(true) // 设置会话列表item头像为圆角头像
        list.disableItemUnreadDot(false) // 是否隐藏会话列表item红点
    }
}
