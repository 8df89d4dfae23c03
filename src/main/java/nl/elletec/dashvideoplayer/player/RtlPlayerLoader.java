package nl.elletec.dashvideoplayer.player;

import android.text.TextUtils;

import com.conviva.api.ContentMetadata;
import com.elletec.networklayer.BackendSettings;
import com.elletec.networklayer.NetworkConstants;
import com.elletec.networklayer.api.RTLXLApi;
import com.elletec.networklayer.api.XlApi;
import com.elletec.networklayer.async.Callback;
import com.elletec.networklayer.config.BackendConfig;
import com.elletec.networklayer.config.ConfigController;
import com.elletec.networklayer.inject.BackendComponent;
import com.elletec.networklayer.inject.BackendInjector;
import com.elletec.networklayer.net.ServerTime;
import com.elletec.networklayer.pojo.rtl.Config;
import com.elletec.networklayer.pojo.rtl.JWToken;
import com.elletec.networklayer.pojo.rtl.Label;
import com.elletec.networklayer.pojo.rtl.LabelResponse;
import com.elletec.networklayer.pojo.rtl.Manifest;
import com.elletec.networklayer.pojo.rtl.MaterialResponse;
import com.elletec.networklayer.pojo.rtl.RtlToken;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Class loads and creates a {@link PlayableContent} object containing all data necessary to start
 * Video Playback for RTL content.
 * Loading tasks include:
 * - Loading config
 * - Get video details
 * - Checking if user can watch video (based on premium)
 * - Get JWToken
 * - Getting manifest URL
 * - Getting streamsense and adobe labels
 *
 * When an error occurs, an Error will be returned. When the video can't be watched because the user
 * does not own premium, {@link NoPremiumException} will be returned.
 */
public class RtlPlayerLoader implements PlayerLoader {


    private final String mVideoUuid;

    public String getVideoUuid(){
        return mVideoUuid;
    }

    // Backend objects
    private Subscription mSubscription;
    private ConfigController mConfigController;
    private XlApi mXlApi;
    private RTLXLApi mRTLXLApi;
    private String mPublicationPoint;
    private boolean mRequiresPremium;
    private ServerTime mServerTime;
    private BackendConfig mBackendConfig;
    private RtlMetaData mRtlMetaData;
    private BackendSettings mBackendSettings;
    private boolean mHasPremium;

    /**
     * Class that is thrown while loading in #load when a user has no premium but
     * tries to watch premium content.
     */
    public static class NoPremiumException extends RuntimeException {
    }

    public RtlPlayerLoader(String videoUuid) {

        mVideoUuid = videoUuid;
        // The backend component is read during construction, so BackendInjector must be
        // initialised before a loader is created.
        injectBackendSingletons();
    }

    /**
     * Gets instances of the backend classes used in this one from the BackendComponent.
     */
    private void injectBackendSingletons() {
        BackendComponent backendComponent = BackendInjector.getBackendComponent();
        mConfigController = backendComponent.configController();
        mXlApi = backendComponent.xlApi();
        mRTLXLApi = backendComponent.rtlxlApi();
        mServerTime = backendComponent.serverTime();
        mBackendConfig = backendComponent.backendConfig();
        mBackendSettings = backendComponent.backendSettings();
    }

