/*
 * Builds a compact chat-style editor: a message list whose header holds a media strip with an add
 * button, a street row, a tag chip flow and a three-option priority flow, sitting above an input
 * bar that appends typed or recorded messages to the list. Requests and choices leave the view
 * only through TagInterfaceCallback, which handles picking images, choosing an address, selecting
 * tags and priorities, and long presses. The host must call setActivity and setCallback before
 * initTags, initTaskProperties or initMedia. Those methods inflate views with the activity and
 * query or notify the callback straight away. The message adapter's long-click callback is this
 * view, which relays each press to the host.
 */
package com.elvitra.master.tencent.SimpleChatLayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvara.core.utils.JsonUtils;
import com.syvara.core.utils.MediaUtils;
import com.syvara.core.weight.flowlayout.FlowLayout;
import com.google.gson.Gson;
import com.elvitra.master.R;
import com.elvitra.master.modules.matter.model.response.TagBean;
import com.elvitra.master.modules.task.adapter.MediaAdapter;
import com.elvitra.master.tencent.SimpleChatLayout.model.SimpleMessageRec;
import com.elvitra.master.tencent.SimpleChatLayout.model.SimpleMessageVO;
import com.elvitra.master.widget.view.CheckTagTextView;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 事务说明
 */
public class ExplainSimpleChatLayout extends LinearLayout implements ExplainSimpleMessageListAdapter.LongClickCallBack {
    private RecyclerView mMessageLayout;
    private InputLayout mInputLayout;
    public ExplainSimpleMessageListAdapter adapter;
    /**
     * Initial backing list passed to the message adapter at construction; messages are appended
     * through the adapter.
     */
    private List<SimpleMessageVO> messageList = new ArrayList<>();
    /**
     * Chips currently shown in fltTagList, in display order; rebuilt by initTags and used to clear
     * the single selection.
     */
    private ArrayList<CheckTagTextView> checkBoxList = new ArrayList<>();
    /**
     * Chips currently shown in fltTaskPriority, rebuilt by initTaskProperties for the same
     * single-selection reset.
     */
    private ArrayList<CheckTagTextView> priorityCheckBoxList = new ArrayList<>();
    private ImageView iv_add;
    protected View mRecordingGroup;
    protected ImageView mRecordingIcon;
    protected TextView mRecordingTips;
    private AnimationDrawable mVolumeAnim;
    private RecyclerView rv_pics;
    /**
     * Drives rv_pics in the header; its item count is what the add button and showPicPop measure
     * against the limit of three.
     */
    public MediaAdapter mediaAdapter;

    private Button sendBtn;
    private ImageView voiceInputSwitch;
    private FlowLayout fltTagList, fltTaskPriority;
    /**
     * Used to inflate chips and resolve their colours; stays null until setActivity is called.
     */
    private Activity activity;
    /**
     * Host hooks; must be set before any init method runs or any header or message click arrives.
     */
    private TagInterfaceCallback callback;
    private LinearLayout ll_street;
    private TextView tv_street;

    /**
     * Every constructor ends in initViews, so all child views exist as soon as the object does.
     */
    public ExplainSimpleChatLayout(Context context) {
        super(context);
        initViews();
    }

