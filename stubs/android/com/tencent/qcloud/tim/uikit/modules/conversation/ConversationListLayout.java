/*
 * Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit.modules.conversation
 * .ConversationListLayout): the list of conversations inside ConversationLayout, with the look
 * settings ConversationListAdapter applies to its rows (text sizes in sp, round icons, unread dot).
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public class ConversationListLayout extends RecyclerView {
    private int itemTopTextSize = 16;
    private int itemBottomTextSize = 13;
    private int itemDateTextSize = 12;
    private boolean itemRoundIcon;
    private boolean itemUnreadDotDisabled;
    private OnItemClickListener onItemClickListener;

    public ConversationListLayout(Context context) {
        this(context, null);
    }

    public ConversationListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setItemTopTextSize(int size) {
        itemTopTextSize = size;
        refresh();
    }

    public void setItemBottomTextSize(int size) {
        itemBottomTextSize = size;
        refresh();
    }

    public void setItemDateTextSize(int size) {
        itemDateTextSize = size;
        refresh();
    }

    public void enableItemRoundIcon(boolean enable) {
        itemRoundIcon = enable;
        refresh();
    }

    /** true hides the unread count of the rows. */
    public void disableItemUnreadDot(boolean disable) {
        itemUnreadDotDisabled = disable;
        refresh();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    int getItemTopTextSize() {
        return itemTopTextSize;
    }

    int getItemBottomTextSize() {
        return itemBottomTextSize;
    }

    int getItemDateTextSize() {
        return itemDateTextSize;
    }

    boolean isItemRoundIcon() {
        return itemRoundIcon;
    }

    boolean isItemUnreadDotDisabled() {
        return itemUnreadDotDisabled;
    }

    OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    private void refresh() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }
}
