/*
 * A FrameLayout that hosts a TFPlayer on SurfaceViews it inflates itself, and reports what happens
 * during playback to several analytics sessions. start(content, pos) first builds marketing labels
 * and an ad-tag URL from the content's stream-sense labels. It then calls startPlayer, which picks
 * a DASH-with-DRM or HLS source, picks a plain or ad-capable player, attaches the listeners and
 * starts playback. Two inner listeners turn player callbacks into stream-sense events, Adobe video
 * analytics calls and forwards to external listeners through mListenerProxy: mPlayerListener
 * handles content and mAdListener handles ads. The two listeners share flags (mAdShown,
 * mIsBuffering, mAdobePlaySend) and mImaPosition, which link ad completion, buffering and play
 * reporting across them.
 */
package nl.elletec.dashvideoplayer.player.exo;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.comscore.streaming.StreamSenseEventType;
import com.conviva.api.Client;
import com.conviva.api.ConvivaException;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.elletec.networklayer.async.Callback;
import com.elletec.networklayer.utils.DeviceInfoUtils;
import com.elletec.rtlanalytics.RtlAnalytics;
import com.elletec.rtlanalytics.adobe.RTLVideoAnalytics;
import com.valraro.tfplayer.common.TFAudio;
import com.valraro.tfplayer.common.TFPlayer;
import com.valraro.tfplayer.common.TFPlayerUtil;
import com.valraro.tfplayer.conviva.TFConvivaListener;
import com.valraro.tfplayer.exo.TFExoDrm;
import com.valraro.tfplayer.exo.TFExoPlayer;
import com.valraro.tfplayer.exo.TFExoSource;
import com.valraro.tfplayer.ima.TFImaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.elletec.dashvideoplayer.R;
import nl.elletec.dashvideoplayer.analytics.RTLStreamSenseSession;
import nl.elletec.dashvideoplayer.chromecast.RTLChromeCastManager;
import nl.elletec.dashvideoplayer.player.ListenerProxy;
import nl.elletec.dashvideoplayer.player.PlayableContent;
import nl.elletec.dashvideoplayer.player.QualityMode;
import nl.elletec.dashvideoplayer.player.RTLPlayer;

import timber.log.Timber;

/**
 * Implements PlaybackListener so the stream-sense session, registered in
 * fillStreamSenseAndAddListener, can call onShouldContinuePlayback on this view.
 */
public class ExoPlayer extends FrameLayout implements RTLPlayer, RTLStreamSenseSession.PlaybackListener {
    private static final boolean CONVIVA_ENABLED = false;
    /**
     * Passed as the upper bound, with 0 as the lower bound, to setVideoLimit whenever forceSD is
     * set.
     */
    private static final int MAX_SD_BITRATE = 2000000;

    /**
     * Content surface, replaced on every startPlayer call and null until the first one.
     */
    @Nullable
    private SurfaceView mSurfaceView;
    /**
     * Ad surface, inflated only on the two startPlayer branches that can create an ad-capable
     * player.
     */
    @Nullable
    private SurfaceView mSurfaceViewIma;


    /**
     * Consumed once in the content onLoad callback, and only while mPlayOnChromecast is true.
     */
    private boolean mShouldSwitchToChromecastAfterAds;
    private boolean mPlayOnChromecast;
    /**
     * CopyOnWriteArrayList lets addListener and removeListener run while the list is being
     * iterated, without a ConcurrentModificationException.
     */
    private final List<TFPlayer.Listener> mListeners = new CopyOnWriteArrayList<>();
    private final ListenerProxy mListenerProxy = new ListenerProxy(mListeners);
    private RTLStreamSenseSession mRTLStreamSenseSession;
    private TFPlayer mPlayer;
    /**
     * Last ad pod seen; the ad onStart callback compares against it to detect that a new pod has
     * begun.
     */
    private AdPodInfo mCurrentAdPodInfo;
    private String mImaUrl;
    /**
     * Ad playback position: updated by ad onProgress, reset to 0 at each ad end, and handed to
     * setAdPosition on the next startPlayer.
     */
    private long mImaPosition;
    /**
     * Seeded from params.imaPlayedTimes and passed to setAdTimes when an ad-capable player is
     * built.
     */
    private List<Long> mImaTimes = new ArrayList<>();
    private long mImaTime;
    /**
     * Counts the pods started since the last content onStop, which resets it; it feeds the
     * "podIndex" attribute.
     */
    private int mAdPodIndex = 0;
    private boolean mHasPremium;
    private boolean mShouldHideAds;
    /**
     * Set when an ad ends; the next content onStart or onPlay clears it and reports the ad break
     * complete, so that is reported once per break.
     */
    private boolean mAdShown;
    private Map<String, String> mMarketingLabels;
    private TFConvivaListener mTFConvivaListener;
    @Nullable
    private PlayableContent mContent;
    private String mDeviceId;
    private String mUUID;
    private String mAdId;
    private ExoPlayerParams mParams;
    /**
     * Makes trackPlay fire once per play phase; sendPauseToAdobe re-arms it.
     */
    private boolean mAdobePlaySend = false;
    /**
     * True from a content onLoad until buffering completion is reported in onPlay or
     * sendPlayToAdobe.
     */
    private boolean mIsBuffering = false;

