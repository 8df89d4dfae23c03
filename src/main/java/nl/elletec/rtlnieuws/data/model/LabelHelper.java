/*
 * Builds the string-to-string label maps attached to ad requests and to COMSCORE page-view
 * tracking for sections, content items, interstitials and caller-supplied nav strings. Each map
 * mixes fixed values, weather and settings values read from the config's labels bundle, the
 * platform name, the last known weather location and per-item values such as uuid, title and a
 * dotted nav path. The nav path comes from getNavForSection or getNavForContentItem. Both start it
 * with a source from getSourceType and rename section types differently on phones than on other
 * platforms. The LabelType decides whether keys carry the "rtl_" prefix and which type-specific
 * labels are appended last.
 */
package nl.elletec.rtlnieuws.data.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import nl.elletec.rtllibrary.follow.data.models.FollowModel;
import nl.elletec.rtllibrary.node.data.model.TrackerService;
import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.AbstractSection;
import nl.elletec.rtlnieuws.data.model.entity.Article;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws.data.model.entity.Slideshow;

public class LabelHelper {
    private final static String TAG = LabelHelper.class.getName();

    /**
     * Prepended to most keys when the label type is COMSCORE, giving keys such as "rtl_zender";
     * the AD prefix is empty, so AD maps use the bare names.
     */
    private final static String LABEL_PREFIX_COMSCORE = "rtl_";
    private final static String LABEL_PREFIX_AD = "";

    private final static String LABEL_TITEL = "titel";
    private final static String LABEL_SEIZOEN = "seizoen";
    private final static String LABEL_NEERSLAG = "neerslag";
    private final static String LABEL_TEMP = "temp";
    private final static String LABEL_WIND = "wind";
    private final static String LABEL_SETTINGS = "settings";
    private final static String LABEL_NAV = "nav";
    private final static String LABEL_SOURCE = "source";
    private final static String LABEL_SITENAME = "sitename";
    private final static String LABEL_LOTAME_USER_ID = "ak";

    private final static String LABEL_CONTEXT = "context";
    private final static String LABEL_DEVICE = "device";
    private final static String LABEL_OS = "os";
    private final static String LABEL_UUID = "uuid";
    private final static String LABEL_ZENDER = "zender";
    private final static String LABEL_LATITUDE = "lns";
    private final static String LABEL_LONGITUDE = "lew";
    private final static String LABEL_APP_VERSION = "appversion";
    /**
     * Always stored without any prefix, next to the prefixed appversion key, so a COMSCORE map
     * holds both "rtl_appversion" and "ns_ap_ver".
     */
    private final static String LABEL_NS_APP_VERSION = "ns_ap_ver";

    private final static String LABEL_USER_ID = "userid";
    private final static String LABEL_LOGGED_IN = "logged_in";

    private final static String LABEL_CREATIVE = "creative";
    private final static String LABEL_POS = "pos";
    private final static String LABEL_ADID = "ai";

    private final static String LABEL_TYPE = "type";
    private final static String LABEL_PP = "pp";
    private final static String LABEL_IV = "iv";
    private final static String LABEL_NOAD = "noad";

    /**
     * Package version name read once in the constructor; it stays null if the package lookup
     * fails, and then no version labels are written.
     */
    private String _appVersion;
    private final Config _config;

    /**
     * Selects the key prefix and the extra labels appended at the end of getLabelsForContentItem
     * and getLabelsForSection.
     */
    public enum LabelType {
        AD,
        COMSCORE
    }

    public LabelHelper(Context context, Config config) {
        _config = config;

        _appVersion = null;

        try {
            final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            _appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            // ignore
        }
    }

    /**
     * Returns "index" only for the four listed section types and "home" for every other one;
     * section must be non-null since equals is called on it.
     */
    public String getSectionType(String section) {
        String type = "home";
        if (section.equals("column") || section.equals("headlines") || section.equals("weather") || section.equals("cover")) {
            type = "index";
        }

        return type;
    }

    /**
     * Maps a section type to the source segment that starts each nav path and fills the source
     * label, e.g. "economie" gives "rtlz"; any type not listed, including an empty one, gives
     * "rtlnieuws".
     */
    public String getSourceType(String section) {
        String source = "rtlnieuws";

        if (section.equals("economie")) {
            source = "rtlz";
        } else if (section.equals("boulevard")) {
            source = "rtlboulevard";
        } else if (section.equals("magazine")) {
            source = "editienl";
        } else if (section.equals("weather")) {
            source = "buienradar";
        }

        return source;
    }