    public ExplainSimpleChatLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ExplainSimpleChatLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setCallback(TagInterfaceCallback callback) {
        this.callback = callback;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Inflates the layout into this view, wires the input bar, builds the message adapter with its
     * header, then binds the adapter to the list in init.
     */
    private void initViews() {
        inflate(getContext(), R.layout.explain_simple_chat_layout, this);
        mMessageLayout = findViewById(R.id.chat_message_layout);
        mInputLayout = findViewById(R.id.chat_input_layout);
        // Emoji and the extra-input panel are turned off, leaving text and voice input.
        mInputLayout.disableEmojiInput(true);
        mInputLayout.disableMoreInput(true);
        mRecordingGroup = findViewById(R.id.voice_recording_view);
        mRecordingIcon = findViewById(R.id.recording_icon);
        mRecordingTips = findViewById(R.id.recording_tips);
        voiceInputSwitch = mInputLayout.findViewById(R.id.voice_input_switch);
        sendBtn = mInputLayout.findViewById(R.id.send_btn);
        // Registered before adapter is assigned; the handlers only touch adapter when a message is
        // sent, by which time it exists.
        initListener();
        adapter = new ExplainSimpleMessageListAdapter(messageList);
        // Inflated with a null parent and then added as the adapter's header, so it takes adapter
        // position 0 and shifts every message down by the header count.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.head_view_matter_explain, null);
        ll_street = headerView.findViewById(R.id.ll_street);
        tv_street = headerView.findViewById(R.id.tv_street);
        rv_pics = headerView.findViewById(R.id.rv_pics);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        // The media adapter starts empty; initMedia later supplies the real list and attaches the
        // adapter to rv_pics.
        ArrayList<String> list = new ArrayList<>();
        mediaAdapter = new MediaAdapter(R.layout.item_order_media, list);
        rv_pics.setLayoutManager(manager);
        iv_add = headerView.findViewById(R.id.iv_add);
        fltTagList = headerView.findViewById(R.id.fltTagList);
        fltTaskPriority = headerView.findViewById(R.id.fltTaskPriority);
        adapter.addHeaderView(headerView);
        // Long presses on message rows come back to longClick below.
        adapter.setLongClickCallBack(this);
        init(adapter);
    }

    /**
     * Shows the given media in the header strip. When the callback's type is "img", media type 1
     * is used and the existing layout manager is kept. Any other type uses media type 0 and a
     * fresh horizontal manager, and hides the add button before isAddImg recomputes it. Click
     * listeners are installed again on every call.
     */
    public void initMedia(ArrayList<String> mediaList) {
        if (callback.getType().equals("img")) {
            rv_pics.setAdapter(mediaAdapter);
            mediaAdapter.setNewData(mediaList);
            mediaAdapter.setMediaType(1, true);
            rv_pics.setVisibility(VISIBLE);
        } else {
            mediaAdapter.setMediaType(0, true);
            mediaAdapter.setNewData(mediaList);
            rv_pics.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            rv_pics.setAdapter(mediaAdapter);
            rv_pics.setVisibility(VISIBLE);
            iv_add.setVisibility(GONE);
        }
        isAddImg();
        mediaAdapter.setOnMediaClickListener(new MediaAdapter.OnMediaClickListener() {
            @Override
            public void onMediaClick(int type, int position, @NotNull String url) {
                // Type 0 opens the url as a video; type 1 opens the image viewer at position over
                // mediaList.
                switch (type) {
                    case 0://播放视频
                        MediaUtils.playVideo(getContext(), url);
                        break;
                    case 1://查看图片
                        MediaUtils.imageShow(position, mediaList);
                        break;
                }
            }

            @Override
            public void deleteClick(int position) {
                // After a delete the add button may need to come back: removing one of three
                // images leaves two and shows it again in img mode.
                mediaAdapter.remove(position);
                isAddImg();
            }
        });
        iv_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks only for as many images as fit under three; with 1 item already shown, the
                // host is asked for 2.
                callback.showPicPop(3 - mediaAdapter.getData().size());
            }
        });
        ll_street.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Address selection is left to the host; the chosen text can be written back with
                // setStreet.
                callback.selectAddress();
            }
        });
    }

    public void initTags(List<TagBean> dataList) {
        initFlowLayout(checkBoxList, fltTagList, dataList);
    }

    public void initTaskProperties() {
        initTaskPropertiesFlowLayout(priorityCheckBoxList, fltTaskPriority);
    }

    /**
     * Rebuilds mFlowLayout with one chip per TagBean and refills checkBoxList with the same chips
     * in order. A null list leaves the layout empty, and visibility is switched on only when at
     * least one chip is added.
     */
    public void initFlowLayout(ArrayList<CheckTagTextView> checkBoxList, FlowLayout mFlowLayout, List<TagBean> dataList) {
        checkBoxList.clear();
        mFlowLayout.removeAllViews();
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                final TagBean tagBean = dataList.get(i);
                LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.tag_text_layout, null);
                CheckTagTextView tagCheckBox = layout.findViewById(R.id.tagCheckBox);
                checkBoxList.add(tagCheckBox);
                tagCheckBox.setText(tagBean.getTagName());
                tagCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single selection: the tap toggles this chip. If that checks it, every
                        // chip including this one is cleared, this chip is re-checked and turned
                        // blue, and its key is reported. Unchecking only greys it and tells the
                        // callback nothing.
                        tagCheckBox.isCheck = !tagCheckBox.isCheck;
                        if (tagCheckBox.isCheck) {
                            clearAllTag(checkBoxList);
                            tagCheckBox.isCheck = true;
                            callback.tagTypeKey(tagBean.getKey());
                            tagCheckBox.setTextColor(ContextCompat.getColor(activity, R.color.color_blue));
                        } else {
                            tagCheckBox.setTextColor(ContextCompat.getColor(activity, R.color.colorTextG3));
                        }
                    }
                });
                mFlowLayout.addView(layout);
                mFlowLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Builds the fixed three priority chips; a chip's index (0, 1 or 2 in the order listed) is the
     * value sent to selectTaskProperty. Chip 0 starts checked and is reported while being built,
     * so the callback must already be set.
     */
    public void initTaskPropertiesFlowLayout(ArrayList<CheckTagTextView> checkBoxList, FlowLayout mFlowLayout) {
        checkBoxList.clear();
        mFlowLayout.removeAllViews();
        List<String> dataList = new ArrayList<>();
        dataList.add("普通");
        dataList.add("紧急");
        dataList.add("非常紧急");
        for (int i = 0; i < dataList.size(); i++) {
            final String s = dataList.get(i);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.tag_text_layout, null);
            CheckTagTextView tagCheckBox = layout.findViewById(R.id.tagCheckBox);
            if (i == 0) {
                tagCheckBox.setTextColor(ContextCompat.getColor(activity, R.color.color_blue));
                tagCheckBox.isCheck = true;
                // 默认选中第一项
                callback.selectTaskProperty(i);
            }
            checkBoxList.add(tagCheckBox);
            tagCheckBox.setText(s);
            final int finalI = i;
            tagCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap that checks a chip clears every chip, reports this chip's index and
                    // colours it blue; a tap that unchecks it only greys it.
                    tagCheckBox.isCheck = !tagCheckBox.isCheck;
                    if (tagCheckBox.isCheck) {
                        clearAllTag(checkBoxList);
                        callback.selectTaskProperty(finalI);
                        tagCheckBox.setTextColor(ContextCompat.getColor(activity, R.color.color_blue));
                    } else {
                        tagCheckBox.setTextColor(ContextCompat.getColor(activity, R.color.colorTextG3));
                    }
                }
            });
            mFlowLayout.addView(layout);
            mFlowLayout.setVisibility(VISIBLE);
        }
    }

    public void setStreet(String street) {
        tv_street.setText(street);
    }

    /**
     * Returns whatever the header's street TextView currently shows, including text set through
     * setStreet.
     */
    public String getStreet() {
        return tv_street.getText().toString();
    }

    /**
     * Shows the add button whenever the strip is empty, and in img mode while fewer than three
     * items exist. Otherwise it is hidden: 2 images show it, 3 hide it, and in any other mode a
     * non-empty strip hides it.
     */
    public void isAddImg() {
        if (mediaAdapter.getData().size() == 0) {
            iv_add.setVisibility(View.VISIBLE);
            return;
        }
        if (callback.getType().equals("img")) {
            if (mediaAdapter.getData().size() < 3) {
                iv_add.setVisibility(View.VISIBLE);
            } else {
                iv_add.setVisibility(View.GONE);
            }
        } else {
            iv_add.setVisibility(View.GONE);
        }
    }

    /**
     * Resets every chip in the given list to unchecked and grey; the caller then applies the new
     * selection.
     */
    private void clearAllTag(ArrayList<CheckTagTextView> checkBoxList) {
        for (int i = 0; i < checkBoxList.size(); i++) {
            checkBoxList.get(i).isCheck = false;
            checkBoxList.get(i).setTextColor(ContextCompat.getColor(activity, R.color.colorTextG3));
        }
    }


    /**
     * 是否禁用语音输入
     *
     * @param disable true：禁用；false：启用
     */
    public void disableAudio(boolean disable) {
        mInputLayout.disableAudioInput(disable);
    }

    /**
     * Current messages from the adapter, or a fresh empty list when adapter is null.
     */
    public List<SimpleMessageVO> getDataList() {
        if (adapter != null) {
            return adapter.getData();
        }
        return new ArrayList<>();
    }

    /**
     * Connects the input bar's two hooks. Input-area and recording-state events drive the
     * recording overlay. Sent messages are converted to SimpleMessageVO and appended.
     */
    private void initListener() {
        mInputLayout.setChatInputHandler(new InputLayout.ChatInputHandler() {
            @Override
            public void onInputAreaClick() {
                // Posted so the scroll runs on a later pass of the UI queue, after pending layout
                // work.
                post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToEnd();
                    }
                });
            }

            @Override
            public void onRecordStatusChanged(int status) {
                // Status 1 starts, 2 stops, 3 cancels, and 4 and 5 end abnormally; any other value
                // is ignored.
                switch (status) {
                    case 1:
                        startRecording();
                        break;
                    case 3:
                        cancelRecording();
                        break;
                    case 2:
                        stopRecording();
                        break;
                    case 4:
                    case 5:
                        stopAbnormally(status);
                        break;
                }
            }

            private void startRecording() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Any clip playing through the shared player is stopped before the overlay
                        // and volume animation start.
                        AudioPlayer.getInstance().stopPlay();
                        mRecordingGroup.setVisibility(VISIBLE);
                        mRecordingIcon.setImageResource(R.drawable.recording_volume);
                        // The drawable captured here is the animation later stopped by
                        // stopRecording and stopAbnormally.
                        mVolumeAnim = (AnimationDrawable) mRecordingIcon.getDrawable();
                        mVolumeAnim.start();
                        mRecordingTips.setTextColor(Color.WHITE);
                        mRecordingTips.setText("手指上滑，取消发送");
                    }
                });
            }

            private void stopRecording() {
                // The overlay stays up for 500 ms after recording ends before it is hidden.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVolumeAnim.stop();
                        mRecordingGroup.setVisibility(GONE);
                    }
                }, 500);
            }

            private void stopAbnormally(final int status) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mVolumeAnim.stop();
                        mRecordingIcon.setImageResource(R.drawable.ic_volume_dialog_length_short);
                        mRecordingTips.setTextColor(Color.WHITE);
                        // Status 4 shows the too-short message; status 5 shows the failure
                        // message.
                        if (status == 4) {
                            mRecordingTips.setText("说话时间太短");
                        } else {
                            mRecordingTips.setText("录音失败");
                        }
                    }
                });
                // Hidden 1000 ms later, so the error text stays readable for a second.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecordingGroup.setVisibility(GONE);
                    }
                }, 1000);
            }

            private void cancelRecording() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the icon and tip change; the overlay stays visible until a stop or
                        // abnormal status arrives.
                        mRecordingIcon.setImageResource(R.drawable.ic_volume_dialog_cancel);
                        mRecordingTips.setText("松开手指，取消发送");
                    }
                });
            }
        });

        mInputLayout.setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public void sendMessage(MessageInfo msg) {
                SimpleMessageVO vo = new SimpleMessageVO();
                // Round-trips the MessageInfo through JSON into SimpleMessageRec to read its
                // element's type, text, duration and path.
                String resultString = JsonUtils.parseBeanToString(msg);
                SimpleMessageRec messageRec = new Gson().fromJson(resultString, SimpleMessageRec.class);
                // Element type "Sound" keeps duration and path; every other type is stored as
                // Text, and the keyboard is hidden.
                if (messageRec.getElement().getType().equals("Sound")) {
                    vo.setType("Sound");
                    vo.setDuration(String.valueOf(messageRec.getElement().getDuration()));
                    vo.setPath(messageRec.getElement().getPath());
                } else {
                    vo.setType("Text");
                    vo.setText(messageRec.getElement().getText());
                    mInputLayout.hideSoftInput();
                }
                adapter.addData(vo);
                // Refreshes the input buttons now that the list holds at least one message.
                setBtn();
            }
        });
    }

    /**
     * The position is a data index, the same value longClick reports.
     */
    public void remove(int position) {
        adapter.remove(position);
    }

    /**
     * Once any message exists, the voice switch is hidden, and if the first message is a voice
     * clip the send button is hidden too. An empty list restores both. Only the first message's
     * type is checked.
     */
    public void setBtn() {
        if (adapter.getData().size() > 0) {
            voiceInputSwitch.setVisibility(View.GONE);
            if (adapter.getData().get(0).getType().equals("Sound")) {
                sendBtn.setVisibility(GONE);
            }
        } else {
            voiceInputSwitch.setVisibility(View.VISIBLE);
            sendBtn.setVisibility(VISIBLE);
        }
    }

    private void init(ExplainSimpleMessageListAdapter adapter) {
        mMessageLayout.setLayoutFrozen(false);
        // No extra off-screen view cache; the list is sized independently of adapter changes and
        // uses a vertical manager.
        mMessageLayout.setItemViewCacheSize(0);
        mMessageLayout.setHasFixedSize(true);
        mMessageLayout.setFocusableInTouchMode(false);
        mMessageLayout.setLayoutManager(new LinearLayoutManager(getContext()));
        mMessageLayout.setAdapter(adapter);
        // Watches touch-ups so the soft keyboard is hidden when a tap lands outside any message
        // content.
        mMessageLayout.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    View v = rv.findChildViewUnder(e.getX(), e.getY());
                    if (v == null) {
                        mInputLayout.hideSoftInput();
                    } else {
                        if (v instanceof ViewGroup) {
                            ViewGroup viewGroup = ((ViewGroup) v);
                            View fitView = null;
                            // Scans children from last to first, so the topmost drawn child is
                            // tested first, comparing raw screen coordinates with each child's
                            // on-screen bounds. For example, a touch at raw (120, 400) hits a
                            // child at (100, 380) that measures 50 by 40.
                            for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                                View childView = viewGroup.getChildAt(i);
                                int[] loc = new int[2];
                                childView.getLocationOnScreen(loc);
                                float touchX = e.getRawX();
                                float touchY = e.getRawY();
                                if (touchX >= loc[0] && touchX <= loc[0] + childView.getMeasuredWidth()
                                        && touchY >= loc[1] && touchY <= loc[1] + childView.getMeasuredHeight()) {
                                    fitView = childView;
                                    break;
                                }
                            }
                            if (fitView == null) {
                                mInputLayout.hideSoftInput();
                            }
                            return false;
                        }
                    }
                }
                // Always returns false, so the list never takes over the gesture and children
                // still receive the tap.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    private void scrollToEnd() {
        // The item count includes the header, so count minus one is the last message, or the
        // header itself when the list is empty.
        mMessageLayout.scrollToPosition(mMessageLayout.getAdapter().getItemCount() - 1);
    }

    @Override
    public void longClick(int position) {
        // Relays the adapter's data-index position to the host.
        callback.longClick(position);
    }

    /**
     * getType selects media mode ("img" or anything else), and showPicPop receives how many more
     * images fit. tagTypeKey gets the chosen TagBean key, and selectTaskProperty gets a priority
     * index from 0 to 2.
     */
    public interface TagInterfaceCallback {
        void showPicPop(int count);

        void tagTypeKey(String type);

        void selectTaskProperty(int type);

        void selectAddress();

        String getType();

        void longClick(int position);
    }
}
