package com.syvara.core.utils;

import android.os.SystemClock;

/**
 * Guards against repeated taps.
 */
public class FastClickUtils {

    private static final long FAST_CLICK_INTERVAL = 1000;

    private static final long CONTINUOUS_CLICK_INTERVAL = 500;

    private static long sLastFastClick;

    private static long sLastContinuousClick;

    /**
     * True when the previous call was less than a second ago; every call counts as a tap.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = sLastFastClick != 0 && now - sLastFastClick < FAST_CLICK_INTERVAL;
        sLastFastClick = now;
        return fast;
    }

    /**
     * True when the previous call was less than half a second ago; every call counts as a tap.
     */
    public static synchronized boolean isContinuousClick() {
        long now = SystemClock.elapsedRealtime();
        boolean continuous = sLastContinuousClick != 0
                && now - sLastContinuousClick < CONTINUOUS_CLICK_INTERVAL;
        sLastContinuousClick = now;
        return continuous;
    }
}
