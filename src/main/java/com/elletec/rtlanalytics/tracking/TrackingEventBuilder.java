/*
 * Builds one map of tracking labels for a single event. Each map starts from fixed defaults and
 * the constructor's values, and callers add user, video, ad and nb_ tags through chained calls.
 * submit() stamps a time and sends the map to comScore as a view or a hidden event. It then
 * forwards a filtered subset to the Lotame client on a background thread. Enricher first fetches
 * comScore labels from XlApi, merges them into the builder and submits, and reports a null
 * response or an error to an ErrorListener. Every with* call changes the same map in place, and
 * withNoboTags must come after withUserInfo because it reads rtl_mp.
 */
package com.elletec.rtlanalytics.tracking;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.comscore.analytics.comScore;
import com.lotame.android.CrowdControl;
import com.elletec.networklayer.api.XlApi;
import com.elletec.networklayer.pojo.rtl.Label;
import com.elletec.networklayer.pojo.rtl.LabelResponse;
import com.elletec.rtlanalytics.RtlAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@SuppressWarnings({"unused", "WeakerAccess"})
public class TrackingEventBuilder {
	// Shared defaults copied into every builder; the map is unmodifiable, so no builder can change
	// what later builders start with.
	private static final Map<String, String> sPredefinedLabelEntries;

	static {
		Map<String, String> entries = new HashMap<>(6);

		entries.put("rtl_iv", "4");
		entries.put("rtl_os", "android");

		entries.put("rtl_settings", "");
		entries.put("rtl_s4mtag", "");

		sPredefinedLabelEntries = Collections.unmodifiableMap(entries);
	}

	private final CrowdControl mLotameClient;
	private final XlApi mXlApi;
	private final boolean mScreenEvent;
	private final HashMap<String, String> mEntries;
	private final List<String> mLotameKeys;
	private final Map<String, String> mLotameCtaxKeys;

	TrackingEventBuilder(String clientIdentifier, CrowdControl lotameClient, boolean tablet, XlApi xlApi, boolean
			isScreenEvent, String nav, @Nullable String type) {
		mLotameClient = lotameClient;
		mXlApi = xlApi;
		mScreenEvent = isScreenEvent;

		// Defaults go in first, so any later put with the same key replaces the default value.
		mEntries = new HashMap<>(sPredefinedLabelEntries.size() + 14);
		mEntries.putAll(sPredefinedLabelEntries);

		mEntries.put("rtl_pp", clientIdentifier);
		mEntries.put("rtl_nav", nav);
		mEntries.put("rtl_device", tablet ? "tablet" : "phone");
		mEntries.put("rtl_ak", RtlAnalytics.get().getLotameUserId());
		mLotameCtaxKeys = setupLotameCtaxKeys();
        mLotameKeys = setupLotameKeys();

		// Only screen events need a type; a hidden event may pass null and then gets no rtl_type
		// entry.
		if (mScreenEvent) {
			if (type == null) {
				throw new IllegalStateException("Screen events must have a screen type.");
			}

			mEntries.put("rtl_type", type);
		}
	}

	// Maps a label key to the prefix used for Lotame "ctax" entries; forwarded keys not found here
	// are sent as "genp" instead.
	private Map<String, String> setupLotameCtaxKeys(){
		Map<String, String> map = new HashMap<>();
		map.put("rtl_nav", "Nav");
		map.put("rtl_seizoen", "Season");
		map.put("ns_st_ep", "Episode");
		map.put("ns_st_ge", "Genre");
		map.put("rtl_titel", "Titel");
		map.put("rtl_subclass", "Subclass");
		map.put("ns_st_ci", "Ui");
		map.put("sko_prid", "Episode Key");
		map.put("ns_st_mv", "playerversion");
		map.put("rtl_uuid", "Uuid");

		return map;
    }

    // Whitelist for submitToLotame. Only rtl_seizoen and rtl_uuid are also in the ctax map, so
    // only those two can go out as ctax.
    private List<String> setupLotameKeys() {
        List<String> keys = new ArrayList<>();
        keys.add("rtl_pp");
        keys.add("rtl_type");
        keys.add("rtl_source");
        keys.add("rtl_seizoen");
        keys.add("rtl_uuid");
        keys.add("ns_st_st");
        keys.add("rtl_device");
        keys.add("rtl_os");
        return keys;
    }

