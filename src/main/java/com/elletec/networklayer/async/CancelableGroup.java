/*
 * Collects Cancelables and cancels them in insertion order, then empties the list, so a later
 * cancel only reaches ones added since; an object added twice is canceled twice.
 */
package com.elletec.networklayer.async;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Cancels all added Cancelables at once and then forgets them.
 */
public class CancelableGroup implements Cancelable {

    private final List<Cancelable> mGroup;

    public CancelableGroup() {
        mGroup = new ArrayList<>();
    }

    public void add(@NonNull Cancelable cancelable) {
        mGroup.add(cancelable);
    }

    @Override
    public void cancel() {
        for (Cancelable cancelable : mGroup) {
            cancelable.cancel();
        }
        mGroup.clear();
    }
}
