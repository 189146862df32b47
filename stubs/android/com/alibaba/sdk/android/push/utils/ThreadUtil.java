/*
 * Stand-in for Aliyun mobile push (com.alibaba.sdk.android.push.utils.ThreadUtil): the SDK's shared
 * background executor, here a cached pool of daemon threads.
 */
package com.alibaba.sdk.android.push.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadUtil {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "push-worker-" + COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadUtil() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
