/* Stand-in for Google Play Services (cast, cast-framework, base, ads-identifier, tag manager; not served by the registry): called members only. Play Services are present, no cast device is ever found, no session starts. */
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;

public class TagManager {
    private static TagManager sInstance;
    private final DataLayer mDataLayer = new DataLayer();

    public static synchronized TagManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TagManager();
        }
        return sInstance;
    }

    public void setVerboseLoggingEnabled(boolean enabled) {
    }

    public PendingResult<ContainerHolder> loadContainerPreferFresh(String containerId, int defaultContainerResourceId) {
        return new PendingResult<>(new ContainerHolder());
    }

    public DataLayer getDataLayer() {
        return mDataLayer;
    }
}
