/*
 * Sends screen views and events to Google Analytics, comScore, Adobe and Lotame from one enum
 * singleton. init sets up each tracker and records which ones are enabled. The public track
 * methods then build label maps, mostly through LabelHelper or a node's Analytics view labels, and
 * pass them to the private senders for each service. Adobe receives comScore-style labels renamed
 * through a fixed key mapping, and Lotame receives key-value pairs split into two categories. init
 * has to run before any tracking, because the senders read the trackers and the label helper it
 * sets.
 */
package nl.elletec.rtllibrary.node.data.model;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.comscore.analytics.comScore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lotame.android.CrowdControl;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import nl.elletec.rtllibrary.node.LabelHelper;
import nl.elletec.rtllibrary.node.SpecialKeyHelper;
import nl.elletec.rtllibrary.node.data.entity.Analytics;
import nl.elletec.rtllibrary.node.data.entity.Node;
import nl.elletec.rtllibrary.node.data.entity.ViewLabels;

@Singleton
public enum TrackerService {

    INSTANCE;

    private static final boolean DEBUG = false;

    private static final String TAG = TrackerService.class.getName();

    /**
     * Pattern "D" gives the day of the year, for example "32" on the first of February.
     * trackHomePage sends it as rtl_artnr.
     */
    private static DateFormat _dayOfYearFormat = new SimpleDateFormat("D", Locale.US);

    /**
     * Maps comScore label names to Adobe context-data names. Keys that are not listed here pass to
     * Adobe unchanged.
     */
    private static final Map<String, String> COMSCORE_ADOBE_NAME_MAPPING = new HashMap<>();

