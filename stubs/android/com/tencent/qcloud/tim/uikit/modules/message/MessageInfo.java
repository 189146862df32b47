/*
 * Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit.modules.message.MessageInfo): one chat
 * message as TUIKit shows it. element is what it carries (text, picture, recording, video; see
 * TIMElem); timMessage is the record made when it was sent (null before, and when sending failed
 * because no one was logged in). Plain fields, so it goes through JSON.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

public class MessageInfo {
    /** status: not sent yet, sent, sending failed. */
    public static final int MSG_STATUS_NORMAL = 0;
    public static final int MSG_STATUS_SEND_SUCCESS = 1;
    public static final int MSG_STATUS_SEND_FAIL = 2;

    private String id;
    private String fromUser;
    private boolean self;
    private long msgTime;
    private int status = MSG_STATUS_NORMAL;
    private String dataPath;
    private TIMElem element;
    private TIMMessage timMessage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    /** Time it was sent, in milliseconds since the epoch (0 before). */
    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Local file of a picture, recording or video message. */
    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public TIMElem getElement() {
        return element;
    }

    public void setElement(TIMElem element) {
        this.element = element;
    }

    public TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }
}
