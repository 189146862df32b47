package com.elvitra.master.tencent.helper

import android.content.Context
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout

/**
 * 聊天界面自定义样式
 */
object ChatLayoutHelper {
    /**
     * 自定义聊天界面: text, voice and the "more" button (the app's photo/video picker) are kept;
     * the emoji panel is turned off.
     *
     * @param context the chat screen
     * @param layout  its ChatLayout
     */
    fun customizeChatLayout(context: Context, layout: ChatLayout) {
        layout.inputLayout.disableEmojiInput(true)
    }
}
