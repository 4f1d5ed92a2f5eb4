package com.pelbera.novadpc.firebase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fresh notification id on each call, so one message does not replace another.
 */
public class NotificationID {

    /**
     * The counter starts at 0, so the first id is 1. It is atomic, so concurrent callers get
     * distinct ids. It starts over in each new process.
     */
    private static final AtomicInteger c = new AtomicInteger(0);

    public static int getID() {
        return c.incrementAndGet();
    }
}
