/*
 * Sits between ConfigController and both the network API and the on-disk copy of the config.
 * downloadConfig describes the device (type, manufacturer, model, OS release) together with the
 * app name and version, then asks BackendConfigApi for a config. restoreConfig, storeConfig and
 * clearConfig delegate directly to ConfigFileStorage.
 */
package com.elletec.networklayer.config;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elletec.networklayer.api.BackendConfigApi;
import com.elletec.networklayer.pojo.rtl.Config;
import com.elletec.networklayer.utils.StringUtils;

import rx.Observable;

public class ConfigRepository {

    private final BackendConfigApi mBackendConfigApi;
    private final boolean mTablet;
    private final ConfigFileStorage mConfigFileStorage;

    public ConfigRepository(BackendConfigApi backendConfigApi, ConfigFileStorage configFileStorage,
                            boolean tablet) {
        mBackendConfigApi = backendConfigApi;
        mConfigFileStorage = configFileStorage;
        mTablet = tablet;
    }

    @NonNull
    public Observable<Config> downloadConfig(String appName, String appVersion) {
        // Fix manufacturer names for the backend
        String manufacturer = StringUtils.getSafeStringSpacesAsDash(android.os.Build.MANUFACTURER);

        // The comparisons are exact and case-sensitive, so only these two names are remapped. For
        // example, "lge" becomes "lg" and "sony_ericsson" becomes "sony".
        if (manufacturer.equals("lge")) {
            manufacturer = "lg";
        }

        if (manufacturer.equals("sony_ericsson")) {
            manufacturer = "sony";
        }

        // Fixed when the repository is constructed, so it does not change for the life of this
        // instance.
        String deviceType = mTablet ? "tablet" : "mobile";
        String model = StringUtils.getSafeStringSpacesAsDash(android.os.Build.MODEL);

        // The API Observable is returned directly, with no caching or retry added here.
        return mBackendConfigApi.getConfiguration(deviceType, manufacturer, model, Build.VERSION.RELEASE, appName, appVersion);
    }

    /**
     * @return Restored configuration from storage, null if no configuration found.
     */
    @Nullable
    public Config restoreConfig() {
        // Null when no file exists or when a corrupt file was deleted. Throws RuntimeException
        // when a corrupt file cannot be deleted.
        return mConfigFileStorage.loadFromFile();
    }

    /**
     * Store the current configuration.
     *
     * @param config The configuration to store.
     */
    public void storeConfig(@NonNull Config config) {
        // Write failures are logged inside the storage class and are not reported to this caller.
        mConfigFileStorage.saveToFile(config);
    }

    public void clearConfig() {
        // Deleting a file that does not exist is silently ignored.
        mConfigFileStorage.removeFile();
    }
}
