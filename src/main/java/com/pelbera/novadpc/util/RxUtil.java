/*
 * Unsubscribes only when a subscription exists and is still active, so null or already-ended
 * subscriptions are ignored.
 */
package com.pelbera.novadpc.util;

import rx.Subscription;

public class RxUtil {

    public static void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
