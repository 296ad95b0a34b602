/*
 * Hands out unique, increasing long values from one process-wide counter.
 */
package com.sysabex.common.utils;

import java.util.concurrent.atomic.AtomicLong;

public class CounterProvider {
    private static CounterProvider sInstance = null;

    public static CounterProvider getInstance() {
        if (sInstance == null) {
            synchronized(CounterProvider.class) {
                if (sInstance == null) {
                    sInstance = new CounterProvider();
                }
            }
        }
        return sInstance;
    }

    private CounterProvider() {}

    /**
     * Seeded with the time at first use, so ids from one run start above that moment; the first
     * call returns seed + 1, and incrementAndGet keeps concurrent callers from getting the same
     * value.
     */
    private AtomicLong mLongValue = new AtomicLong(System.currentTimeMillis());

    public long getLongValue() {
        return mLongValue.incrementAndGet();
    }
}
