/*
 * Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil):
 * builds the messages that are then sent with ChatLayout.sendMessage. No file is read, copied or
 * compressed here: the messages point at the given files.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import android.net.Uri;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;

public final class MessageInfoUtil {
    private MessageInfoUtil() {
    }

    public static MessageInfo buildTextMessage(String text) {
        TIMElem elem = new TIMElem(TIMElemType.Text);
        elem.setText(text);
        return build(elem, null);
    }

    /** A voice message; durationMs is rounded to whole seconds (at least 1). */
    public static MessageInfo buildAudioMessage(String recordPath, long durationMs) {
        TIMElem elem = new TIMElem(TIMElemType.Sound);
        elem.setPath(recordPath);
        elem.setDuration(Math.max(1, (durationMs + 500) / 1000));
        return build(elem, recordPath);
    }

    /** A picture message for a file Uri; compressed has no effect here (nothing is re-encoded). */
    public static MessageInfo buildImageMessage(Uri uri, boolean compressed) {
        String path = uri.getPath();
        TIMElem elem = new TIMElem(TIMElemType.Image);
        elem.setPath(path);
        return build(elem, path);
    }

    /** A video message; duration is in milliseconds and kept in whole seconds. */
    public static MessageInfo buildVideoMessage(String imgPath, String videoPath, int width, int height, long duration) {
        TIMElem elem = new TIMElem(TIMElemType.Video);
        elem.setPath(videoPath);
        elem.setSnapshotPath(imgPath);
        elem.setWidth(width);
        elem.setHeight(height);
        elem.setDuration(duration / 1000);
        return build(elem, videoPath);
    }

    private static MessageInfo build(TIMElem elem, String dataPath) {
        MessageInfo info = new MessageInfo();
        info.setSelf(true);
        info.setElement(elem);
        info.setDataPath(dataPath);
        return info;
    }
}
