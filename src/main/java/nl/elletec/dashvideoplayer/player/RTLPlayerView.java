/*
 * Hosts the video player: it inflates a layout holding a playback controller view and a controls
 * view, and connects them through two listeners. The controls view sends user actions to the
 * controller. The controller sends playback, ad and cast events back to the controls view and to a
 * PlayerInterface. That interface is a no-op by default until a host supplies one. `setup` starts
 * an asynchronous chain: backend initialization, then the advertising ID lookup, then the config
 * fetch, then one-time analytics and controls setup, then content loading through
 * `RtlPlayerLoader`. When loading succeeds, the controller is configured with the loaded content.
 * Most public methods afterwards simply delegate to the controller.
 */
package nl.elletec.dashvideoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.elletec.networklayer.Installation;
import com.elletec.networklayer.async.Callback;
import com.elletec.networklayer.inject.BackendInjector;
import com.elletec.networklayer.pojo.rtl.Config;
import com.elletec.networklayer.utils.RetrieveAdIdTask;
import com.elletec.rtlanalytics.RtlAnalytics;
import com.elletec.rtlanalytics.adobe.RTLAdobeAnalytics;
import com.elletec.rtlanalytics.adobe.RTLAdobeAnalyticsConfig;
import com.valraro.tfchromecast.utils.PlayServicesUtils;

import java.util.HashMap;
import java.util.List;

import nl.elletec.dashvideoplayer.R;
import nl.elletec.dashvideoplayer.chromecast.RTLChromecastOverlay;
import nl.elletec.dashvideoplayer.utils.UIUtils;

import timber.log.Timber;

/**
 * View for the video player
 */
public class RTLPlayerView extends FrameLayout {

    private PlayerControllerView mPlayerControllerView;

    /**
     * Defaults to true; it reaches the controller inverted, as the force-SD flag, both in
     * `loadContent` and in `setHQ`.
     */
    private boolean mUseHQ = true;

    private BasicPlayerControlsView mPlayerControlsView;

    private RTLChromecastOverlay mChromecastOverlay;

    /**
     * Kept here rather than read back from the controller, because the controller only gets the
     * new value later through `post`.
     */
    private boolean mIsFullscreen;

    /**
     * Set at the very start of `setup`, before the asynchronous chain, so `getCurrentContentId`
     * reports the requested content even while loading is still pending.
     */
    private String mUUID;

    private String mDeviceId;

    /**
     * Filled by the ad ID task before the config fetch starts; it holds "unknown" when ad tracking
     * is limited or the lookup fails.
     */
    private String mAdId;

    /**
     * Replaced on every completed setup; the previous loader is cancelled first, and
     * `stopVideoPlayer` cancels it as well.
     */
    private PlayerLoader mPlayerLoader;
    //
    //  Listeners
    //
    private PlayerControlsListener mPlayerControlsListener = new PlayerControlsListener() {
        @Override
        public void onShowLoadingIndicator() {
            // A loading request from the controls reaches the host only as `onLoad`; no view
            // changes here.
            mPlayerInterface.onLoad();
        }

        @Override
        public void playPressed() {
            mPlayerControllerView.play();
        }

        @Override
        public void pausePressed() {
            mPlayerControllerView.pause();
        }

        @Override
        public void onSeek(long position) {
            mPlayerControllerView.seek(position);
        }

        @Override
        public void visibilityChanged(boolean controlsVisible) {
            mPlayerInterface.visibilityChanged(controlsVisible);
        }
    };

    /**
     * Each event updates the controls view first; lifecycle events (ad start, progress, start,
     * play, pause, end) are then also reported to the host interface.
     */
    private PlayerControllerView.PlayerControllerListener mPlayerControllerListener = new PlayerControllerView.PlayerControllerListener() {

        @Override
        public void onAdStarted() {
            mPlayerControlsView.adStarted();
            mPlayerInterface.onAdStarted();
        }

        @Override
        public void onAdLoading() {
            mPlayerControlsView.adsLoading();
        }

        @Override
        public void onAdsLoaded(List<Float> midRollMarkers) {
            mPlayerControlsView.onAdsLoaded(midRollMarkers);
        }

        @Override
        public void progressUpdate(long position, long duration) {
            mPlayerControlsView.updateProgress(position, duration);
            mPlayerInterface.onProgressUpdate(position, duration);
        }

        @Override
        public void loading() {
            mPlayerControlsView.showLoading();
        }

        @Override
        public void setCastSessionStarting(boolean isBusy) {
            mPlayerControlsView.setCastSessionStarting(isBusy);

        }

        @Override
        public void setIsCasting(boolean isCasting) {
            mPlayerControlsView.setIsCasting(isCasting);
            // Casting shows the overlay in its casting state; stopping casting hides it again.
            if (isCasting) {
                mChromecastOverlay.setCasting();
            } else {
                mChromecastOverlay.hide();
            }

        }

        @Override
        public void setAdsPlayingLocally(boolean arePlayingLocally) {
            // The overlay is hidden while ads play on this device and shown otherwise.
            mChromecastOverlay.setVisibility(arePlayingLocally ? View.GONE : View.VISIBLE);
        }

        @Override
        public RTLPlayer.Orientation onVideoSizeChanged() {
            // The controls view decides the orientation, and its answer is handed straight back to
            // the controller.
            return mPlayerControlsView.onVideoSizeChanged();
        }

        @Override
        public void onSize(Point size) {
            mPlayerControlsView.onSize(size);
        }

        @Override
        public void onStart() {
            mPlayerControlsView.start();
            mPlayerInterface.onStart();
        }

        @Override
        public void onPlay() {
            mPlayerControlsView.play();
            mPlayerInterface.onPlay();
        }

        @Override
        public void onPause() {
            mPlayerControlsView.pause();
            mPlayerInterface.onPause();
        }

        @Override
        public void onEnd() {
            mPlayerControlsView.end();
            mPlayerInterface.onEnd();
        }

        @Override
        public void onError(String message) {
            // The host receives a fixed network-error text; the controller's message is not passed
            // on.
            mPlayerInterface.showError("Loading video failed, please check your network connection.");
        }
    };

