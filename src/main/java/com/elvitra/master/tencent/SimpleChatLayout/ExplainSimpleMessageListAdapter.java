/*
 * Renders messages as text or voice rows, and each row reports long presses by data index through
 * LongClickCallBack. Layouts are registered per view type in the constructor, and convert binds
 * each holder according to that type. Tapping a voice row plays its clip through the shared
 * AudioPlayer while an animated play icon runs until playback completes, then the static icon is
 * restored.
 */
package com.elvitra.master.tencent.SimpleChatLayout;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.syvara.core.app.adapter.BaseMultiItemQuickAdapter;
import com.syvara.core.app.adapter.BaseViewHolder;
import com.elvitra.master.R;
import com.elvitra.master.tencent.SimpleChatLayout.model.SimpleMessageVO;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;

import java.util.List;

public class ExplainSimpleMessageListAdapter extends BaseMultiItemQuickAdapter<SimpleMessageVO, BaseViewHolder> {

    /**
     * View types: 0 is a text row, 1 is a voice row; each maps to one layout.
     */
    private static final int TEXT = 0;
    private static final int AUDIO = 1;
    /**
     * Read in the constructor to pick the voice layout, and on each voice tap to pick the left or
     * right drawables.
     */
    public boolean left;

    public ExplainSimpleMessageListAdapter(List<SimpleMessageVO> data) {
        super(data);
        addItemType(TEXT, R.layout.item_simple_chat_text);
        if (left) {
            addItemType(AUDIO, R.layout.item_simple_chat_audio_left);
        } else {
            addItemType(AUDIO, R.layout.item_simple_chat_audio_right);
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SimpleMessageVO item) {
        // Branches on the holder's view type; types other than 0 and 1 get no binding.
        switch (helper.getItemViewType()) {
            case TEXT:
                helper.setText(R.id.tv_text, item.getText());
                helper.getView(R.id.item_layout).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Adapter position minus the header count gives the data index: with one
                        // header, adapter position 3 is message 2.
                        longClickCallBack.longClick(helper.getAdapterPosition() - getHeaderLayoutCount());
                        return true;
                    }
                });
                break;
            case AUDIO:
                helper.setText(R.id.tv_time_length, item.getDuration());
                helper.getView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Swaps in the animated play drawable and starts it before playback, so
                        // the icon moves while the clip plays.
                        final ImageView img = helper.getView(R.id.img);
                        if (left) {
                            img.setImageResource(R.drawable.play_voice_left);
                            final AnimationDrawable animationDrawable = (AnimationDrawable) img.getDrawable();
                            animationDrawable.start();
                            AudioPlayer.getInstance().startPlay(item.getPath(), new AudioPlayer.Callback() {
                                @Override
                                public void onCompletion(Boolean success) {

                                    // Posted to img so stopping the animation and restoring the
                                    // static icon run on the UI thread, whatever thread delivers
                                    // completion; success is not consulted.
                                    img.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            animationDrawable.stop();
                                            img.setImageResource(R.drawable.ic_left_play_3);
                                        }
                                    });
                                }
                            });
                        } else {
                            img.setImageResource(R.drawable.play_voice_right);
                            final AnimationDrawable animationDrawable = (AnimationDrawable) img.getDrawable();
                            animationDrawable.start();
                            AudioPlayer.getInstance().startPlay(item.getPath(), new AudioPlayer.Callback() {
                                @Override
                                public void onCompletion(Boolean success) {

                                    img.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            animationDrawable.stop();
                                            img.setImageResource(R.drawable.ic_right_play_3);
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
                // Same relay as text rows, converting adapter position to data index.
                helper.getView(R.id.item_layout).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickCallBack.longClick(helper.getAdapterPosition() - getHeaderLayoutCount());
                        return true;
                    }
                });
                break;
        }
    }

    /**
     * Set by the owning layout; it must be set before any row is long-pressed, since both
     * long-click handlers call it directly.
     */
    private LongClickCallBack longClickCallBack;

    public void setLongClickCallBack(LongClickCallBack longClickCallBack) {
        this.longClickCallBack = longClickCallBack;
    }

    interface LongClickCallBack {
        void longClick(int position);
    }

}
