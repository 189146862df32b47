/*
 * Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit.modules.conversation
 * .ConversationProvider): the conversation list that ConversationManagerKit.loadConversation hands
 * to its callback, newest first.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationProvider {
    private final List<ConversationInfo> dataSource;

    ConversationProvider(List<ConversationInfo> dataSource) {
        this.dataSource = new ArrayList<>(dataSource);
    }

    public List<ConversationInfo> getDataSource() {
        return dataSource;
    }
}
