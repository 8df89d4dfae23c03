/*
 * Reports one video playback to comScore StreamSense. Initialisation fetches the backend config
 * asynchronously, then either marks the session disabled or creates a StreamSense instance with
 * playlist and event labels. Callers then switch between ad clips and content clips, set
 * positions, forward play, pause, seek and end events, and finally call stop, which sends END,
 * resets StreamSense and clears the session. The clip and ad counters and the label maps are
 * shared across these calls, so their order decides the numbers reported. Most public methods
 * return at once while disabled, and the rest expect a finished initialisation.
 */
package nl.elletec.dashvideoplayer.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.comscore.streaming.StreamSense;
import com.comscore.streaming.StreamSenseEventType;
import com.comscore.streaming.StreamSenseState;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.elletec.networklayer.BackendSettings;
import com.elletec.networklayer.async.Callback;
import com.elletec.networklayer.config.BackendConfig;
import com.elletec.networklayer.inject.BackendComponent;
import com.elletec.networklayer.inject.BackendInjector;
import com.elletec.networklayer.pojo.rtl.Config;
import com.elletec.rtlanalytics.RtlAnalytics;
import com.valraro.tfplayer.common.TFPlayer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import nl.elletec.dashvideoplayer.player.ComscoreDevice;

import timber.log.Timber;

public class RTLStreamSenseSession {

	/**
	 * getStreamTypeForAd treats pod index 0 as a preroll, -1 as a postroll and any other index as
	 * a midroll.
	 */
	private static final int INDEX_PREROLL = 0;
	private static final int INDEX_POSTROLL = -1;

	public static final String PLAYER_NAME = "rtl-android";
	public static final String PLAYER_VERSION = "2.0";

	/**
	 * Null until an enabled config finishes initialisation, and null again after stop.
	 */
	private StreamSense mStreamSense;

	private Ad mCurrentAd;
	/**
	 * 1-based position of the current ad within its break. It goes back to 1 when an ad follows
	 * content (mCurrentAd is null) and goes up by one after each ad.
	 */
	private int mAdNumber;

	/**
	 * Clip counter shared by ads and content. It starts at 1 on init and is written into ns_st_cn
	 * and ns_st_cp.
	 */
	private int mClipNumber;
	private int mContentClipPartNumber;
	/**
	 * Created on the first switch to content and then reused, so every later content part keeps
	 * the same ns_st_cn.
	 */
	private HashMap<String, String> mContentClipLabels;

    private HashMap<String, String> mPlaylistLabels;
    private HashMap<String, String> mEventLabels;
	/**
	 * Set only in the config callback. When it is true, most public methods return without
	 * touching StreamSense.
	 */
	private boolean mIsDisabled;

	private long mCurrentPosition;
	private long mCurrentAdPosition;
	private boolean mSeekStarted;

	private PlaybackListener mPlaybackListener;

    private BackendSettings mBackendSettings;
    private BackendConfig mBackendConfig;

    private String mSkoPubId;
    private String mRtlPp;

	public RTLStreamSenseSession() {
        // The backend injector must already be set up before a session is constructed.
        injectBackendSingletons();
	}

    private void injectBackendSingletons() {
        BackendComponent backendComponent = BackendInjector.getBackendComponent();
        mBackendConfig = backendComponent.backendConfig();
        mBackendSettings = backendComponent.backendSettings();
    }

    public void initStreamSenseSession(Context context, final boolean videoIsFullscreen, final String rtlPp, final Callback<Boolean> callback) {
        Timber.d("Initializing streamsense. Current position: %s", mCurrentPosition);
        // The application context is passed on so the async config callback does not hold the
        // caller's context. The callback gets true when StreamSense was created, false when the
        // backend disabled it, or the fetch error.
        getStreamSenseFromConfig(context.getApplicationContext(), videoIsFullscreen, rtlPp, callback);
    }

