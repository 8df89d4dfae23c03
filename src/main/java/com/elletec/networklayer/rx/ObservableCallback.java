/*
 * Runs an Rx Observable on the io scheduler and delivers each item to the callback's onSuccess,
 * and any error to onError, on the Android main thread; cancel stops it through the Cancelable
 * interface.
 */
package com.elletec.networklayer.rx;

import com.elletec.networklayer.async.Callback;
import com.elletec.networklayer.async.Cancelable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ObservableCallback implements Cancelable {

    private Subscription mSubscription;

    public <T> ObservableCallback(Observable<T> observable, Callback<T> callback) {

        // The subscription starts at once in the constructor. When it is unsubscribed,
        // doOnUnsubscribe clears mSubscription, so a later cancel does nothing.
        mSubscription = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(() -> mSubscription = null)
                .subscribe(callback::onSuccess, callback::onError);
    }

    @Override
    public void cancel() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
