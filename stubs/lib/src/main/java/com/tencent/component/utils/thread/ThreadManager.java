// Stand-in for Tencent's internal component utilities (com.tencent.component.utils), which can't
// be had: ThreadManager, background threads for short jobs.
package com.tencent.component.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {

    /** One thread, so jobs posted with postImmediately run one after another, in order. */
    private static final ExecutorService sSerial = Executors.newSingleThreadExecutor(factory("thread-manager-serial"));
    /** A pool for independent jobs. */
    private static final ExecutorService sPool = Executors.newCachedThreadPool(factory("thread-manager-sub"));

    /**
     * Runs job on the serial background thread at once (after jobs posted before it). When
     * callback is not null it runs after the job, on the main thread when callbackOnMain is set,
     * else on the same background thread. The tree passes (job, null, false).
     */
    public static void postImmediately(final Runnable job, final Runnable callback, final boolean callbackOnMain) {
        sSerial.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    job.run();
                } finally {
                    if (callback != null) {
                        if (callbackOnMain) {
                            new Handler(Looper.getMainLooper()).post(callback);
                        } else {
                            callback.run();
                        }
                    }
                }
            }
        });
    }

    /** Runs job on a pooled background thread. */
    public static void executeOnSubThread(Runnable job) {
        sPool.execute(job);
    }

    private static ThreadFactory factory(final String name) {
        return new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }
}
