package com.valraro.tfplayer.ima;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSource;
import com.valraro.tfplayer.common.TFPlayer;
import com.valraro.tfplayer.exo.TFExoPlayer;
import com.valraro.tfplayer.exo.TFExoSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TFImaPlayer implements TFPlayer, VideoAdPlayer, ContentProgressProvider, AdsLoader.AdsLoadedListener,
        AdErrorEvent.AdErrorListener, AdEvent.AdEventListener {

    private final TFExoPlayer mContentPlayer;

    private final View mContentView;

    private final View mAdView;

    private final Config mConfig;

    private final List<ImaListener> mImaListeners = new CopyOnWriteArrayList<>();

    private final List<Listener> mContentListeners = new CopyOnWriteArrayList<>();

    private final List<Listener> mAdListeners = new CopyOnWriteArrayList<>();

    private final List<TFExoPlayer.ExoListener> mAdExoListeners = new CopyOnWriteArrayList<>();

    private final List<VideoAdPlayerCallback> mAdPlayerListeners = new ArrayList<>();

    private final List<Long> mAdTimes = new ArrayList<>();

    private AdsLoader mAdLoader;

    private AdDisplayContainer mAdContainer;

    private AdsRequest mAdRequest;

    private LeakyAdErrorListener mLoaderAdErrorListener;

    private LeakyAdsLoadedListener mLoaderAdsLoadedListener;

    private AdsManager mAdManager;

    private LeakyAdErrorListener mManagerAdErrorListener;

    private LeakyAdEventListener mManagerAdEventListener;

    private TFExoPlayer mAdPlayer;

    private long mAdActiveTime;

    private long mAdPosition;

    private boolean mStopped;

    private TFImaPlayer(View contentView, View adView, Config config) {
        mContentPlayer = newPlayer(contentView, config.contentConfig);
        mContentPlayer.addListener(mContentListener);
        mContentView = contentView;
        mAdView = adView;
        mConfig = config;
        mAdTimes.addAll(config.adTimes);
        mAdPosition = mConfig.adPosition;
    }

    public TFImaPlayer(SurfaceView contentView, SurfaceView adView, Config config) {
        this((View) contentView, (View) adView, config);
    }

    public TFImaPlayer(TextureView contentView, TextureView adView, Config config) {
        this((View) contentView, (View) adView, config);
    }

    @Override
    public void start() {
        mContentView.setVisibility(View.VISIBLE);
        mAdView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mConfig.adUrl)) {
            mContentPlayer.start();
        } else {
            ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();
            ImaSdkSettings settings = new ImaSdkSettings();
            settings.setAutoPlayAdBreaks(false);
            settings.setLanguage(mConfig.adLanguage);
            mAdLoader = sdkFactory.createAdsLoader(mAdView.getContext(), settings);
            mLoaderAdErrorListener = new LeakyAdErrorListener(this);
            mAdLoader.addAdErrorListener(mLoaderAdErrorListener);
            mLoaderAdsLoadedListener = new LeakyAdsLoadedListener(this);
            mAdLoader.addAdsLoadedListener(mLoaderAdsLoadedListener);
            mAdContainer = sdkFactory.createAdDisplayContainer();
            mAdContainer.setPlayer(new LeakyVideoAdPlayer(this));
            mAdContainer.setAdContainer((ViewGroup) mAdView.getParent());
            mAdRequest = sdkFactory.createAdsRequest();
            mAdRequest.setAdTagUrl(mConfig.adUrl);
            mAdRequest.setAdDisplayContainer(mAdContainer);
            mAdRequest.setContentProgressProvider(new LeakyContentProgressProvider(this));
            mAdLoader.requestAds(mAdRequest);
        }
    }

    @Override
    public void play() {
        if (mAdPlayer != null) {
            mAdPlayer.play();
        } else {
            mContentPlayer.play();
        }
    }

    @Override
    public void pause() {
        if (mAdPlayer != null) {
            mAdPlayer.pause();
        } else {
            mContentPlayer.pause();
        }
    }

    @Override
    public void seek(long position) {
        mContentPlayer.seek(position);
    }

    @Override
    public void stop() {
        mStopped = true;
        mContentPlayer.stop();
        if (mAdPlayer != null) {
            mAdPlayer.stop();
            mAdPlayer = null;
        }
        if (mAdManager != null) {
            mAdManager.removeAdErrorListener(mManagerAdErrorListener);
            mAdManager.removeAdEventListener(mManagerAdEventListener);
            mAdManager.destroy();
            mAdManager = null;
        }
        if (mAdLoader != null) {
            mAdLoader.removeAdErrorListener(mLoaderAdErrorListener);
            mAdLoader.removeAdsLoadedListener(mLoaderAdsLoadedListener);
            mAdLoader = null;
        }
        if (mAdContainer != null) {
            final ViewGroup adContainer = mAdContainer.getAdContainer();
            final WebView controlsView = getAdControlsView();
            if (controlsView != null) {
                adContainer.removeView(controlsView);
                controlsView.destroy();
            }
            mAdContainer = null;
        }
        if (mAdRequest != null) {
            mAdRequest = null;
        }
        mImaListeners.clear();
        mContentListeners.clear();
        mAdListeners.clear();
        mAdExoListeners.clear();
        mAdPlayerListeners.clear();
    }

    @Override
    public long getPosition() {
        return mContentPlayer.getPosition();
    }

    @Override
    public long getDuration() {
        return mContentPlayer.getDuration();
    }

    @Override
    public boolean isStarted() {
        return mContentPlayer.isStarted();
    }

    @Override
    public boolean isPlaying() {
        return mContentPlayer.isPlaying();
    }

    @Override
    public Point getSize() {
        return mContentPlayer.getSize();
    }

    @Override
    public void addListener(Listener listener) {
        mContentListeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        mContentListeners.remove(listener);
    }

    @Override
    public void playAd() {
        if (mAdPlayer != null) {
            mAdPlayer.start();
        }
    }

    @Override
    public void loadAd(String adUrl) {
        if (!mStopped) {
            stopAdPlayer();
            final MediaSource adMediaSource = TFExoSource.newGeneric(mContentView.getContext(), adUrl);
            final TFExoPlayer.Config adConfig = new TFExoPlayer.Config.Builder(adMediaSource)
                    .setMeter(mConfig.contentConfig.meter)
                    .setPosition(mAdPosition)
                    .setAudioLimit(mConfig.contentConfig.audioLimit.min,
                            mConfig.contentConfig.audioLimit.max)
                    .setVideoLimit(mConfig.contentConfig.videoLimit.min,
                            mConfig.contentConfig.videoLimit.max)
                    .build();
            mAdPlayer = newPlayer(mAdView, adConfig);
            mAdPlayer.addListener(mAdListener);
            for (Listener listener : mAdListeners) {
                mAdPlayer.addListener(listener);
            }
            for (TFExoPlayer.ExoListener listener : mAdExoListeners) {
                mAdPlayer.addExoListener(listener);
            }
        }
    }

    @Override
    public void stopAd() {
        mAdPosition = 0;
        stopAdPlayer();
    }

    @Override
    public void pauseAd() {
        if (mAdPlayer != null) {
            mAdPlayer.pause();
        }
    }

    @Override
    public void resumeAd() {
        if (mAdPlayer != null) {
            mAdPlayer.play();
        }
    }

    @Override
    public void addCallback(VideoAdPlayerCallback callback) {
        mAdPlayerListeners.add(callback);
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback callback) {
        mAdPlayerListeners.remove(callback);
    }

    @Override
    public VideoProgressUpdate getContentProgress() {
        if (mContentPlayer == null || !mContentPlayer.isStarted()) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return new VideoProgressUpdate(mContentPlayer.getPosition(), mContentPlayer.getDuration());
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        if (mAdPlayer == null || !mAdPlayer.isStarted()) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return new VideoProgressUpdate(mAdPlayer.getPosition(), mAdPlayer.getDuration());
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        mAdManager = event.getAdsManager();
        mManagerAdErrorListener = new LeakyAdErrorListener(this);
        mAdManager.addAdErrorListener(mManagerAdErrorListener);
        mManagerAdEventListener = new LeakyAdEventListener(this);
        mAdManager.addAdEventListener(mManagerAdEventListener);
        mAdManager.init();
    }

    @Override
    public void onAdError(AdErrorEvent event) {
        stopAdPlayer();
        final Error error = new Error(3000, event.getError());
        for (Listener listener : mAdListeners) {
            listener.onWarning(error);
        }
        mContentView.setVisibility(View.VISIBLE);
        mAdView.setVisibility(View.GONE);
        if (mContentPlayer.isStarted()) {
            mContentPlayer.play();
        } else {
            mContentPlayer.start();
        }
    }

    @Override
    public void onAdEvent(AdEvent event) {
        if (mStopped) {
            return;
        }
        switch (event.getType()) {
            case STARTED: {
                if (!mConfig.adClickable) {
                    final View view = getAdControlsView();
                    if (view != null) {
                        view.setOnTouchListener(mAdStubTouchListener);
                    }
                }
                break;
            }
            case CLICKED: {
                for (ImaListener listener : mImaListeners) {
                    listener.onAdClick();
                }
                break;
            }
            case LOADED:
            case AD_BREAK_READY: {
                final Map<String, String> data = event.getAdData();
                final String string = data == null ? "0.0" : data.get("adBreakTime");
                final double value = Double.valueOf(string);
                final long seek = Math.round(value * 1000);
                if (seek < mConfig.adTime && seek != -1000L) {
                    mAdManager.skip();
                } else if (mAdTimes.contains(seek)) {
                    mAdManager.skip();
                } else {
                    mAdActiveTime = seek;
                    mAdManager.start();
                }
                break;
            }
            case CONTENT_PAUSE_REQUESTED: {
                mAdView.setVisibility(View.VISIBLE);
                mContentView.setVisibility(View.GONE);
                if (mContentPlayer.isStarted()) {
                    mContentPlayer.pause();
                }
                break;
            }
            case CONTENT_RESUME_REQUESTED: {
                mAdTimes.add(mAdActiveTime);
                mContentView.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.GONE);
                if (mContentPlayer.isStarted()) {
                    mContentPlayer.play();
                } else {
                    mContentPlayer.start();
                }
                break;
            }
            case ALL_ADS_COMPLETED: {
                if (hasPostroll()) {
                    for (Listener listener : mContentListeners) {
                        listener.onEnd();
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    public Format getVideoFormat() {
        return mContentPlayer.getVideoFormat();
    }

    public List<Format> getVideoFormats() {
        return mContentPlayer.getVideoFormats();
    }

    public Format getAudioFormat() {
        return mContentPlayer.getAudioFormat();
    }

    public List<Format> getAudioFormats() {
        return mContentPlayer.getAudioFormats();
    }

    public void addExoListener(TFExoPlayer.ExoListener listener) {
        mContentPlayer.addExoListener(listener);
    }

    public void removeExoListener(TFExoPlayer.ExoListener listener) {
        mContentPlayer.removeExoListener(listener);
    }

    public void addImaListener(ImaListener listener) {
        mImaListeners.add(listener);
    }

    public void removeImaListener(ImaListener listener) {
        mImaListeners.remove(listener);
    }

    public long getAdPosition() {
        return mAdPlayer == null ? 0 : mAdPlayer.getPosition();
    }

    public long getAdDuration() {
        return mAdPlayer == null ? 0 : mAdPlayer.getDuration();
    }

    public boolean isAdStarted() {
        return mAdPlayer != null && mAdPlayer.isStarted();
    }

    public boolean isAdPlaying() {
        return mAdPlayer != null && mAdPlayer.isPlaying();
    }

    public Point getAdSize() {
        return mAdPlayer.getSize();
    }

    public List<Float> getAdCuePoints() {
        if (mAdManager == null) {
            return Collections.emptyList();
        } else {
            return Collections.unmodifiableList(mAdManager.getAdCuePoints());
        }
    }

    public void addAdListener(Listener listener) {
        mAdListeners.add(listener);
    }

    public void removeAdListener(Listener listener) {
        mAdListeners.remove(listener);
    }

    public Format getAdVideoFormat() {
        return mAdPlayer.getVideoFormat();
    }

    public List<Format> getAdVideoFormats() {
        return mAdPlayer.getVideoFormats();
    }

    public Format getAdAudioFormat() {
        return mAdPlayer.getAudioFormat();
    }

    public List<Format> getAdAudioFormats() {
        return mAdPlayer.getAudioFormats();
    }

    public void addAdExoListener(TFExoPlayer.ExoListener listener) {
        mAdExoListeners.add(listener);
    }

    public void removeAdExoListener(TFExoPlayer.ExoListener listener) {
        mAdExoListeners.remove(listener);
    }

    public List<Long> getAdTimes() {
        return mAdTimes;
    }

    public Ad getCurrentAd() {
        return mAdManager == null ? null : mAdManager.getCurrentAd();
    }

    private final Listener mContentListener = new Listener() {
        @Override
        public void onWarning(Error error) {
            for (Listener listener : mContentListeners) {
                listener.onWarning(error);
            }
        }

        @Override
        public void onError(Error error) {
            for (Listener listener : mContentListeners) {
                listener.onError(error);
            }
        }

        @Override
        public void onStart() {
            for (Listener listener : mContentListeners) {
                listener.onStart();
            }
        }

        @Override
        public void onPlay() {
            for (Listener listener : mContentListeners) {
                listener.onPlay();
            }
        }

        @Override
        public void onPause() {
            for (Listener listener : mContentListeners) {
                listener.onPause();
            }
        }

        @Override
        public void onLoad() {
            for (Listener listener : mContentListeners) {
                listener.onLoad();
            }
        }

        @Override
        public void onEnd() {
            if (hasPostroll()) {
                mAdLoader.contentComplete();
            } else {
                for (Listener listener : mContentListeners) {
                    listener.onEnd();
                }
            }
        }

        @Override
        public void onProgress(long position, long duration) {
            for (Listener listener : mContentListeners) {
                listener.onProgress(position, duration);
            }
        }

        @Override
        public void onSize(Point size) {
            for (Listener listener : mContentListeners) {
                listener.onSize(size);
            }
        }

        @Override
        public void onStop() {
            for (Listener listener : mContentListeners) {
                listener.onStop();
            }
        }
    };

    private final Listener mAdListener = new ListenerAdapter() {
        @Override
        public void onStart() {
            for (VideoAdPlayerCallback callback : mAdPlayerListeners) {
                callback.onPlay();
            }
        }

        @Override
        public void onPlay() {
            for (VideoAdPlayerCallback callback : mAdPlayerListeners) {
                callback.onResume();
            }
        }

        @Override
        public void onPause() {
            for (VideoAdPlayerCallback callback : mAdPlayerListeners) {
                callback.onPause();
            }
        }

        @Override
        public void onEnd() {
            for (VideoAdPlayerCallback callback : mAdPlayerListeners) {
                callback.onEnded();
            }
        }

        @Override
        public void onError(Error error) {
            for (VideoAdPlayerCallback callback : mAdPlayerListeners) {
                callback.onError();
            }
        }

        @Override
        public void onWarning(Error error) {
            for (VideoAdPlayerCallback callback : mAdPlayerListeners) {
                callback.onError();
            }
        }
    };

    // Swallows touches on the ad controls when ads are not clickable.
    private final View.OnTouchListener mAdStubTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return true;
        }
    };

    // A cue point of -1 marks a postroll ad break.
    private boolean hasPostroll() {
        if (mAdManager != null) {
            final List<Float> cuePoints = getAdCuePoints();
            for (float cue : cuePoints) {
                if (Float.compare(cue, -1) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private TFExoPlayer newPlayer(View view, TFExoPlayer.Config config) {
        TFExoPlayer player;
        if (view instanceof SurfaceView) {
            player = new TFExoPlayer((SurfaceView) view, config);
        } else if (view instanceof TextureView) {
            player = new TFExoPlayer((TextureView) view, config);
        } else {
            throw new IllegalArgumentException("view must be instance of "
                    + "SurfaceView or TextureView");
        }
        return player;
    }

    private WebView getAdControlsView() {
        WebView view = null;
        ViewGroup group = mAdContainer.getAdContainer();
        for (int i = group.getChildCount() - 1; i >= 0; --i) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) {
                view = (WebView) child;
                break;
            }
        }
        return view;
    }

    private void stopAdPlayer() {
        if (mAdPlayer != null) {
            mAdPlayer.stop();
            mAdPlayer = null;
        }
    }

    private static class LeakyVideoAdPlayer implements VideoAdPlayer {

        private final WeakReference<TFImaPlayer> mPlayer;

        private LeakyVideoAdPlayer(TFImaPlayer player) {
            mPlayer = new WeakReference<>(player);
        }

        @Override
        public void playAd() {
            if (mPlayer.get() != null) {
                mPlayer.get().playAd();
            }
        }

        @Override
        public void loadAd(String url) {
            if (mPlayer.get() != null) {
                mPlayer.get().loadAd(url);
            }
        }

        @Override
        public void stopAd() {
            if (mPlayer.get() != null) {
                mPlayer.get().stopAd();
            }
        }

        @Override
        public void pauseAd() {
            if (mPlayer.get() != null) {
                mPlayer.get().pauseAd();
            }
        }

        @Override
        public void resumeAd() {
            if (mPlayer.get() != null) {
                mPlayer.get().resumeAd();
            }
        }

        @Override
        public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
            if (mPlayer.get() != null) {
                mPlayer.get().addCallback(videoAdPlayerCallback);
            }
        }

        @Override
        public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
            if (mPlayer.get() != null) {
                mPlayer.get().removeCallback(videoAdPlayerCallback);
            }
        }

        @Override
        public VideoProgressUpdate getAdProgress() {
            return mPlayer.get() == null ? VideoProgressUpdate.VIDEO_TIME_NOT_READY
                    : mPlayer.get().getAdProgress();
        }
    }

    private static class LeakyContentProgressProvider implements ContentProgressProvider {

        private final WeakReference<TFImaPlayer> mPlayer;

        private LeakyContentProgressProvider(TFImaPlayer player) {
            mPlayer = new WeakReference<>(player);
        }

        @Override
        public VideoProgressUpdate getContentProgress() {
            return mPlayer.get() == null ? VideoProgressUpdate.VIDEO_TIME_NOT_READY
                    : mPlayer.get().getContentProgress();
        }
    }

    private static class LeakyAdsLoadedListener implements AdsLoader.AdsLoadedListener {

        private final WeakReference<TFImaPlayer> mPlayer;

        private LeakyAdsLoadedListener(TFImaPlayer player) {
            mPlayer = new WeakReference<>(player);
        }

        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            if (mPlayer.get() != null) {
                mPlayer.get().onAdsManagerLoaded(adsManagerLoadedEvent);
            }
        }
    }

    private static class LeakyAdErrorListener implements AdErrorEvent.AdErrorListener {

        private final WeakReference<TFImaPlayer> mPlayer;

        private LeakyAdErrorListener(TFImaPlayer player) {
            mPlayer = new WeakReference<>(player);
        }

        @Override
        public void onAdError(AdErrorEvent adErrorEvent) {
            if (mPlayer.get() != null) {
                mPlayer.get().onAdError(adErrorEvent);
            }
        }
    }

    private static class LeakyAdEventListener implements AdEvent.AdEventListener {

        private final WeakReference<TFImaPlayer> mPlayer;

        private LeakyAdEventListener(TFImaPlayer player) {
            mPlayer = new WeakReference<>(player);
        }

        @Override
        public void onAdEvent(AdEvent adEvent) {
            if (mPlayer.get() != null) {
                mPlayer.get().onAdEvent(adEvent);
            }
        }
    }

    public static class Config {

        public final TFExoPlayer.Config contentConfig;

        public final String adUrl;

        public final List<Long> adTimes;

        public final long adTime;

        public final long adPosition;

        public final boolean adClickable;

        public final String adLanguage;

        private Config(TFExoPlayer.Config contentConfig, String adUrl, List<Long> adTimes,
                       long adTime, long adPosition, boolean adClickable, String adLanguage) {
            this.contentConfig = contentConfig;
            this.adUrl = adUrl;
            this.adTimes = adTimes;
            this.adTime = adTime;
            this.adPosition = adPosition;
            this.adClickable = adClickable;
            this.adLanguage = adLanguage;
        }

        public static class Builder {

            private final TFExoPlayer.Config contentConfig;

            private String adUrl;

            private List<Long> adTimes = new ArrayList<>();

            private long adTime = -1L;

            private long adPosition;

            private boolean adClickable = true;

            private String adLanguage = Locale.getDefault().getLanguage();

            public Builder(TFExoPlayer.Config contentConfig) {
                this.contentConfig = contentConfig;
            }

            public Builder setAdUrl(String adUrl) {
                this.adUrl = adUrl;
                return this;
            }

            public Builder setAdTimes(List<Long> adTimes) {
                this.adTimes = adTimes;
                return this;
            }

            public Builder setAdTime(long adTime) {
                this.adTime = adTime;
                return this;
            }

            public Builder setAdPosition(long adPosition) {
                this.adPosition = adPosition;
                return this;
            }

            public Builder setAdClickable(boolean adClickable) {
                this.adClickable = adClickable;
                return this;
            }

            public Builder setAdLanguage(String adLanguage) {
                this.adLanguage = adLanguage;
                return this;
            }

            public Config build() {
                return new Config(contentConfig, adUrl, adTimes, adTime, adPosition, adClickable,
                        adLanguage);
            }
        }
    }

    public interface ImaListener {

        void onAdClick();
    }

    public static class ImaListenerAdapter implements ImaListener {

        @Override
        public void onAdClick() {
        }
    }
}
