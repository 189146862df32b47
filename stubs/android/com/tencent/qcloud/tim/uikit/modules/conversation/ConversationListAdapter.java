/*
 * Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit.modules.conversation
 * .ConversationListAdapter): shows the conversations of a ConversationProvider, one row each (icon,
 * title, last message, time, unread count); a tap calls the list's OnItemClickListener.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.TIMElem;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.Holder> {
    private final List<ConversationInfo> data = new ArrayList<>();
    private ConversationListLayout listLayout;

    /**
     * Copies the provider's list once, unlike TUIKit, where the adapter is attached to the
     * provider and later changes show; here they show only after another call.
     */
    public void setDataProvider(ConversationProvider provider) {
        data.clear();
        data.addAll(provider.getDataSource());
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView instanceof ConversationListLayout) {
            listLayout = (ConversationListLayout) recyclerView;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final ConversationInfo info = data.get(position);
        holder.title.setText(info.getTitle());
        holder.message.setText(describe(info.getLastMessage()));
        holder.date.setText(info.getLastMessageTime() == 0 ? ""
                : DateFormat.format("MM-dd HH:mm", info.getLastMessageTime()));
        holder.unread.setText(String.valueOf(info.getUnRead()));
        boolean dotDisabled = listLayout != null && listLayout.isItemUnreadDotDisabled();
        holder.unread.setVisibility(info.getUnRead() > 0 && !dotDisabled ? View.VISIBLE : View.GONE);
        if (listLayout != null) {
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, listLayout.getItemTopTextSize());
            holder.message.setTextSize(TypedValue.COMPLEX_UNIT_SP, listLayout.getItemBottomTextSize());
            holder.date.setTextSize(TypedValue.COMPLEX_UNIT_SP, listLayout.getItemDateTextSize());
        }
        // A coloured shape stands where TUIKit shows the conversation's avatar image.
        GradientDrawable icon = new GradientDrawable();
        icon.setColor(info.isGroup() ? 0xFF3F8CEB : 0xFF58B87A);
        boolean round = listLayout != null && listLayout.isItemRoundIcon();
        icon.setShape(round ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        holder.icon.setBackground(icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConversationListLayout.OnItemClickListener listener =
                        listLayout == null ? null : listLayout.getOnItemClickListener();
                int position = holder.getAbsoluteAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, position, data.get(position));
                }
            }
        });
    }

    /** Text of the last message as the list shows it. */
    static String describe(MessageInfo message) {
        TIMElem elem = message == null ? null : message.getElement();
        if (elem == null) {
            return "";
        }
        switch (elem.getType()) {
            case Text:
                return elem.getText();
            case Sound:
                return "[语音]";
            case Image:
                return "[图片]";
            case Video:
                return "[视频]";
            default:
                return "";
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View icon;
        final TextView title;
        final TextView message;
        final TextView date;
        final TextView unread;

        Holder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            float density = parent.getResources().getDisplayMetrics().density;
            int pad = (int) (12 * density);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            icon = new View(parent.getContext());
            int size = (int) (44 * density);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
            iconParams.rightMargin = pad;
            row.addView(icon, iconParams);
            LinearLayout texts = new LinearLayout(parent.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(parent.getContext());
            title.setTextColor(0xFF333333);
            title.setSingleLine(true);
            message = new TextView(parent.getContext());
            message.setTextColor(0xFF888888);
            message.setSingleLine(true);
            texts.addView(title);
            texts.addView(message);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            LinearLayout side = new LinearLayout(parent.getContext());
            side.setOrientation(LinearLayout.VERTICAL);
            side.setGravity(Gravity.END);
            date = new TextView(parent.getContext());
            date.setTextColor(0xFF888888);
            unread = new TextView(parent.getContext());
            unread.setTextColor(0xFFFFFFFF);
            GradientDrawable dot = new GradientDrawable();
            dot.setColor(0xFFE5463C);
            dot.setCornerRadius(9 * density);
            unread.setBackground(dot);
            unread.setGravity(Gravity.CENTER);
            unread.setMinWidth((int) (18 * density));
            side.addView(date);
            side.addView(unread);
            row.addView(side);
        }
    }
}
