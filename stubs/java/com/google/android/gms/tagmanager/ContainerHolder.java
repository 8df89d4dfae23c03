/* Stand-in for Google Play Services (cast, cast-framework, base, ads-identifier, tag manager; not served by the registry): called members only. Play Services are present, no cast device is ever found, no session starts. */
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/** The stand-in container never loads, like one with no network. */
public class ContainerHolder implements Result {
    @Override
    public Status getStatus() {
        return new Status(8);
    }

    public void setContainerAvailableListener(ContainerAvailableListener listener) {
    }

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }
}