	@CheckResult
	public Enricher enrichWithComScoreInfo() {
		return Enricher.enrich(this);
	}

	@CheckResult
	public Enricher enrichWithComScoreInfo(String abstractKey, String seasonKey) {
		return Enricher.enrich(this, abstractKey, seasonKey);
	}

    // Each label's comscore name becomes a key, so a label can overwrite an existing entry and a
    // later duplicate wins.
    @CheckResult
    public TrackingEventBuilder withComScoreInfo(LabelResponse labelResponse) {
        for (Label label : labelResponse.labels) {
            mEntries.put(label.comscore, label.value);
        }

	    return this;
    }

	@CheckResult
	public TrackingEventBuilder withNoboTags() {
		mEntries.put("nb_01", "rtl");
		mEntries.put("nb_02", "rtlxl");

		mEntries.put("nb_11", "app");
		mEntries.put("nb_12", mEntries.get("rtl_pp"));

		mEntries.put("nb_21", "");
		mEntries.put("nb_22", "");
		mEntries.put("nb_23", "");

		mEntries.put("nb_27", "beeld geluid");
		mEntries.put("nb_29", "general");

		// Needs rtl_mp from withUserInfo: "0" (logged out) gives "N", anything else gives "Y".
		mEntries.put("nb_24", mEntries.get("rtl_mp").equals("0") ? "N" : "Y");
		String rtlType = mEntries.get("rtl_type");
		if (!TextUtils.isEmpty(rtlType)) {
			mEntries.put("nb_28", rtlType.equals("article") ? "article" : "index");
		}
		String nav = mEntries.get("rtl_nav");
		// Splits the nav path on dots. For "a.b.c.d", nb_25 is "a.b" and nb_26 is "a.b.c". For "a"
		// or "a.b", both take the whole nav. A nav made only of dots splits to zero parts, and
		// both become empty.
		String[] navComponents = nav.split("\\.");
		if (navComponents.length >= 3) {
			mEntries.put("nb_25", String.format("%s.%s", navComponents[0], navComponents[1]));
			mEntries.put("nb_26", String.format("%s.%s.%s", navComponents[0], navComponents[1], navComponents[2]));
		} else if (navComponents.length == 1 || navComponents.length == 2) {
			mEntries.put("nb_25", nav);
			mEntries.put("nb_26", nav);
		} else {
			mEntries.put("nb_25", "");
			mEntries.put("nb_26", "");
		}
		return this;
	}

	@CheckResult
	public TrackingEventBuilder withAdId(String adId) {
		mEntries.put("rtl_ai", adId);
		return this;
	}

	@CheckResult
	public TrackingEventBuilder withUserInfo(boolean loggedIn, @Nullable String userId) {
		mEntries.put("rtl_mp", loggedIn ? "1" : "0");
		// A null user id is stored as an empty string, so the key is always present after this
		// call.
		mEntries.put("rtl_userid", userId == null ? "" : userId);
		return this;
	}

    @CheckResult
    public TrackingEventBuilder withVideoInfo(String mediaAssetKey, String title) {
        mEntries.put("rtl_uuid", mediaAssetKey);
        mEntries.put("rtl_titel", title);

        return this;
    }

    public void submit() {
	    // The time is taken at submit, so each submit of a reused builder carries a fresh ns__t.
	    setTimestampToNow();

		if (mScreenEvent) {
			comScore.view(mEntries);
		} else {
			comScore.hidden(mEntries);
		}

		submitToLotame();
	}