    /**
     * Copies params into fields; mRTLStreamSenseSession must be non-null because setComscoreDevice
     * is called on it right away.
     */
    public ExoPlayer(Context context, ExoPlayerParams params, String deviceId, String adId
            , RTLStreamSenseSession rtlStreamSenseSession, boolean hasPremium) {
        super(context);
        mRTLStreamSenseSession = rtlStreamSenseSession;
        mParams = params;
        // When playing on Chromecast the ad position always starts at 0, whatever
        // params.imaPosition holds.
        mImaPosition = params.playOnChromecast ? 0 : params.imaPosition;
        // Copies the elements into this object's own list; a null or empty params list leaves
        // mImaTimes empty.
        if (params.imaPlayedTimes != null && params.imaPlayedTimes.isEmpty() == false) {
            mImaTimes.addAll(params.imaPlayedTimes);
        }
        mImaTime = params.imaTime;
        mPlayOnChromecast = params.playOnChromecast;
        mDeviceId = deviceId;
        this.mAdId = adId;
        this.mUUID = params.uuid;
        this.mShouldHideAds = params.hideAds;
        this.mRTLStreamSenseSession.setComscoreDevice(params.device);
        this.mHasPremium = hasPremium;
    }

    @Override
    public void setShouldSwitchToChromecastAfterAds() {
        this.mShouldSwitchToChromecastAfterAds = true;
    }

    @Override
    public void start(@NonNull PlayableContent content, long pos) {
        Timber.d("Starting player, listenerProxy hashcode: %s", mListenerProxy.hashCode());
        try {
            mRTLStreamSenseSession.setPlayListLabelsFromXlApiCall(content.streamSenseLabels);
        } catch (TFPlayer.Error error) {
        }

        setMarketingLabels(content.streamSenseLabels);
        // The "rtl_source" label fills the {source} placeholder; a missing key gives null, which
        // buildImaUrl turns into an empty string.
        buildImaUrl(mParams, content.streamSenseLabels.get("rtl_source"));
        startPlayer(content, pos, mParams.forceSd);
    }

    /**
     * Builds a fresh map on each call. It keeps only entries whose key is non-empty and whose
     * value is non-null, and whose key starts with "rtl_" or "sko_". The fixed labels put
     * afterwards overwrite same-named input keys. Example: {"c8":"x","rtl_a":"1","foo":"2"} gives
     * c8=x and rtl_a=1, plus rtl_svod, rtl_pp, type and ns_ts; "foo" is dropped.
     */
    private void setMarketingLabels(Map<String, String> xlApiLabels) {
        String contentLabel = null;
        mMarketingLabels = new HashMap<String, String>();

        Set<String> keys = xlApiLabels.keySet();
        for (String key : keys) {
            if (key != null && !key.isEmpty() && xlApiLabels.get(key) != null) {
                if ("c8".equals(key)) {
                    contentLabel = xlApiLabels.get(key);
                }
                if ((key.length() >= 4 && key.startsWith("rtl_")) || key.startsWith("sko_")) {
                    mMarketingLabels.put(key, xlApiLabels.get(key));
                }
            }
        }

        // If "c8" is absent, null or empty in the input, the label becomes "unknown".
        if (contentLabel != null && !contentLabel.isEmpty()) {
            mMarketingLabels.put("c8", contentLabel);
        } else {
            mMarketingLabels.put("c8", "unknown");
        }

        // rtl_svod depends only on the premium flag given to the constructor, and replaces any
        // input value for that key.
        if (mHasPremium) {
            mMarketingLabels.put("rtl_svod", "xl30dagen");
        } else {
            mMarketingLabels.put("rtl_svod", "none");
        }

        if (mRTLStreamSenseSession.getSkoPubId() != null && !mRTLStreamSenseSession.getSkoPubId().isEmpty()) {
            mMarketingLabels.put("sko_pub", mRTLStreamSenseSession.getSkoPubId());
        }

        mMarketingLabels.put("rtl_pp", mRTLStreamSenseSession.getRtlPp());
        mMarketingLabels.put("type", "view");
        // Current epoch milliseconds as a plain decimal string, formatted with the default locale.
        mMarketingLabels.put("ns_ts", String.format(Locale.getDefault(), "%d", System.currentTimeMillis()));
    }