    /**
     * Builds a dotted nav path, source.pageType on phones and source.pageType.page elsewhere. On a
     * phone "voetbal" gives "rtlnieuws.sport.voetbal". On other platforms "economie" at page 2
     * gives "rtlz.economie.2", "headlines" at page 1 gives "rtlnieuws.home.1", and "cover" puts
     * "cover" where the page would go.
     */
    public String getNavForSection(final AbstractSection section, final Integer page) {
        final String source = getSourceType(section.type);

        // spaces in the section type are replaced by '-' characters
        String pageType = section.type.replace(" ", "-");

        // Platform is read from the shared ServiceContainer config, not from the _config field
        // given to the constructor.
        final Config.Platform platform = ServiceContainer.getInstance().getConfig().getPlatform();

        String nav;
        if (platform == Config.Platform.PHONE) {
            // Headlines without an rtlId become "topnieuws" and those with one become
            // "livenieuws"; the null check has to come first because both branches match the same
            // type.
            if (section.type.equals("headlines") && section.rtlId == null) {
                pageType = "topnieuws";
            } else if (section.type.equals("headlines")) {
                pageType = "livenieuws";
            } else if (section.type.equals("overview")) {
                pageType = "home.laatstenieuws";
            } else if (section.type.equals("magazine")) {
                pageType = "editienl";
            } else if (section.type.equals("voetbal")) {
                pageType = "sport.voetbal";
            } else if (section.type.equals("algemeen")) {
                pageType = "sport.algemeen";
            } else if (section.type.equals("scorebord")) {
                pageType = "sport.scorebord";
            }

            nav = String.format("%s.%s", source, pageType);
        } else {
            // The page is turned into text as given, so page 3 yields a trailing ".3".
            String navPage = String.valueOf(page);
            if (section.type.equals("headlines")) {
                pageType = "home";
            } else if (section.type.equals("cover")) {
                navPage = "cover";
            } else if (pageType.equals("weekend-magazine")) {
                pageType = pageType + "." + section.rtlId;
            }

            nav = String.format("%s.%s.%s", source, pageType, navPage);
        }

        return nav;
    }

    /**
     * Gives the type label for COMSCORE section labels. On phones only "topnieuws" and "headlines"
     * count as "home". Elsewhere the result is "index" for the cover or any page past the first,
     * e.g. "economie" at page 1 gives "home" and at page 2 gives "index". There page must be
     * non-null unless the type is "cover", because it is unboxed for the comparison.
     */
    public String getType(final AbstractSection section, final Integer page) {
        final Config.Platform platform = ServiceContainer.getInstance().getConfig().getPlatform();

        String type = "home";
        if (platform == Config.Platform.PHONE) {
            if ("topnieuws".equals(section.type) || "headlines".equals(section.type)) {
                type = "home";
            } else {
                type = "index";
            }
        } else {
            if (section.type.equals("cover") || page > 1) {
                type = "index";
            }
        }

        return type;
    }

    /**
     * Returns contentItem.rtlNav unchanged when it is set, and sectionType itself when contentItem
     * is null. Otherwise it builds source.targetType.category. The renaming is not the same as in
     * getNavForSection: on phones "headlines" becomes "home.laatstenieuws" and "overview" becomes
     * "topnieuws". On a phone, "headlines" with category title "Binnenland" gives
     * "rtlnieuws.home.laatstenieuws.binnenland"; a null category title leaves a trailing dot.
     */
    public String getNavForContentItem(final ContentItem contentItem, final String sectionType) {
        String nav;
        if (contentItem == null || contentItem.rtlNav == null) {
            if (contentItem == null) {
                nav = sectionType;
            } else {
                final String source = getSourceType(sectionType);
                final String category = (contentItem.categoryTitle != null) ? contentItem.categoryTitle.toLowerCase() : "";

                final Config.Platform platform = ServiceContainer.getInstance().getConfig().getPlatform();

                String targetType = sectionType;
                if (platform == Config.Platform.PHONE) {
                    if (targetType.equals("overview")) {
                        targetType = "topnieuws";
                    } else if (targetType.equals("headlines")) {
                        targetType = "home.laatstenieuws";
                    } else if (targetType.equals("magazine")) {
                        targetType = "editienl";
                    }
                } else {
                    // Outside phones only "headlines" is renamed; every other section type is used
                    // as given.
                    if (targetType.equals("headlines")) {
                        targetType = "nieuws";
                    }
                }

                nav = String.format("%s.%s.%s", source, targetType, category);
            }
        } else {
            nav = contentItem.rtlNav;
        }

        return nav;
    }