    private void submitToLotame() {
        // Copies rtl_zender into the whitelisted ns_st_st key; if rtl_zender was never set, the
        // value is null and the loop below skips it.
        mEntries.put("ns_st_st", mEntries.get("rtl_zender"));

        for (Map.Entry<String, String> entry : mEntries.entrySet()) {
            // An entry is forwarded only when its key and value are non-null, its key is
            // whitelisted, and the key has one of the three prefixes. For example, rtl_uuid "abc"
            // gives ctax "Uuid^rtl_uuid:abc", and rtl_os gives genp "rtl_os:android".
            if (entry.getKey() != null && entry.getValue() != null && mLotameKeys.contains(entry.getKey()) &&
                (entry.getKey().startsWith("rtl_") || entry.getKey().startsWith("sko_") ||
                    entry.getKey().startsWith("ns_"))) {
                if(mLotameCtaxKeys.get(entry.getKey()) != null) {
                    String keyValue = String.format("%s^%s:%s", mLotameCtaxKeys.get(entry.getKey()),
                        entry.getKey(), entry.getValue());
                    mLotameClient.add("ctax", keyValue);
                } else {
                    String keyValue = String.format("%s:%s", entry.getKey(), entry.getValue());
                    mLotameClient.add("genp", keyValue);
                }
            }
        }

        // bcp() may do network I/O, so it runs on a new thread. It is skipped when the client is
        // not initialized, and an IOException is only logged.
        Runnable r = new Runnable() {
            public void run() {
                if(mLotameClient.isInitialized()) {
                    try {
                        mLotameClient.bcp();
                    } catch (IOException e) {
                        Log.w("TrackingEventBuilder", "Lotame returned an IOException.");
                    }
                }
            }
        };

        new Thread(r).start();
    }

    // A read-only view, so later changes to the builder still show through it.
    public Map<String, String> getEventData() {
	    return Collections.unmodifiableMap(mEntries);
    }

	private void setTimestampToNow() {
		mEntries.put("ns__t", Long.toString(System.currentTimeMillis()));
	}

	public static class Enricher {
		private final @Nullable String mAbstractKey;
		private final @Nullable String mSeasonKey;
		private final TrackingEventBuilder mEventBuilder;
		private final XlApi mXlApi;

		private Enricher(TrackingEventBuilder eventBuilder, XlApi xlApi) {
			this(eventBuilder, xlApi, null, null);
		}

		private Enricher(TrackingEventBuilder eventBuilder, XlApi xlApi, @Nullable String abstractKey, @Nullable
				String seasonKey) {
			mEventBuilder = eventBuilder;
			mXlApi = xlApi;
			mAbstractKey = abstractKey;
			mSeasonKey = seasonKey;
		}

		@CheckResult
		public static Enricher enrich(TrackingEventBuilder eventBuilder) {
			return new Enricher(eventBuilder, eventBuilder.mXlApi);
		}

		@CheckResult
		public static Enricher enrich(TrackingEventBuilder eventBuilder, String abstractKey, String seasonKey) {
			return new Enricher(eventBuilder, eventBuilder.mXlApi, abstractKey, seasonKey);
		}

		/**
		 * Nothing is fetched until the returned Submitter's submit() is called. A null response is
		 * reported as error code 0 with a null body, and a thrown error goes to onFailure.
		 */
		@CheckResult
		public Submitter onError(@NonNull ErrorListener listener) {
			return new Submitter() {
				@SuppressWarnings("ConstantConditions")
				@Override
				public void submit() {
					getComscoreLabels(labelResponse -> {
						if (labelResponse != null) {
							mEventBuilder.withComScoreInfo(labelResponse).submit();
						} else {
							listener.onErrorResponse(mEventBuilder, 0, null);
						}
					}, throwable -> listener.onFailure(mEventBuilder, throwable));
				}
			};
		}

		private Subscription getComscoreLabels(Action1<LabelResponse> action, Action1<Throwable> throwableAction) {
			// Chooses the request by which keys are set: with no abstract key it uses the
			// no-argument call, with an abstract key but no season key the one-argument call, and
			// with both the two-argument call. The request runs on the io scheduler and results
			// arrive on the main thread, so the builder's submit runs there.
			return TextUtils.isEmpty(mAbstractKey) ?
                mXlApi.getComscoreLabels().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe
                        (action, throwableAction) :
				TextUtils.isEmpty(mSeasonKey) ?
                    mXlApi.getComscoreLabels(mAbstractKey).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers
                            .io()).subscribe (action, throwableAction)
					:
						mXlApi.getComscoreLabels(mAbstractKey, mSeasonKey).observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io()).subscribe(action, throwableAction);
		}

		public interface Submitter {
			void submit();
		}

		public interface ErrorListener {
			void onErrorResponse(TrackingEventBuilder eventBuilder, int errorCode, ResponseBody body);

			void onFailure(TrackingEventBuilder eventBuilder, Throwable t);
		}
	}
}
