/*
 * Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit.modules.chat.layout.message
 * .MessageLayout): the message list of a ChatLayout. Row 0 is a header (TUIKit keeps a loading row
 * there), so the position handed to OnItemClickListener is the message's index + 1. A row shows the
 * sender icon and the message (text, or "[语音] 3\"" and the like); tapping a voice message plays it
 * with AudioPlayer. showItemPopMenu offers copy (text messages) and delete for a message.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageLayout extends RecyclerView {
    private static final int MENU_COPY = 1;
    private static final int MENU_DELETE = 2;

    private final MessageAdapter adapter = new MessageAdapter();
    private List<MessageInfo> messages = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Shows this (live) message list; ChatLayout passes its chat's list. */
    public void setDataSource(List<MessageInfo> list) {
        messages = list;
        adapter.notifyDataSetChanged();
        scrollToEnd();
    }

    public void scrollToEnd() {
        scrollToPosition(adapter.getItemCount() - 1);
    }

    /** Pop menu for the message at index (its position in the list, header not counted). */
    public void showItemPopMenu(final int index, final MessageInfo messageInfo, View view) {
        if (messageInfo == null) {
            return;
        }
        final TIMElem elem = messageInfo.getElement();
        PopupMenu menu = new PopupMenu(getContext(), view);
        if (elem != null && elem.getType() == TIMElemType.Text) {
            menu.getMenu().add(0, MENU_COPY, 0, "复制");
        }
        menu.getMenu().add(0, MENU_DELETE, 1, "删除");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == MENU_COPY) {
                    ClipboardManager clipboard =
                            (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("message", elem.getText()));
                } else if (item.getItemId() == MENU_DELETE) {
                    int at = index >= 0 && index < messages.size() && messages.get(index) == messageInfo
                            ? index : messages.indexOf(messageInfo);
                    if (at >= 0) {
                        messages.remove(at);
                        adapter.notifyDataSetChanged();
                    }
                }
                return true;
            }
        });
        menu.show();
    }

    /**
     * Gives text labels where TUIKit draws images and video as thumbnails; any element that is not
     * text, sound or image is labelled as video here.
     */
    static String describe(MessageInfo info) {
        TIMElem elem = info.getElement();
        String text;
        if (elem == null) {
            text = "";
        } else if (elem.getType() == TIMElemType.Text) {
            text = elem.getText();
        } else if (elem.getType() == TIMElemType.Sound) {
            text = "[语音] " + elem.getDuration() + "\"";
        } else if (elem.getType() == TIMElemType.Image) {
            text = "[图片]";
        } else {
            text = "[视频] " + elem.getDuration() + "\"";
        }
        return info.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL ? "(!) " + text : text;
    }

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_MESSAGE = 1;

        @Override
        public int getItemCount() {
            return messages.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_MESSAGE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                View header = new View(parent.getContext());
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                return new RecyclerView.ViewHolder(header) {
                };
            }
            return new MessageHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            if (!(viewHolder instanceof MessageHolder)) {
                return;
            }
            final MessageHolder holder = (MessageHolder) viewHolder;
            final MessageInfo info = messages.get(position - 1);
            holder.content.setText(describe(info));
            LinearLayout row = (LinearLayout) holder.itemView;
            row.removeAllViews();
            if (info.isSelf()) {
                row.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                row.addView(holder.content);
                row.addView(holder.icon);
            } else {
                row.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                row.addView(holder.icon);
                row.addView(holder.content);
            }
            holder.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null && holder.getAbsoluteAdapterPosition() != NO_POSITION) {
                        onItemClickListener.onMessageLongClick(v, holder.getAbsoluteAdapterPosition(), info);
                    }
                    return true;
                }
            });
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && holder.getAbsoluteAdapterPosition() != NO_POSITION) {
                        onItemClickListener.onUserIconClick(v, holder.getAbsoluteAdapterPosition(), info);
                    }
                }
            });
            final TIMElem elem = info.getElement();
            if (elem != null && elem.getType() == TIMElemType.Sound) {
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AudioPlayer.getInstance().startPlay(elem.getPath(), new AudioPlayer.Callback() {
                            @Override
                            public void onCompletion(Boolean success) {
                            }
                        });
                    }
                });
            } else {
                holder.content.setOnClickListener(null);
            }
        }
    }

    private static class MessageHolder extends RecyclerView.ViewHolder {
        final View icon;
        final TextView content;

        MessageHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            Context context = parent.getContext();
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (8 * density);
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            icon = new View(context);
            int size = (int) (40 * density);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
            iconParams.leftMargin = pad;
            iconParams.rightMargin = pad;
            icon.setLayoutParams(iconParams);
            GradientDrawable iconShape = new GradientDrawable();
            iconShape.setColor(0xFF3F8CEB);
            iconShape.setCornerRadius(4 * density);
            icon.setBackground(iconShape);
            content = new TextView(context);
            content.setTextColor(0xFF333333);
            content.setPadding(pad, pad, pad, pad);
            GradientDrawable bubble = new GradientDrawable();
            bubble.setColor(0xFFEFEFEF);
            bubble.setCornerRadius(6 * density);
            content.setBackground(bubble);
            content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
