/*
 * Derives image and cover URLs from a backend Config held in an AtomicReference that the caller
 * shares with this class. Methods ending in WithoutCheck read the current Config directly and pick
 * a variant based on DeviceInfoUtils.isTablet. The callback variants first run
 * ConfigController.ensureValidConfig and compute their result only after it succeeds. The
 * Observable variant does the same through a map step.
 */
package com.elletec.networklayer.config;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;

import com.elletec.networklayer.async.Callback;
import com.elletec.networklayer.async.Callbacks;
import com.elletec.networklayer.async.Cancelable;
import com.elletec.networklayer.async.Mapper;
import com.elletec.networklayer.pojo.rtl.Config;
import com.elletec.networklayer.utils.DeviceInfoUtils;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

public class BackendConfig {

    private final ConfigController mConfigController;
    /**
     * The reference is supplied from outside, so any code holding it can swap the Config, and
     * every method reads the latest value.
     */
    private final AtomicReference<Config> mConfig;
    private Context mContext;

    public BackendConfig(Context context, ConfigController configController, AtomicReference<Config> config) {
        mConfigController = configController;
        mConfig = config;
        mContext = context;
    }

    @Deprecated
    public String getCoverUrlWithoutCheck() {
        // An empty reference causes a NullPointerException here and in every other WithoutCheck
        // method, because get() returns null.
        return DeviceInfoUtils.isTablet(mContext) ? mConfig.get().hrCoverURL : mConfig.get().CoverURL;
    }

    public String getFullCoverUrlWithoutCheck() {
        // Orientation is read from the current resources on every call, so the result follows
        // rotation. Tablets ignore it anyway.
        return getFullCoverUrlWithoutCheck(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Example with CoverBaseUrl "B": a tablet gets "B/l/background/", a phone in landscape gets
     * "B/l/pc/", and a phone in portrait gets "B/p/pc/".
     */
    public String getFullCoverUrlWithoutCheck(final boolean landscapeCover) {
        String resultURLString = mConfig.get().CoverBaseUrl;
        if (DeviceInfoUtils.isTablet(mContext)) {
            resultURLString = String.format("%s/l/background/", resultURLString);
        } else {
            if (landscapeCover) {
                resultURLString = String.format("%s/l/pc/", resultURLString);
            } else {
                resultURLString = String.format("%s/p/pc/", resultURLString);
            }
        }
        return resultURLString;
    }


    public String getProgramCoverUrlWithoutCheck() {
        String baseUrl = mConfig.get().CoverBaseUrl;
        // With CoverBaseUrl "B", a tablet gets "B/h/pc/" and a phone gets "B/h/phone/";
        // orientation plays no part.
        return DeviceInfoUtils.isTablet(mContext) ? String.format("%s/h/pc/",baseUrl) : String.format("%s/h/phone/",baseUrl);
    }

    public String getScreenShotUrlWithoutCheck() {
        return DeviceInfoUtils.isTablet(mContext) ? mConfig.get().HrScreenshotUrl : mConfig.get().ScreenshotUrl;
    }

    @Nullable
    public Cancelable getFullCoverUrl(Callback<String> callback) {
        // The mapper runs only after ensureValidConfig reports success, so the URL is computed
        // from the validated Config. The Void value it receives is ignored.
        return mConfigController.ensureValidConfig(Callbacks.map(new Mapper<String, Void>() {
            @Override
            public String map(Void data) throws Throwable {
                return getFullCoverUrlWithoutCheck();
            }
        }, callback));
    }

    @Nullable
    public Cancelable getCoverUrl(Callback<String> callback) {
        return mConfigController.ensureValidConfig(Callbacks.map(new Mapper<String, Void>() {
            @Override
            public String map(Void data) throws Throwable {
                return getCoverUrlWithoutCheck();
            }
        }, callback));
    }

    @Nullable
    public Cancelable getScreenShotURL(Callback<String> callback) {
        return mConfigController.ensureValidConfig(Callbacks.map(new Mapper<String, Void>() {
            @Override
            public String map(Void data) throws Throwable {
                return getScreenShotUrlWithoutCheck();
            }
        }, callback));
    }

    public Config getBackendConfigWithoutCheck() {
        // Returns whatever the shared reference holds at this moment, possibly null, with no
        // validation.
        return mConfig.get();
    }

    @Deprecated
    @Nullable
    public Cancelable getBackendConfig(Callback<Config> callback) {
        return mConfigController.ensureValidConfig(Callbacks.map(new Mapper<Config, Void>() {
            @Override
            public Config map(Void data) throws Throwable {
                return mConfig.get();
            }
        }, callback));
    }

    public Observable<Config> getBackendConfig() {
        // Each emission of ensureValidConfig is replaced by the Config read at that moment, not at
        // subscription time.
        return mConfigController.ensureValidConfig().map(onNext -> mConfig.get());
    }
}