    /**
     * A null item fails both instanceof checks and yields "unknown", as does an Article that is
     * not a column.
     */
    public String getContextForContentItem(final ContentItem contentItem) {
        // construct the context label describing the content item's type
        String contextType = "unknown";
        if (contentItem instanceof Article && ((Article) contentItem).isColumn) {
            contextType = "column";
        } else if (contentItem instanceof Slideshow) {
            contextType = "slideshow";
        }

        return contextType;
    }

    /**
     * Builds the labels for one content item shown in the given section. section must be non-null,
     * but contentItem may be null: uuid then falls back to "unknown", titel to "", context to
     * "unknown", nav to the section name and, for COMSCORE, noad to "1". Bundle values that are
     * missing or empty become "unknown", except settings, which becomes "".
     */
    public Map<String, String> getLabelsForContentItem(final LabelType labelType, final ContentItem contentItem, final String section, final String pos, final boolean isLive) {
        final Map<String, String> labels = new HashMap<String, String>();

        // certain labels have a prefix per platform that they should have
        String labelPrefix = LABEL_PREFIX_AD;
        if (labelType == LabelType.COMSCORE) {
            labelPrefix = LABEL_PREFIX_COMSCORE;
        }

        final Bundle frontpageComscoreBundle = _config.getComScoreLabelsBundle();

        // Only the section name "economie" yields "rtl7"; every other section, unknown ones
        // included, yields "rtl4".
        labels.put(labelPrefix+LABEL_ZENDER, section.equals("economie") ? "rtl7" : "rtl4");
        labels.put(labelPrefix+LABEL_UUID, (contentItem == null || TextUtils.isEmpty(contentItem.rtlId)) ? "unknown" : contentItem.rtlId);
        // removeSpaces strips all whitespace here, e.g. " Live Blog " becomes "LiveBlog"; the
        // COMSCORE branch below overwrites this key.
        labels.put(labelPrefix+LABEL_TITEL, (contentItem == null || TextUtils.isEmpty(contentItem.title)) ? "" : removeSpaces(contentItem.title));
        labels.put(labelPrefix+LABEL_SEIZOEN, !TextUtils.isEmpty(frontpageComscoreBundle.getString("season_number")) ? frontpageComscoreBundle.getString("season_number") : "unknown");
        labels.put(labelPrefix+LABEL_CONTEXT, getContextForContentItem(contentItem));
        labels.put(labelPrefix+LABEL_DEVICE, ServiceContainer.getInstance().getConfig().getPlatform().name().toLowerCase());
        labels.put(labelPrefix+LABEL_OS, "android");
        // The nav falls back to "unknown" only when getNavForContentItem returns null or an empty
        // string, e.g. for an item whose rtlNav is empty.
        labels.put(labelPrefix+LABEL_NAV, !TextUtils.isEmpty(getNavForContentItem(contentItem, section)) ? getNavForContentItem(contentItem, section) : "unknown");
        labels.put(labelPrefix+LABEL_NEERSLAG, !TextUtils.isEmpty(frontpageComscoreBundle.getString("neerslag")) ? frontpageComscoreBundle.getString("neerslag") : "unknown");
        labels.put(labelPrefix+LABEL_TEMP, !TextUtils.isEmpty(frontpageComscoreBundle.getString("temp")) ? frontpageComscoreBundle.getString("temp") : "unknown");
        labels.put(labelPrefix+LABEL_WIND, !TextUtils.isEmpty(frontpageComscoreBundle.getString("wind")) ? frontpageComscoreBundle.getString("wind") : "unknown");
        labels.put(labelPrefix+LABEL_SETTINGS, !TextUtils.isEmpty(frontpageComscoreBundle.getString("setting")) ? frontpageComscoreBundle.getString("setting") : "");
        labels.put(labelPrefix+LABEL_SOURCE, getSourceType(section));
        // Latitude and longitude are added only when a last known location exists; otherwise the
        // lns and lew keys are left out rather than given a default.
        if (ServiceContainer.getInstance().getWeatherModel().getLastKnownLocation() != null) {
            final Location forecastLocation = ServiceContainer.getInstance().getWeatherModel().getLastKnownLocation();
            labels.put(labelPrefix+LABEL_LATITUDE, String.valueOf(forecastLocation.getLatitude()));
            labels.put(labelPrefix+LABEL_LONGITUDE, String.valueOf(forecastLocation.getLongitude()));
        }
        // Only the "inbeeld" section counts as "index" here; content items in any other section
        // are typed "article".
        labels.put(labelPrefix+LABEL_TYPE, (section.equals("inbeeld")) ? "index" : "article");
        labels.put(labelPrefix+LABEL_LOTAME_USER_ID, TrackerService.INSTANCE.getLotameUserId());

        // With no version name neither version key is written.
        if (_appVersion != null) {
            labels.put(labelPrefix+LABEL_APP_VERSION, _appVersion);
            labels.put(LABEL_NS_APP_VERSION, _appVersion);
        }

        switch (labelType) {
            case AD:
                labels.put(labelPrefix+LABEL_CREATIVE, "simple");
                labels.put(labelPrefix+LABEL_POS, pos);

                // In this method the "ai" key is written only for AD, and it falls back to
                // "unknown" when no advertising id is available.
                final String adId = ServiceContainer.getInstance().getAdvertisingId();
                labels.put(LABEL_ADID, (adId != null) ? adId : "unknown");
                break;
            case COMSCORE:
                // Replaces the titel set above with a lowercased, trimmed title that keeps inner
                // spaces: " Live Blog " becomes "live blog", while the AD map keeps "LiveBlog".
                labels.put(labelPrefix+LABEL_TITEL, (contentItem == null || TextUtils.isEmpty(contentItem.title)) ? "" : contentItem.title.toLowerCase().trim());
                // noad is "0" only when an item exists and allows ads; a null item counts as "1".
                labels.put(labelPrefix+LABEL_NOAD, (contentItem != null && contentItem.allowAds) ? "0" : "1");
                labels.put(labelPrefix+LABEL_PP, "rtlnieuwsapp");
                labels.put(labelPrefix+LABEL_IV, "4");
                break;
        }

        return labels;
    }

