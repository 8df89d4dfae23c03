/*
 * Collects subscriptions so that cancel can unsubscribe every still-active one at once.
 */
package com.elletec.networklayer.rx;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class ObservableGroup {

    private final List<Subscription> mSubscriptions = new ArrayList<>();

    public void add(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    /**
     * The list is not cleared, so the subscriptions stay held and a later cancel walks them again.
     */
    public void cancel() {

        for (Subscription sub : mSubscriptions) {

            if (!sub.isUnsubscribed()) {
                sub.unsubscribe();
            }
        }
    }
}
