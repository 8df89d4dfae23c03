/* Stand-in for Fabric (not served by any registry): written from the app's calls; the kits are kept, nothing is sent. */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric _instance;
    private final List<Kit> _kits;

    private Fabric(List<Kit> kits) {
        _kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        _instance = new Fabric(Arrays.asList(kits));
        return _instance;
    }

    public static boolean isInitialized() {
        return _instance != null;
    }
}