    /**
     * Section counterpart of getLabelsForContentItem: uuid is the section's rtlId, titel is always
     * empty and context is always "unknown". It adds user id, login state, sitename and the
     * advertising id for both label types. For COMSCORE the type label comes from getType instead
     * of depending on the section name.
     */
    public Map<String, String> getLabelsForSection(final LabelType labelType, final AbstractSection section, final Integer page, final String pos, final boolean isLive)
    {
        final Map<String, String> labels = new HashMap<String, String>();

        // certain labels have a prefix per platform that they should have
        String labelPrefix = LABEL_PREFIX_AD;
        if (labelType == LabelType.COMSCORE) {
            labelPrefix = LABEL_PREFIX_COMSCORE;
        }

        final Bundle frontpageComscoreBundle = _config.getComScoreLabelsBundle();

        labels.put(labelPrefix+LABEL_ZENDER, section.type.equals("economie") ? "rtl7" : "rtl4");
        // No fallback is applied here, so a null rtlId is stored as a null value.
        labels.put(labelPrefix+LABEL_UUID, section.rtlId);
        labels.put(labelPrefix+LABEL_TITEL, "");
        labels.put(labelPrefix+LABEL_SEIZOEN, !TextUtils.isEmpty(frontpageComscoreBundle.getString("season_number")) ? frontpageComscoreBundle.getString("season_number") : "unknown");
        labels.put(labelPrefix+LABEL_CONTEXT, "unknown");
        labels.put(labelPrefix+LABEL_DEVICE, ServiceContainer.getInstance().getConfig().getPlatform().name().toLowerCase());
        labels.put(labelPrefix+LABEL_OS, "android");
        labels.put(labelPrefix+LABEL_NAV, !TextUtils.isEmpty(getNavForSection(section, page)) ? getNavForSection(section, page) : "unknown");
        labels.put(labelPrefix+LABEL_NEERSLAG, !TextUtils.isEmpty(frontpageComscoreBundle.getString("neerslag")) ? frontpageComscoreBundle.getString("neerslag") : "unknown");
        labels.put(labelPrefix+LABEL_TEMP, !TextUtils.isEmpty(frontpageComscoreBundle.getString("temp")) ? frontpageComscoreBundle.getString("temp") : "unknown");
        labels.put(labelPrefix+LABEL_WIND, !TextUtils.isEmpty(frontpageComscoreBundle.getString("wind")) ? frontpageComscoreBundle.getString("wind") : "unknown");
        labels.put(labelPrefix+LABEL_SETTINGS, !TextUtils.isEmpty(frontpageComscoreBundle.getString("setting")) ? frontpageComscoreBundle.getString("setting") : "");
        labels.put(labelPrefix+LABEL_SOURCE, getSourceType(section.type));

        // logged_in is "true" exactly when a user id is present; without one, userid is set to "".
        final String userId = FollowModel.INSTANCE.getGigyaUid();
        labels.put(labelPrefix+LABEL_USER_ID, (userId != null) ? userId : "");
        labels.put(labelPrefix+LABEL_LOGGED_IN, (userId == null) ? "false" : "true");

        // Follows the same rule as zender: "rtl7" only for "economie", otherwise "rtl4".
        labels.put(labelPrefix+LABEL_SITENAME,section.type.equals("economie")?"rtl7":"rtl4");

        final String adId = ServiceContainer.getInstance().getAdvertisingId();
        // Unlike the content-item labels, the advertising id here carries the prefix, so a
        // COMSCORE map gets "rtl_ai".
        labels.put(labelPrefix+LABEL_ADID, (adId != null) ? adId : "unknown");

        if (ServiceContainer.getInstance().getWeatherModel().getLastKnownLocation() != null) {
            final Location forecastLocation = ServiceContainer.getInstance().getWeatherModel().getLastKnownLocation();
            labels.put(labelPrefix+LABEL_LATITUDE, String.valueOf(forecastLocation.getLatitude()));
            labels.put(labelPrefix+LABEL_LONGITUDE, String.valueOf(forecastLocation.getLongitude()));
        }

        labels.put(labelPrefix+LABEL_LOTAME_USER_ID, TrackerService.INSTANCE.getLotameUserId());

        if (_appVersion != null) {
            labels.put(labelPrefix+LABEL_APP_VERSION, _appVersion);
            labels.put(LABEL_NS_APP_VERSION, _appVersion);
        }

        switch (labelType) {
            case AD:
                labels.put(labelPrefix+LABEL_CREATIVE, "simple");
                labels.put(labelPrefix+LABEL_POS, pos);
                break;
            case COMSCORE:
                labels.put(labelPrefix+LABEL_PP, "rtlnieuwsapp");
                labels.put(labelPrefix+LABEL_TYPE, getType(section, page));
                labels.put(labelPrefix+LABEL_IV, "4");
                break;
        }

        return labels;
    }

