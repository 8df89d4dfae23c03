/*
 * Runs a playback view that drives either a local ExoPlayer or a TFCastPlayer through a single
 * TFPlayer reference, mPlayer, and forwards the player's events to a PlayerControllerListener.
 * setup first creates a video analytics session and initializes a StreamSense session. Only when
 * that callback returns, on success or on error, does it build the local player, add it as a child
 * view, create a cast player if a receiver is connected, and start playback. Cast session
 * callbacks and activity lifecycle calls rebuild the players through stop and setup. The position
 * and the ad state (mImaPosition, mImaTimes, mImaTime) are carried across each rebuild.
 */
package nl.elletec.dashvideoplayer.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.comscore.analytics.comScore;
import com.comscore.streaming.StreamSenseEventType;
import com.conviva.api.ContentMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.gson.JsonObject;
import com.elletec.networklayer.NetworkConstants;
import com.elletec.networklayer.async.Callback;
import com.elletec.networklayer.inject.BackendInjector;
import com.elletec.networklayer.pojo.rtl.Material;
import com.elletec.rtlanalytics.RtlAnalytics;
import com.elletec.rtlanalytics.adobe.RTLAdobeAnalytics;
import com.elletec.rtlanalytics.adobe.RTLVideoAnalytics;
import com.valraro.tfchromecast.callbacks.SessionManagerListenerAdapter;
import com.valraro.tfchromecast.errors.TFChromecastException;
import com.valraro.tfchromecast.pojos.ChromecastConfigData;
import com.valraro.tfchromecast.pojos.ChromecastMetaData;
import com.valraro.tfchromecast.utils.CastDeviceUtils;
import com.valraro.tfchromecast.utils.MediaStateUtils;
import com.valraro.tfplayer.cast.TFCastPlayer;
import com.valraro.tfplayer.common.TFPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import nl.elletec.dashvideoplayer.analytics.RTLStreamSenseSession;
import nl.elletec.dashvideoplayer.chromecast.RTLChromeCastManager;
import nl.elletec.dashvideoplayer.player.exo.ExoPlayer;
import nl.elletec.dashvideoplayer.player.exo.ExoPlayerParams;
import nl.elletec.dashvideoplayer.utils.UIUtils;

import org.json.JSONObject;

import timber.log.Timber;

public class PlayerControllerView extends FrameLayout {
    /**
     * Host callbacks. mPlayerListener forwards each player event to one of these, and the
     * controller reports cast, ad and loading state through setIsCasting, setCastSessionStarting,
     * setAdsPlayingLocally and loading.
     */
    public interface PlayerControllerListener {
        void onStart();
        void onPlay();
        void onPause();
        void onEnd();
        void progressUpdate(long progress, long duration);
        void onError(String errorMessage);
        void setIsCasting(boolean isCasting);
        void setCastSessionStarting(boolean starting);
        void setAdsPlayingLocally(boolean playing);
        void loading();
        void onAdStarted();
        void onAdLoading();
        void onAdsLoaded(List<Float> times);
        RTLPlayer.Orientation onVideoSizeChanged();
        void onSize(Point size);
    }

    /**
     * Arguments of the last setup call; restart and startupPlayer pass them back into setup to
     * rebuild the players for the same content with the same options.
     */
    private String mUUID;
    private String mDeviceId;
    private String mAdId;
    private String mPublicationPoint;
    private boolean mHasChromecastSupport;
    private PlayableContent mPlayableContent;
    private boolean mHasPremium;
    private boolean mSkipAds;

    /**
     * Sentinel meaning no ad time has been fixed yet; setImaParams replaces it with the start
     * position on the first setup after a reset.
     */
    private final static int IMA_TIME_DEFAULT = -1;
    /**
     * True while mPlayerListener is registered on mPlayer. The flag is not tied to a particular
     * player, so callers must remove the listener before mPlayer changes, as stop and
     * switchPlayerTo do.
     */
    private boolean mListenersAddedToPlayer;
    /**
     * Set by onActivityPause and cleared by onActivityResume; onSessionEnded checks it so it does
     * not rebuild the local player while the app is in the background.
     */
    private boolean mAppInBackground = false;
    private PlayerControllerListener mPlayerControllerListener;

    private boolean mIsFullscreen;
    /**
     * Last known playback position, updated by onProgress and by the session callbacks.
     * startupPlayer uses it as the start position, and switchPlayerTo starts the ExoPlayer from
     * it.
     */
    private long mCurrentPosition;
    private CastContext mCastContext;
    private SessionManager mSessionManager;

    /**
     * Active player: mLocalPlayer, mTFCastPlayer, or null after stop. Every public control goes
     * through it.
     */
    private TFPlayer mPlayer;
    private RTLStreamSenseSession mStreamSenseSession;
    private TFCastPlayer mTFCastPlayer;
    private ExoPlayer mLocalPlayer;

    private RTLChromeCastManager mRTLChromeCastManager;
    private boolean mForceSD;

