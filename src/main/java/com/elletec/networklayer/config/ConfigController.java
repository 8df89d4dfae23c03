/*
 * Keeps the app's current backend Config in an AtomicReference shared with other objects, and
 * tracks whether that config has been validated or freshly downloaded. init must run first: it
 * records the app name and version used by later downloads and restores the stored config through
 * the repository. It then validates that config, and falls back to a default config when nothing
 * is stored or validation throws. The download methods can validate the result, then install it,
 * persist it and notify listeners held by weak reference. Every installed config passes through
 * ConfigOverrider.overrideBackendConfig before it is published.
 */
package com.elletec.networklayer.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elletec.networklayer.async.Callback;
import com.elletec.networklayer.async.Cancelable;
import com.elletec.networklayer.environment.ConfigOverrider;
import com.elletec.networklayer.pojo.rtl.Config;
import com.elletec.networklayer.rx.ObservableCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

public class ConfigController {

    private final ConfigRepository mRepository;
    /**
     * The reference is received, not created, so every holder of the same instance sees each
     * config set here. ConfigModule provides one singleton instance to both this controller and
     * BackendConfig.
     */
    private final AtomicReference<Config> mConfig;

    /**
     * False after init installs the default config. Set true only when a stored config passes
     * validation or a downloaded config is applied. Read by hasValidConfig and the ensure methods.
     */
    private boolean mValidConfig;
    private String mAppVersion;
    private String mAppName;
    private Context mContext;

    /**
     * Weak references keep registration from holding listeners alive. Cleared entries are pruned
     * during dispatch. Registering the same listener twice adds two entries, so it is notified
     * twice.
     */
    private final List<WeakReference<OnConfigurationChangedListener>> mEventListeners;

    public ConfigController(Context context, ConfigRepository repository, AtomicReference<Config> config) {
        mContext = context;
        mRepository = repository;
        mConfig = config;
        mEventListeners = new ArrayList<>();
    }

    /**
     * Initialize the configuration repository.
     *
     * @param appName    Application name.
     * @param appVersion Version of the current application.
     */
    public void init(String appName, String appVersion) {
        mAppName = appName;
        mAppVersion = appVersion;

        // Null when no file exists, or when the file was corrupt and has been deleted by the
        // storage layer.
        Config config = mRepository.restoreConfig();

        if (config == null) {
            config = createDummyConfig();

            setConfig(config);
            mValidConfig = false;
            return;
        }

        // Check if config meets our basic requirements:
        try {
            // Any exception from validation lands in the catch, not only one specific type.
            final BackendConfigValidator validator = new BackendConfigValidator(config);
            validator.validate();

            mValidConfig = true;
        } catch (final Exception e) {
            // Clearing the stored file stops the next init from restoring the same rejected config
            // again.
            mRepository.clearConfig();
            
            config = createDummyConfig();
            setConfig(config);

            mValidConfig = false;
            return;
        }

        // Only reached after validation succeeded, so mValidConfig is already true when the
        // restored config is published.
        setConfig(config);
    }

    public void registerListener(final OnConfigurationChangedListener listener) {
        mEventListeners.add(new WeakReference<>(listener));
    }

    /**
     * Ensures we have a valid config. In case we do not have a valid config, will retry to fetch one
     * from the server.
     *
     * @return Cancelable when we need a valid config first.
     */
    @Nullable
    @Deprecated
    public Cancelable ensureValidConfig(Callback<Void> callback) {
        // When the config is valid, the callback runs synchronously on the calling thread and null
        // is returned. Callers must therefore accept a null Cancelable.
        if (mValidConfig) {
            callback.onSuccess(null);
            return null;
        } else {
            // Passes false, so the downloaded config is installed without validation.
            return new ObservableCallback(refreshConfig(false), callback);
        }
    }

    @Deprecated
    public Observable<Void> ensureValidConfig() {
        if (mValidConfig) {
            return Observable.just(null);
        } else {
            return refreshConfig(false);
        }
    }

    /**
     * Returns the current config at once when it is valid. Otherwise returns the downloaded
     * config, which is installed unvalidated because false is passed.
     */
    public Observable<Config> ensureValidatedConfig() {
        if (mValidConfig) {
            return Observable.just(mConfig.get());
        } else {
            return renewConfig(false);
        }
    }