    /**
     * Builds a fixed, unprefixed label set for interstitials. Most identifying labels are
     * "unknown" or empty, with position "minterstitial" and creative "rich". Device, advertising
     * id, bundle values and, when known, location are added. No app version or ak labels are
     * written here.
     */
    public Map<String, String> getLabelsForInterstitials() {
        final Map<String, String> labels = new HashMap<String, String>();
        final Bundle frontpageComscoreBundle = _config.getComScoreLabelsBundle();

        labels.put(LABEL_ZENDER, "unknown");
        labels.put(LABEL_UUID, "unknown");
        labels.put(LABEL_TITEL, "");
        labels.put(LABEL_TYPE, "home");
        labels.put(LABEL_CREATIVE, "rich");
        labels.put(LABEL_POS, "minterstitial");
        labels.put(LABEL_OS, "android");
        labels.put(LABEL_NAV, "unknown");
        labels.put(LABEL_CONTEXT, "unknown");

        labels.put(LABEL_USER_ID, "unknown");

        labels.put(LABEL_DEVICE, ServiceContainer.getInstance().getConfig().getPlatform().name().toLowerCase());

        final String adId = ServiceContainer.getInstance().getAdvertisingId();
        labels.put(LABEL_ADID, (adId != null) ? adId : "unknown");

        labels.put(LABEL_SEIZOEN, !TextUtils.isEmpty(frontpageComscoreBundle.getString("season_number")) ? frontpageComscoreBundle.getString("season_number") : "unknown");
        labels.put(LABEL_NEERSLAG, !TextUtils.isEmpty(frontpageComscoreBundle.getString("neerslag")) ? frontpageComscoreBundle.getString("neerslag") : "unknown");
        labels.put(LABEL_TEMP, !TextUtils.isEmpty(frontpageComscoreBundle.getString("temp")) ? frontpageComscoreBundle.getString("temp") : "unknown");
        labels.put(LABEL_WIND, !TextUtils.isEmpty(frontpageComscoreBundle.getString("wind")) ? frontpageComscoreBundle.getString("wind") : "unknown");
        labels.put(LABEL_SETTINGS, !TextUtils.isEmpty(frontpageComscoreBundle.getString("setting")) ? frontpageComscoreBundle.getString("setting") : "");

        if (ServiceContainer.getInstance().getWeatherModel().getLastKnownLocation() != null) {
            final Location forecastLocation = ServiceContainer.getInstance().getWeatherModel().getLastKnownLocation();
            labels.put(LABEL_LATITUDE, String.valueOf(forecastLocation.getLatitude()));
            labels.put(LABEL_LONGITUDE, String.valueOf(forecastLocation.getLongitude()));
        }

        return labels;
    }