    private void getStreamSenseFromConfig(final Context context, final boolean videoIsFullscreen, final String rtlPp, final Callback<Boolean> callback) {
        mBackendConfig.getBackendConfig(new Callback<Config>() {
            @Override
            public void onSuccess(Config data) {
                Timber.d("New backend config retrieved! Try to init StreamSense");

                // Example: a config with streamsenseDisabled true sets mIsDisabled and reports
                // false, and no StreamSense instance is created.
                if(data.streamsenseDisabled) {
                    mIsDisabled = true;
                    callback.onSuccess(false);
                } else {
                    mIsDisabled = false;
                    initStreamSense(context, videoIsFullscreen, rtlPp, data);
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }

    /**
     * Replaces any earlier StreamSense instance, restarts the clip and part counters at 1, and
     * rebuilds the event and playlist label maps.
     */
    private void initStreamSense(Context context, boolean videoIsFullscreen, String rtlPp, Config dataContext) {
        Timber.d("Init StreamSense");
        mStreamSense = new StreamSense();

        mStreamSense.setPixelURL(dataContext.SitestatStreamsenseURL);

        try {
            // The app version label falls back to an empty string when the package info cannot be
            // read.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            mStreamSense.setLabel("rtl_appversion", pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            mStreamSense.setLabel("rtl_appversion", "");
            Timber.w(e, "Could not get app version");
        }

        mClipNumber = 1;
        mContentClipPartNumber = 1;

        setEventLabels(videoIsFullscreen);
        setPlayListLabels(dataContext, rtlPp);
    }

    private void setEventLabels(boolean videoIsFullscreen) {
        mEventLabels = new HashMap<>();
        mEventLabels.put("ns_st_ws", videoIsFullscreen ? "full" : "norm");
    }

    private void setPlayListLabels(Config dataContext, String rtlPp) {
        mPlaylistLabels = new HashMap<>();

        mPlaylistLabels.put("sko_pub", dataContext.StreamsenseSkoPubID);
        mPlaylistLabels.put("rtl_pp", rtlPp);
        mPlaylistLabels.put("rtl_ak", RtlAnalytics.get().getLotameUserId());

        mSkoPubId = dataContext.StreamsenseSkoPubID;
        mRtlPp = rtlPp;
    }

    /**
     * Does nothing while StreamSense is disabled. Otherwise call this only after a successful
     * initialisation; mEventLabels is null before that and after stop.
     */
    public void setComscoreDevice(ComscoreDevice device) {
        if(mIsDisabled) {
            return;
        }
        mEventLabels.put("rtl_device", device.getValue());
    }

    /**
     * Merges into the local playlist map only. The labels reach StreamSense on the next
     * setPlaylist call made by addPlaylistLabels or setPlayerFullscreen. Throws error 10001 if the
     * session is not initialised or the labels are null.
     */
    public void setPlayListLabelsFromXlApiCall(Map<String, String> labels) throws TFPlayer.Error {
        if(mPlaylistLabels == null || labels == null) {
            throw new TFPlayer.Error(10001);
        }
        mPlaylistLabels.putAll(labels);
    }

	public void addPlaylistLabels(Map<String, String> playlistLabels) throws TFPlayer.Error {
        if(mIsDisabled) {
            return;
        }

        if(mPlaylistLabels == null || playlistLabels == null) {
            throw new TFPlayer.Error(10001);
        }
        // putAll overwrites labels that are already there, and the whole merged map is then sent
        // to StreamSense.
        mPlaylistLabels.putAll(playlistLabels);
        Timber.d("StreamSense is null: %s; Hash: %s", (mStreamSense == null), hashCode());
        mStreamSense.setPlaylist(mPlaylistLabels);
    }

	public void setPlaybackListener(PlaybackListener listener) {
		mPlaybackListener = listener;
	}

    /**
     * Example: two preroll ads (pod 0) after init. The first sets mAdNumber to 1, sends ns_st_ty
     * "preroll1.1" and ns_st_cn 1, and leaves the counters at 2 and 2. The second sends
     * "preroll1.2" with clip 2. Does nothing before initialisation.
     */
    public void switchToAdvertisement(Ad ad, String contentUUID) {
        if(mIsDisabled || mStreamSense == null) {
            return;
        }

        if (this.mCurrentAd == null) {
            mAdNumber = 1;
        }
        this.mCurrentAd = ad;

        // END is sent only for the first ad of a midroll break, which closes the content clip
        // before the ad clip is set.
        if (ad.getAdPodInfo().getPodIndex() != INDEX_PREROLL && ad.getAdPodInfo().getPodIndex() != INDEX_POSTROLL && mAdNumber == 1) {
            notifyEvent(StreamSenseEventType.END);
        }
        mStreamSense.setClip(createClipLabels(ad, contentUUID));

        mClipNumber++;
        mAdNumber++;
    }

    private HashMap<String, String> createClipLabels(Ad ad, String contentUUID) {
        Timber.d("Creating clip labels! ns_st_ty: %s, ns_st_cn: %s", getStreamTypeForAd(ad), mClipNumber);
        HashMap<String, String> adClipLabels = new HashMap<>();
        adClipLabels.put("ns_st_cn", String.valueOf(mClipNumber));
        adClipLabels.put("ns_st_cp", String.valueOf(mClipNumber));
        // Ad duration is given in seconds and turned into whole milliseconds, e.g. 15.5 becomes
        // "15500".
        adClipLabels.put("ns_st_cl", String.valueOf((int) (ad.getDuration() * 1000)));
        adClipLabels.put("ns_st_ad", "1");
        adClipLabels.put("ns_st_ty", getStreamTypeForAd(ad));
        adClipLabels.put("ns_st_ci", contentUUID);
        adClipLabels.put("ns_st_cu", "http://");
        return adClipLabels;
    }

    public void switchToContentWithContentId(String id) {
        Timber.d("switchToContentWithContentId");
        if(mIsDisabled) {
            return;
        }

        // Clearing the current ad makes the next ad break restart mAdNumber at 1.
        mCurrentAd = null;

        // Example after one preroll (mClipNumber 2): the first content switch sets ns_st_cn to 2
        // and ns_st_cp to 3, with part 1. A midroll ad then takes clip 3. The next content switch
        // keeps ns_st_cn at 2 and sets ns_st_cp to 4, with part 2.
        if (mContentClipLabels == null) {
            mContentClipLabels = new HashMap<>();
            mContentClipLabels.put("ns_st_cn", String.valueOf(mClipNumber));
            // The content length is copied from the ns_st_cl playlist label, so it must be set
            // beforehand to be reported.
            mContentClipLabels.put("ns_st_cl", mPlaylistLabels.get("ns_st_cl"));
            mClipNumber++;
        }

        mContentClipLabels.put("ns_st_cp", String.valueOf(mClipNumber));
        mContentClipLabels.put("ns_st_pn", String.valueOf(mContentClipPartNumber));
        mContentClipPartNumber++;

        mContentClipLabels.put("ns_st_ci", id);
        mContentClipLabels.put("ns_st_ad", "0");

        // ns_st_tp is copied from the current StreamSense playlist only when it is present and not
        // empty.
        String nsStTp = mStreamSense.getPlaylist().getLabel("ns_st_tp");
        if (nsStTp != null && !nsStTp.isEmpty()) {
            mContentClipLabels.put("ns_st_tp", nsStTp);
        }

        setStreamSenseInIdleState();
        mStreamSense.setClip(mContentClipLabels);
    }

    public void setPlayerFullscreen(boolean isFullScreen, int width, int height) {
        if(mIsDisabled) {
            return;
        }

        mEventLabels.put("ns_st_ws", isFullScreen ? "full" : "norm");
        // Clip size is written as width x height, e.g. "1280x720", and the whole playlist is
        // pushed again.
        mPlaylistLabels.put("ns_st_cs", String.format(Locale.getDefault(), "%dx%d", width, height));
        setStreamSenseInIdleState();
        mStreamSense.setPlaylist(mPlaylistLabels);
    }

    /**
     * Forces the internal StreamSense state to idle through reflection.
     */
    private void setStreamSenseInIdleState() {
        try {
            Field field = StreamSense.class.getDeclaredField("f");
            field.setAccessible(true);
            field.set(mStreamSense, StreamSenseState.IDLE);
        } catch (NoSuchFieldException e) {
            Timber.w(e);
        } catch (IllegalAccessException e) {
            Timber.w(e);
        }
    }

    public void setCurrentPosition(long currentPosition) {
        mCurrentPosition = currentPosition;
    }

    public void setCurrentAdPosition(long currentTime) {
        mCurrentAdPosition = currentTime;
    }

    /**
     * Content events report mCurrentPosition.
     */
    public void notifyEvent(StreamSenseEventType streamSenseEventType){
        notifyEvent(streamSenseEventType, mEventLabels, mCurrentPosition);
    }

    /**
     * Ad events use the same event labels but report mCurrentAdPosition.
     */
    public void notifyAdEvent(StreamSenseEventType streamSenseEventType){
        notifyEvent(streamSenseEventType, mEventLabels, mCurrentAdPosition);
    }

	/**
	 * The log line runs before the disabled check. Exceptions from StreamSense are logged and
	 * swallowed, so an analytics failure does not reach the player.
	 */
	private void notifyEvent(StreamSenseEventType streamSenseEventType, HashMap<String, String> labels, long currentPosition) {
        Timber.d("Notify event of type: %s; Position: %s", streamSenseEventType.getName(), currentPosition);
        if(mIsDisabled || mStreamSense == null) {
            return;
        }
        try{
            mStreamSense.notify(streamSenseEventType, labels, currentPosition);
        } catch (Exception ex) {
            Timber.e(ex, "Exception while trying to notify streamsense: %s", ex.getMessage());
        }
    }

    public void notifySeekStarted(long currentPosition) {
        if(mIsDisabled) {
            return;
        }
        // The log call reads the current clip, so an enabled session needs to be initialised.
        Timber.d("Notify seek, currentPosition: %s, ns_st_id: %s", currentPosition, getStreamSense().getClip().getClipId());

        // The seek label is added only for this PAUSE and then removed, so later events do not
        // carry it.
        mSeekStarted = true;
        setCurrentPosition(currentPosition);
        mEventLabels.put("ns_st_ui", "seek");
        notifyEvent(StreamSenseEventType.PAUSE, mEventLabels, currentPosition);
        mEventLabels.remove("ns_st_ui");
    }

    public void notifySeekEnded(long currentTime) {
        if(mIsDisabled) {
            return;
        }
        // Mirrors notifySeekStarted: the position is updated, then PLAY is sent with the seek
        // label, which is removed again afterwards.
        mSeekStarted = false;
        setCurrentPosition(currentTime);
        mEventLabels.put("ns_st_ui", "seek");
        notifyEvent(StreamSenseEventType.PLAY, mEventLabels, currentTime);
        mEventLabels.remove("ns_st_ui");
    }

    public boolean isSeekStarted() {
        return mSeekStarted;
    }

	/**
	 * Examples: pod 0 with ad 2 gives "preroll1.2", pod -1 with ad 1 gives "postroll1.1", and pod
	 * 3 with ad 1 gives "midroll3.1".
	 */
	private String getStreamTypeForAd(Ad currentAd) {
        return currentAd.getAdPodInfo().getPodIndex() == INDEX_PREROLL
                ? String.format(Locale.getDefault(), "preroll1.%d", mAdNumber)
                : currentAd.getAdPodInfo().getPodIndex() == INDEX_POSTROLL
                ? String.format(Locale.getDefault(), "postroll1.%d", mAdNumber)
                : String.format(Locale.getDefault(), "midroll%d.%d", currentAd.getAdPodInfo().getPodIndex(), mAdNumber);
	}

	public StreamSense getStreamSense() {
		return mStreamSense;
	}

    public String getUserId() {
        return mBackendSettings.getUserId();
    }

    public String getSkoPubId() {
        return mSkoPubId;
    }

    public String getRtlPp() {
        return mRtlPp;
    }

    /**
     * END is sent with the current labels before reset, then the state is cleared. Nothing happens
     * if the session is disabled or was never initialised.
     */
    public void stop() {
        Timber.d("Stopping StreamSenseSession!");
        if(mIsDisabled || mStreamSense == null) {
            return;
        }

        notifyEvent(StreamSenseEventType.END, mEventLabels, mCurrentPosition);
        try {
            mStreamSense.reset();
        } catch (Exception ex) {
            Timber.e(ex, "Error while trying to reset StreamSense: %s", ex.getMessage());
        }
        cleanupSession();
    }

    /**
     * mClipNumber, mIsDisabled and mSeekStarted are left as they are. A new initStreamSense sets
     * the clip and part counters back to 1.
     */
    private void cleanupSession(){
        mStreamSense = null;
        mAdNumber = 0;
        mCurrentAd = null;

        mContentClipPartNumber = 0;
        mContentClipLabels = null;

        mPlaylistLabels = null;
        mEventLabels = null;
        mCurrentPosition = 0;
        mCurrentAdPosition = 0;
    }

    public interface PlaybackListener{
		void onShouldContinuePlayback();
	}

	/**
	 * Starts with fixed player name, version and OS labels, and each setter adds one or two more.
	 * build returns the builder's own map, not a copy, so setter calls made after build change the
	 * map already returned.
	 */
	public static class Builder{

        private HashMap<String, String> mBuilderPlaylistLabels;

        public Builder(){
            mBuilderPlaylistLabels = new HashMap<>();
            mBuilderPlaylistLabels.put("ns_st_mv", PLAYER_VERSION);
            mBuilderPlaylistLabels.put("ns_st_mp", PLAYER_NAME);
            mBuilderPlaylistLabels.put("rtl_os", "android");
        }

		public Builder setClipDimensions(int width, int height){
			String widthXheight = String.format(Locale.getDefault(), "%dx%d", width, height);
			mBuilderPlaylistLabels.put("ns_st_cs", widthXheight);
			return this;
		}

		public Builder setRtlId(String rtlId){
			// A null or empty id is stored as rtl_mp "0" with an empty rtl_userid. Any other id is
			// stored as rtl_mp "1" with the id itself.
			if(rtlId != null && ! rtlId.isEmpty()) {
				mBuilderPlaylistLabels.put("rtl_mp", "1");
				mBuilderPlaylistLabels.put("rtl_userid", rtlId);
			}
			else{
				mBuilderPlaylistLabels.put("rtl_mp", "0");
				mBuilderPlaylistLabels.put("rtl_userid", "");
			}
			return this;
		}

		public Builder setAdId(String adId){
			mBuilderPlaylistLabels.put("rtl_ai", adId);
			return this;
		}

		public Builder setPremium(boolean isPremium){
			// The premium flag picks one of two fixed rtl_svod values.
			if(isPremium) {
                mBuilderPlaylistLabels.put("rtl_svod", "xl30dagen");
            }
			else {
                mBuilderPlaylistLabels.put("rtl_svod", "none");
            }
            return this;
		}

        public HashMap<String, String> build(){
			return mBuilderPlaylistLabels;
		}
	}

}