    /**
     * Every constructor ends here, so `init` runs exactly once per instance.
     */
    public RTLPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RTLPlayerView(Context context) {
        // Chains 1-arg to 2-arg to 3-arg, with null attributes and a default style of 0.
        this(context, null);
    }

    public RTLPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        Timber.d("inflating RTLPlayerView");
        // Inflating with this view as the root adds the layout's children directly to it. The
        // layout must contain both ids looked up below, or the casts receive null.
        LayoutInflater.from(getContext()).inflate(R.layout.video_player, this);
        mPlayerControllerView = (PlayerControllerView) findViewById(R.id.player_controller_view);

        mPlayerControlsView = (BasicPlayerControlsView) findViewById(R.id.player_controls_view);
    }

    /**
     * Starts at position 0, with ads enabled and cast support off.
     */
    public void setup(String uuid, String premiumId, @Nullable PlayerInterface playerInterface) {
        setup(uuid, 0, premiumId, playerInterface);

    }


    public void setup(String uuid, long startPosition, String premiumId, @Nullable PlayerInterface playerInterface) {
        setup(uuid, startPosition, false, premiumId, false, playerInterface);
    }

    /**
     * Setup and show the RTLVideoPlayer + RTLPlayerControlsView
     *
     * @param uuid                   from the material
     * @param startPosition
     * @param skipAds
     * @param premiumId
     * @param hasChromecastSupport
     * @param playerInterface        callback interface of the player
     */
    public void setup(String uuid, long startPosition, boolean skipAds, String premiumId, boolean hasChromecastSupport, @Nullable PlayerInterface playerInterface) {

        mUUID = uuid;
        // The backend is set up only once per process, so `premiumId` and the installation only
        // take effect on the first setup.
        if (!BackendInjector.isInitialized()) {
            BackendInjector.setup(premiumId, getContext().getApplicationContext(), new Installation(getContext().getApplicationContext()));
        }
        mDeviceId = BackendInjector.getBackendComponent().installation().getUniqueId();
        // Continues asynchronously: ad ID, then config, then `continueSetupPlayerAfterConfigCall`,
        // then `loadContent`.
        getAdIdAndContinueSetup(uuid, startPosition, skipAds, hasChromecastSupport, playerInterface);
    }

    private void getAdIdAndContinueSetup(final String uuid, final long startPosition, final boolean skipAds, final boolean hasChromecastSupport, final @Nullable PlayerInterface playerInterface) {
        // Both outcomes of the task continue the setup, so a failed ad ID lookup never stops
        // playback.
        new RetrieveAdIdTask(getContext()) {

            @Override
            public void onSuccess(AdvertisingIdClient.Info data) {
                // When the user limits ad tracking, the real ID is replaced by "unknown".
                if (data.isLimitAdTrackingEnabled()) {
                    mAdId = "unknown";
                } else {
                    mAdId = data.getId();
                }
                getConfigAndContinueSetup(uuid, startPosition, skipAds, hasChromecastSupport, playerInterface);
            }

            @Override
            public void onError(Throwable throwable) {
                mAdId = "unknown";
                getConfigAndContinueSetup(uuid, startPosition, skipAds, hasChromecastSupport, playerInterface);
            }
        }.execute();

    }

    private void getConfigAndContinueSetup(final String uuid, final long startPosition, final boolean skipAds, final boolean hasChromecastSupport, final @Nullable PlayerInterface playerInterface) {
        BackendInjector.getBackendComponent().backendConfig().getBackendConfig(new Callback<Config>() {
            @Override
            public void onSuccess(Config data) {
                // An empty publication point is routed to the `onError` below, which shows the
                // network error and logs the message.
                if (TextUtils.isEmpty(data.publicationPoint)) {
                    onError(new Exception("No publicationPoint found in config"));
                } else {
                    // Ads are skipped if the caller asks or the config disables streaming ads; for
                    // example, `skipAds` false with `streamingAdsDisabled` true gives true.
                    continueSetupPlayerAfterConfigCall(uuid, startPosition, skipAds || data.streamingAdsDisabled, data.publicationPoint, hasChromecastSupport, playerInterface);
                }
            }

            // Prefers the interface passed to `setup`, because `mPlayerInterface` is only replaced
            // later, in `continueSetupPlayerAfterConfigCall`.
            @Override
            public void onError(Throwable throwable) {
                (playerInterface != null ? playerInterface : mPlayerInterface).showError("Loading video failed, please check your network connection.");
                Log.e("RTL video player", "Getting config failed. Error: " + throwable.getMessage());
            }
        });
    }

    private void continueSetupPlayerAfterConfigCall(String uuid, long startPosition, boolean skipAds, String rtlPp, boolean hasChromecastSupport, @Nullable PlayerInterface playerInterface) {
        // Both analytics libraries are initialized only once, so a later setup with another
        // publication point does not reconfigure them.
        if (!RtlAnalytics.isInitialized()) {
            // Reads the config without a check, relying on the config fetch that just succeeded.
            RtlAnalytics.setup(getContext(), rtlPp, BackendInjector.getBackendComponent().backendConfig().getBackendConfigWithoutCheck().SitestatDisplayURL, UIUtils.isTablet(getContext()));
        }
        if (!RTLAdobeAnalytics.isInitialized()) {
            RTLAdobeAnalyticsConfig config = new RTLAdobeAnalyticsConfig(getContext(), rtlPp, UIUtils.isTablet(getContext()), mAdId, new HashMap<String, String>());
            RTLAdobeAnalytics.setup(config);
        }
        Timber.d("Setting up the RTLVideoPlayer!");
        // Cast support needs both the caller's flag and a positive Play Services check; the view's
        // context must be an Activity for this cast.
        boolean finalHasChromecastSupport = hasChromecastSupport && PlayServicesUtils.checkGooglePlayServices((Activity) getContext(), false, false);
        // A null argument keeps the current interface, either the no-op default or one from an
        // earlier setup.
        if (playerInterface != null) {
            mPlayerInterface = playerInterface;
        }

        // Controls are set up once, so the listener and cast flag from the first setup remain in
        // place on later setups.
        if (!mPlayerControlsView.isInitialized()) {
            mPlayerControlsView.setup(mPlayerControlsListener, finalHasChromecastSupport);
        }
        // The overlay is created at most once, and only when cast support is confirmed.
        if (mChromecastOverlay == null && finalHasChromecastSupport) {
            addChromecastOverlay();
        }
        mPlayerControlsView.showLoading();

        // Any load still pending from an earlier setup is cancelled before a loader for the new
        // uuid is created.
        if (mPlayerLoader != null) {
            mPlayerLoader.cancel();
        }
        mPlayerLoader = new RtlPlayerLoader(uuid);
        loadContent(uuid, startPosition, skipAds, rtlPp, finalHasChromecastSupport);
    }


    /**
     * The replacement controls get their listener on the next setup call, because only
     * uninitialized controls are set up there.
     */
    public void useCustomControls(BasicPlayerControlsView playerControlsView) {
        removeView(mPlayerControlsView);
        addView(playerControlsView);
        mPlayerControlsView = playerControlsView;
    }

    private void addChromecastOverlay() {
        mChromecastOverlay = new RTLChromecastOverlay(getContext());
        // Inserting at the controls' index puts the overlay just below the controls, so the
        // controls are still drawn on top.
        addView(mChromecastOverlay, indexOfChild(mPlayerControlsView));
    }

    private void loadContent(final String uuid, final long startPosition, final boolean skipAds, final String rtlPp, final boolean hasChromecastSupport) {
        // The premium flag is read once and given both to the loader and to the controller.
        final boolean hasPremium = BackendInjector.getBackendComponent().backendSettings().getHasPremium();
        Timber.d("Started loading content");
        mPlayerLoader.load(hasChromecastSupport, hasPremium, new Callback<PlayableContent>() {
            @Override
            public void onSuccess(PlayableContent playableContent) {
                Timber.d("Content loaded, setup controller");
                // Metadata reaches the host before the controller is set up.
                mPlayerInterface.onMetaDataRetrieved(playableContent.metaData);
                mPlayerControlsView.setLive(playableContent.isLivestream());
                // `mDeviceId` and `mAdId` come from the earlier steps of `setup`; `!mUseHQ`
                // becomes the force-SD flag.
                mPlayerControllerView.setup(uuid, playableContent, startPosition, hasPremium, skipAds, hasChromecastSupport, !mUseHQ, mDeviceId, mAdId, rtlPp, mPlayerControllerListener);

                // the overlay is only added when Play Services are available
                if (hasChromecastSupport && mChromecastOverlay != null) {
                    mChromecastOverlay.setBackground(playableContent.metaData.coverUrl);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Unlike config failures, loader failures show the throwable's own message.
                mPlayerInterface.showError(throwable.getMessage());
                Timber.e(throwable);
            }
        });
    }

    public String getCurrentContentId() {
        return mUUID;
    }

    public void showControls() {
        mPlayerControlsView.showControls();
    }

    public void hideAllControls() {
        mPlayerControlsView.hideControls();
    }

    public void setFullscreen(final boolean fullscreen) {
        // The controller's fullscreen change is posted to run later, while the flag and the
        // overlay below change at once.
        mPlayerControllerView.post(new Runnable() {
            @Override
            public void run() {
                mPlayerControllerView.setFullscreen(fullscreen);
            }
        });
        mIsFullscreen = fullscreen;
        if (mChromecastOverlay != null) {
            // The overlay is always landscape on tablets; on phones it is landscape only in
            // fullscreen.
            mChromecastOverlay.setLandscape(UIUtils.isTablet(getContext()) || mIsFullscreen);
        }
    }

    public boolean isFullscreen() {
        return mIsFullscreen;
    }

    /**
     * A quality change restarts playback: the forced-SD flag is updated, the player is torn down,
     * and then it is started again.
     */
    public void setHQ(boolean useHQ) {
        this.mUseHQ = useHQ;
        if (mPlayerControllerView != null) {
            mPlayerControllerView.setForceSD(!mUseHQ);
        }
        teardownPlayer();
        startupPlayer();
    }


    /**
     * Restart the video player
     */
    public void restart() {
        mPlayerControllerView.restart();
    }

    public void onActivityResume() {
        mPlayerControllerView.onActivityResume();
    }

    private void startupPlayer() {
        if (mChromecastOverlay != null) {
            mChromecastOverlay.initChromecastListeners();
        }
        // Playback only restarts once a setup has reached the controls setup; before that, only
        // the overlay listeners are renewed.
        if (mPlayerControlsView.isInitialized()) {
            mPlayerControlsView.showLoading();
            mPlayerControllerView.startupPlayer();
        }
    }

    public void onActivityPause() {
        mPlayerControllerView.onActivityPause();
    }

    /**
     * Removes the overlay's cast hooks and stops the controller; `startupPlayer` restores the
     * hooks.
     */
    private void teardownPlayer() {
        if (mChromecastOverlay != null) {
            mChromecastOverlay.remove();
        }
        mPlayerControllerView.stop();
    }

    public void play() {
        mPlayerControllerView.play();
    }

    public void pause() {
        mPlayerControllerView.pause();
    }

    public void seek(long position) {
        mPlayerControllerView.seek(position);
    }

    /**
     * Cancels any pending content load in addition to stopping playback.
     */
    public void stopVideoPlayer() {
        if (mPlayerLoader != null) {
            mPlayerLoader.cancel();
        }
        mPlayerControllerView.stop();
    }

    public boolean isStarted() {
        return mPlayerControllerView.isStarted();
    }

    public boolean isPlayingAd() {
        return mPlayerControllerView.isPlayingAd();
    }

    public boolean isCasting() {
        return mPlayerControllerView.isCasting();
    }

    public long getPosition() {
        return mPlayerControllerView.getPosition();
    }

    public long getDuration() {
        return mPlayerControllerView.getDuration();
    }


    //
    // Callback interfaces
    //
    public interface PlayerInterface {
        void onLoad();

        /**
         * Called once content has loaded, before the controller is set up with it.
         */
        void onMetaDataRetrieved(RtlMetaData metaData);

        void onAdStarted();

        void onStart();

        void onPlay();

        void onProgressUpdate(long position, long duration);

        void onPause();

        void onEnd();

        void visibilityChanged(boolean visible);

        /**
         * Receives either the fixed network-error text or a loader error message.
         */
        void showError(String message);
    }

    /**
     * A no-op default, so every callback above can run without null checks until a host supplies
     * its own interface through `setup`.
     */
    PlayerInterface mPlayerInterface = new PlayerInterface() {
        @Override
        public void onLoad() {

        }

        @Override
        public void onMetaDataRetrieved(RtlMetaData metaData) {

        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onPlay() {

        }

        @Override
        public void onProgressUpdate(long position, long duration) {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onEnd() {

        }

        @Override
        public void visibilityChanged(boolean visible) {

        }

        @Override
        public void showError(String message) {

        }
    };
}
