/*
 * Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit): the
 * group chat manager the app makes sure exists. Group chats are kept with the other conversations
 * in ConversationManagerKit; there is no group server to listen to here.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

public final class GroupChatManagerKit {
    private static final GroupChatManagerKit INSTANCE = new GroupChatManagerKit();

    private GroupChatManagerKit() {
    }

    public static GroupChatManagerKit getInstance() {
        return INSTANCE;
    }
}
