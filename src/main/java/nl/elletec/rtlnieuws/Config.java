/*
 * Holds the app's runtime settings and fills them from three sources in order: a properties asset
 * read in the constructor, a cached copy of the last accepted remote configuration, and a fresh
 * fetch through sync(). The properties asset supplies defaults under the environment prefix.
 * Cached and fetched JSON only overwrite the keys they contain, so a field keeps its earlier value
 * unless a newer source sets it. A fetched configuration is saved to version-specific shared
 * preferences only when applying it raises no JSON error, and the next constructor call applies it
 * again. Most getters return fields as they stand, and a few reshape them.
 */
package nl.elletec.rtlnieuws;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import nl.elletec.rtlnieuws.api.APIClient;
import nl.elletec.rtlnieuws.api.APIHelper;
import nl.elletec.rtlnieuws.data.model.entity.NewsLetterItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Config {

    private static final String TAG = Config.class.getName();

    private final static boolean DEBUG = Constants.DEBUG;

    /**
     * Shared-preferences key that holds the raw text of the last accepted remote configuration.
     */
    private final static String CONFIG_KEY = "config";

    private final Context _context;

    /**
     * One Gson instance, reused by getComScoreLabels for every conversion.
     */
    private Gson _gson = new Gson();

    private String _baseURL;
    /**
     * _termsBaseURL and _configURL are set only from the properties asset, because the remote JSON
     * has no key for them, so sync() always fetches from the bundled config URL.
     */
    private String _termsBaseURL;
    private String _configURL;

    /**
     * Set once from the properties asset; isTablet and the device code built in
     * getS4mBaseURLReadyForDevice both depend on it.
     */
    private Platform _platform;
    private String _secureBaseURL;
    private String _comScorePixelURL;
    private String _comScorePublisherSecret;
    private String _msgsServiceURL;
    private String _msgsApiKey;
    private String _gcmSender;
    private String _c2dmSender;

    /**
     * Filled only from the remote labels object, so it stays null until a configuration containing
     * one is loaded; both label getters turn that null into an empty result.
     */
    private JSONObject _comScoreLabels;

    /**
     * Raw remote array, converted into NewsLetterItem objects again on every getNewsletters call.
     */
    private JSONArray _newsletters;

    private boolean _followSettingsAvailable;
    private JSONArray _rawFollowChannelGroups;

    private String _adMobPublisherId;
    private String _googleAnalyticsTrackerAccountId;
    /**
     * Only remote JSON sets this, so it stays false until a configuration contains the key.
     */
    private boolean _testAdsEnabled;
    /**
     * Parsed as a float from the properties asset, then possibly replaced by a JSON number
     * narrowed to float.
     */
    private float _frontpageSyncInterval;

    private String _videoStreamURLProperty;

    private String _mastURLString;

    private String _s4mBaseURL;

    private String _sitestatDisplayURL;
    private String _sitestatStreamsenseURL;
    private String _sitestatVideoviewURL;

    private String _channelIconBaseURL;
    private String _coverURL;
    private String _thumbURL;
    private String _gigyaApiKey;

    private String _childsite;
    private String _gigyaDomain;
    private String _lotameClientId;
    private String _gigyaFieldsPath;

    /**
     * The launch alert fields have no properties defaults; they stay null, and sticky stays false,
     * until a remote configuration sets them.
     */
    private String _launchAlertText;
    private String _launchAlertButton1Text;
    private String _launchAlertButton1URL;
    private String _launchAlertButton2Text;
    private String _launchAlertButton2URL;
    private boolean _launchAlertSticky;

    private String _weatherURL;

    private String _rtlzBaseURL;
    private String _rtlzConsumerKey;
    private String _rtlzDomain;

    private String _facebookAppId;

    public enum Platform {
        TABLET,
        PHONE
    }

    /**
     * Loading runs synchronously here: it reads an asset and shared preferences, and it throws if
     * the properties asset can't be read.
     */
    public Config(Context context) {
        _context = context;
        _loadConfig();
    }

    public Platform getPlatform() {
        return _platform;
    }

    public boolean isTablet() {
        return (_platform == Platform.TABLET);
    }

    public String getBaseURL() {
        return _baseURL;
    }

    public String getTermsBaseURL() {
        return _termsBaseURL;
    }

    public String getSecureBaseURL() {
        return _secureBaseURL;
    }

    public String getComScorePixelURL() {
        return _comScorePixelURL;
    }

    public String getComScorePublisherSecret() {
        return _comScorePublisherSecret;
    }

    public String getMsgsServiceURL() {
        return _msgsServiceURL;
    }

    public String getMsgsApiKey() {
        return _msgsApiKey;
    }

    public String getGCMSender() {
        return _gcmSender;
    }

    public boolean hasFollowSettingsAvailable() {
        return _followSettingsAvailable;
    }

    public JSONArray getRawFollowChannelGroups() {
        return _rawFollowChannelGroups;
    }

    public String getAdMobPublisherId() {
        return _adMobPublisherId;
    }

    public String getGoogleAnalyticsTrackerAccountId(){
        return _googleAnalyticsTrackerAccountId;
    }

    public boolean isTestAdsEnabled() {
        return _testAdsEnabled;
    }

    public float getFrontpageSyncInterval() {
        return _frontpageSyncInterval;
    }

    public String getVideoStreamURLProperty() {
        return _videoStreamURLProperty;
    }

    /**
     * Converts the labels object to a Bundle on each call, and returns an empty Bundle when no
     * labels have been loaded.
     */
    public Bundle getComScoreLabelsBundle() {
        if (_comScoreLabels != null) {
            return APIHelper.convertJSONObjectToBundle(_comScoreLabels);
        }

        return new Bundle();
    }

    /**
     * Returns a new map on every call: parsed from the labels JSON text, or empty when there are
     * no labels or Gson rejects them (the rejection is logged).
     */
    public Map<String, String> getComScoreLabels() {
        if (_comScoreLabels != null) {
            // gson doesn't handle this best. Thus the TypeToken below.
            final Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            try {
                return _gson.fromJson(_comScoreLabels.toString(), type);
            } catch (JsonSyntaxException jse) {
                Log.e(TAG, "Can't parse comscore labels JSON", jse);
            }
        }

        return new HashMap<String, String>();
    }

    /**
     * Builds a fresh list on each call and silently skips any entry lacking a string url, label or
     * name. For example, three entries where the second has no label give two items, and an array
     * that was never loaded gives an empty list.
     */
    public List<NewsLetterItem> getNewsletters() {
        List<NewsLetterItem> result = new ArrayList<NewsLetterItem>();
        NewsLetterItem nli;
        for (int i = 0; _newsletters != null && i < _newsletters.length(); ++i) {
            try {
                JSONObject nl = _newsletters.getJSONObject(i);

                nli = new NewsLetterItem(nl.getString("url"), nl.getString("label"), nl.getString("name"));
                result.add(nli);
            } catch (JSONException e) {
            }
        }
        return result;
    }

    public String getRtlzBaseURL(){
        return _rtlzBaseURL;
    }

    public String getRtlzConsumerKey(){
        return _rtlzConsumerKey;
    }

    public String getRtlzDomain(){
        return _rtlzDomain;
    }

    /**
     * Strips at most one trailing slash: "a/" becomes "a", but "a//" becomes "a/". The argument
     * must not be null.
     */
    private String _trimSlashes(String url) {
        if (url.endsWith("/")) {
            return url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Fixed to "production"; it serves both as the properties key prefix and as the environment
     * query parameter in sync().
     */
    private String _getEnvironment() {
        return "production";
    }

    /**
     * Fills every property-backed field first and then lets the cached remote JSON override them,
     * so a configuration saved by this app version wins over the bundled defaults.
     */
    private void _loadConfig() {
        final Properties props = new Properties();

        // An unreadable asset is rethrown unchecked, so a Config can't be built without it.
        try {
            final InputStream stream = _context.getAssets().open("config/config.properties");
            props.load(stream);
            stream.close();
        } catch (final IOException ioe) {
            throw new RuntimeException(ioe);
        }

        final String prefix = _getEnvironment() + ".";
        // Upper-casing with a fixed English locale maps "tablet" or "phone" to the enum whatever
        // the device locale is; a missing key or any other value throws here.
        _platform = Platform.valueOf(props.getProperty(prefix + "platform").toUpperCase(Locale.ENGLISH));
        _configURL = props.getProperty(prefix + "configURL");
        _baseURL = props.getProperty(prefix + "baseURL");
        _termsBaseURL = props.getProperty(prefix + "termsBaseURL");
        _secureBaseURL = props.getProperty(prefix + "secureBaseURL");
        _comScorePixelURL = props.getProperty(prefix + "comScorePixelURL");
        _comScorePublisherSecret = props.getProperty(prefix + "comScorePublisherSecret");
        _msgsServiceURL = props.getProperty(prefix + "msgsServiceURL");
        _msgsApiKey = props.getProperty(prefix + "msgsApiKey");
        _gcmSender = props.getProperty(prefix + "gcmSender");
        _gigyaApiKey = props.getProperty(prefix + "gigyaApiKey");
        _gigyaDomain = props.getProperty(prefix + "gigyaDomain");
        _lotameClientId = props.getProperty(prefix + "lotameClientId");
        // Any value other than the exact string "true" turns follow settings off.
        _followSettingsAvailable = "true".equals(props.getProperty(prefix + "followSettingsAvailable"));
        _adMobPublisherId = props.getProperty(prefix + "adMobPublisherId");
        _googleAnalyticsTrackerAccountId = props.getProperty(prefix + "googleAnalyticsTrackerAccountId");
        // A missing or non-numeric value throws here and ends construction.
        _frontpageSyncInterval = Float.valueOf(props.getProperty(prefix + "frontpageSyncInterval"));
        _videoStreamURLProperty = props.getProperty(prefix + "videoStreamURLProperty");
        _mastURLString = props.getProperty(prefix + "mastURLString");
        _s4mBaseURL = props.getProperty(prefix + "s4mBaseURL");
        _sitestatDisplayURL = props.getProperty(prefix + "sitestatDisplayURL");
        _sitestatStreamsenseURL = props.getProperty(prefix + "sitestatStreamsenseURL");
        _sitestatVideoviewURL = props.getProperty(prefix + "sitestatVideoviewURL");
        _channelIconBaseURL = props.getProperty(prefix + "channelIconBaseURL");
        _coverURL = props.getProperty(prefix + "coverURL");
        _thumbURL = props.getProperty(prefix + "thumbURL");
        _c2dmSender = props.getProperty(prefix + "c2dmSender");
        _facebookAppId = props.getProperty(prefix + "facebookAppId");
        _childsite = props.getProperty(prefix + "childsite");
        _gigyaFieldsPath = props.getProperty(prefix + "gigyaFieldsPath");
        _weatherURL = props.getProperty(prefix + "weatherURL");
        _rtlzBaseURL = props.getProperty(prefix + "rtlz.baseURL");
        _rtlzConsumerKey = props.getProperty(prefix + "rtlz.consumerKey");
        _rtlzDomain = props.getProperty(prefix + "rtlz.domain");
        // The puzzle player library reads its server from a static setting.
        com.caltavex.android.puzzleplayer.util.Config.Plugin_Ops_server_url = props.getProperty(prefix + "puzzleServerURL");

        // Any failure while reading or applying the cached JSON is swallowed, leaving the property
        // defaults plus whatever the JSON set before the failure.
        try {
            final String config = _getSharedPreferences().getString(CONFIG_KEY, null);

            if (config != null) {
                final JSONObject configJSON = new JSONObject(config);

                _loadConfig(configJSON);
            }

        } catch (Exception e) {
        }
    }

    /**
     * The preferences file name carries the app's version code, for example "Configuration-42", so
     * after an update the configuration cached by the earlier version is no longer read. If the
     * package lookup fails, the name falls back to "Configuration-0".
     */
    private SharedPreferences _getSharedPreferences() {
        int versionCode = 0;

        try {
            final PackageManager packageManager = _context.getPackageManager();
            final PackageInfo info = packageManager.getPackageInfo(_context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (final PackageManager.NameNotFoundException nnfe) {
        }

        return _context.getSharedPreferences("Configuration-" + versionCode, 0);
    }

    /**
     * Applies the JSON to the fields first, then saves its text under CONFIG_KEY only if that
     * raised no JSON error; commit writes synchronously. Fields set before a failing key stay
     * changed even though nothing is saved.
     */
    protected boolean _importConfig(JSONObject configJSON) {
        if (_loadConfig(configJSON)) {
            final SharedPreferences prefs = _getSharedPreferences();
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString(CONFIG_KEY, configJSON.toString());
            editor.commit();

            return true;
        }

        return false;
    }

    /**
     * Overwrites a field only when its key is present, so absent keys keep their current value.
     * Keys guarded with isNull also ignore an explicit JSON null. baseURL, secureBaseURL,
     * rtlz.baseURL and rtlz.domain pass through _trimSlashes. Returns false at the first
     * JSONException, such as a non-boolean testAdsEnabled, and leaves the later keys unread.
     */
    private boolean _loadConfig(JSONObject configJSON) {
        try {
            if (configJSON.has("baseURL") && !configJSON.isNull("baseURL")) {
                _baseURL = _trimSlashes(configJSON.getString("baseURL"));
            }
            if (configJSON.has("secureBaseURL") && !configJSON.isNull("secureBaseURL")) {
                _secureBaseURL = _trimSlashes(configJSON.getString("secureBaseURL"));
            }
            if (configJSON.has("comScorePixelURL")) {
                _comScorePixelURL = configJSON.getString("comScorePixelURL");
            }
            if (configJSON.has("comScorePublisherSecret")) {
                _comScorePublisherSecret = configJSON.getString("comScorePublisherSecret");
            }
            if (configJSON.has("comScore")) {
                _comScoreLabels = configJSON.getJSONObject("comScore");
            }
            if (configJSON.has("newsletters")) {
                _newsletters = configJSON.getJSONArray("newsletters");
            }
            if (configJSON.has("msgsServiceURL")) {
                _msgsServiceURL = configJSON.getString("msgsServiceURL");
            }
            if (configJSON.has("msgsApiKey")) {
                _msgsApiKey = configJSON.getString("msgsApiKey");
            }
            if (configJSON.has("gcmSender")) {
                _gcmSender = configJSON.getString("gcmSender");
            }
            if (configJSON.has("followSettingsAvailable")) {
                _followSettingsAvailable = configJSON.getBoolean("followSettingsAvailable");
            }
            if (configJSON.has("followChannelGroups")) {
                // The value must be a JSON array for this cast to succeed.
                _rawFollowChannelGroups = (JSONArray) configJSON.get("followChannelGroups");
            }
            if (configJSON.has("adMobPublisherId")) {
                _adMobPublisherId = configJSON.getString("adMobPublisherId");
            }
            // The JSON key ends in capital "ID", unlike the field and getter names.
            if (configJSON.has("googleAnalyticsTrackerAccountID")) {
                _googleAnalyticsTrackerAccountId = configJSON.getString("googleAnalyticsTrackerAccountID");
            }
            if (configJSON.has("testAdsEnabled")) {
                _testAdsEnabled = configJSON.getBoolean("testAdsEnabled");
            }
            if (configJSON.has("frontpageSyncInterval")) {
                _frontpageSyncInterval = (float) configJSON.getDouble("frontpageSyncInterval");
            }
            if (configJSON.has("videoStreamURLProperty")) {
                _videoStreamURLProperty = configJSON.getString("videoStreamURLProperty");
            }
            if (configJSON.has("mastURLString")) {
                _mastURLString = configJSON.getString("mastURLString");
            }
            if (configJSON.has("s4mBaseURL")) {
                _s4mBaseURL = configJSON.getString("s4mBaseURL");
            }
            if (configJSON.has("sitestatDisplayURL")) {
                _sitestatDisplayURL = configJSON.getString("sitestatDisplayURL");
            }
            if (configJSON.has("videoStreamURLProperty")) {
                _videoStreamURLProperty = configJSON.getString("videoStreamURLProperty");
            }
            if (configJSON.has("sitestatStreamsenseURL")) {
                _sitestatStreamsenseURL = configJSON.getString("sitestatStreamsenseURL");
            }
            if (configJSON.has("sitestatVideoviewURL")) {
                _sitestatVideoviewURL = configJSON.getString("sitestatVideoviewURL");
            }
            if (configJSON.has("channelIconBaseURL")) {
                _channelIconBaseURL = configJSON.getString("channelIconBaseURL");
            }
            if (configJSON.has("coverURL")) {
                _coverURL = configJSON.getString("coverURL");
            }
            if (configJSON.has("thumbURL")) {
                _thumbURL = configJSON.getString("thumbURL");
            }
            if (configJSON.has("c2dmSender")) {
                _c2dmSender = configJSON.getString("c2dmSender");
            }

            if (configJSON.has("baseURL") && !configJSON.isNull("baseURL")) {
                _baseURL = _trimSlashes(configJSON.getString("baseURL"));
            }
            if (configJSON.has("gigyaApiKey")) {
                _gigyaApiKey = configJSON.getString("gigyaApiKey");
            }
            if (configJSON.has("gigyaDomain")) {
                _gigyaDomain = configJSON.getString("gigyaDomain");
            }
            if (configJSON.has("lotameClientId")) {
                _lotameClientId = configJSON.getString("lotameClientId");
            }
            if (configJSON.has("childsite")) {
                _childsite = configJSON.getString("childsite");
            }
            if (configJSON.has("rtlz.baseURL") && !configJSON.isNull("rtlz.baseURL")) {
                _rtlzBaseURL = _trimSlashes(configJSON.getString("rtlz.baseURL"));
            }
            if (configJSON.has("rtlz.consumerKey") && !configJSON.isNull("rtlz.consumerKey")) {
                _rtlzConsumerKey = configJSON.getString("rtlz.consumerKey");
            }
            if (configJSON.has("rtlz.domain") && !configJSON.isNull("rtlz.domain")) {
                _rtlzDomain = _trimSlashes(configJSON.getString("rtlz.domain"));
            }
            if (configJSON.has("launchAlertText") && !configJSON.isNull("launchAlertText")) {
                _launchAlertText = configJSON.getString("launchAlertText");
            }
            if (configJSON.has("launchAlertButton1Text") && !configJSON.isNull("launchAlertButton1Text")) {
                _launchAlertButton1Text = configJSON.getString("launchAlertButton1Text");
            }
            if (configJSON.has("launchAlertButton1URL") && !configJSON.isNull("launchAlertButton1URL")) {
                _launchAlertButton1URL = configJSON.getString("launchAlertButton1URL");
            }
            if (configJSON.has("launchAlertButton2Text") && !configJSON.isNull("launchAlertButton2Text")) {
                _launchAlertButton2Text = configJSON.getString("launchAlertButton2Text");
            }
            if (configJSON.has("launchAlertButton2URL") && !configJSON.isNull("launchAlertButton2URL")) {
                _launchAlertButton2URL = configJSON.getString("launchAlertButton2URL");
            }
            if (configJSON.has("launchAlertSticky") && !configJSON.isNull("launchAlertSticky")) {
                _launchAlertSticky = configJSON.getBoolean("launchAlertSticky");
            }
            if (configJSON.has("weatherURL") && !configJSON.isNull("weatherURL")) {
                _weatherURL = configJSON.getString("weatherURL");
            }
        } catch (JSONException e) {
            return false;
        }

        return true;
    }

    /**
     * Fetches the remote configuration and imports it. Returns true whenever the request and
     * import run without throwing, even if the import rejects the JSON; any exception, including
     * one from URL encoding or the client, gives false.
     */
    public boolean sync() {
        try {
            // device parameters sent with the config request
            final String parameters = "manufacturer=" + URLEncoder.encode(Build.MANUFACTURER, "UTF-8") +
                    "&model=" + URLEncoder.encode(Build.MODEL, "UTF-8") +
                    "&product=" + URLEncoder.encode(Build.PRODUCT, "UTF-8") +
                    "&androidSDK=" + Build.VERSION.SDK_INT +
                    "&androidRelease=" + URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8") +
                    "&version=" + URLEncoder.encode("3.16.1", "UTF-8");

            final String environment = _getEnvironment();
            // Example: a config URL without a query becomes URL?environment=production, and the
            // next line then appends &manufacturer=… and the remaining device parameters.
            String configUrl = _configURL + (!TextUtils.isEmpty(environment) ? ("?environment=" + environment) : "");

            // Adds ? only when the URL has no query yet; because the environment parameter is
            // always present here, the device parameters are joined with &.
            configUrl += (!configUrl.contains("?") ? "?" : "&") + parameters;

            final APIClient client = new APIClient(configUrl);
            final JSONObject configJSON = client.get(null);

            if (_importConfig(configJSON)) {
                Log.d(TAG, "Configuration successfully imported");
            } else {
                Log.e(TAG, "Error in retrieved configuration, ignoring");
            }

            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Case-insensitive check for "progressive" anywhere in the video stream property, which must
     * be set for this to work.
     */
    public boolean isProgressiveVideo() {
        return _videoStreamURLProperty.toLowerCase().contains("progressive");
    }

    public String getMastURLString() {
        return _mastURLString;
    }

    public String getS4mBaseURL() {
        return _s4mBaseURL;
    }

    public String getFacebookAppId(){ return _facebookAppId;}

    /**
     * Replaces every "[device]" token in the base URL with "a", then a level digit, then m for
     * phone or t for tablet. The level is 3 on API 14 and up, 4 for phones on API 11–13, and 2
     * otherwise. Example: a phone on API 19 gets "a3m", and a tablet on API 12 gets "a2t".
     */
    public String getS4mBaseURLReadyForDevice() {
        String preparedS4mBaseURL = _s4mBaseURL;
        String deviceInfo = "a";    // class of device
        String deviceLevel;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            deviceLevel = "3";
        else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && (_platform == Platform.PHONE))
            deviceLevel = "4";
        else
            deviceLevel = "2";

        deviceInfo += deviceLevel;
        deviceInfo += (_platform == Platform.PHONE) ? "m" : "t"; // m for phone, t for tablet

        preparedS4mBaseURL = preparedS4mBaseURL.replace("[device]", deviceInfo);

        return preparedS4mBaseURL;
    }

    public String getSitestatDisplayURL() {
        return _sitestatDisplayURL;
    }

    public String getSitestatStreamsenseURL() {
        return _sitestatStreamsenseURL;
    }

    public String getSitestatVideoviewURL() {
        return _sitestatVideoviewURL;
    }

    public String getChannelIconBaseURL() {
        return _channelIconBaseURL;
    }

    public String getCoverURL() {
        return _coverURL;
    }

    public String getThumbURL() {
        return _thumbURL;
    }

    public String getGigyaApiKey() {
        return _gigyaApiKey;
    }

    public String getChildsite() {
        return _childsite;
    }

    public String getGigyaDomain() {
        return _gigyaDomain;
    }

    public String getLotameClientId() {
        return _lotameClientId;
    }

    public String getGigyaFieldsPath() {
        return _gigyaFieldsPath;
    }

    public String getLaunchAlertText() { return _launchAlertText; }
    public String getLaunchAlertButton1Text() { return _launchAlertButton1Text; }
    public String getLaunchAlertButton1URL() { return _launchAlertButton1URL; }
    public String getLaunchAlertButton2Text() { return _launchAlertButton2Text; }
    public String getLaunchAlertButton2URL() { return _launchAlertButton2URL; }
    public boolean isLaunchAlertSticky() {return _launchAlertSticky; }

    public String getWeatherURL() {
        return _weatherURL;
    }
}
