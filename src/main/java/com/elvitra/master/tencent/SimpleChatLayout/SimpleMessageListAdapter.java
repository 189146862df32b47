/*
 * Shows the message list as text rows or voice rows inside a RecyclerView. setData replaces its
 * private list and redraws everything. The row type comes from each item's type string, and the
 * public flag left selects the left or right voice layout and play animation. Long presses go to
 * the LongClickCallBack with the row's position. Tapping a voice row plays its file through the
 * shared AudioPlayer and animates the icon until playback ends.
 */
package com.elvitra.master.tencent.SimpleChatLayout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitra.master.R;
import com.elvitra.master.tencent.SimpleChatLayout.model.SimpleMessageVO;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

public class SimpleMessageListAdapter extends RecyclerView.Adapter {
    private static final int TEXT = 0;
    private static final int AUDIO = 1;
    private List<SimpleMessageVO> dataList = new ArrayList<>();
    private Context mContext;
    /**
     * Read both when holders are created and on each click, so changing it later affects only new
     * voice rows and their play icons.
     */
    public boolean left;
    /**
     * Used on every long press without a null check, so it must be set before rows can be
     * long-pressed.
     */
    private LongClickCallBack longClickCallBack;


    public SimpleMessageListAdapter(Context context) {
        this.mContext = context;
    }

    public void setLongClickCallBack(LongClickCallBack longClickCallBack) {
        this.longClickCallBack = longClickCallBack;
    }

    /**
     * Lets the host decide what a long press does; it receives the adapter position the row was
     * bound with.
     */
    interface LongClickCallBack {
        void longClick(int position);
    }

    /**
     * A null argument leaves the current data unchanged. Otherwise the contents are copied, so
     * later edits to the caller's list are not shown until setData is called again.
     */
    public void setData(List<SimpleMessageVO> simpleMessageVOS) {
        if (simpleMessageVOS != null) {
            dataList.clear();
            dataList.addAll(simpleMessageVOS);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // "Sound" maps to AUDIO; "Text" and any other value map to TEXT.
        if (dataList.get(position).getType().equals("Text")) {
            return TEXT;
        } else if (dataList.get(position).getType().equals("Sound")) {
            return AUDIO;
        } else {
            return TEXT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == AUDIO) {
            // Rows are inflated with a null parent, so the layout parameters of their root element
            // are not applied.
            if (left) {
                return new AudioHolder(LayoutInflater.from(mContext).inflate(R.layout.item_simple_chat_audio_left, null));
            } else {
                return new AudioHolder(LayoutInflater.from(mContext).inflate(R.layout.item_simple_chat_audio_right, null));
            }
        } else {
            return new TextHolder(LayoutInflater.from(mContext).inflate(R.layout.item_simple_chat_text, null));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // A new listener is set on each bind, and it captures this bind's position.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickCallBack.longClick(position);
                return true;
            }
        });

        if (holder instanceof TextHolder) {
            ((TextHolder) holder).text.setText(dataList.get(position).getText());
        } else {
            AudioHolder audioHolder = (AudioHolder) holder;
            // The row's message object is stored as its tag.
            audioHolder.itemView.setTag(dataList.get(position));
            audioHolder.timeLength.setText(dataList.get(position).getDuration());
            audioHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches start a frame animation on the icon, play the item's path, and
                    // on completion restore a static icon for that side.
                    if (left) {
                        ((AudioHolder)holder).img.setImageResource(R.drawable.play_voice_left);
                        AnimationDrawable animationDrawable = (AnimationDrawable) ((AudioHolder)holder).img.getDrawable();
                        animationDrawable.start();
                        // AudioPlayer is one shared instance, so starting a new clip is done
                        // through the same player that recording stops.
                        AudioPlayer.getInstance().startPlay(dataList.get(position).getPath(), new AudioPlayer.Callback() {
                            @Override
                            public void onCompletion(Boolean success) {
                                ((AudioHolder)holder).img.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs via img.post, so the icon is reset on the UI thread
                                        // even if the completion callback arrives on another
                                        // thread; this happens whether or not playback succeeded.
                                        animationDrawable.stop();
                                        ((AudioHolder)holder).img.setImageResource(R.drawable.ic_left_play_3);
                                    }
                                });
                            }
                        });
                    } else {
                        ((AudioHolder)holder).img.setImageResource(R.drawable.play_voice_right);
                        AnimationDrawable animationDrawable = (AnimationDrawable) ((AudioHolder)holder).img.getDrawable();
                        animationDrawable.start();
                        AudioPlayer.getInstance().startPlay(dataList.get(position).getPath(), new AudioPlayer.Callback() {
                            @Override
                            public void onCompletion(Boolean success) {
                                ((AudioHolder)holder).img.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        animationDrawable.stop();
                                        ((AudioHolder)holder).img.setImageResource(R.drawable.ic_right_play_3);
                                    }
                                });
                            }
                        });
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the adapter's own copy, not the host's list.
        return dataList.size();
    }

    class TextHolder extends RecyclerView.ViewHolder {
        TextView text;

        TextHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_text);

        }
    }

    class AudioHolder extends RecyclerView.ViewHolder {
        TextView timeLength;
        ImageView img;

        AudioHolder(@NonNull View itemView) {
            super(itemView);
            timeLength = itemView.findViewById(R.id.tv_time_length);
            img = itemView.findViewById(R.id.img);
        }
    }

    /**
     * Returns the live internal list; changes made to it are not shown until the adapter is
     * notified.
     */
    public List<SimpleMessageVO> getDataList() {
        return dataList;
    }
}
