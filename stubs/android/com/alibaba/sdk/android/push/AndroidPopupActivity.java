/*
 * Stand-in for Aliyun mobile push (com.alibaba.sdk.android.push.AndroidPopupActivity): the screen a
 * vendor-channel notification opens. The push server cannot be had here; the notice is read from
 * the starting Intent's extras "title", "summary" and "extraMap" (a Serializable
 * Map<String, String>) and handed to onSysNoticeOpened once, when the screen first starts (after
 * the subclass's onCreate has run).
 */
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {
    private boolean noticeDelivered;

    @Override
    protected void onStart() {
        super.onStart();
        if (noticeDelivered) {
            return;
        }
        noticeDelivered = true;
        Intent intent = getIntent();
        Map<String, String> extras = new HashMap<>();
        Serializable extraMap = intent == null ? null : intent.getSerializableExtra("extraMap");
        if (extraMap instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) extraMap).entrySet()) {
                extras.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        onSysNoticeOpened(intent == null ? null : intent.getStringExtra("title"),
                intent == null ? null : intent.getStringExtra("summary"), extras);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extras);
}