    @Override
    public void load(final boolean hasChromeCastSupport,final boolean hasPremium, final Callback<PlayableContent> callback) {
        // cache the user premium status
        mHasPremium = hasPremium;
        Timber.d("load");

        // Each step feeds the next, so the order is fixed: the config is loaded first, then
        // details, access check, tokens, manifests, labels and Conviva data. Work runs on the io
        // scheduler and the callback runs on the main thread. Anything thrown in any step ends the
        // chain and reaches callback.onError.
        mSubscription = mConfigController.ensureValidatedConfig()
                .flatMap(new Func1<Config, Observable<MaterialResponse>>() {
                    @Override
                    public Observable<MaterialResponse> call(Config data) {
                        // The publication point is kept for the Conviva custom field rtl_pp.
                        mPublicationPoint = data.publicationPoint;
                        return getVideoDetails(mVideoUuid);
                    }
                })
                .flatMap(new Func1<MaterialResponse, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(MaterialResponse materialResponse) {
                        // Besides the access check, this call sets mRtlMetaData and
                        // mRequiresPremium. createRtlContent and createResult read mRtlMetaData,
                        // so this step must run before them.
                        return canWatchVideo(materialResponse, hasPremium);
                    }
                })
                .flatMap(new Func1<Boolean, Observable<RtlToken>>() {
                    @Override
                    public Observable<RtlToken> call(Boolean hasAccess) {
                        // When the user has no premium, the access result is not acted on here and
                        // a null token is emitted. With hasPremium false, createRtlContent then
                        // fetches a JW token only for livestreams.
                        return hasPremium ? getUserCredentials(hasAccess) : Observable.just(null);
                    }
                })
                .flatMap(new Func1<RtlToken, Observable<PlayableContent>>() {
                    @Override
                    public Observable<PlayableContent> call(RtlToken rtlToken) {
                        return createRtlContent(rtlToken,hasPremium);
                    }
                })
                .flatMap(new Func1<PlayableContent, Observable<PlayableContent>>() {
                    @Override
                    public Observable<PlayableContent> call(PlayableContent playableContent) {
                        return getManifestUrl(false, hasPremium ,playableContent);
                    }
                })
                .flatMap(new Func1<PlayableContent, Observable<PlayableContent>>() {
                    @Override
                    public Observable<PlayableContent> call(PlayableContent playableContent) {
                        // The Chromecast manifest is fetched only when supported, after the device
                        // manifest. Otherwise the content passes through unchanged and
                        // chromecastManifestUrl stays unset.
                        return hasChromeCastSupport ? getManifestUrl(true, hasPremium ,playableContent) : Observable.just(playableContent);
                    }
                })
                .flatMap(new Func1<PlayableContent, Observable<PlayableContent>>() {
                    @Override
                    public Observable<PlayableContent> call(PlayableContent playableContent) {
                        return getStreamSenseAndAdobeLabels(mVideoUuid, playableContent);
                    }
                })
                .flatMap(new Func1<PlayableContent, Observable<PlayableContent>>() {
                    @Override
                    public Observable<PlayableContent> call(PlayableContent playableContent) {
                        return addConvivaMetadata(mVideoUuid, playableContent);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PlayableContent>() {
                    @Override
                    public void call(PlayableContent content) {
                        Timber.d("onCompleted");
                        callback.onSuccess(content);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Error loading video");
                        callback.onError(throwable);
                    }
                });
    }

    @Override
    public void cancel() {
        // This covers calls before load and calls after the chain has already ended. After
        // unsubscribing, the callback is not invoked.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * Gets the backend video details for a uuid, and returns the details as MaterialResponse
     * @param uuid the uuid of the video
     * @return MaterialResponse from backend
     */
    private Observable<MaterialResponse> getVideoDetails(final String uuid) {
        return mXlApi.getUuidMaterial(uuid, "svod")
                .map(new Func1<Response<MaterialResponse>, MaterialResponse>() {
                    @Override
                    public MaterialResponse call(Response<MaterialResponse> materialResponse) {
                        // Retrofit leaves body() null for unsuccessful responses. Both that case
                        // and a missing material become a NetworkError carrying the status code
                        // and request URL.
                        if (materialResponse.body() == null || materialResponse.body().material == null) {
                            throw new NetworkError(materialResponse.code(), materialResponse.raw().request().url().toString(), "Failed to fetch video details.");
                        }
                        return materialResponse.body();
                    }
                });
    }

    /**
     * When content requires premium, and userHasPremium is true, the content can be watched. Otherwise, it cannot
     * When the content does not require premium, it can be watched.
     */
    private Observable<Boolean> canWatchVideo(MaterialResponse materialResponse, boolean userHasPremium) {
        mRtlMetaData = getMetaData(materialResponse);

        // The result is false only when the content is locked and the user has no premium. Every
        // other combination is allowed.
        if (mRequiresPremium && userHasPremium) {
            return Observable.just(true);
        } else if (mRequiresPremium && !userHasPremium) {
            return Observable.just(false);
        } else {
            return Observable.just(true);
        }
    }

    private RtlMetaData getMetaData(MaterialResponse materialResponse) {
        RtlMetaData metaData = RtlMetaData.fromMetadataResponse(materialResponse, mServerTime, mBackendConfig);
        // isLocked is what marks content as requiring premium.
        mRequiresPremium = metaData.isLocked;
        return metaData;
    }

    /**
     * Throws {@link NoPremiumException} when the video can't be watched, otherwise emits a null user token
     *
     * @param canWatchVideo whether the user may watch the video
     */
    private Observable<RtlToken> getUserCredentials(final Boolean canWatchVideo) {
        return Observable.create(new Observable.OnSubscribe<RtlToken>() {
            @Override
            public void call(Subscriber<? super RtlToken> subscriber) {
                if (!canWatchVideo) {
                    // Thrown inside OnSubscribe.call, RxJava routes this to onError, so the caller
                    // receives NoPremiumException through callback.onError.
                    throw new NoPremiumException();
                }
                if(mBackendSettings.getIsLoggedIn()) {
                    subscriber.onNext(null);
                    //TODO: use user login flow
                    Timber.e("User logged in flow not implemented yet!");
                } else {
                    subscriber.onNext(null);
                }
            }
        });
    }

    /**
     * Creates based on rtl token and "hasPremium" flag
     * a {@link PlayableContent} object.
     * Depends on createResult(xxx) functions
     */
    private Observable<PlayableContent> createRtlContent(final RtlToken rtlToken, boolean hasPremium) {
        // If the user has premium and a token, or the content is a livestream, get a JW token. Otherwise create result without tokens.
        if ((rtlToken != null && hasPremium) || mRtlMetaData.isLivestream()) {
            if (mBackendSettings.getIsLoggedIn()){
                return mRTLXLApi.getJwToken().flatMap(new Func1<JWToken, Observable<PlayableContent>>() {
                    @Override
                    public Observable<PlayableContent> call(JWToken jwToken) {
                        return Observable.just(createResult(jwToken));
                    }
                });
            } else {
                return mRTLXLApi.getJwToken().flatMap(new Func1<JWToken, Observable<PlayableContent>>() {
                    @Override
                    public Observable<PlayableContent> call(JWToken jwToken) {
                        return Observable.just(createResult(jwToken));
                    }
                });
            }
        } else {
            // This path is for non-livestream content without a user token. It carries no auth,
            // license or JW token.
            return Observable.just(createResult());
        }
    }

    /**
     * Creates a {@link PlayableContent} object without tokens
     */
    private PlayableContent createResult() {
        return createResult(null, null);
    }

    /**
     * Creates a {@link PlayableContent} object with tokens
     * @param token user token
     * @param legacyToken license token
     */
    private PlayableContent createResult(RtlToken token, String legacyToken) {
        // Content without a JW token uses the LAURL from the backend config as its license URL.
        PlayableContent content = new PlayableContent(mVideoUuid, mBackendConfig.getBackendConfigWithoutCheck().LAURL);
        content.authToken = token;
        content.licenseToken = legacyToken;
        content.metaData = mRtlMetaData;
        return content;
    }

    /**
     * Creates a {@link PlayableContent} object with tokens
     * @param jwToken jwt token
     * @return PlayableContent object
     */
    private PlayableContent createResult(JWToken jwToken) {
        // Content with a JW token always uses the fixed Widevine license URL instead of the
        // configured LAURL.
        PlayableContent content = new PlayableContent(mVideoUuid, NetworkConstants.WIDEVINE_LICENSE_URL );
        content.jwToken = jwToken;
        content.metaData = mRtlMetaData;
        return content;
    }

    /**
     * Get mpd manifest url for content
     *
     * @param hasPremium true if user has premium
     * @param playableContent VideoContent object holding all gathered info
     */
    private Observable<PlayableContent> getManifestUrl(final boolean isChromecast, final boolean hasPremium, final PlayableContent playableContent) {
        String format;
        // The format is dash for premium, Chromecast or livestream, otherwise hls. For example, a
        // non-premium VOD on the device gives hls with drm none, while the same VOD for Chromecast
        // gives dash with drm none.
        if(hasPremium || isChromecast || playableContent.isLivestream()) {
            format = "dash";
        }else{
            format = "hls";
        }
        // cenc is used only for premium users or livestreams. Chromecast alone does not switch DRM
        // on.
        String drm = hasPremium || playableContent.isLivestream() ? "cenc":"none";
        String url = mBackendConfig.getBackendConfigWithoutCheck().VideoUrlFeed;
        // String.replace swaps every occurrence. A placeholder missing from VideoUrlFeed leaves
        // the URL unchanged rather than failing.
        url = url.replace("{uuid}", mVideoUuid);
        url = url.replace("{format}", format);
        url = url.replace("{drm}", drm);
        url = url.replace("{device}", "a3m");
        return mXlApi.getManifestUrl(url).map(new Func1<Manifest, PlayableContent>() {
            @Override
            public PlayableContent call(Manifest manifest) {
                // The same PlayableContent object is filled in place. The Chromecast call writes a
                // separate field, so it never overwrites the device manifest from the previous
                // step.
                if (isChromecast) {
                    playableContent.chromecastManifestUrl = manifest.url;
                } else {
                    playableContent.manifestUrl = manifest.url;
                }
                return playableContent;
            }
        });
    }

    /**
     * Fetch stream sense and adobe labels and add to object
     */
    private Observable<PlayableContent> getStreamSenseAndAdobeLabels(String videoUuid, final PlayableContent playableContent) {
        Observable<LabelResponse> labelResponseObservable;
        // A null or empty uuid falls back to the generic label set.
        if (!TextUtils.isEmpty(videoUuid)) {
            labelResponseObservable = mXlApi.getComscoreLabelsFromUuid(videoUuid);
        } else {
            labelResponseObservable = mXlApi.getComscoreLabels();
        }

        return labelResponseObservable.flatMap(new Func1<LabelResponse, Observable<PlayableContent>>() {
            @Override
            public Observable<PlayableContent> call(LabelResponse labelResponse) {
                return Observable.just(addLabelsMapToRtlContent(playableContent, labelResponse));
            }
        });
    }

    /**
     * Add metadata to {@link PlayableContent} object for Conviva
     * @param videoUuid video uuid
     * @param playableContent VideoContent object
     */
    private Observable<PlayableContent> addConvivaMetadata(String videoUuid, final PlayableContent playableContent) {
        ContentMetadata contentMetaData = new ContentMetadata();
        // For example, uuid abc, programme Show and episode Pilot give "[abc] Show - Pilot".
        contentMetaData.assetName = String.format(Locale.getDefault(), "[%s] %s - %s", videoUuid, playableContent.metaData.programName, playableContent.metaData.episodeName);


        contentMetaData.streamType = (playableContent.metaData.isLivestream() ? ContentMetadata.StreamType.LIVE : ContentMetadata.StreamType.VOD);
        contentMetaData.applicationName = "RTL XL Android";
        // A null user id is sent as an empty string.
        contentMetaData.viewerId = mBackendSettings.getUserId() == null ? "" : mBackendSettings.getUserId();
        contentMetaData.custom = new HashMap<>();
        contentMetaData.custom.put("app_version", mConfigController.getAppVersion());
        contentMetaData.custom.put("rtl_pp", mPublicationPoint);
        // This reflects the premium flag passed to load, not whether the content is locked.
        contentMetaData.custom.put("rtl_svod", mHasPremium ? "xl30dagen" : "none");
        contentMetaData.custom.put("uuid", videoUuid);

        contentMetaData.custom.put("abstractName", playableContent.metaData.programName);
        contentMetaData.custom.put("abstractKey", playableContent.metaData.abstractKey);
        contentMetaData.custom.put("episodeKey", playableContent.metaData.episodeKey);
        contentMetaData.custom.put("seasonKey", playableContent.metaData.seasonKey);
        contentMetaData.custom.put("title", playableContent.metaData.episodeName);
        contentMetaData.custom.put("classLabel", playableContent.metaData.materialClasslabel);
        playableContent.convivaMetadata = contentMetaData;
        return Observable.just(playableContent);
    }

    /**
     * Add labels to PlayableContent object
     * @param playableContent existing PlayableContent object
     * @param labelResponse holding labels to fetch
     * @return playableContent Object
     */
    private PlayableContent addLabelsMapToRtlContent(PlayableContent playableContent, LabelResponse labelResponse) {
        Map<String, String> comscore = new HashMap<>();
        Map<String, String> adobe = new HashMap<>();

        // labelResponse.labels must not be null; a null list throws here and ends the load with
        // onError. Comscore and streamsense keys share one map. A later label with the same key
        // overwrites the earlier value.
        for (Label label : labelResponse.labels) {
            if (label.comscore != null) {
                comscore.put(label.comscore, label.value);
            }
            if (label.streamsense != null) {
                comscore.put(label.streamsense, label.value);
            }
            if (label.adobe != null) {
                adobe.put(label.adobe, label.value);
            }
        }


        playableContent.streamSenseLabels = comscore;
        playableContent.adobeLabels = adobe;

        return playableContent;
    }
}