    static {
        COMSCORE_ADOBE_NAME_MAPPING.put("ns_referrer", "cd.referrer");
        COMSCORE_ADOBE_NAME_MAPPING.put("cd.referrer_cookiewall", "cd.referrer_cookiewall");
        COMSCORE_ADOBE_NAME_MAPPING.put("ns_jspageurl", "cd.publisher_url");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_nav", "cd.navigation_breadcrumb");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_pp", "cd.publicationpoint");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_type", "cd.page_type");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_settings", "cd.user_settings");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_sync_source", "cd.sync_source");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_sync_zender", "cd.sync_zender");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_ag", "cd.am");
        COMSCORE_ADOBE_NAME_MAPPING.put("nb_02", "cd.nb02");
        COMSCORE_ADOBE_NAME_MAPPING.put("nb_11", "cd.nb11");
        COMSCORE_ADOBE_NAME_MAPPING.put("nb_25", "cd.nb25");
        COMSCORE_ADOBE_NAME_MAPPING.put("nb_26", "cd.nb26");
        COMSCORE_ADOBE_NAME_MAPPING.put("nb_27", "cd.nb27");
        COMSCORE_ADOBE_NAME_MAPPING.put("nb_29", "cd.nb29");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_device", "cd.rtl_device");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_os", "cd.rtl_os");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_temp", "cd.joker");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_mp", "cd.logged_in");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_userid", "cd.rtl_userid");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_ai", "cd.ai");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_aj", "cd.aj");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_ak", "cd.ak");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_source", "cd.source");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_abstractkey", "cd.abstractkey");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_uuid", "cd.contentid");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_zender", "cd.station");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_titel", "cd.title");
        COMSCORE_ADOBE_NAME_MAPPING.put("rtl_seizoen", "cd.season");
        COMSCORE_ADOBE_NAME_MAPPING.put("ns_ap_ver", "cd.app_version");
        COMSCORE_ADOBE_NAME_MAPPING.put("ns_ap_dus", "cd.app_session_duration");
    }

    private Context _context;

    private boolean _googleAnalyticsEnabled;
    private boolean _comScoreEnabled;
    private boolean _adobeEnabled;

    private Tracker _ganTracker;

    private LabelHelper _labelHelper;

    private String _comscoreLocation;

    private boolean _isDebug;

    private String _advertisingId;

    private CrowdControl _ccHttp;

    /**
     * Each service is switched on by its own settings: Google Analytics when a tracking id is
     * given, comScore when both server and buid are given, and Adobe by the flag. The Lotame
     * session is created and started in every case.
     */
    @Inject
    public void init(Context context, @Nullable String googleTrackingId, @Nullable String comscoreServer,
                     @Nullable String buid, Map<String, String> comscoreLabels, String advertisingId,
                     int ccServerID, boolean adobeEnabled, boolean isDebug) {
        _context = context;
        _advertisingId = advertisingId;
        _isDebug = isDebug;

        if (googleTrackingId != null) {
            GoogleAnalytics gaInstance = GoogleAnalytics.getInstance(context);
            _ganTracker = gaInstance.newTracker(googleTrackingId);
            _googleAnalyticsEnabled = true;
        } else {
            _googleAnalyticsEnabled = false;
        }

        _adobeEnabled = adobeEnabled;

        _labelHelper = new LabelHelper(comscoreLabels);

        // Initialize comScore
        if (buid != null && comscoreServer != null) {
            comScore.setAppContext(context);
            comScore.setPixelURL(comscoreServer);
            comScore.setPublisherSecret(buid);
            _comScoreEnabled = true;
        } else {
            _comScoreEnabled = false;
        }

        _ccHttp = new CrowdControl(context, ccServerID);
        _ccHttp.startSession();
    }

    public void trackAppView() {
        _trackViewInGA("/");

        HashMap<String, String> labels = _labelHelper.getLabelsWithLabels("rtlz", "rtlz");
        if (_comScoreEnabled) {
            comScore.getCore().setCurrentActivityName("rtlz.start");
            // The app-level labels start the comScore session. Later screens go through
            // comScore.view instead.
            comScore.start(labels);
        }
    }

    public void trackHomePage() {
        String path = "rtlz.home";

        HashMap<String, String> params = new HashMap<>();
        params.put("rtl_artnr", _dayOfYearFormat.format(new Date()));
        // The day-of-year number goes only to Google Analytics; comScore and Adobe get the home
        // labels.
        _trackViewInGA(path, params);

        HashMap<String, String> labels = _labelHelper.getLabelsWithLabels(path, "rtlz");
        // This becomes cd.page_type = home once the labels are converted for Adobe.
        labels.put("rtl_type", "home");

        _trackComScoreView("rtlz.home", labels);
        trackAdobeView(labels);
    }

    public void trackAboutView() {
        _trackViewInGA("about");

        HashMap<String, String> labels = _labelHelper.getLabelsWithLabels("rtlz.overdezeapp", "rtlz");
        // A null activity name leaves comScore without one. Adobe then takes its state name from a
        // "name" label, if the map has one.
        _trackComScoreView(null, labels);
        trackAdobeView(labels);
    }

    public void trackSettingsView() {
        _trackViewInGA("settings");

        HashMap<String, String> labels = _labelHelper.getLabelsWithLabels("rtlz.instellingen", "rtlz");
        _trackComScoreView(null, labels);
        trackAdobeView(labels);
    }

    /**
     * Nodes without analytics data are not tracked at all.
     */
    public void trackNodeView(Node node, boolean isPush) {
        if (node.getAnalytics() != null) {
            trackAnalytics(node.getAnalytics(), isPush);
        }
    }

    /**
     * Does nothing until init has stored a context, or when the analytics carry no view labels.
     * Otherwise each service gets its own label set for push or normal views. Special keys in each
     * set are filled in from the advertising id and the Lotame id before it is sent.
     */
    public void trackAnalytics(Analytics analytics, boolean isPush) {
        if (_context != null) {
            ViewLabels labels = analytics.getViewLabels();

            if (labels != null) {
                Map<String, String> googleAnalyticsLabels = labels.getGoogleAnalyticsLabels(isPush);
                String lotameUserID = null;
                if (_ccHttp != null) {
                    lotameUserID = _ccHttp.getId();
                }
                SpecialKeyHelper.replaceSpecialKeys(_context, _advertisingId, lotameUserID, googleAnalyticsLabels);
                _trackViewInGA(null, googleAnalyticsLabels);

                Map<String, String> comscoreLabels = labels.getComscoreLabels(isPush);
                SpecialKeyHelper.replaceSpecialKeys(_context, _advertisingId, lotameUserID, comscoreLabels);
                _trackComScoreView(null, comscoreLabels);

                Map<String, String> adobeLabels = labels.getAdobeLabels(isPush);
                SpecialKeyHelper.replaceSpecialKeys(_context, _advertisingId, lotameUserID, adobeLabels);
                trackAdobeView(adobeLabels);

                Map<String, String> lotameLabels = labels.getLotameLabels(isPush);
                SpecialKeyHelper.replaceSpecialKeys(_context, _advertisingId, lotameUserID, lotameLabels);
                // Google Analytics, comScore and Adobe have already been sent by this point, so a
                // Lotame IO failure affects only the Lotame hit.
                try {
                    trackLotameEvent(lotameLabels);
                } catch (IOException e) {
                   // eat it
                }
            }
        }
    }

    /**
     * Video views go to comScore and Adobe only, not to Google Analytics.
     */
    public void trackVideoView() {
        _comscoreLocation = "rtlz.video.uitzendingen";
        HashMap<String, String> labels = _labelHelper.getLabelsWithLabels(_comscoreLocation, "rtlz");
        _trackComScoreView("rtlz.video.uitzendingen", labels);
        trackAdobeView(labels);
    }

    public void trackWebAppView() {
        _trackViewInGA("webapp");
    }

    /**
     * Shares are sent only as Google Analytics events, with the node id as rtl_artid.
     */
    public void trackNodeShareEvent(Node node) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rtl_artid", String.valueOf(node.getId()));
        _trackEvent("social", "share.chooser", params);
    }

    public void trackHomeEvent(String block, String item) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rtl_blk", block);
        params.put("rtl_item", item);
        _trackEvent("navigation", "rtlz.home", params);
    }

    // Google Analytics tracking
    private void _trackViewInGA(String path) {
        _trackViewInGA(path, null);
    }

    private void _trackViewInGA(String path, Map<String, String> params) {
        if (_googleAnalyticsEnabled && _ganTracker != null) {
            // Check if GA screen name is filled, if not, use path as name.
            if (path == null && params.containsKey("kGAIScreenName")) {
                path = params.get("kGAIScreenName");
            }

            HitBuilders.AppViewBuilder viewBuilder = new HitBuilders.AppViewBuilder();

            // The screen name stays set on the tracker, so later hits without their own name reuse
            // it.
            _ganTracker.setScreenName(path);

            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    viewBuilder.set(entry.getKey(), entry.getValue());
                }
            }

            _ganTracker.send(viewBuilder.build());
        }
    }

    // ComScore tracking
    private void _trackComScoreView(String path, Map<String, String> params) {
        // The cast means callers must pass a HashMap; any other Map type throws
        // ClassCastException.
        if (_comScoreEnabled) {
            comScore.getCore().setCurrentActivityName(path);
            comScore.view((HashMap<String, String>) params);
        }
    }

    public boolean isComScoreEnabled() {
        return _comScoreEnabled;
    }

    public boolean isGoogleAnalyticsEnabled() {
        return _googleAnalyticsEnabled;
    }

    public boolean isAdobeEnabled() {
        return _adobeEnabled;
    }

    /**
     * Labels are converted before "name" is removed from the caller's map. Adobe therefore still
     * receives name as context data, while the caller's map loses it. With neither a path nor a
     * name, no state is tracked.
     */
    public void trackAdobeView(@Nullable String path, Map<String, String> params) {
        if (_adobeEnabled) {
            Map<String, Object> adobeLabels = new HashMap<>();
            adobeLabels.putAll(_convertComScoreToAdobe(params));

            if (path == null) {
                path = params.remove("name");
            }

            if (path != null) {
                com.adobe.mobile.Analytics.trackState(path, adobeLabels);
            }
        }
    }

    private Map<String, String> _convertComScoreToAdobe(Map<String, String> params) {
        if (params == null) {
            return null;
        }

        Map<String, String> newLabels = new HashMap<>();
        for (Map.Entry<String, String> label : params.entrySet()) {
            String key = label.getKey();
            String value = label.getValue();

            // Null or empty values are sent as "not_set". For example, {"rtl_type": ""} becomes
            // {"cd.page_type": "not_set"}.
            if (TextUtils.isEmpty(value)) {
                value = "not_set";
            }

            if (COMSCORE_ADOBE_NAME_MAPPING.containsKey(key)) {
                String adobeName = COMSCORE_ADOBE_NAME_MAPPING.get(key);
                newLabels.put(adobeName, value);
            } else {
                newLabels.put(key, value);
            }
        }

        return newLabels;
    }

    public void trackAdobeView(Map<String, String> params) {
        trackAdobeView(null, params);
    }

    private void _trackEvent(String category, String action, Map<String, String> params) {
        // Only the tracker is checked; init sets it exactly when Google Analytics is enabled.
        // params must not be null, because it is iterated.
        if (_ganTracker != null) {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder(category, action);

            for (Map.Entry<String, String> entry : params.entrySet()) {
                eventBuilder.set(entry.getKey(), entry.getValue());
            }

            _ganTracker.send(eventBuilder.build());
        }
    }

    public void trackLotameEvent(Map<String, String> params) throws IOException {
        if (_ccHttp != null) {

            for (Map.Entry<String, String> item : params.entrySet()) {
                // Keys containing "^" go to the ctax category and all others to genp. For example,
                // key "a^b" with value "1" adds "a^b:1" under ctax, while key "a" adds "a:1" under
                // genp.
                boolean general = item.getKey().contains("^") ? false : true;
                _ccHttp.add(general ? "genp" : "ctax", item.getKey() + ":" + item.getValue());
            }

            // Every call queues its pairs with add, but bcpAsync sends them only once the Lotame
            // client reports it is initialized.
            if (_ccHttp.isInitialized()) {
                _ccHttp.bcpAsync();
            }
        }
    }

    public String getLotameUserId (){
        // Returns null before init has created the Lotame client.
        return (_ccHttp == null ? null : _ccHttp.getId());
    }
}
