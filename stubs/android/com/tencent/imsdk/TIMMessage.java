/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMMessage): the record of a message that was
 * sent (here kept in the process, see ConversationManagerKit): its id, sender and send time.
 */
package com.tencent.imsdk;

public class TIMMessage {
    private final String msgId;
    private final String sender;
    private final long timestamp;

    public TIMMessage(String msgId, String sender, long timestamp) {
        this.msgId = msgId;
        this.sender = sender;
        this.timestamp = timestamp;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSender() {
        return sender;
    }

    /** Send time in seconds since the epoch. */
    public long timestamp() {
        return timestamp;
    }
}
