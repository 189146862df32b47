/*
 * Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit.modules.conversation
 * .ConversationLayout): the conversation list view, holding a ConversationListLayout. Fill it with
 * setAdapter(...) and the adapter's setDataProvider (from ConversationManagerKit.loadConversation).
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ConversationLayout extends LinearLayout {
    private final ConversationListLayout conversationList;

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        conversationList = new ConversationListLayout(context);
        addView(conversationList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Gives the list an (empty) adapter if it has none yet. */
    public void init() {
        if (conversationList.getAdapter() == null) {
            conversationList.setAdapter(new ConversationListAdapter());
        }
    }

    public void setAdapter(ConversationListAdapter adapter) {
        conversationList.setAdapter(adapter);
    }

    public void setOnItemClickListener(ConversationListLayout.OnItemClickListener listener) {
        conversationList.setOnItemClickListener(listener);
    }

    public ConversationListLayout getConversationList() {
        return conversationList;
    }
}
