/*
 * Stand-in for Tencent MTA analytics (com.tencent.stat.StatService), which is not served here and
 * would report to Tencent's servers. It sends nothing anywhere and keeps the calls in an in-memory
 * log of the process (read with getLog()).
 */
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class StatService {
    private static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());

    private StatService() {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        LOG.add("event " + eventId + (properties == null ? "" : " " + properties));
    }

    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
        LOG.add("eventBegin " + eventId + (properties == null ? "" : " " + properties));
    }

    public static void trackCustomEndKVEvent(Context context, String eventId, Properties properties) {
        LOG.add("eventEnd " + eventId + (properties == null ? "" : " " + properties));
    }

    public static void trackBeginPage(Context context, String pageName) {
        LOG.add("pageBegin " + pageName);
    }

    public static void trackEndPage(Context context, String pageName) {
        LOG.add("pageEnd " + pageName);
    }

    /** The calls recorded so far, oldest first, e.g. "event login", "pageBegin Main". */
    public static List<String> getLog() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }
}
