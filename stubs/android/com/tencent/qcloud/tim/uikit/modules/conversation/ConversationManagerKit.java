/*
 * Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit.modules.conversation
 * .ConversationManagerKit). The IM server cannot be had, so conversations and their messages are
 * kept in memory in this process: a message sent in a chat (ChatLayout.sendMessage, which calls
 * sendMessage here) is added to that chat's message list and creates or updates its conversation.
 * loadConversation needs a logged-in user (TIMManager) and hands back the conversations newest
 * first; no message arrives from elsewhere, so nothing becomes unread by itself.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ConversationManagerKit {
    /** Error code of loadConversation when no one is logged in. */
    public static final int ERR_NOT_LOGGED_IN = 6014;

    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();

    private final Map<String, ConversationInfo> conversations = new LinkedHashMap<>();
    private final Map<String, List<MessageInfo>> messages = new HashMap<>();
    private final List<MessageUnreadWatcher> watchers = new ArrayList<>();

    private ConversationManagerKit() {
    }

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    public void loadConversation(IUIKitCallBack callBack) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            callBack.onError("ConversationManagerKit", ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<ConversationInfo> list;
        synchronized (this) {
            for (ConversationInfo info : conversations.values()) {
                List<MessageInfo> chat = messages.get(info.getId());
                MessageInfo last = chat == null || chat.isEmpty() ? null : chat.get(chat.size() - 1);
                info.setLastMessage(last);
                if (last != null) {
                    info.setLastMessageTime(last.getMsgTime());
                }
            }
            list = new ArrayList<>(conversations.values());
        }
        Collections.sort(list, new Comparator<ConversationInfo>() {
            @Override
            public int compare(ConversationInfo a, ConversationInfo b) {
                return Long.compare(b.getLastMessageTime(), a.getLastMessageTime());
            }
        });
        callBack.onSuccess(new ConversationProvider(list));
    }

    /** Adds the watcher (once) and tells it the current unread total. */
    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        int total;
        synchronized (this) {
            if (!watchers.contains(watcher)) {
                watchers.add(watcher);
            }
            total = 0;
            for (ConversationInfo info : conversations.values()) {
                total += info.getUnRead();
            }
        }
        watcher.updateUnread(total);
    }

    /**
     * The live message list of a conversation (made empty if it has none), as ChatLayout shows it.
     */
    public synchronized List<MessageInfo> getMessages(String conversationId) {
        List<MessageInfo> list = messages.get(conversationId);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(conversationId, list);
        }
        return list;
    }

    /**
     * Sends a message in the chat: it is stamped with the sender and time and marked sent (or, with
     * no one logged in, marked failed), added to the chat's message list (unless retry and already
     * there), and the chat's conversation is made or moved to the top of the list.
     */
    public synchronized void sendMessage(ChatInfo chat, MessageInfo message, boolean retry) {
        String id = chat.getId();
        String user = TIMManager.getInstance().getLoginUser();
        long now = System.currentTimeMillis();
        message.setSelf(true);
        message.setFromUser(user);
        message.setMsgTime(now);
        if (message.getId() == null) {
            message.setId(UUID.randomUUID().toString());
        }
        if (user == null) {
            message.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
        } else {
            message.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
            message.setTimMessage(new TIMMessage(message.getId(), user, now / 1000));
        }
        List<MessageInfo> list = getMessages(id);
        if (!(retry && list.contains(message))) {
            list.add(message);
        }
        ConversationInfo info = conversations.get(id);
        if (info == null) {
            info = new ConversationInfo();
            info.setId(id);
            conversations.put(id, info);
        }
        info.setGroup(chat.getType() == TIMConversationType.Group);
        info.setTitle(chat.getChatName() == null ? id : chat.getChatName());
        info.setLastMessage(message);
        info.setLastMessageTime(now);
    }

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }
}