    /**
     * Fills the placeholders of params.vmapBaseUrl; String.replace replaces every occurrence and
     * leaves absent placeholders unchanged. The device value is "android-chromecast" when casting,
     * otherwise "a4t" on tablets and "a4m" elsewhere. params.uuid, appVersion and advertisingId
     * must be non-null, because String.replace throws NullPointerException on a null replacement.
     */
    private void buildImaUrl(@NonNull ExoPlayerParams params, @Nullable String contentName) {
        String device = mPlayOnChromecast ? "android-chromecast" : DeviceInfoUtils.isTablet(getContext()) ? "a4t" : "a4m";
        String baseUrl = params.vmapBaseUrl;
        baseUrl = baseUrl.replace("{uuid}", params.uuid);
        baseUrl = baseUrl.replace("{source}", contentName == null ? "" : contentName);
        baseUrl = baseUrl.replace("{creativetype}", "simple");
        baseUrl = baseUrl.replace("{neerslag}", "0");
        baseUrl = baseUrl.replace("{wind}", "0");
        baseUrl = baseUrl.replace("{version}", "2.0");
        baseUrl = baseUrl.replace("{bundleid}", getContext().getApplicationContext().getPackageName());
        baseUrl = baseUrl.replace("{wind}", "0");
        baseUrl = baseUrl.replace("{playername}", "rtl-android");
        baseUrl = baseUrl.replace("{os}", "android");
        baseUrl = baseUrl.replace("{appversion}", params.appVersion);
        baseUrl = baseUrl.replace("{adid}", params.advertisingId);
        baseUrl = baseUrl.replace("{device}", device);
        // An empty advertising id sets the flag to "1", otherwise "0".
        baseUrl = baseUrl.replace("{trackinopout}", TextUtils.isEmpty(params.advertisingId) ? "1" : "0");
        // useTestAds is a Boolean, so null counts as false; the suffix is appended with "&", so
        // the base URL must already have a query string.
        if (params.useTestAds != null && params.useTestAds) {
            baseUrl += "&test=1";
        }
        mImaUrl = baseUrl;
    }

    /**
     * Like the two setters below, this only affects the next startPlayer, which copies the value
     * into the ad config.
     */
    public void setImaPosition(@NonNull long imaPosition) {
        this.mImaPosition = imaPosition;
    }

    /**
     * Stores the caller's list itself rather than copying it, so later changes by the caller are
     * seen here.
     */
    public void setImaPlayedTimes(@NonNull List<Long> playedTimes) {
        this.mImaTimes = playedTimes;
    }

    public void setImaTime(@NonNull long imaTime) {
        this.mImaTime = imaTime;
    }

