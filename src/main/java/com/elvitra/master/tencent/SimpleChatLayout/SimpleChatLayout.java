/*
 * A two-pane chat screen that collects the user's own messages locally: the list on top shows the
 * drafted text or voice messages, and the input bar below produces them. Messages sent from the
 * input bar are converted to SimpleMessageVO, appended to dataList and pushed to the adapter.
 * Long-pressing a row asks for confirmation, then removes it the same way. After every change
 * setBtn hides or shows the voice switch and send button. Voice recording status changes drive an
 * overlay that shows an animated volume icon and a tip, then hides it after a short delay.
 */
package com.elvitra.master.tencent.SimpleChatLayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvara.core.app.dialog.ConfirmDialog;
import com.syvara.core.utils.DialogUtils;
import com.syvara.core.utils.JsonUtils;
import com.google.gson.Gson;
import com.elvitra.master.R;
import com.elvitra.master.tencent.SimpleChatLayout.model.SimpleMessageRec;
import com.elvitra.master.tencent.SimpleChatLayout.model.SimpleMessageVO;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class SimpleChatLayout extends LinearLayout implements SimpleMessageListAdapter.LongClickCallBack {
    /**
     * Source list that this class edits; the adapter keeps its own copy, filled by setData after
     * every add or remove.
     */
    private List<SimpleMessageVO> dataList = new ArrayList<>();
    private SimpleMessageListAdapter adapter;
    private RecyclerView mMessageLayout;
    private InputLayout mInputLayout;
    protected View mRecordingGroup;
    protected ImageView mRecordingIcon;
    protected TextView mRecordingTips;
    private AnimationDrawable mVolumeAnim;
    private ImageView voiceInputSwitch;
    private Button sendBtn;
    /**
     * Needed by longClick to show the confirm dialog, so setActivity must be called before any row
     * is long-pressed.
     */
    private Activity activity;

    public SimpleChatLayout(Context context) {
        super(context);
        initViews();
    }

    public SimpleChatLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SimpleChatLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * All three constructors run this, so the layout, listeners and adapter are ready as soon as
     * the view exists. The adapter is built after initListener, but neither listener can fire
     * before init attaches it.
     */
    private void initViews() {
        inflate(getContext(), R.layout.simple_chat_layout, this);
        // 获取聊天面板 UI 资源
        mMessageLayout = findViewById(R.id.chat_message_layout);
        mInputLayout = findViewById(R.id.chat_input_layout);
        // Only text and voice input stay available in the input bar.
        mInputLayout.disableEmojiInput(true);
        mInputLayout.disableMoreInput(true);

        mRecordingGroup = findViewById(R.id.voice_recording_view);
        mRecordingIcon = findViewById(R.id.recording_icon);
        mRecordingTips = findViewById(R.id.recording_tips);
        // Looked up inside the input layout rather than this view, so these must be ids in the
        // InputLayout's own hierarchy.
        voiceInputSwitch = mInputLayout.findViewById(R.id.voice_input_switch);
        sendBtn = mInputLayout.findViewById(R.id.send_btn);
        initListener();
        adapter = new SimpleMessageListAdapter(getContext());
        adapter.setLongClickCallBack(this);
        init(adapter);

    }

    /**
     * Passing true turns off the voice input path of the input bar as well.
     */
    public void disableAudio(boolean disableAudio){
        mInputLayout.disableAudioInput(disableAudio);
    }

    /**
     * Returns the adapter's internal list, not dataList. An empty new list is returned only when
     * no adapter exists.
     */
    public List<SimpleMessageVO> getDataList() {
        if (adapter != null)
            return adapter.getDataList();
        else
            return new ArrayList<>();
    }

    private void initListener() {
        mInputLayout.setChatInputHandler(new InputLayout.ChatInputHandler() {
            @Override
            public void onInputAreaClick() {
                // Posted so the scroll happens after the input area has taken focus and the list
                // has been laid out again.
                SimpleChatLayout.this.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToEnd();
                    }
                });
            }

            @Override
            public void onRecordStatusChanged(int status) {
                // Status codes: 1 pressed and recording, 2 normal finish, 3 finger slid into the
                // cancel zone, 4 too short, 5 failure. Any other value is ignored.
                switch (status) {
                    case 1:
                        // 按住说话状态
                        startRecording();
                        break;
                    case 2:
                        // 录音正常结束
                        stopRecording();
                        break;
                    case 3:
                        // 松开取消状态
                        cancelRecording();
                        break;
                    case 4: // 录音时间太短
                    case 5: // 录音失败
                        stopAbnormally(status);
                        break;
                    default:
                        break;
                }
            }

            private void startRecording() {
                // Each overlay update is posted, so the UI changes run on the main thread whatever
                // thread reports the status.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Any voice message that is playing is stopped first so playback does not
                        // overlap the recording.
                        AudioPlayer.getInstance().stopPlay();
                        mRecordingGroup.setVisibility(VISIBLE);
                        mRecordingIcon.setImageResource(R.drawable.recording_volume);
                        // Stored so the stop paths can end it. stopRecording and stopAbnormally
                        // rely on startRecording having set it first.
                        mVolumeAnim = (AnimationDrawable) mRecordingIcon.getDrawable();
                        mVolumeAnim.start();
                        mRecordingTips.setTextColor(Color.WHITE);
                        mRecordingTips.setText("手指上滑，取消发送");
                    }
                });
            }

            private void stopRecording() {
                // The overlay stays up for 500 ms after a normal finish before it is hidden.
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
                        if (status == 4) {
                            mRecordingTips.setText("说话时间太短");
                        } else {
                            mRecordingTips.setText("录音失败");
                        }
                    }
                });
                // The error icon and text set just above stay visible for 1000 ms, then the
                // overlay is hidden.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecordingGroup.setVisibility(GONE);
                    }
                }, 1000);
            }

            // The animation keeps running here; only the icon and tip change, so a later stop path
            // can still stop it.
            private void cancelRecording() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mRecordingIcon.setImageResource(R.drawable.ic_volume_dialog_cancel);
                        mRecordingTips.setText("松开手指，取消发送");
                    }
                });
            }
        });

        mInputLayout.setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public void sendMessage(MessageInfo messageInfo) {
                SimpleMessageVO vo1 = new SimpleMessageVO();
                // The message is serialized to JSON and read back as SimpleMessageRec to reach its
                // element fields.
                String s = JsonUtils.parseBeanToString(messageInfo);
                SimpleMessageRec simpleMessageRec = new Gson().fromJson(s, SimpleMessageRec.class);
                // Only an element type of exactly "Sound" becomes a voice item; every other type
                // is stored as text.
                if (simpleMessageRec.getElement().getType().equals("Sound")) {
                    vo1.setType("Sound");
                    // The duration is stored as a String because the adapter sets it straight into
                    // a TextView.
                    vo1.setDuration(String.valueOf(simpleMessageRec.getElement().getDuration()));
                    vo1.setPath(simpleMessageRec.getElement().getPath());

                } else {
                    vo1.setType("Text");
                    vo1.setText(simpleMessageRec.getElement().getText());
                    // The keyboard is closed only after a text send; voice sends do not use it.
                    mInputLayout.hideSoftInput();
                }
                // The adapter gets a full copy of the list each time, so it redraws every row
                // rather than inserting one.
                dataList.add(vo1);
                adapter.setData(dataList);
                setBtn();
            }
        });
    }

    /**
     * A non-empty list always hides the voice switch. The send button is hidden only when the
     * first item is voice, so one text message leaves the send button as it was. When the list is
     * empty again, both are shown.
     */
    private void setBtn() {
        if (dataList.size() > 0) {
            voiceInputSwitch.setVisibility(GONE);
            if (dataList.get(0).getType().equals("Sound")){
                sendBtn.setVisibility(GONE);
            }

        } else {
            voiceInputSwitch.setVisibility(VISIBLE);
            sendBtn.setVisibility(VISIBLE);
        }

    }

    private void init(SimpleMessageListAdapter adapter) {
        mMessageLayout.setLayoutFrozen(false);
        // No off-screen item views are cached, so rows scrolled back into view are bound again.
        mMessageLayout.setItemViewCacheSize(0);
        mMessageLayout.setHasFixedSize(true);
        mMessageLayout.setFocusableInTouchMode(false);
        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mMessageLayout.setLayoutManager(layoutManager);
        // 设置适配器
        mMessageLayout.setAdapter(adapter);
        //监听消息列表，关闭键盘
        mMessageLayout.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Only a finger lift is checked. Returning false below means the list never steals
                // the gesture, so row clicks and long clicks still work.
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    //获取触摸位置坐标
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    //触摸位置空白时
                    if (child == null) {
                        //关闭键盘
                        mInputLayout.hideSoftInput();
                    } else if (child instanceof ViewGroup) {
                        //获取所有子View
                        ViewGroup viewGroup = (ViewGroup) child;
                        int childCount = viewGroup.getChildCount();
                        // Stays -1 unless the touch falls inside one of the row's direct children.
                        int childInViewGroupInRv = -1;
                        float xLoc = e.getRawX();
                        float yLoc = e.getRawY();
                        // Children are scanned from last to first, so the one drawn on top wins
                        // when bounds overlap.
                        for (int i = childCount - 1; i >= 0; i--) {
                            View view = viewGroup.getChildAt(i);
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            // Raw screen coordinates are compared with on-screen bounds. For a
                            // child at (100, 200) measuring 300 by 80, a lift at (150, 250) is
                            // inside, so the keyboard stays open.
                            if (xLoc >= location[0] && xLoc <= location[0] + view.getMeasuredWidth() &&
                                    yLoc >= location[1] && yLoc <= location[1] + view.getMeasuredHeight()) {
                                childInViewGroupInRv = i;
                                break;
                            }
                        }
                        // A touch on the row's padding, outside all its children, counts as blank
                        // and closes the keyboard.
                        if (childInViewGroupInRv == -1) {
                            mInputLayout.hideSoftInput();
                        }
                    }

                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    private void scrollToEnd() {
        // Scrolls to the last adapter item.
        mMessageLayout.scrollToPosition(mMessageLayout.getAdapter().getItemCount() - 1);
    }

    @Override
    public void longClick(int position) {
        // Nothing changes unless the right button is pressed.
        DialogUtils.showCommonDialog(activity, "提示", "是否删除此消息", R.string.text_cancel, R.string.text_confirm, new ConfirmDialog.OnClickButtonListener() {
            @Override
            public void onClickButtonRight() {
                // Removes by the position that was captured when the row was bound. The adapter
                // then receives the shortened list and the buttons are updated.
                dataList.remove(position);
                adapter.setData(dataList);
                setBtn();
            }

            @Override
            public void onClickButtonLeft() {
            }
        });
    }
}