    /**
     * Explicitly fetch the config from the API.
     */
    @Deprecated
    @NonNull
    public Observable<Void> refreshConfig(boolean validateConfig) {
        // The side effects in doOnNext run only once the Observable is subscribed. map(null)
        // discards the config, so subscribers learn only that an item arrived.
        return mRepository.downloadConfig(mAppName, mAppVersion)
                .doOnNext(config -> onConfigRetrieved(config, validateConfig))
                .map(config -> null);
    }

    @NonNull
    public Observable<Config> renewConfig(boolean validateConfig) {
        return mRepository.downloadConfig(mAppName, mAppVersion)
                .doOnNext(config -> onConfigRetrieved(config, validateConfig));
    }

    /**
     * If validateConfig is true and validate throws, the exception escapes doOnNext and the Rx
     * chain ends in onError. In that case the config is not installed, not stored and not
     * dispatched.
     */
    private void onConfigRetrieved(Config config, boolean validateConfig) {

        if (validateConfig) {
            final BackendConfigValidator validator = new BackendConfigValidator(config);
            validator.validate();
        }

        setConfig(config);
        // Stores the value now held by the shared reference, the one that went through setConfig.
        mRepository.storeConfig(mConfig.get());
        mValidConfig = true;

        dispatchChangeEvent();
    }

    /**
     * An explicit Iterator lets cleared weak references be removed mid-loop without a
     * ConcurrentModificationException.
     */
    private void dispatchChangeEvent() {
        Iterator<WeakReference<OnConfigurationChangedListener>> iterator = mEventListeners.iterator();

        while (iterator.hasNext()) {
            WeakReference<OnConfigurationChangedListener> weak = iterator.next();
            OnConfigurationChangedListener listener = weak.get();

            if (listener == null) {
                iterator.remove();
                continue;
            }

            // Every live listener receives the same instance, read from the shared reference.
            listener.onConfigurationChanged(mConfig.get());
        }
    }

    public boolean hasValidConfig() {
        return mValidConfig;
    }

    @NonNull
    private Config createDummyConfig() {
        final String url = "https://app.example/";

        final Config config = new Config();
        config.advertisingAtRTLURL = url;
        config.channelconBaseURL = url;
        config.cloudURL = url;
        config.ConnectCardUrl = url;
        config.ConPromo = url;
        config.ConTrigger = url;
        config.CoverURL = url;
        config.disclaimerURL = url;
        config.FeedbackURL = url;
        config.hrCoverURL = url;
        config.HrScreenshotUrl = url;
        config.inAppLinkUrl = url;
        config.LAURL = url;
        config.legalNoticeURL = url;
        config.MastURL = url;
        config.phoneHowtoURL = url;
        config.rtlidLoginURL = url;
        config.s4mBaseURL = url;
        config.shareVideoURL = url;
        config.ScreenshotUrl = url;
        config.SitestatDisplayURL = url;
        config.SitestatStreamsenseURL = url;
        config.SitestatVideoviewURL = url;
        config.supportURL = url;
        config.tabletHowtoURL = url;
        config.TermsUrl = url;
        config.ThumbURL = url;
        config.uitgelichtURL = url;
        config.updateURL = url;
        config.WebSocketUrl = url;
        config.whyAdsURL = url;

        config.appBlockedReason = "";
        config.ConTimeout = -1;
        config.CustomAbstractKeys = Collections.emptyList();
        config.DFPNetworkID = "";
        config.GoogleUA = "";
        config.updateText = "";

        config.appBlocked = false;
        config.appUpdateAvailable = false;
        config.ConnectDisabled = false;
        config.displayAdsDisabled = false;
        config.InAppPurchaseEnabled = false;
        config.LivestreamsEnabled = false;
        config.streamingAdsDisabled = false;
        config.streamsenseDisabled = false;
        config.updateRequired = false;

        return config;
    }

    /**
     * The override runs before the reference is set, so readers of mConfig only see the config
     * after overriding.
     */
    private void setConfig(Config config) {
        ConfigOverrider.overrideBackendConfig(mContext, config);
        mConfig.set(config);
    }

    /**
     * Null until init has run.
     */
    public String getAppVersion() {
        return mAppVersion;
    }

    public interface OnConfigurationChangedListener {
        void onConfigurationChanged(Config config);
    }
}