    /**
     * Stops any previous player, then takes one of three branches. A livestream without premium
     * gets DASH with DRM, two surfaces and an ad player unless ads are hidden. Content without a
     * jwToken gets HLS without DRM and the same surface and ad logic. Any other content gets DASH
     * with DRM, one surface and never an ad player.
     */
    private void startPlayer(@NonNull PlayableContent content, long pos, boolean forceSD) {
        Timber.d("start player!");
        if (mPlayer != null) {
            mPlayer.stop();
        }

        mContent = content;

        // getDrmConfig reads content.jwToken, so this branch also needs a token.
        if (content.isLivestream() && !mHasPremium) {
            // attachToRoot is false and addView is called explicitly; the cast needs the layout's
            // root to be a SurfaceView.
            mSurfaceView = (SurfaceView) LayoutInflater.from(getContext()).inflate(R.layout.exo_player, this, false);
            mSurfaceView.setTag("Content player");
            mSurfaceViewIma = (SurfaceView) LayoutInflater.from(getContext()).inflate(R.layout.exo_player, this, false);
            mSurfaceViewIma.setTag("IMA player");
            addView(mSurfaceView);
            addView(mSurfaceViewIma);

            // The same meter instance goes to both the media source and the player config.
            DefaultBandwidthMeter meter = new DefaultBandwidthMeter();
            MediaSource dashVideoSource = TFExoSource.newDash(getContext(), content.manifestUrl, meter);
            TFExoPlayer.Config.Builder builder = new TFExoPlayer.Config.Builder(dashVideoSource)
                    .setDrmConfig(getDrmConfig(content))
                    .setPosition(pos)
                    .setMeter(meter);
            if (forceSD) {
                builder.setVideoLimit(0, MAX_SD_BITRATE);
            }
            TFExoPlayer.Config config = builder.build();
            // With ads hidden, only mSurfaceView is used, although the ad surface is still added.
            if (mShouldHideAds) {
                mPlayer = new TFExoPlayer(mSurfaceView, config);
            } else {
                // Wraps the content config and carries the saved ad URL, ad position, played ad
                // times and ad time.
                TFImaPlayer.Config imaConfig = new TFImaPlayer.Config.Builder(config)
                        .setAdUrl(mImaUrl)
                        .setAdPosition(mImaPosition)
                        .setAdTimes(mImaTimes)
                        .setAdTime(mImaTime)
                        .build();
                mPlayer = new TFImaPlayer(mSurfaceView, mSurfaceViewIma, imaConfig);
                ((TFImaPlayer) mPlayer).addAdListener(mAdListener);
            }
        } else {
            // Without a token the stream is loaded as HLS with no DRM config.
            if (content.jwToken == null) {
                mSurfaceView = (SurfaceView) LayoutInflater.from(getContext()).inflate(R.layout.exo_player, this, false);
                mSurfaceView.setTag("Content player");
                mSurfaceViewIma = (SurfaceView) LayoutInflater.from(getContext()).inflate(R.layout.exo_player, this, false);
                mSurfaceViewIma.setTag("IMA player");
                addView(mSurfaceView);
                addView(mSurfaceViewIma);

                DefaultBandwidthMeter meter = new DefaultBandwidthMeter();
                MediaSource hlsVideoSource = TFExoSource.newHls(getContext(), content.manifestUrl, meter);
                TFExoPlayer.Config.Builder builder = new TFExoPlayer.Config.Builder(hlsVideoSource)
                        .setPosition(pos)
                        .setMeter(meter);
                if (forceSD) {
                    builder.setVideoLimit(0, MAX_SD_BITRATE);
                }
                TFExoPlayer.Config config = builder.build();
                if (mShouldHideAds) {
                    mPlayer = new TFExoPlayer(mSurfaceView, config);
                } else {
                    TFImaPlayer.Config imaConfig = new TFImaPlayer.Config.Builder(config)
                            .setAdUrl(mImaUrl)
                            .setAdPosition(mImaPosition)
                            .setAdTimes(mImaTimes)
                            .setAdTime(mImaTime)
                            .build();
                    mPlayer = new TFImaPlayer(mSurfaceView, mSurfaceViewIma, imaConfig);
                    ((TFImaPlayer) mPlayer).addAdListener(mAdListener);
                }
            } else {
                // This path adds no ad surface; mSurfaceViewIma keeps its earlier value, which is
                // null on a first start.
                mSurfaceView = (SurfaceView) LayoutInflater.from(getContext()).inflate(R.layout.exo_player, this, false);
                addView(mSurfaceView);

                DefaultBandwidthMeter meter = new DefaultBandwidthMeter();
                MediaSource dashVideoSource = TFExoSource.newDash(getContext(), content.manifestUrl, meter);

                TFExoPlayer.Config.Builder builder = new TFExoPlayer.Config.Builder(dashVideoSource)
                        .setDrmConfig(getDrmConfig(content))
                        .setPosition(pos)
                        .setMeter(meter);
                if (forceSD) {
                    builder.setVideoLimit(0, MAX_SD_BITRATE);
                }

                TFExoPlayer.Config config = builder.build();
                mPlayer = new TFExoPlayer(mSurfaceView, config);
            }
        }

        // All listeners are added before start, so the first callbacks reach them; the
        // stream-sense listener is registered right after.
        mPlayer.addListener(new TFAudio(getContext(), mPlayer));
        mPlayer.addListener(mPlayerListener);
        fillStreamSenseAndAddListener();

        // Runs after the playlist labels have been given to the stream-sense session and before
        // playback starts.
        sendLotameEvent();

        Timber.d("Starting mPlayer!");
        mPlayer.start();
    }

    /**
     * On ConvivaException the error is swallowed and mTFConvivaListener keeps its previous value,
     * null if it was never set.
     */
    private void setTFConvivaListener() {
        TFConvivaListener.Config config = new TFConvivaListener.Config.Builder("YOUR_CONVIVA_CUSTOMER_KEY", mParams.convivaMetadata)
                .setGatewayUrl(null)
                .setVerbose(false)
                .build();
        try {
            mTFConvivaListener = new TFConvivaListener(getContext(), config, mPlayer);
        } catch (ConvivaException e) {
        }
    }

