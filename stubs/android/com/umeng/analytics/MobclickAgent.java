/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent). The served SDK fails bytecode
 * verification on this JVM and would report to Umeng's servers; this one sends nothing anywhere and
 * keeps the calls in an in-memory log of the process (read with getLog()).
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());

    private MobclickAgent() {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        LOG.add("event " + eventId + (map == null ? "" : " " + map));
    }

    public static void onPageStart(String pageName) {
        LOG.add("pageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        LOG.add("pageEnd " + pageName);
    }

    /** The calls recorded so far, oldest first, e.g. "event login", "pageStart Main". */
    public static List<String> getLog() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }
}