    /**
     * True only while a cast restart waits for createChromeCastPlayer's callback; blocks a second
     * restart in the meantime.
     */
    private boolean mIsRestarting;
    /**
     * True between onAdStarted and onAdSegmentEnded; stop clears it.
     */
    private boolean mIsPlayingAd;

    /**
     * Ad state carried across player rebuilds. stop reads mImaPosition and the played times back
     * from the local player, and setImaParams hands them to the next one.
     */
    private long mImaPosition;
    private final List<Long> mImaTimes = new ArrayList<>();
    private long mImaTime = IMA_TIME_DEFAULT;

    public PlayerControllerView(Context context) {
        this(context, null);
    }

    public PlayerControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores every option and starts the asynchronous chain: analytics sessions first, then
     * setupPlayers from the StreamSense callback. It can be called again on a live view;
     * startupPlayer and restart do so with the saved values.
     */
    public void setup(String uuid, PlayableContent playableContent, long startPosition, boolean hasPremium, boolean skipAds, boolean hasChromecastSupport,
                      boolean forceSD, String deviceId, String adId, String publicationPoint, PlayerControllerListener listener) {
        Timber.d("Player controller setup, startposition: %s", startPosition);

        // Ad state is cleared only when a different uuid replaces an earlier one. On the first
        // call (mUUID empty), or when the same uuid is set up again, it is kept, which is how a
        // rebuilt player for the same content keeps its ad progress.
        if (!TextUtils.isEmpty(mUUID) && !mUUID.equals(uuid)) {
            resetIma();
        }

        mUUID = uuid;
        mDeviceId = deviceId;
        mAdId = adId;
        mPublicationPoint = publicationPoint;
        mPlayableContent = playableContent;
        mHasPremium = hasPremium;
        mSkipAds = skipAds;
        mHasChromecastSupport = hasChromecastSupport;
        mPlayerControllerListener = listener;

        mForceSD = forceSD;

        // Reused across setups, so a rebuild keeps the same StreamSense session object.
        mStreamSenseSession = mStreamSenseSession == null? new RTLStreamSenseSession() : mStreamSenseSession;

        Timber.d("Initializing StreamSenseSession in RTLPlayerView setup");
        setupAdobeSessionAndContinue(getAdobeCustomLabels(mPlayableContent), publicationPoint, uuid, playableContent, startPosition, skipAds);
    }