    /**
     * getWidth and getHeight return 0 until the view has been laid out. A failure while adding
     * labels is only logged, and the playback listener is still registered.
     */
    private void fillStreamSenseAndAddListener() {
        RTLStreamSenseSession.Builder builder = new RTLStreamSenseSession.Builder();
        builder.setClipDimensions(getWidth(), getHeight());
        builder.setAdId(mAdId);
        builder.setRtlId(mRTLStreamSenseSession.getUserId());
        builder.setPremium(mHasPremium);

        try {
            mRTLStreamSenseSession.addPlaylistLabels(builder.build());
        } catch (Exception ex) {
            Timber.e("Error while adding playlist labels: %s", ex.getMessage());
        }

        mRTLStreamSenseSession.setPlaybackListener(this);
    }

    /**
     * Stream-sense labels are merged after the marketing labels, so they win on shared keys; for
     * example, "c8" from both sources ends up with the stream-sense value. putAll runs outside the
     * try, so mMarketingLabels must already be set.
     */
    private void sendLotameEvent() {
        Map<String, String> labels = new HashMap<>();

        labels.putAll(mMarketingLabels);
        if (mRTLStreamSenseSession.getStreamSense() != null) {
            labels.putAll(mRTLStreamSenseSession.getStreamSense().getLabels());
        }
        try {
            RtlAnalytics.get().trackEventWithLotame(labels);
        } catch (IllegalStateException e1) {
            Timber.e(e1);
        } catch (Exception ex) {
            Timber.e(ex, "Tried to send event to Lotame but it failed: %s", ex.getMessage());
        }
    }