    /**
     * Builds COMSCORE-prefixed labels for a screen known only by a caller-supplied nav and source;
     * source must be non-null. zender is "rtl7" only for source "rtlz" and "unknown" otherwise.
     * Type is always "index" and noad always "unknown". The ak, ns_ap_ver and ai keys are written
     * without the prefix.
     */
    public HashMap<String, String> getLabelsWithLabels(final String nav, final String source) {
        final HashMap<String, String> labels = new HashMap<String, String>();
        final Bundle frontpageComscoreBundle = _config.getComScoreLabelsBundle();

        labels.put(LABEL_PREFIX_COMSCORE+LABEL_ZENDER, source.equals("rtlz") ? "rtl7" : "unknown");
        labels.put(LABEL_PREFIX_COMSCORE+LABEL_CONTEXT, "unknown");
        labels.put(LABEL_PREFIX_COMSCORE+LABEL_DEVICE, ServiceContainer.getInstance().getConfig().getPlatform().name().toLowerCase());
        labels.put(LABEL_PREFIX_COMSCORE+LABEL_OS, "android");
        labels.put(LABEL_PREFIX_COMSCORE+LABEL_NAV, nav);
        labels.put(LABEL_PREFIX_COMSCORE+LABEL_NEERSLAG, !TextUtils.isEmpty(frontpageComscoreBundle.getString("neerslag")) ? frontpageComscoreBundle.getString("neerslag") : "unknown");
        labels.put(LABEL_PREFIX_COMSCORE+LABEL_TEMP, !TextUtils.isEmpty(frontpageComscoreBundle.getString("temp")) ? frontpageComscoreBundle.getString("temp") : "unknown");
        labels.put(LABEL_PREFIX_COMSCORE+LABEL_WIND, !TextUtils.isEmpty(frontpageComscoreBundle.getString("wind")) ? frontpageComscoreBundle.getString("wind") : "unknown");
        labels.put(LABEL_PREFIX_COMSCORE+LABEL_SETTINGS, !TextUtils.isEmpty(frontpageComscoreBundle.getString("setting")) ? frontpageComscoreBundle.getString("setting") : "");
        labels.put(LABEL_PREFIX_COMSCORE+LABEL_NOAD, "unknown");
        labels.put(LABEL_PREFIX_COMSCORE+LABEL_PP, "rtlnieuwsapp");
        labels.put(LABEL_PREFIX_COMSCORE+LABEL_TYPE, "index");
        labels.put(LABEL_PREFIX_COMSCORE+LABEL_IV, "4");
        labels.put(LABEL_PREFIX_COMSCORE+LABEL_SOURCE, source);

        if (ServiceContainer.getInstance().getWeatherModel().getLastKnownLocation() != null) {
            final Location forecastLocation = ServiceContainer.getInstance().getWeatherModel().getLastKnownLocation();
            labels.put(LABEL_PREFIX_COMSCORE+LABEL_LATITUDE, String.valueOf(forecastLocation.getLatitude()));
            labels.put(LABEL_PREFIX_COMSCORE+LABEL_LONGITUDE, String.valueOf(forecastLocation.getLongitude()));
        }

        labels.put(LABEL_LOTAME_USER_ID, TrackerService.INSTANCE.getLotameUserId());

        if (_appVersion != null) {
            labels.put(LABEL_PREFIX_COMSCORE+LABEL_APP_VERSION, _appVersion);
            labels.put(LABEL_NS_APP_VERSION, _appVersion);
        }

        final String adId = ServiceContainer.getInstance().getAdvertisingId();
        labels.put(LABEL_ADID, (adId != null) ? adId : "unknown");

        return labels;
    }

    /**
     * Trims, then removes every run of whitespace, e.g. " Nieuws van vandaag " becomes
     * "Nieuwsvanvandaag"; title must be non-null.
     */
    public String removeSpaces(String title) {
        String trimmedTitle = title.trim();
        return trimmedTitle.replaceAll("\\s+","");
    }
}
