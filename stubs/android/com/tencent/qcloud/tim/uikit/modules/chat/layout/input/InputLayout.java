/*
 * Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout):
 * the input row of a chat. It makes its own children: the voice/keyboard switch (id
 * voice_input_switch), the text field, the hold-to-talk button, the more button and the send
 * button (id send_btn); those ids are the app's resources of these names when it has them.
 *  - send: a non-empty text goes to the MessageHandler as a text message and the field is cleared.
 *  - hold to talk: records with MediaRecorder into FileUtil.getRecordDir; the ChatInputHandler hears
 *    RECORD_START on press (then RECORD_FAILED if the recorder cannot start), RECORD_CANCEL when the
 *    finger slides up out of the button (RECORD_START again when it comes back), and on release
 *    RECORD_STOP (a cancelled recording is dropped; else the voice message goes to the
 *    MessageHandler), RECORD_TOO_SHORT under one second, or RECORD_FAILED when the recorder fails.
 *  - more: calls the listener given to replaceMoreInput (there is no more panel here); there is no
 *    emoji panel either, so disableEmojiInput has nothing to hide.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;

import java.io.File;

public class InputLayout extends LinearLayout {
    private static final long MIN_RECORD_MS = 1000;

    private final ImageView voiceInputSwitch;
    private final EditText textInput;
    private final Button voiceInput;
    private final ImageView moreButton;
    private final Button sendButton;

    private MessageHandler messageHandler;
    private ChatInputHandler chatInputHandler;
    private View.OnClickListener moreInputListener;
    private boolean audioMode;

    private MediaRecorder recorder;
    private File recordFile;
    private long recordStart;
    private boolean recordCancelled;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (6 * density);
        setPadding(pad, pad, pad, pad);
        int icon = (int) (36 * density);

        voiceInputSwitch = new ImageView(context);
        voiceInputSwitch.setId(idOf("voice_input_switch"));
        voiceInputSwitch.setImageResource(android.R.drawable.ic_btn_speak_now);
        addView(voiceInputSwitch, new LayoutParams(icon, icon));

        textInput = new EditText(context);
        textInput.setId(idOf("chat_message_input"));
        addView(textInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        voiceInput = new Button(context);
        voiceInput.setId(idOf("chat_voice_input"));
        voiceInput.setText("按住说话");
        voiceInput.setVisibility(GONE);
        addView(voiceInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        moreButton = new ImageView(context);
        moreButton.setId(idOf("more_btn"));
        moreButton.setImageResource(android.R.drawable.ic_input_add);
        addView(moreButton, new LayoutParams(icon, icon));

        sendButton = new Button(context);
        sendButton.setId(idOf("send_btn"));
        sendButton.setText("发送");
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        voiceInputSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setAudioMode(!audioMode);
            }
        });
        textInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && chatInputHandler != null) {
                    chatInputHandler.onInputAreaClick();
                }
                return false;
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textInput.getText().toString();
                if (text.trim().isEmpty()) {
                    return;
                }
                textInput.setText("");
                send(MessageInfoUtil.buildTextMessage(text));
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreInputListener != null) {
                    moreInputListener.onClick(v);
                }
            }
        });
        final float cancelDistance = 60 * density;
        voiceInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (recorder != null) {
                            boolean out = event.getY() < -cancelDistance;
                            if (out != recordCancelled) {
                                recordCancelled = out;
                                recordStatus(out ? ChatInputHandler.RECORD_CANCEL : ChatInputHandler.RECORD_START);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopRecord();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    public void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    public void setChatInputHandler(ChatInputHandler handler) {
        chatInputHandler = handler;
    }

    /** This stand-in has no emoji panel, so there is nothing to show or hide. */
    public void disableEmojiInput(boolean disable) {
    }

    public void disableMoreInput(boolean disable) {
        moreButton.setVisibility(disable ? GONE : VISIBLE);
    }

    public void disableAudioInput(boolean disable) {
        if (disable) {
            setAudioMode(false);
        }
        voiceInputSwitch.setVisibility(disable ? GONE : VISIBLE);
    }

    /** The more button calls this listener instead of opening a panel. */
    public void replaceMoreInput(View.OnClickListener listener) {
        moreInputListener = listener;
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
        textInput.clearFocus();
    }

    private void setAudioMode(boolean audio) {
        audioMode = audio;
        textInput.setVisibility(audio ? GONE : VISIBLE);
        voiceInput.setVisibility(audio ? VISIBLE : GONE);
        voiceInputSwitch.setImageResource(audio ? android.R.drawable.ic_menu_edit : android.R.drawable.ic_btn_speak_now);
        if (audio) {
            hideSoftInput();
        }
    }

    /**
     * Records with its own MediaRecorder, whereas TUIKit records through AudioPlayer's startRecord
     * and stopRecord, so here AudioPlayer only plays voice messages.
     */
    private void startRecord() {
        recordFile = new File(FileUtil.getRecordDir(getContext()), System.currentTimeMillis() + ".m4a");
        recordCancelled = false;
        recordStatus(ChatInputHandler.RECORD_START);
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            mediaRecorder.release();
            recordFile.delete();
            recordStatus(ChatInputHandler.RECORD_FAILED);
            return;
        }
        recorder = mediaRecorder;
        recordStart = SystemClock.elapsedRealtime();
        voiceInput.setText("松开结束");
    }

    private void stopRecord() {
        if (recorder == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - recordStart;
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        recorder.release();
        recorder = null;
        voiceInput.setText("按住说话");
        if (recordCancelled) {
            recordFile.delete();
            recordStatus(ChatInputHandler.RECORD_STOP);
        } else if (duration < MIN_RECORD_MS) {
            recordFile.delete();
            recordStatus(ChatInputHandler.RECORD_TOO_SHORT);
        } else if (!stopped) {
            recordFile.delete();
            recordStatus(ChatInputHandler.RECORD_FAILED);
        } else {
            recordStatus(ChatInputHandler.RECORD_STOP);
            send(MessageInfoUtil.buildAudioMessage(recordFile.getAbsolutePath(), duration));
        }
    }

    private void recordStatus(int status) {
        if (chatInputHandler != null) {
            chatInputHandler.onRecordStatusChanged(status);
        }
    }

    private void send(MessageInfo info) {
        if (messageHandler != null) {
            messageHandler.sendMessage(info);
        }
    }

    /**
     * TUIKit inflates this row from its own layout and takes these ids from its own resources;
     * here a name the app does not define gets a fresh generated id.
     */
    private int idOf(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    public interface ChatInputHandler {
        int RECORD_START = 1;
        int RECORD_STOP = 2;
        int RECORD_CANCEL = 3;
        int RECORD_TOO_SHORT = 4;
        int RECORD_FAILED = 5;

        void onInputAreaClick();

        void onRecordStatusChanged(int status);
    }
}