    /**
     * Builds a Widevine session manager whose license requests carry the JWT, device id and
     * content uuid as kid. If Widevine is unsupported it logs the error and returns null, and that
     * null is passed to setDrmConfig.
     */
    private DefaultDrmSessionManager<FrameworkMediaCrypto> getDrmConfig(@NonNull PlayableContent content) {
        HttpMediaDrmCallback httpMediaDrmCallback = TFExoDrm.Rtl.newBuilder(content.licenseServerUrl)
                .setJwt(content.jwToken.getJwTokenString())
                .setDeviceId(mDeviceId)
                .setKid(content.uuid)
                .build();

        DefaultDrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
        try {
            // DRM events are delivered on the main looper; the optional parameters and the event
            // listener are passed as null.
            drmSessionManager = DefaultDrmSessionManager.newWidevineInstance(httpMediaDrmCallback
                    , null, new Handler(Looper.getMainLooper()), null);
        } catch (UnsupportedDrmException e) {
            Timber.e(e, "Drm not supported");
        }

        return drmSessionManager;
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void getQualityMode(Callback<QualityMode> callback) {

    }

    @Override
    public void setQualityMode(QualityMode quality) {

    }

    @Override
    public void start() {
        Timber.d("start!");
    }

    @Override
    public void play() {
        Timber.d("play!");
        if (mPlayer != null) {
            mPlayer.play();
        } else {
            Timber.w("Cannot play, mPlayer == null");
        }
    }

    @Override
    public void pause() {
        Timber.d("pause!");
        if (mPlayer != null) {
            mPlayer.pause();
        } else {
            Timber.w("Cannot pause, mPlayer == null");
        }
    }

    /**
     * The seek start is reported to stream-sense only while playing; the content onPlay callback
     * later reports the seek end if the session has a seek in progress.
     */
    @Override
    public void seek(long position) {
        Timber.d("seek position: %s", position);
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mRTLStreamSenseSession.notifySeekStarted(mPlayer.getPosition());
            }
            mPlayer.seek(position);
        } else {
            Timber.w("Cannot seek, mPlayer == null");
        }
    }

    @Override
    public void stop() {
        Timber.d("stop!");
        if(mPlayer != null) {
            mPlayer.stop();
        } else {
            Timber.w("Cannot stop, mPlayer == null");
        }
    }

    @Override
    public long getPosition() {
        long position = 0;
        if (mPlayer != null) {
            position = mPlayer.getPosition();
        } else {
            Timber.w("Cannot get position, mPlayer == null");
        }
        return position;
    }

    @Override
    public long getDuration() {
        long duration = 0;
        if(mPlayer != null) {
            duration = mPlayer.getDuration();
        } else {
            Timber.w("Cannot get duration, mPlayer == null");
        }
        return duration;
    }

    @Override
    public boolean isStarted() {
        boolean isStarted  = false;
        if(mPlayer != null) {
            isStarted = mPlayer.isStarted();
        } else {
            Timber.w("Cannot check if player is started, mPlayer == null");
        }
        return isStarted;
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        if(mPlayer != null) {
            isPlaying = mPlayer.isPlaying();
        } else {
            Timber.w("Cannot check if player is playing, mPlayer == null");
        }
        return isPlaying;
    }

    @Nullable
    @Override
    public Point getSize() {
        Timber.d("getSize()");
        Point size = null;

        if (mPlayer != null) {
            if (mPlayer.isStarted()) {
                size = mPlayer.getSize();
                Timber.d("Size1: %s", size.toString());
            } else if (mPlayer instanceof TFImaPlayer && ((TFImaPlayer) mPlayer).isAdStarted()) {
                size = ((TFImaPlayer) mPlayer).getAdSize();
                Timber.d("Size2: %s", size.toString());
            }
        } else {
            Timber.w("Cannot get size, mPlayer == null");
        }

        return size;
    }

    @Override
    public void addListener(TFPlayer.Listener listener) {
        this.mListeners.add(listener);
    }

    @Override
    public void removeListener(TFPlayer.Listener listener) {
        this.mListeners.remove(listener);
    }

    public long getImaPosition() {
        return mImaPosition;
    }

    public List<Long> getImaPlayedTimes() {
        // Non-ad players and a missing player both yield a new empty list.
        return mPlayer != null && mPlayer instanceof TFImaPlayer ? ((TFImaPlayer) mPlayer).getAdTimes() : new ArrayList<Long>();
    }

    /**
     * Ad surface scaling is skipped for premium users and when ads are hidden, matching the cases
     * in which no ad player is built.
     */
    public void sizeChanged(@Nullable Point size) {
        if(size != null) {
            scale(size, mSurfaceView);
            if(!mHasPremium && !mShouldHideAds) {
                scale(size, mSurfaceViewIma);
            }
        }
    }

    /**
     * Fits the surface to this view's current width and height; a null size does nothing.
     */
    private void scale(@Nullable Point size, SurfaceView surfaceView) {
        if (size != null) {
            Point point = new Point();
            point.x = getWidth();
            point.y = getHeight();
            TFPlayerUtil.scale(surfaceView, size, point);
        }
    }

    public void setPlayOnChromecast(boolean playOnChromecast) {
        this.mPlayOnChromecast = playOnChromecast;
    }

    @Override
    public void onShouldContinuePlayback() {
        mPlayer.play();
    }

    /**
     * Content-player callbacks: each one forwards to the external listeners and drives the
     * analytics state.
     */
    private TFPlayer.Listener mPlayerListener = new TFPlayer.Listener() {
        @Override
        public void onStart() {
            Timber.d("onStart!");
            mListenerProxy.onStart();

            sendPlayToAdobe();
            mRTLStreamSenseSession.switchToContentWithContentId(mUUID);
            mRTLStreamSenseSession.notifyEvent(StreamSenseEventType.PLAY);

            if (mAdShown) {
                mAdShown = false;
                RTLVideoAnalytics.get().trackAdBreakComplete();
            }
        }

        @Override
        public void onPlay() {
            Timber.d("onPlay!");
            // While casting to a connected Chromecast, local playback is paused again and the play
            // event is not forwarded.
            if (mPlayOnChromecast && RTLChromeCastManager.get().isRemoteConnected(getContext())) {
                mPlayer.pause();
            } else {
                mListenerProxy.onPlay();
                // A play that ends a seek reports the seek end and any pending buffer completion
                // instead of a new play event.
                if (mRTLStreamSenseSession.isSeekStarted()) {
                    mRTLStreamSenseSession.notifySeekEnded(mPlayer.getPosition());

                    if (mIsBuffering) {
                        RTLVideoAnalytics.get().trackBufferComplete();
                        mIsBuffering = false;
                    }
                } else {
                    // The first play after an ad also reports ad-break completion and switches
                    // stream-sense from the ad back to the content.
                    if (mAdShown) {
                        sendPlayToAdobe();
                        mAdShown = false;
                        RTLVideoAnalytics.get().trackAdBreakComplete();
                        mRTLStreamSenseSession.switchToContentWithContentId(mUUID);
                        mRTLStreamSenseSession.notifyEvent(StreamSenseEventType.PLAY);
                    } else {
                        sendPlayToAdobe();
                        mRTLStreamSenseSession.notifyEvent(StreamSenseEventType.PLAY);
                    }
                }
            }
        }

        @Override
        public void onPause() {
            Timber.d("onPause!");
            sendPauseToAdobe();
            mRTLStreamSenseSession.notifyEvent(StreamSenseEventType.PAUSE);
            mListenerProxy.onPause();
        }

        @Override
        public void onLoad() {
            Timber.d("onLoad, mPlayOnChromecast: %s; mShouldSwitchToChromecastAfterAds: %s", mPlayOnChromecast, mShouldSwitchToChromecastAfterAds);
            // When casting, the ad cue points are emitted and the switch to Chromecast is
            // requested once; the flag is cleared so later loads skip it.
            if(mPlayOnChromecast) {
                if(mShouldSwitchToChromecastAfterAds) {
                    if(mPlayer instanceof TFImaPlayer) {
                        mListenerProxy.onAdsLoaded(((TFImaPlayer) mPlayer).getAdCuePoints());
                    }
                    mListenerProxy.onShouldSwitchToChromecast();
                    mShouldSwitchToChromecastAfterAds = false;
                }
            } else {
                // Outside casting, a load marks the start of buffering, which sendPlayToAdobe or a
                // post-seek onPlay closes.
                mRTLStreamSenseSession.notifyEvent(StreamSenseEventType.BUFFER);
                RTLVideoAnalytics.get().trackBufferStart();
                mIsBuffering = true;
                mListenerProxy.onLoad();
            }
        }

        @Override
        public void onEnd() {
            Timber.d("onEnd!");
            mRTLStreamSenseSession.notifyEvent(StreamSenseEventType.END);
            RTLVideoAnalytics.get().trackComplete();
            mListenerProxy.onEnd();
        }

        @Override
        public void onStop() {
            Timber.d("onStop!");
            RTLVideoAnalytics.get().trackSessionEnd();
            mListenerProxy.onStop();
            // Resets the pod counter so the next session numbers its pods from 1 again.
            mAdPodIndex = 0;
        }

        @Override
        public void onProgress(long position, long duration) {
            mListenerProxy.onProgress(position, duration);
            // Livestreams report position 0 to stream-sense; mContent is set in startPlayer before
            // this can run.
            mRTLStreamSenseSession.setCurrentPosition(mContent.isLivestream() ? 0 : position);
            RTLVideoAnalytics.get().updateCurrentPlaybackTime(position);
        }

        @Override
        public void onSize(Point size) {
            mListenerProxy.onSize(size);
            scale(size, mSurfaceView);
            // Cue points are sent again on every content size change while an ad-capable player is
            // active.
            if(mPlayer instanceof TFImaPlayer) {
                mListenerProxy.onAdsLoaded(((TFImaPlayer) mPlayer).getAdCuePoints());
            }
        }

        @Override
        public void onWarning(TFPlayer.Error error) {
            mListenerProxy.onWarning(error);
        }

        @Override
        public void onError(TFPlayer.Error error) {
            mListenerProxy.onError(error);
            RTLVideoAnalytics.get().trackError(error.getMessage());
        }
    };

    /**
     * Ad-player callbacks, registered only on TFImaPlayer instances.
     */
    private final TFPlayer.Listener mAdListener = new TFPlayer.Listener() {
        @Override
        public void onStart() {
            Timber.d("ima onStart");
            // The cast holds because this listener is only registered on a TFImaPlayer; a null
            // current ad skips all reporting.
            Ad currentAd = ((TFImaPlayer) mPlayer).getCurrentAd();
            if (currentAd != null) {
                sendPlayToAdobe();
                mRTLStreamSenseSession.switchToAdvertisement(currentAd, mUUID);
                mRTLStreamSenseSession.setCurrentAdPosition(0);
                mRTLStreamSenseSession.notifyAdEvent(StreamSenseEventType.PLAY);
                RTLVideoAnalytics.get().trackAdStartForAd(currentAd);
                mListenerProxy.onAdStarted();

                // A new pod has started
                if (mCurrentAdPodInfo == null || mCurrentAdPodInfo.getPodIndex() != currentAd.getAdPodInfo().getPodIndex()) {
                    mCurrentAdPodInfo = currentAd.getAdPodInfo();
                    mAdPodIndex++;
                }
            }
        }

        @Override
        public void onPlay() {
            sendPlayToAdobe();
            mRTLStreamSenseSession.notifyAdEvent(StreamSenseEventType.PLAY);
            Timber.d("ima onPlay");
        }

        @Override
        public void onPause() {
            sendPauseToAdobe();
            mRTLStreamSenseSession.notifyAdEvent(StreamSenseEventType.PAUSE);
            Timber.d("ima onPause");
        }

        @Override
        public void onLoad() {
            Timber.d("ima onLoad");
            mListenerProxy.onAdLoading();
        }

        @Override
        public void onEnd() {
            RTLVideoAnalytics.get().trackAdComplete();
            mRTLStreamSenseSession.notifyAdEvent(StreamSenseEventType.END);
            Timber.d("ima onEnd");
            // Resetting the position means the next startPlayer passes 0 as the ad position.
            mImaPosition = 0;
            mListenerProxy.onAdSegmentEnded();
            mAdShown = true;
        }

        @Override
        public void onStop() {
            Timber.d("ima onStop");
        }

        @Override
        public void onProgress(long position, long duration) {
            mRTLStreamSenseSession.setCurrentAdPosition(position);
            // Keeps the latest ad position, which getImaPosition exposes and the next startPlayer
            // reuses.
            mImaPosition = position;
        }

        @Override
        public void onSize(Point size) {
            Timber.d("ima onSize %s", size.toString());
            scale(size, mSurfaceViewIma);
        }

        // Ad warnings and errors are only logged and are not forwarded to the external listeners.
        @Override
        public void onWarning(TFPlayer.Error error) {
            Timber.w(error, "onWarning");
        }

        @Override
        public void onError(TFPlayer.Error error) {
            Timber.w(error, "onError");
        }
    };

    /**
     * Needs mTFConvivaListener to be set by setTFConvivaListener. The ad position comes from the
     * pod passed in, while the attributes come from mCurrentAdPodInfo.
     */
    private void sendAdStartToConviva(AdPodInfo adPodInfo) {
        mTFConvivaListener.sendAdStart(Client.AdStream.SEPARATE, Client.AdPlayer.SEPARATE, getAdPosition(adPodInfo));
        mTFConvivaListener.sendCustomEvent("Conviva.PodStart", getConvivaAttributes(mCurrentAdPodInfo));
    }

    /**
     * Does nothing unless a pod is recorded; clearing it makes a second call a no-op.
     */
    private void sendAdStopToConviva() {
        if (mCurrentAdPodInfo != null) {
            mTFConvivaListener.sendAdEnd();
            mTFConvivaListener.sendCustomEvent("Conviva.PodEnd", getConvivaAttributes(mCurrentAdPodInfo));
            mCurrentAdPodInfo = null;
        }
    }

    /**
     * Example: the third pod seen, with IMA pod index 2 and max duration 30, gives podDuration
     * "30.0", podPosition "Mid-roll", podIndex "3" and absoluteIndex "3".
     */
    private Map<String, Object> getConvivaAttributes(AdPodInfo adPodInfo) {
        Map<String, Object> attributesMap = new HashMap<>();

        attributesMap.put("podDuration", Double.toString(adPodInfo.getMaxDuration()));
        attributesMap.put("podPosition", getAdPositionStringValue(getAdPosition(adPodInfo)));
        attributesMap.put("podIndex", Integer.toString(mAdPodIndex));
        attributesMap.put("absoluteIndex", Integer.toString(adPodInfo.getPodIndex() + 1));

        return attributesMap;
    }

    /**
     * Pod index 0 maps to PREROLL and every other index maps to MIDROLL.
     */
    private Client.AdPosition getAdPosition(AdPodInfo adPodInfo) {
        return adPodInfo.getPodIndex() == 0 ? Client.AdPosition.PREROLL : Client.AdPosition.MIDROLL;
    }

    /**
     * Any position other than the three listed throws IllegalStateException.
     */
    private String getAdPositionStringValue(Client.AdPosition adPosition) {
        String val = "";
        if (adPosition == Client.AdPosition.PREROLL) {
            val = "Pre-roll";
        } else if (adPosition == Client.AdPosition.MIDROLL) {
            val = "Mid-roll";
        } else if (adPosition == Client.AdPosition.POSTROLL) {
            val = "Post-roll";
        } else {
            throw new IllegalStateException("AdPosition not supported");
        }
        return val;
    }

    /**
     * Always closes an open buffer phase first. Example: onStart followed by onPlay sends
     * trackPlay once; a pause followed by another play sends it again.
     */
    private void sendPlayToAdobe() {
        if (mIsBuffering) {
            RTLVideoAnalytics.get().trackBufferComplete();
            mIsBuffering = false;
        }
        if (mAdobePlaySend == false) {
            Timber.d("Send play to adobe");
            RTLVideoAnalytics.get().trackPlay();
            mAdobePlaySend = true;
        }
    }

    /**
     * Every pause is tracked and re-arms the next trackPlay.
     */
    private void sendPauseToAdobe() {
        Timber.d("Send pause to adobe");
        RTLVideoAnalytics.get().trackPause();
        mAdobePlaySend = false;
    }
}
