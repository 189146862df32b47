/*
 * Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout): a chat
 * screen's view: title bar, message list (MessageLayout) and input row (InputLayout). The IM server
 * cannot be had: the chat's messages are the in-memory list ConversationManagerKit keeps for the
 * chat's id (set with setChatInfo, or setGroupId for a group known only by id), and sendMessage
 * sends through ConversationManagerKit, which adds the message to that list and to the
 * conversation list; showing the chat's messages marks them read. initDefault() makes the input row
 * send what is typed or recorded.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class ChatLayout extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;
    private ChatInfo chatInfo;
    private String groupId;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        titleBar = new TitleBarLayout(context);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * density)));
        messageLayout = new MessageLayout(context);
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        inputLayout = new InputLayout(context);
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    /** Typed or recorded messages are sent in this chat; touching the text field scrolls to the end. */
    public void initDefault() {
        inputLayout.setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public void sendMessage(MessageInfo msg) {
                ChatLayout.this.sendMessage(msg, false);
            }
        });
        inputLayout.setChatInputHandler(new InputLayout.ChatInputHandler() {
            @Override
            public void onInputAreaClick() {
                messageLayout.scrollToEnd();
            }

            @Override
            public void onRecordStatusChanged(int status) {
            }
        });
    }

    /** The chat is the group with this id (used until setChatInfo gives the chat). */
    public void setGroupId(String id) {
        groupId = id;
        showMessages();
    }

    public void setChatInfo(ChatInfo info) {
        chatInfo = info;
        if (info != null) {
            titleBar.setTitle(info.getChatName());
        }
        showMessages();
    }

    public void sendMessage(MessageInfo msg, boolean retry) {
        ChatInfo chat = currentChat();
        if (msg == null || chat == null) {
            return;
        }
        ConversationManagerKit.getInstance().sendMessage(chat, msg, retry);
        showMessages();
    }

    /** Leaves the chat: stops a playing voice message and hides the keyboard. */
    public void exitChat() {
        AudioPlayer.getInstance().stopPlay();
        inputLayout.hideSoftInput();
    }

    private ChatInfo currentChat() {
        if (chatInfo != null && chatInfo.getId() != null) {
            return chatInfo;
        }
        if (groupId == null) {
            return null;
        }
        ChatInfo group = new ChatInfo();
        group.setType(TIMConversationType.Group);
        group.setId(groupId);
        group.setChatName(groupId);
        return group;
    }

    private void showMessages() {
        ChatInfo chat = currentChat();
        if (chat != null) {
            messageLayout.setDataSource(ConversationManagerKit.getInstance().getMessages(chat.getId()));
            ConversationManagerKit.getInstance().markRead(chat.getId());
        }
    }
}