    /**
     * Both callback branches continue to setupPlayers, so a failed StreamSense init never blocks
     * playback; only the success branch sets the start position on the session.
     */
    private void setupAdobeSessionAndContinue(Map<String, String> customLabels, String publicationPoint,
                                              String uuid, PlayableContent playableContent, final long startPosition, boolean skipAds) {
        Timber.d("Setup new session with new position: %s", startPosition);

        RTLVideoAnalytics.get().createSession(createAdobeMaterialFromPlayableContent(mPlayableContent), customLabels);
        mStreamSenseSession.initStreamSenseSession(getContext(), mIsFullscreen, publicationPoint,
                new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        mStreamSenseSession.setCurrentPosition(startPosition);
                        Timber.d("Init StreamSenseSession succeed");
                        setupPlayers(uuid, playableContent, startPosition, skipAds);
                    }

                    @Override
                    public void onError(Throwable t) {
                        Timber.e("Init Streamsense failed! Error message: %s", t.getMessage());
                        setupPlayers(uuid, playableContent, startPosition, skipAds);
                    }
                });
    }

    /**
     * Builds the custom labels from fixed page entries, the manifest url, the content id and the
     * user id. playableContent.adobeLabels is added last with putAll, so any key it holds
     * overrides the fixed entries, cd.pagename included. The page name is the cd.source value
     * joined to "player.article": source "news" gives "news.player.article", and a missing source
     * gives "null.player.article". The result goes through sanitizeDictionary.
     */
    private Map<String, String> getAdobeCustomLabels(PlayableContent playableContent) {
        Map<String, String> customLabelsMap = new HashMap<>();
        customLabelsMap.put("cd.page_type", "article");
        customLabelsMap.put("cd.player_version", "4.0.0");
        customLabelsMap.put("cd.player_content_url", playableContent.manifestUrl);
        customLabelsMap.put("cd.contentid", playableContent.uuid);
        customLabelsMap.put("cd.ak", RtlAnalytics.get().getLotameUserId());

        String pageName = "player.article";
        String source = playableContent.adobeLabels.get("cd.source");

        customLabelsMap.put("cd.pagename", String.format("%s.%s", source, pageName));
        customLabelsMap.put("cd.navigation_breadcrumb", "playerpagina");

        customLabelsMap.putAll(playableContent.adobeLabels);
        return RTLAdobeAnalytics.sanitizeDictionary(customLabelsMap);
    }

    /**
     * Maps content metadata onto the analytics Material: the title comes from the episode name and
     * the duration from metaData.getSeconds().
     */
    private Material createAdobeMaterialFromPlayableContent(PlayableContent playableContent) {
        Material material = new Material();
        material.title = playableContent.metaData.episodeName;
        material.uuid = playableContent.uuid;
        material.durationSeconds = playableContent.metaData.getSeconds();
        material.classname = playableContent.metaData.materialClassname;
        return material;
    }

    /**
     * Returns all ad bookkeeping to its defaults, so the next setImaParams takes the new start
     * position as the ad time.
     */
    private void resetIma() {
        mImaPosition = 0;
        mImaTimes.clear();
        mImaTime = IMA_TIME_DEFAULT;
    }

    /**
     * The local ExoPlayer is always built and made mPlayer first, so a player exists even when no
     * cast player is created. createChromeCastPlayer calls its callback before returning, so by
     * the time start runs, mPlayer may already have been switched to the cast player.
     */
    private void setupPlayers(String uuid, PlayableContent playableContent, long startPosition, boolean skipAds) {
        setupLocalExoPlayer(uuid, playableContent.convivaMetadata, skipAds);
        setImaParams(mLocalPlayer, startPosition);
        // The ExoPlayer is attached as a child view only when it is a View.
        if (mLocalPlayer instanceof View) {
            addView(mLocalPlayer);
        }
        mPlayer = mLocalPlayer;

        if (mHasChromecastSupport && !playableContent.isLivestream()) {
            initChromecast(playableContent, startPosition);
        }

        start(playableContent, startPosition);
    }

    private void setupLocalExoPlayer(String uuid, ContentMetadata convivaMetadata, boolean skipAds) {
        // Stays empty if the package lookup fails; the player is still built.
        String appVersion = "";
        try {
            appVersion = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e("Package info not found: %s", e.getMessage());
        }

        // Ads are hidden when skipAds is set, or when a receiver is connected and already playing
        // this same uuid, e.g. when reopening content that is still casting.
        ExoPlayerParams.ExoBuilder exoPlayerParamsBuilder = (ExoPlayerParams.ExoBuilder) ExoPlayerParams.builder()
                .setVmapBaseUrl(BackendInjector.getBackendComponent().backendConfig().getBackendConfigWithoutCheck().VmapURL)
                .setUuid(uuid)
                .setPlayOnChromecast(RTLChromeCastManager.get().isRemoteConnected(getContext()))
                .setConvivaMetadata(convivaMetadata)
                .setAdvertisingId(mAdId)
                .setAppVersion(appVersion)
                .setDeviceType(UIUtils.isTablet(getContext()))
                .setUseTestAds(false)
                .setHideAds((RTLChromeCastManager.get().isRemoteConnected(getContext()) && uuid.equals(RTLChromeCastManager.get().getCurrentContentId())) || skipAds)
                .setForceSd(mForceSD);


        ExoPlayerParams exoPlayerParams = exoPlayerParamsBuilder.build();

        mLocalPlayer = new ExoPlayer(getContext(), exoPlayerParams, mDeviceId, mAdId, mStreamSenseSession, mHasPremium);
        Timber.d("Setting up local ExoPlayer, player hash: %s", mLocalPlayer.hashCode());
    }

    /**
     * Passes the carried ad state to the new player. mImaTime takes the start position only while
     * it still holds the sentinel. For example, a first setup at 30000 sets it to 30000, and a
     * later restart of the same uuid at 0 keeps 30000. While casting, 0 is passed instead, and any
     * exception from the connection check counts as not casting.
     */
    private void setImaParams(ExoPlayer exoPlayer, long startPosition) {
        if (mImaTime == IMA_TIME_DEFAULT) {
            mImaTime = startPosition;
        }

        exoPlayer.setImaPosition(mImaPosition);
        exoPlayer.setImaPlayedTimes(mImaTimes);
        boolean playOnChromecast;
        try{
            playOnChromecast = RTLChromeCastManager.get().isRemoteConnected(getContext());
        } catch (Exception e) {
            playOnChromecast = false;
        }
        exoPlayer.setImaTime(playOnChromecast ? 0 : mImaTime);
    }

    /**
     * Only RTLPlayer instances are started with content and position. The listener is attached
     * before start runs.
     */
    public void start(PlayableContent playableContent, long startPosition) {
        Timber.d("Start");
        if(mPlayer instanceof RTLPlayer) {
            addListenersToPlayer();
            ((RTLPlayer)mPlayer).start(playableContent, startPosition);
        }
    }

    /**
     * With no player, or with one that has reached its end, play falls back to restart, so
     * pressing play after completion replays from 0. While casting, loading is signalled before
     * play.
     */
    public void play() {
        if(mPlayer == null) {
            Timber.d("Player is null, trying to restart the player");
            restart();
        } else if(isFinished()) {
            Timber.d("Player is finished, trying to restart the player");
            restart();
        } else {
            Timber.d("Player is not finished yet, play the player");
            if(isCasting()) {
                mPlayerControllerListener.loading();
            }
            mPlayer.play();
        }
    }

    public void pause() {
        Timber.d("pause");
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    /**
     * Saves the position and the ad state, unhooks both listeners, stops StreamSense, stops and
     * drops both players and removes the local view. mPlayer is null afterwards, so the next play
     * restarts. Nothing happens when mPlayer is already null.
     */
    public void stop() {
        mIsPlayingAd = false;

        if (mPlayer != null) {
            if (!(mPlayer instanceof TFCastPlayer)) { // if we stopped casting before we stopped the player, don't use the casting position
                mCurrentPosition = mPlayer.getPosition();
            }
            if (mLocalPlayer != null && mLocalPlayer instanceof ExoPlayer) {
                mImaPosition = mLocalPlayer.getImaPosition();
                // Merges the local player's played ad times into mImaTimes, skipping times already
                // recorded.
                addNewImaTime(mLocalPlayer.getImaPlayedTimes());
            }

            removeListenersFromPlayer();

            if (mSessionManager != null) {
                mSessionManager.removeSessionManagerListener(mSessionManagerListener);
            }

            if (mStreamSenseSession != null) {
                mStreamSenseSession.stop();
            }

            if (mTFCastPlayer != null) {
                mTFCastPlayer.stop();
                mTFCastPlayer = null;
            }

            if (mLocalPlayer != null) {
                mLocalPlayer.stop();
                removeView(mLocalPlayer);
                mLocalPlayer = null;
            }

            mPlayer = null;
            Timber.d("mPlayer is nullified");
        }
    }

    /**
     * Appends each played ad time not yet in mImaTimes, and resets mImaPosition to 0 whenever at
     * least one new time is added. With mImaTimes [0] and played [0, 600], only 600 is appended.
     */
    private void addNewImaTime(List<Long> newImaPlayedTimes) {
        for (long newImaPlayTime: newImaPlayedTimes) {
            if (!existsInImaTimes(newImaPlayTime)) {
                mImaTimes.add(newImaPlayTime);
                mImaPosition = 0;
            }
        }
    }

    /**
     * Linear scan comparing values.
     */
    private boolean existsInImaTimes(long newImaTime) {
        for (long imaTime: mImaTimes) {
            if (imaTime == newImaTime) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forwards directly to the player; mPlayer must be non-null.
     */
    public void seek(long pos) {
        Timber.d("Seek");
        mPlayer.seek(pos);
    }

    /**
     * Restarts from position 0. For local playback, stop and setup rebuild everything, with setup
     * continuing asynchronously. For a cast player, only that player is replaced by a new one
     * created at 0.
     */
    public void restart() {
        if (!mIsRestarting) {
            Timber.d("Restart player");
            mCurrentPosition = 0;

            if (!(mPlayer instanceof TFCastPlayer)) {
                stop();
                setup(mUUID, mPlayableContent, 0, mHasPremium, mSkipAds, mHasChromecastSupport, mForceSD, mDeviceId, mAdId, mPublicationPoint, mPlayerControllerListener);
                mIsRestarting = false;
                return;
            } else if (mPlayer instanceof TFCastPlayer) {
                mPlayerControllerListener.loading();
                // Listeners must come off before mPlayer is nulled, because
                // removeListenersFromPlayer reads mPlayer.
                removeListenersFromPlayer();
                mPlayer.stop();
                mPlayer = null;
                // Mark as restarting before the callback can reset it
                mIsRestarting = true;
                createChromeCastPlayer(mPlayableContent, 0, new Callback<TFCastPlayer>() {
                    @Override
                    public void onSuccess(TFCastPlayer data) {
                        Timber.d("Switching player to the new created TFCastPlayer");
                        switchPlayerTo(data);
                        // Starts the new cast player only after switchPlayerTo has attached the
                        // listener to it.
                        mPlayer.start();
                        mIsRestarting = false;
                        Timber.d("Start player: %s; Restart ended here",
                                mPlayer.getClass().getSimpleName());
                    }

                    @Override
                    public void onError(Throwable t) {
                        // If creation fails, playback falls back to the local player and the
                        // restart lock is released.
                        switchToLocalPlayer();
                        Timber.e(t, "Creating Chromecast player failed");
                        mIsRestarting = false;
                    }
                });
            }
        }
    }

    /**
     * Finished means a positive duration with duration and position in the same whole second.
     * toSeconds truncates, so 125900 ms and 125100 ms both give 125. Because && binds tighter than
     * ||, a receiver idle reason of FINISHED alone counts while casting. mPlayer must be non-null.
     */
    public boolean isFinished() {
        boolean finished;

        if (isCasting()) {
            finished = MediaStateUtils.getIdleReason(mCastContext) == MediaStatus.IDLE_REASON_FINISHED
                    || TimeUnit.MILLISECONDS.toSeconds(mPlayer.getDuration()) == TimeUnit.MILLISECONDS.toSeconds(mPlayer.getPosition())
                    && mPlayer.getDuration() > 0;
        } else {
            finished = TimeUnit.MILLISECONDS.toSeconds(mPlayer.getDuration()) == TimeUnit.MILLISECONDS.toSeconds(mPlayer.getPosition())
                    && mPlayer.getDuration() > 0;
        }

        return finished;
    }

    public void setFullscreen(boolean isFullscreen) {
        // Stored for the next StreamSense init in setupAdobeSessionAndContinue.
        mIsFullscreen = isFullscreen;

        // Runs later from the view's message queue. It reads the active player's size and pushes
        // it to mLocalPlayer, which must be non-null by then.
        post(() -> {
            Point size = getSize();

            if (size != null) {
                mLocalPlayer.sizeChanged(size);
                int width = mLocalPlayer.getWidth();
                int height = mLocalPlayer.getHeight();

                if (!isCasting()) { // If we're casting, we don't want to set this in the streamsense object, only set it when we're not casting
                    mStreamSenseSession.setPlayerFullscreen(isFullscreen, width, height);
                }
            }
        });
    }

    /**
     * Returns null when the player throws, including a NullPointerException when mPlayer is null,
     * because every Exception is caught.
     */
    public Point getSize() {
        Timber.d("getSize()");
        Point size = null;
        try {
            size = mPlayer.getSize();
        } catch (Exception e) {
            Timber.e("Error while trying to get the size in PlayerControllerView: %s", e.getMessage());
        }
        return size;
    }

    /**
     * Returns 0 when there is no player.
     */
    public long getPosition() {
        if(mPlayer == null) {
            return 0;
        } else {
            return mPlayer.getPosition();
        }
    }

    /**
     * Returns 0 when there is no player.
     */
    public long getDuration() {
        if(mPlayer == null) {
            return 0;
        } else {
            return mPlayer.getDuration();
        }
    }

    public boolean isStarted() {
        return mPlayer != null && mPlayer.isStarted();
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public boolean isPlayingAd() {
        return mIsPlayingAd;
    }

    public void setForceSD(boolean forceSD) {
        mForceSD = forceSD;
    }

    /**
     * Resumes local playback. If the active player is the cast player but no receiver is connected
     * any more, which happens when the session ended while in the background, it rebuilds locally
     * and reports not casting.
     */
    public void onActivityResume() {
        mAppInBackground = false;

        if(mPlayer != null && !(mPlayer instanceof TFCastPlayer) ) {
            mPlayer.play();
        } else if (mPlayer != null && mPlayer instanceof TFCastPlayer && !isCasting()) {
            recreatePlayerLocally(false);
            mPlayerControllerListener.setIsCasting(false);
        }
    }

    /**
     * Rebuilds through setup with the saved options and the last known position; does nothing when
     * no content has been set yet.
     */
    public void startupPlayer() {
        if(mPlayableContent != null) {
            Timber.d("Recreating the players with a setup");
            setup(mUUID, mPlayableContent, mCurrentPosition, mHasPremium, mSkipAds, mHasChromecastSupport, mForceSD, mDeviceId, mAdId, mPublicationPoint, mPlayerControllerListener);
        }
        if(mPlayer == null) {
        }
    }

    /**
     * Pauses local playback only; a cast stream keeps playing while the app is in the background.
     */
    public void onActivityPause() {
        mAppInBackground = true;
        Timber.d("onActivityPause");

        if (mPlayer != null && !isCasting())
            pause();
    }

    /**
     * Pauses first unless casting, then stops; mPlayer is null afterwards.
     */
    private void teardownPlayer() {
        if(mPlayer != null) {
            if (!isCasting()) pause();
            stop();
        }
    }

    /**
     * Registers the session listener, which stop removes again. If a receiver is already
     * connected, it creates the cast player at once: with premium it switches straight to it, and
     * without premium the local player first plays the ads through playAdsLocally. With no
     * connection, it only reports not casting.
     */
    private void initChromecast(PlayableContent playableContent, long startPosition) {
        mCastContext = CastContext.getSharedInstance(getContext().getApplicationContext());
        mSessionManager = mCastContext.getSessionManager();
        mSessionManager.addSessionManagerListener(mSessionManagerListener);

        mRTLChromeCastManager = RTLChromeCastManager.get();

        if (CastDeviceUtils.isRemoteConnected(CastContext.getSharedInstance(getContext().getApplicationContext()))) {
            createChromeCastPlayer(playableContent, startPosition, new Callback<TFCastPlayer>() {
                @Override
                public void onSuccess(TFCastPlayer castPlayer) {
                    mPlayerControllerListener.setIsCasting(true);
                    Timber.d("Chromecast player created");
                    if (mHasPremium) {
                        switchPlayerTo(castPlayer);
                        mPlayer.start();
                    } else {
                        playAdsLocally();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    mPlayerControllerListener.setCastSessionStarting(false);
                    mPlayerControllerListener.setIsCasting(false);
                    switchToLocalPlayer();
                    mPlayer.play();
                    Timber.e(t, "Error creating chromecast");
                }
            });
        } else {
            mPlayerControllerListener.setIsCasting(false);
        }
    }

    /**
     * Follows the cast session lifecycle. Starting pauses local playback and shows loading.
     * Started saves the position and rebuilds with ad state reset, so initChromecast finds the
     * connected device. Ending saves the position. Ended rebuilds locally only when the cast
     * player was active and the app is in the foreground.
     */
    private SessionManagerListenerAdapter mSessionManagerListener = new SessionManagerListenerAdapter() {
        @Override
        public void onSessionStarting(Session session) {
            if (mPlayerControllerListener != null) {
                Timber.d("Set casting on true");
                mPlayerControllerListener.setCastSessionStarting(true);
                mPlayerControllerListener.setIsCasting(true);

                Timber.d("Set loader visibility true");
                mPlayerControllerListener.loading();
            }

            if (mLocalPlayer != null) {
                Timber.d("Pause local player");
                mLocalPlayer.pause();
            }

            super.onSessionStarting(session);
        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            mPlayerControllerListener.setCastSessionStarting(false);
            // Reads the position before the rebuild, because teardownPlayer nulls mPlayer; mPlayer
            // must be non-null here.
            mCurrentPosition = mPlayer.getPosition();
            recreatePlayerLocally(true);
        }

        @Override
        public void onSessionEnding(Session session) {
            Timber.d("session ending");
            mCurrentPosition = mPlayer.getPosition();
        }

        @Override
        public void onSessionEnded(Session session, int error) {
            Timber.d("session ended");

            // In the background the rebuild is skipped; onActivityResume performs it later because
            // the cast player is still mPlayer.
            if (mPlayer instanceof TFCastPlayer && !mAppInBackground) {
                recreatePlayerLocally(false);
                mPlayerControllerListener.setIsCasting(false);
            }
        }
    };

    /**
     * mImaTime must be captured before teardownPlayer, because stop nulls mPlayer. The ad lists
     * must be cleared after it, because stop merges the old player's played times back into them.
     * For example, casting that ends at 754000 sets mImaTime to 754000, and setImaParams then
     * keeps that value because it is no longer the sentinel.
     */
    public void recreatePlayerLocally(boolean resetAds) {
        if (!resetAds) {
            mImaTime = mPlayer instanceof TFCastPlayer? mCurrentPosition : mPlayer.getPosition();
        }
        teardownPlayer();
        if (resetAds) {
            mImaPosition = 0;
            mImaTimes.clear();
        }
        startupPlayer();
    }

    /**
     * Ad phase for non-premium casting. The host and the receiver are told that ads play on the
     * device, the local player is flagged to request a switch once the ads finish (this arrives as
     * onShouldSwitchToChromecast), and mPlayer, still the local player, is started.
     */
    public void playAdsLocally() {
        mPlayerControllerListener.setAdsPlayingLocally(true);
        sendMessageAdsPlayingMessage();
        mLocalPlayer.setShouldSwitchToChromecastAfterAds();
        mPlayer.start();
    }

    /**
     * Uses the cast player kept by createChromeCastPlayer; start runs after switchPlayerTo has
     * attached the listener.
     */
    public void switchToChromecast() {
        switchPlayerTo(mTFCastPlayer);
        Timber.d("Starting player");
        mPlayer.start();
    }

    /**
     * Attached to whichever player is active. It forwards events to the host, keeps
     * mCurrentPosition and mIsPlayingAd current, and drives the switch from ads to casting.
     * mPlayerControllerListener must be set before any event arrives.
     */
    private RTLPlayer.ListenerAdapter mPlayerListener = new RTLPlayer.ListenerAdapter() {
        @Override
        public void onProgress(long progress, long duration) {
            super.onProgress(progress, duration);
            mPlayerControllerListener.progressUpdate(progress, duration);
            // Keeps the position current for rebuilds and for switchPlayerTo.
            mCurrentPosition = progress;
        }

        @Override
        public void onShouldSwitchToChromecast() {
            mPlayerControllerListener.setAdsPlayingLocally(false);
            Timber.d("Switching to Chromecast");
            super.onShouldSwitchToChromecast();
            switchToChromecast();
            sendMessageAdsStoppedMessage();
        }

        @Override
        public void onAdStarted() {
            Timber.d("onAdStarted");
            mIsPlayingAd = true;
            mPlayerControllerListener.onAdStarted();
        }

        @Override
        public void onAdLoading() {
            Timber.d("onAdLoading");
            mPlayerControllerListener.onAdLoading();
        }

        @Override
        public void onAdSegmentEnded() {
            Timber.d("onAdSegmentEnded");
            mIsPlayingAd = false;
        }

        @Override
        public void onAdsLoaded(List<Float> times) {
            Timber.d("onAdsLoaded");
            mPlayerControllerListener.onAdsLoaded(times);
        }

        @Override
        public RTLPlayer.Orientation onVideoSizeChanged() {
            return mPlayerControllerListener.onVideoSizeChanged();
        }

        @Override
        public void onSize(Point size) {
            mPlayerControllerListener.onSize(size);
        }

        @Override
        public void onStart() {
            Timber.d("onStart");
            mPlayerControllerListener.onStart();
        }

        @Override
        public void onPlay() {
            Timber.d("onPlay");
            mPlayerControllerListener.onPlay();
        }

        @Override
        public void onPause() {
            Timber.d("onPause");
            mPlayerControllerListener.onPause();
        }

        @Override
        public void onEnd() {
            Timber.d("onEnd");
            mPlayerControllerListener.onEnd();

            // Stops after notifying the host, so mPlayer is null and a later play restarts from 0.
            stop();
        }

        @Override
        public void onLoad() {
            mPlayerControllerListener.loading();
        }

        @Override
        public void onError(TFPlayer.Error error) {
            Timber.d("onPause");
            mPlayerControllerListener.onError(error.getMessage());
        }
    };

    /**
     * contenttype is "paid" when an auth token is present and "free" otherwise.
     */
    private ChromecastMetaData getChromecastMetaData(PlayableContent playableContent) {
        return new ChromecastMetaData.Builder(playableContent.chromecastManifestUrl)
                .programTitle(playableContent.metaData.programName)
                .episodeTitle(playableContent.metaData.episodeName)
                .contentId(playableContent.uuid)
                .addCustomParam("contenttype", playableContent.authToken != null ? "paid" : "free")
                .imageUrl(playableContent.metaData.thumbUrl)
                .build();
    }

    /**
     * Builds the cast config and player and reports through the callback before returning. Casting
     * is marked early when the receiver already plays this uuid. DRM fields are added only when a
     * jwToken exists. Any rejected custom data entry aborts with onError before a player is built.
     * A created player is stored in mTFCastPlayer for switchToChromecast.
     */
    private void createChromeCastPlayer(PlayableContent playableContent, long startPosition, Callback<TFCastPlayer> callback) {
        if (MediaStateUtils.getCurrentMediaId(mCastContext) != null &&
                playableContent.uuid.equals(MediaStateUtils.getCurrentMediaId(mCastContext))) {
                mPlayerControllerListener.setIsCasting(true);
        }

        String license = null;
        Map<String, Object> customData = new HashMap<>();
        if (playableContent.jwToken != null) {
            license = NetworkConstants.WIDEVINE_LICENSE_URL;
            customData.put("Authorization", playableContent.jwToken.getJwTokenString());
            customData.put("X-DeviceId", mDeviceId);
            customData.put("type", "widevine");
            customData.put("kid", playableContent.uuid);
        }

        ChromecastConfigData.Builder builder = new ChromecastConfigData.Builder(getChromecastMetaData(playableContent));

        if (license != null) {
            builder.license(license);
        }
        for (Map.Entry<String, Object> entry : customData.entrySet()) {
            try {
                builder.addCustomData(entry.getKey(), entry.getValue());
            } catch (TFChromecastException e) {
                Timber.e(e,"Error adding custom chromecast data");
                callback.onError(e);
                return;
            }
        }

        // Extra messages carry the StreamSense data to the receiver.
        builder.extraMessages(getExtraChromecastMessages());

        TFCastPlayer.Config config = new TFCastPlayer.Config.Builder(builder.build())
                .setPosition(startPosition)
                .build();

        try {
            Timber.d("Creating TFCastPlayer");
            mTFCastPlayer = new TFCastPlayer(getContext().getApplicationContext(), config);
            Timber.d("Created TFCastPlayer: %s", mTFCastPlayer.hashCode());
            callback.onSuccess(mTFCastPlayer);
        } catch (TFPlayer.Error error) {
            Timber.e("Error while creating TFCastPlayer: %s", error.getMessage());
            callback.onError(error);
        }
    }

    /**
     * Returns an empty list when the StreamSense session has no StreamSense object.
     */
    private ArrayList<String> getExtraChromecastMessages() {
        ArrayList<String> messages = new ArrayList<>();
        if (mStreamSenseSession.getStreamSense() != null) {
            messages.add(getStreamSenseExtraMessage());
        }
        return messages;
    }

    /**
     * Message of type showAdsPlayingOnDevice that carries cover, titles, duration and date;
     * mRTLChromeCastManager is set by initChromecast.
     */
    private void sendMessageAdsPlayingMessage() {
        Timber.d("sendMessageAdsPlayingMessage");
        JsonObject adsInfo = new JsonObject();
        adsInfo.addProperty("imageurl", mPlayableContent.metaData.coverUrl);
        adsInfo.addProperty("programtitle", mPlayableContent.metaData.programName);
        adsInfo.addProperty("episodetitle", mPlayableContent.metaData.episodeName);
        adsInfo.addProperty("duration", mPlayableContent.metaData.getDurationString());
        adsInfo.addProperty("date", mPlayableContent.metaData.date);

        JsonObject playAdsDataObject = new JsonObject();
        playAdsDataObject.addProperty("type", "showAdsPlayingOnDevice");
        playAdsDataObject.add("value", adsInfo);

        mRTLChromeCastManager.sendMessage(playAdsDataObject.toString());
    }

    /**
     * Message of type hideAdsPlayingOnDevice with an empty value object.
     */
    private void sendMessageAdsStoppedMessage() {
        Timber.d("sendMessageAdsStoppedMessage");
        JsonObject adsInfo = new JsonObject();

        JsonObject stopAdsDataObject = new JsonObject();
        stopAdsDataObject.addProperty("type", "hideAdsPlayingOnDevice");
        stopAdsDataObject.add("value", adsInfo);

        mRTLChromeCastManager.sendMessage(stopAdsDataObject.toString());
    }

    /**
     * Playlist labels are reduced to the stream id under rtl_chromecast_id, plus the visitor ID as
     * c12, and the clip labels are copied. Both maps are serialized to JSON strings inside the
     * Gson object, so the receiver gets string fields rather than nested objects. Call it only
     * when getStreamSense is non-null.
     */
    private String getStreamSenseExtraMessage() {
        Map<String, String> playlistLabelsChromecast = new HashMap<>();
        playlistLabelsChromecast.put("rtl_chromecast_id", mStreamSenseSession.getStreamSense().getPlaylist().getLabel("ns_st_id"));
        playlistLabelsChromecast.put("c12", comScore.getVisitorID());

        JsonObject streamsenseObject = new JsonObject();
        streamsenseObject.addProperty("pixelurl", mStreamSenseSession.getStreamSense().getPixelURL());
        streamsenseObject.addProperty("playlist", new JSONObject(playlistLabelsChromecast).toString());
        streamsenseObject.addProperty("clip", new JSONObject(mStreamSenseSession.getStreamSense().getClip().getLabels()).toString());

        JsonObject streamsenseDataObject = new JsonObject();
        streamsenseDataObject.addProperty("type", "streamsense");
        streamsenseDataObject.add("value", streamsenseObject);

        return streamsenseDataObject.toString();
    }

    /**
     * Switches only when the local player exists and is not already active; reports not casting in
     * every case.
     */
    public void switchToLocalPlayer() {
        if (mLocalPlayer != null && mPlayer != mLocalPlayer) {
            switchPlayerTo(mLocalPlayer);
        } else if (mLocalPlayer == null){
            Timber.e("Switch to local player failed! LocalPLayer is null.");
        } else {
            Timber.e("Switch to local player failed! Player is already the local player.");
        }

        mPlayerControllerListener.setIsCasting(false);
    }

    /**
     * When the target is the cast player, StreamSense gets an END event. An outgoing cast player
     * is stopped, while an outgoing local player is only paused. An incoming ExoPlayer is cleared
     * of cast mode and started at mCurrentPosition. newPlayer must be non-null because getClass is
     * called on it.
     */
    private void switchPlayerTo(TFPlayer newPlayer) {
        if (newPlayer != null && newPlayer instanceof TFCastPlayer) {
            mStreamSenseSession.notifyEvent(StreamSenseEventType.END);
        }
        Timber.d("Switch to %s", newPlayer.getClass().getSimpleName());
        removeListenersFromPlayer();

        if (mPlayer != null && mPlayer instanceof TFCastPlayer) {
            Timber.d("Switch player: stop mPlayer");
            mPlayer.stop();
        } else if(mPlayer != null){
            Timber.d("Switch player: pause mPlayer");
            mPlayer.pause();
        }

        mPlayer = newPlayer;

        Timber.d("Switch to new player: %s", mPlayer.getClass().getSimpleName());
        addListenersToPlayer();

        if (mPlayer instanceof ExoPlayer) {
            mLocalPlayer.setPlayOnChromecast(false);
            ((ExoPlayer)mPlayer).start(mPlayableContent, mCurrentPosition);
        }
    }

    /**
     * Stays false until initChromecast has set mCastContext.
     */
    public boolean isCasting() {
        return mCastContext != null && CastDeviceUtils.isRemoteConnected(mCastContext);
    }

    /**
     * Registers on the current mPlayer, which must be non-null; repeated calls add the listener
     * only once.
     */
    public void addListenersToPlayer() {
        if(!mListenersAddedToPlayer) {
            Timber.d("Add listeners to: %s; player hash: %s; player listener hash: %s; player controller: %s", 
                    mPlayer.getClass().getSimpleName(), mPlayer.hashCode(), mPlayerListener.hashCode(), hashCode());
            mPlayer.addListener(mPlayerListener);
            mListenersAddedToPlayer = true;
        }
    }

    /**
     * Does nothing unless the listener was added; mPlayer must still be the player it was added
     * to.
     */
    public void removeListenersFromPlayer() {
        if (mListenersAddedToPlayer) {
            Timber.d("Removing listeners from: %s; player hash: %s; player listener hash: %s; player controller: %s",
                    mPlayer.getClass().getSimpleName(), mPlayer.hashCode(), mPlayerListener.hashCode(), hashCode());
            mPlayer.removeListener(mPlayerListener);
            mListenersAddedToPlayer = false;
        }
    }
}
