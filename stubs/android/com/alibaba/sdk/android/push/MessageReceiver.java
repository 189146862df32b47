/*
 * Stand-in for Aliyun mobile push (com.alibaba.sdk.android.push.MessageReceiver). The push server
 * cannot be had here, so nothing arrives by itself: a push is delivered by sending this receiver an
 * Intent (or calling onReceive) with one of the ACTION_* actions below and these extras:
 *   ACTION_NOTIFICATION          -> onNotification(title, summary, extraMap)
 *   ACTION_NOTIFICATION_IN_APP   -> onNotificationReceivedInApp(title, summary, extraMap,
 *                                   openType, openActivity, openUrl)
 *   ACTION_MESSAGE               -> onMessage(CPushMessage(messageId, title, content))
 *   ACTION_NOTIFICATION_OPENED   -> onNotificationOpened(title, summary, extraMap as text)
 *   ACTION_NOTIFICATION_CLICKED  -> onNotificationClickedWithNoAction(title, summary, extraMap text)
 *   ACTION_NOTIFICATION_REMOVED  -> onNotificationRemoved(messageId)
 * Extras: "title", "summary", "content", "messageId", "openActivity", "openUrl" (Strings),
 * "openType" (int), "extraMap" (a Serializable Map<String, String>; the callbacks that take it as a String get
 * its toString() text, e.g. {a=1}).
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION = "com.alibaba.sdk.android.push.NOTIFICATION";
    public static final String ACTION_NOTIFICATION_IN_APP = "com.alibaba.sdk.android.push.NOTIFICATION_IN_APP";
    public static final String ACTION_MESSAGE = "com.alibaba.sdk.android.push.MESSAGE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.sdk.android.push.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.alibaba.sdk.android.push.NOTIFICATION_CLICKED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.sdk.android.push.NOTIFICATION_REMOVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        Map<String, String> extraMap = extraMap(intent);
        switch (action) {
            case ACTION_NOTIFICATION:
                onNotification(context, title, summary, extraMap);
                break;
            case ACTION_NOTIFICATION_IN_APP:
                onNotificationReceivedInApp(context, title, summary, extraMap,
                        intent.getIntExtra("openType", 0), intent.getStringExtra("openActivity"),
                        intent.getStringExtra("openUrl"));
                break;
            case ACTION_MESSAGE:
                CPushMessage message = new CPushMessage();
                message.setMessageId(intent.getStringExtra("messageId"));
                message.setTitle(title);
                message.setContent(intent.getStringExtra("content"));
                onMessage(context, message);
                break;
            case ACTION_NOTIFICATION_OPENED:
                onNotificationOpened(context, title, summary, extraMap == null ? null : extraMap.toString());
                break;
            case ACTION_NOTIFICATION_CLICKED:
                onNotificationClickedWithNoAction(context, title, summary,
                        extraMap == null ? null : extraMap.toString());
                break;
            case ACTION_NOTIFICATION_REMOVED:
                onNotificationRemoved(context, intent.getStringExtra("messageId"));
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> extraMap(Intent intent) {
        Serializable extra = intent.getSerializableExtra("extraMap");
        return extra instanceof Map ? new HashMap<>((Map<String, String>) extra) : null;
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage message);

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationReceivedInApp(Context context, String title, String summary,
                                               Map<String, String> extraMap, int openType,
                                               String openActivity, String openUrl) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }
}
