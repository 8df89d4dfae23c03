package com.elletec.networklayer.environment;

import android.content.Context;

import com.elletec.networklayer.pojo.rtl.Config;

/**
 * Place where a test environment could replace values of the backend config before use. The
 * production environment changes nothing.
 */
public final class ConfigOverrider {

    private ConfigOverrider() {
    }

    public static void overrideBackendConfig(Context context, Config config) {
    }
}
