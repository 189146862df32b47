/*
 * Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit.modules.conversation
 * .ConversationManagerKit). The IM server cannot be had, so conversations and their messages are
 * kept in memory in this process, for each IM user (the one logged in with TIMManager):
 * a message sent in a chat (ChatLayout.sendMessage, which calls sendMessage here) is added to the
 * sender's message list of that chat and creates or updates the sender's conversation; it is also
 * delivered to the receivers: in a one-to-one chat to the peer (under a conversation named by the
 * sender), in a group chat to every other user who has taken part in the group here; each delivery
 * counts as unread for the receiver until the receiver opens that chat (markRead). loadConversation
 * needs a logged-in user and hands back that user's conversations newest first; the unread
 * watchers are told the logged-in user's unread total whenever it may have changed.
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ConversationManagerKit {
    /** Error code of loadConversation when no one is logged in. */
    public static final int ERR_NOT_LOGGED_IN = 6014;

    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();

    /** IM user ("" when no one is logged in) → conversation id → conversation. */
    private final Map<String, Map<String, ConversationInfo>> conversations = new HashMap<>();
    /** IM user + "\n" + conversation id → that user's messages of the conversation. */
    private final Map<String, List<MessageInfo>> messages = new HashMap<>();
    /** Group id → the users who have taken part in the group here. */
    private final Map<String, Set<String>> groupMembers = new HashMap<>();
    private final List<MessageUnreadWatcher> watchers = new ArrayList<>();

    private ConversationManagerKit() {
    }

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    private static String currentUser() {
        String user = TIMManager.getInstance().getLoginUser();
        return user == null ? "" : user;
    }

    private Map<String, ConversationInfo> conversationsOf(String user) {
        Map<String, ConversationInfo> map = conversations.get(user);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(user, map);
        }
        return map;
    }

    private List<MessageInfo> messagesOf(String user, String conversationId) {
        String key = user + "\n" + conversationId;
        List<MessageInfo> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        return list;
    }

    public void loadConversation(IUIKitCallBack callBack) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            callBack.onError("ConversationManagerKit", ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<ConversationInfo> list;
        synchronized (this) {
            String user = currentUser();
            for (ConversationInfo info : conversationsOf(user).values()) {
                List<MessageInfo> chat = messagesOf(user, info.getId());
                MessageInfo last = chat.isEmpty() ? null : chat.get(chat.size() - 1);
                info.setLastMessage(last);
                if (last != null) {
                    info.setLastMessageTime(last.getMsgTime());
                }
            }
            list = new ArrayList<>(conversationsOf(user).values());
        }
        Collections.sort(list, new Comparator<ConversationInfo>() {
            @Override
            public int compare(ConversationInfo a, ConversationInfo b) {
                return Long.compare(b.getLastMessageTime(), a.getLastMessageTime());
            }
        });
        callBack.onSuccess(new ConversationProvider(list));
    }

    /** Adds the watcher (once) and tells it the logged-in user's unread total. */
    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        synchronized (this) {
            if (!watchers.contains(watcher)) {
                watchers.add(watcher);
            }
        }
        watcher.updateUnread(unreadTotal());
    }

    /** The logged-in user's unread messages over all conversations. */
    public synchronized int unreadTotal() {
        int total = 0;
        for (ConversationInfo info : conversationsOf(currentUser()).values()) {
            total += info.getUnRead();
        }
        return total;
    }

    /**
     * The logged-in user's live message list of a conversation (made empty if it has none), as
     * ChatLayout shows it.
     */
    public synchronized List<MessageInfo> getMessages(String conversationId) {
        return messagesOf(currentUser(), conversationId);
    }

    /** The logged-in user has read the conversation: its unread count becomes 0. */
    public void markRead(String conversationId) {
        synchronized (this) {
            ConversationInfo info = conversationsOf(currentUser()).get(conversationId);
            if (info == null || info.getUnRead() == 0) {
                return;
            }
            info.setUnRead(0);
        }
        notifyWatchers();
    }

    /**
     * Sends a message in the chat: it is stamped with the sender and time and marked sent (or, with
     * no one logged in, marked failed), added to the sender's message list of the chat (unless retry
     * and already there), the chat's conversation is made or moved to the top of the sender's list,
     * and a sent message is delivered to the receivers as unread.
     */
    public void sendMessage(ChatInfo chat, MessageInfo message, boolean retry) {
        synchronized (this) {
            String id = chat.getId();
            String user = TIMManager.getInstance().getLoginUser();
            long now = System.currentTimeMillis();
            boolean group = chat.getType() == TIMConversationType.Group;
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
            List<MessageInfo> list = messagesOf(user == null ? "" : user, id);
            boolean again = retry && list.contains(message);
            if (!again) {
                list.add(message);
            }
            ConversationInfo info = conversation(user == null ? "" : user, id, group,
                    chat.getChatName() == null ? id : chat.getChatName());
            info.setLastMessage(message);
            info.setLastMessageTime(now);
            if (user == null || again) {
                return;
            }
            if (group) {
                Set<String> members = groupMembers.get(id);
                if (members == null) {
                    members = new LinkedHashSet<>();
                    groupMembers.put(id, members);
                }
                members.add(user);
                for (String member : members) {
                    if (!member.equals(user)) {
                        deliver(member, id, true, info.getTitle(), message);
                    }
                }
            } else if (!id.equals(user)) {
                deliver(id, user, false, user, message);
            }
        }
        notifyWatchers();
    }

    private ConversationInfo conversation(String user, String id, boolean group, String title) {
        ConversationInfo info = conversationsOf(user).get(id);
        if (info == null) {
            info = new ConversationInfo();
            info.setId(id);
            info.setTitle(title);
            conversationsOf(user).put(id, info);
        }
        info.setGroup(group);
        if (title != null && !title.equals(id)) {
            info.setTitle(title);
        }
        return info;
    }

    /** A copy of the message arrives in the receiver's conversation, unread. */
    private void deliver(String receiver, String conversationId, boolean group, String title, MessageInfo sent) {
        MessageInfo copy = new MessageInfo();
        copy.setId(sent.getId());
        copy.setFromUser(sent.getFromUser());
        copy.setSelf(false);
        copy.setMsgTime(sent.getMsgTime());
        copy.setStatus(sent.getStatus());
        copy.setDataPath(sent.getDataPath());
        copy.setElement(sent.getElement());
        copy.setTimMessage(sent.getTimMessage());
        messagesOf(receiver, conversationId).add(copy);
        ConversationInfo info = conversation(receiver, conversationId, group, title);
        info.setLastMessage(copy);
        info.setLastMessageTime(copy.getMsgTime());
        info.setUnRead(info.getUnRead() + 1);
    }

    private void notifyWatchers() {
        List<MessageUnreadWatcher> copy;
        synchronized (this) {
            copy = new ArrayList<>(watchers);
        }
        int total = unreadTotal();
        for (MessageUnreadWatcher watcher : copy) {
            watcher.updateUnread(total);
        }
    }

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }
}
