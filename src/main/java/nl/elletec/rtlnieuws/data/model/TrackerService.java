/*
 * Sends screen views and events for the app's screens, articles and social actions to Google
 * Analytics, comScore and Adobe. Each public track method builds a cleaned screen name, a label
 * map, or both. It then routes them through _trackViewInGA, _trackEvent, _trackComScoreView and
 * _trackAdobeView. ComScore maps pass through _addNoboLabels first, which adds the nb_ labels to
 * the map in place, so the same map reaches Adobe with those labels. start() creates the Google
 * Analytics tracker and configures comScore and Adobe, and view tracking calls it lazily when no
 * tracker exists yet. Page, section and video-list views also record the current navigation label
 * in _comscoreLocation, which getComscoreLocation reads back.
 */
package nl.elletec.rtlnieuws.data.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.comscore.analytics.comScore;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.data.model.entity.AbstractSection;
import nl.elletec.rtlnieuws.data.model.entity.Article;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws.data.model.entity.MultiArticle;
import nl.elletec.rtlnieuws.data.model.entity.Page;
import nl.elletec.rtlnieuws.data.model.entity.Slideshow;
import nl.elletec.rtlnieuws.data.model.entity.Video;

/**
 * TrackerService stuurt tracking events
 */
public class TrackerService {

    private static final String TAG = TrackerService.class.getName();

    private static final boolean DEBUG = false;

    private final Context _context;

    private final Config _config;

    private final LabelHelper _labelHelper;

    /**
     * Null until start() runs. _trackViewInGA calls start() when it finds it null, while
     * _trackEvent sends nothing until then.
     */
    private Tracker _ganTracker;

    /**
     * Pattern "D" gives the day of the year without padding, so 1 February gives "32". It is used
     * as rtl_artnr for the homepage view.
     */
    private static DateFormat _dayOfYearFormat = new SimpleDateFormat("D", Locale.US);

    /**
     * Last navigation label set by a tablet page, section or video-list view, or "unknown" when
     * the nav label came back empty. Each such call overwrites it, so the most recent view wins.
     */
    private String _comscoreLocation;

    public TrackerService(Context context, Config config, LabelHelper labelHelper) {
        _context = context;
        _config = config;
        _labelHelper = labelHelper;
    }

    /**
     * Each call creates a new Google Analytics tracker and applies the comScore settings again.
     * The Adobe setup reads its config from assets/adobe/ADBMobileConfig-production.json. Any
     * failure there is only logged to Crashlytics, so the GA tracker and comScore settings made
     * before it stay in place.
     */
    public void start() {
        _ganTracker = GoogleAnalytics.getInstance(_context).newTracker(_config.getGoogleAnalyticsTrackerAccountId());
        comScore.setAppContext(_context);
        comScore.setPixelURL(_config.getComScorePixelURL());
        comScore.setPublisherSecret(_config.getComScorePublisherSecret());
        try {
            final String ADOBE_ENVIRONMENT = "production".toLowerCase();
            InputStream configFile = _context.getAssets().open("adobe/ADBMobileConfig-" + ADOBE_ENVIRONMENT + ".json");
            com.adobe.mobile.Config.overrideConfigStream(configFile);
            com.adobe.mobile.Config.setContext(_context);
            com.adobe.mobile.Config.setDebugLogging(DEBUG);
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, "Error setting Adobe config file: " + e.toString());
        }
    }

    public void trackAppView() {
        // GAN
        _trackViewInGA("/");
    }

    public void trackMainCoverView(String coverTitle) {
        // GAN
        ArrayList<Param> params = new ArrayList<>();
        // The day-of-year stands in as the article number, so the homepage view carries a value
        // that changes every day.
        params.add(new Param(0, "rtl_artnr", _dayOfYearFormat.format(new Date())));
        params.add(new Param(1, "rtl_titel", _clean(coverTitle)));
        _trackViewInGA("homepage", params);
    }

    public void trackTabletMainPageView(Page page) {
        // The page number passed to the label helper is 1-based: the page at list index 0 gives 1.
        String navComscore = _labelHelper.getNavForSection(page.section, page.section.pages.indexOf(page)+1);
        _comscoreLocation = (!TextUtils.isEmpty(navComscore)) ? navComscore : "unknown";
        // Interstitial pages are reported as advertisement views named after the section type, so
        // type "Sport" gives "advertentie.sport". Other pages use the nav label, which is sent
        // even when it is empty.
        if ("interstitial".equals(page.style)) {
            String label = "advertentie." + _clean(page.section.type);
            // GAN
            _trackViewInGA(label);
        } else {
            // GAN
            _trackViewInGA(navComscore);
        }

    }

    public void trackPhoneMainPageView(int position, String pageTitle) {
        String label = _clean(pageTitle);
        // GAN
        _trackViewInGA(label);
    }

    public void trackAboutView() {
        // GAN
        _trackViewInGA("about");
        // COMSCORE & ADOBE
        HashMap<String, String> labels = _labelHelper.getLabelsWithLabels("rtlnieuws.overdezeapp", "rtlnieuws");
        // ComScore is called before Adobe on purpose: _addNoboLabels writes the nb_ labels into
        // this same map, so Adobe receives them too. Swapping the two calls would send Adobe the
        // map without them.
        _trackComScoreView(labels);
        _trackAdobeView("about", labels);
    }

    public void trackSettingsView() {
        // GAN
        _trackViewInGA("settings");
        // COMSCORE & ADOBE
        HashMap<String, String> labels = _labelHelper.getLabelsWithLabels("rtlnieuws.instellingen", "rtlnieuws");
        _trackComScoreView(labels);
        _trackAdobeView("settings", labels);
    }

    public void trackContactView() {
        // GAN
        _trackViewInGA("contact");
        // COMSCORE & ADOBE
        HashMap<String, String> labels = _labelHelper.getLabelsWithLabels("rtlnieuws.stuurin", "rtlnieuws");
        _trackComScoreView(labels);
        _trackAdobeView("contact", labels);
    }

    public void trackSectionView(AbstractSection section) {
        trackSectionView(section, null);
    }

    /**
     * page may be null, as the one-argument overload passes it, and is handed unchanged to the
     * label helper.
     */
    public void trackSectionView(AbstractSection section, Integer page) {
        // COMSCORE & ADOBE
        String navComscore = _labelHelper.getNavForSection(section, page);
        _comscoreLocation = (!TextUtils.isEmpty(navComscore)) ? _labelHelper.getNavForSection(section, page) : "unknown";
        HashMap<String, String> comScoreLabels = (HashMap<String, String>) _labelHelper.getLabelsForSection(LabelHelper.LabelType.COMSCORE, section, page, null, false);
        // nb_28 comes from the helper's type for this section and page. nb_29 is forced to "index"
        // for overview, sport and column sections. For other sections, _addNoboLabels sets
        // "general" only if the helper left nb_29 unset.
        comScoreLabels.put("nb_28", _labelHelper.getType(section, page));
        if ("overview".equals(section.type) || "sport".equals(section.type) || "column".equals(section.type)) {
            // vink indexpagina bij deze pagina's
            comScoreLabels.put("nb_29", "index");
        }
        _trackComScoreView(comScoreLabels);
        // Adobe gets the same location label stored in _comscoreLocation, including "unknown" when
        // the nav label was empty.
        _trackAdobeView(_comscoreLocation, comScoreLabels);
    }

    public void trackContentItemView(ContentItem contentItem, String sectionTitle, String sectionType, int elementNr, int numEls, boolean fromPushNotification) {
        String gan_pagename = "";
        // The name depends on the item's runtime type. MultiArticle is tested before Article, so a
        // MultiArticle that is also an Article gets the shorter sectionTitle.title name. An item
        // of none of these types gets an empty name, and that same name goes to both GA and Adobe.
        if (contentItem instanceof MultiArticle) {
            gan_pagename = _clean(sectionTitle + "." + contentItem.title);
        } else if (contentItem instanceof Article) {
            gan_pagename = _clean(sectionTitle + "." + contentItem.categoryTitle + "." + contentItem.title);
        } else if (contentItem instanceof Video) {
            gan_pagename = _clean("video." + contentItem.categoryTitle + "." + contentItem.title);
        } else if (contentItem instanceof Slideshow) {
            gan_pagename = _clean("slideshow." + contentItem.categoryTitle + "." + contentItem.title);
        }
        // GAN
        ArrayList<Param> params = new ArrayList<>();
        // Zero-padded position of the item in its list, so elementNr 3 of 12 gives "03-12".
        params.add(new Param(0, "rtl_artnr", String.format("%02d-%02d", elementNr, numEls)));
        params.add(new Param(1, "rtl_artid", String.valueOf(contentItem.guid)));
        // Items opened from a push notification are marked with the referrer notify_<guid>.
        if (fromPushNotification) {
            params.add(new Param(2, "ns_referrer", "notify_" + String.valueOf(contentItem.guid)));
        }
        _trackViewInGA(gan_pagename, params);
        // COMSCORE & ADOBE
        HashMap<String, String> comScoreLabels = (HashMap<String, String>) _labelHelper.getLabelsForContentItem(LabelHelper.LabelType.COMSCORE, contentItem, sectionType, null, false);
        // nb_29 is set explicitly here, so the default in _addNoboLabels never applies to content
        // items. nb_28 separates Article instances from everything else.
        comScoreLabels.put("nb_28", (contentItem instanceof Article) ? "article" : "index");
        comScoreLabels.put("nb_29", "general");
        _trackComScoreView(comScoreLabels);
        _trackAdobeView(gan_pagename, comScoreLabels);
    }

    public void trackVideoEpisodesView() {
        // Video-list views go to comScore only. The location is fixed and is also stored for
        // getComscoreLocation.
        _comscoreLocation = "rtlnieuws.video.uitzendingen";
        // COMSCORE
        HashMap<String, String> comScoreLabels = _labelHelper.getLabelsWithLabels(_comscoreLocation, "rtlnieuws");
        _trackComScoreView(comScoreLabels);
    }

    public void trackVideoVideosView() {
        _comscoreLocation = "rtlnieuws.video.videos";
        // COMSCORE
        HashMap<String, String> comScoreLabels = _labelHelper.getLabelsWithLabels(_comscoreLocation, "rtlnieuws");
        _trackComScoreView(comScoreLabels);
    }

    public void trackTrafficView() {
        // GAN
        _trackViewInGA("verkeer");
        // COMSCORE
        HashMap<String, String> comScoreLabels = _labelHelper.getLabelsWithLabels("verkeer", "rtlnieuws");
        _trackComScoreView(comScoreLabels);
    }

    public void trackWeatherView() {
        // GAN
        _trackViewInGA("weer");
        // COMSCORE
        HashMap<String, String> comScoreLabels = _labelHelper.getLabelsWithLabels("buienradar.home", "buienradar");
        _trackComScoreView(comScoreLabels);
    }

    public void trackStockMarketView() {
        // GAN
        _trackViewInGA("beurs");
        // COMSCORE & ADOBE
        HashMap<String, String> comScoreLabels = _labelHelper.getLabelsWithLabels("rtlz.economie.koersen", "rtlz");
        _trackComScoreView(comScoreLabels);
        _trackAdobeView("beurs", comScoreLabels);
    }

    public void trackLiveVideoView() {
        // GAN
        _trackViewInGA("video");
    }

    public void trackHoroscopeView() {
        // GAN
        _trackViewInGA("horoscoop");
    }

    public void trackPuzzleView() {
        // GAN
        _trackViewInGA("puzzle");

    }

    public void trackLiveGameView() {
        // GAN
        _trackViewInGA("livesports");
    }

    public void trackWebAppView() {
        // GAN
        _trackViewInGA("webapp");

    }

    /**
     * Share and Facebook/Twitter actions are sent only as GA events in the "social" category, with
     * the article guid. Nothing goes to comScore or Adobe.
     */
    public void trackArticleShareEvent(Article article) {
        // GAN
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param(1, "rtl_artid", String.valueOf(article.guid)));
        _trackEvent("social", "share.chooser", params);
    }

    public void trackArticleFacebookCommentEvent(Article article) {
        // GAN
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param(1, "rtl_artid", String.valueOf(article.guid)));
        _trackEvent("social", "reactie.plaatsen", params);
    }

    public void trackArticleFacebookLikeEvent(Article article) {
        // GAN
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param(1, "rtl_artid", String.valueOf(article.guid)));
        _trackEvent("social", "facebook.liked", params);
    }

    public void trackArticleFacebookUnlikeEvent(Article article) {
        // GAN
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param(1, "rtl_artid", String.valueOf(article.guid)));
        _trackEvent("social", "facebook.unliked", params);
    }

    public void trackArticleTwitterStartEvent(Article article) {
        // GAN
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param(1, "rtl_artid", String.valueOf(article.guid)));
        _trackEvent("social", "twitter.started", params);
    }

    public void trackArticleTwitterCompleteEvent(Article article) {
        // GAN
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param(1, "rtl_artid", String.valueOf(article.guid)));
        _trackEvent("social", "twitter.completed", params);
    }

    public void trackMainListPullToRefreshEvent(String sectionTitle) {
        // GAN
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param(0, "name", _clean(sectionTitle)));
        _trackEvent("refresh", "pull", params);
    }
    
    public void trackDetailSwipeBackEvent(String s) {
        // GAN
        ArrayList<Param> params = new ArrayList<>();
        // A null name is reported as "onbekend" rather than the empty string _clean would return.
        params.add(new Param(0, "name", (s == null) ? "onbekend" : _clean(s)));
        _trackEvent("terug", "swipe", params);
    }

    public void trackDetailButtonBackEvent(String s) {
        // GAN
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param(0, "name", (s == null) ? "onbekend" : _clean(s)));
        _trackEvent("terug", "button", params);
    }

    public void trackRelatedItemsButtonMoreEvent(String s) {
        // GAN
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param(0, "name", (s == null) ? "onbekend" : _clean(s)));
        _trackEvent("meerberichten", "button", params);
    }

    private void _trackViewInGA(String view) {
        _trackViewInGA(view, null);
    }

    /**
     * The second null check skips sending if start() still left no tracker. setScreenName sets a
     * field on the tracker itself, so events sent later through _trackEvent also carry the last
     * screen name.
     */
    private void _trackViewInGA(String view, ArrayList<Param> payloadParams) {
        if (_ganTracker == null) {
            start();
        }

        if (_ganTracker != null) {
            HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder();
            _ganTracker.setScreenName(view);
            if (payloadParams != null) {
                for (Param param : payloadParams) {
                    builder.set(param.name, param.value);
                }
            }
            _ganTracker.send(builder.build());
        }
    }

    /**
     * This changes the caller's map, and callers reuse that map afterwards for Adobe.
     */
    private void _trackComScoreView(HashMap<String, String> labels) {
        _addNoboLabels(labels);
        comScore.view(labels);
    }

    private void _trackAdobeView(String locationLabel, Map<String, String> labels) {
        // Adobe views are delegated to the TrackerService singleton in the rtllibrary package.
        nl.elletec.rtllibrary.node.data.model.TrackerService.INSTANCE.trackAdobeView(locationLabel, labels);
    }

    /**
     * Fills the fixed and derived nb_ labels, overwriting any existing values under these keys,
     * except nb_29, which only defaults to "general" when not set yet.
     */
    private void _addNoboLabels(HashMap<String, String> labels) {

        // nb_01 - statisch rtl
        labels.put("nb_01", "rtl");

        // nb_02 - statisch rtlnieuws
        labels.put("nb_02", "rtlnieuws");

        // nb_11 - statisch app
        labels.put("nb_11", "app");

        // nb_12 - statisch rtlnieuwsapp
        labels.put("nb_12", "rtlnieuwsapp");

        // nb_21, nb_22, nb_23 - leeg
        labels.put("nb_21", "");

        labels.put("nb_22", "");

        labels.put("nb_23", "");

        // rtl_mp is read as an integer, and a missing or non-numeric value leaves mp at 0. So "2"
        // gives nb_24 "Y", while "abc" logs a warning and gives "N".
        int mp = 0;
        if (labels.containsKey("rtl_mp")) {
            String rtl_mp = labels.get("rtl_mp");
            try {
                mp = Integer.parseInt(rtl_mp);
            } catch (NumberFormatException e) {
                Log.w(TAG, "rtl_mp is not integer");
            }
        }

        // nb_24 - multi-platform indicator, Y of N
        labels.put("nb_24", (mp > 0) ? "Y" : "N");

        // nb_25 - rtl_source, aangevuld met het tweede niveau van rtl_nav
        if (labels.containsKey("rtl_source")) {
            // The second nav level is appended to rtl_source. rtl_source "app" with rtl_nav
            // "rtlnieuws.binnenland.politiek" gives "app.binnenland". A nav without dots, such as
            // "home", is appended whole ("app.home"). An empty nav leaves nb_25 equal to
            // rtl_source. Without rtl_source, no nb_25 is written.
            String rtl_source = null;
            if (labels.containsKey("rtl_nav")) {
                String rtl_nav = labels.get("rtl_nav");
                if (rtl_nav.length() > 0) {
                    if (rtl_nav.contains(".")) {
                        // Pattern.quote is needed because split takes a regex, and a bare dot
                        // would match every character.
                        String[] nav = rtl_nav.split(Pattern.quote("."));
                        rtl_nav = (nav.length > 1) ? nav[1] : "";
                    }
                    rtl_source = rtl_nav;
                }
            }
            String nb_25 = labels.get("rtl_source");
            if (rtl_source != null) {
                nb_25 += "." + rtl_source;
            }
            labels.put("nb_25", nb_25);
        }

        // nb_26 - main category/sub-category
        // hier de eerste 2 levels van de navigatie
        try {
            // nb_26 is written only when the first two nav levels are both non-empty:
            // "rtlnieuws.binnenland.politiek" gives "rtlnieuws.binnenland", and a single-level nav
            // leaves nb_26 unset. The catch logs any parsing failure so that nb_27 and nb_29 are
            // still set.
            if (labels.containsKey("rtl_nav")) {
                String rtl_nav = labels.get("rtl_nav");
                String[] nav = rtl_nav.split("\\.");
                if (nav.length >= 2) {
                    String level1 = nav[0];
                    String level2 = nav[1];
                    if (level1.length() > 0 && level2.length() > 0) {
                        labels.put("nb_26", level1 + "." + level2);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error parsing rtl_nav", e);
        }

        // nb_27 extended sector/sub-sector
        labels.put("nb_27", "nieuws en actualiteit");

        // nb_29 deelsectoren
        if (!labels.containsKey("nb_29")) {
            labels.put("nb_29", "general");
        }

    }

    /**
     * Unlike view tracking, this does not call start(), so events are dropped while no tracker
     * exists. payloadParams must not be null because it is iterated without a check; every caller
     * here passes a list.
     */
    private void _trackEvent(String category, String action, ArrayList<Param> payloadParams) {
        if (_ganTracker != null) {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder(category, action);
            for (Param param : payloadParams) {
                eventBuilder.set(param.name, param.value);
            }
            _ganTracker.send(eventBuilder.build());
        }
    }

    /**
     * Spaces become underscores, the text is lowercased, and then every run of characters outside
     * a-z, 0-9, '-', '.' and '_' is removed. So "Binnenland Nieuws!" gives "binnenland_nieuws",
     * accented letters are dropped ("België" gives "belgi"), and null gives "".
     */
    private String _clean(String s) {
        if (s == null) {
            return "";
        }
        s = s.replaceAll(" ", "_");
        s = s.toLowerCase();
        s = s.replaceAll("[^0123456789abcdefghijklmnopqrstuvwxyz\\-._]+", "");
        return s;
    }

    /**
     * One custom field of a GA hit. The senders copy its name and value onto the hit builder in
     * list order, so a later duplicate name overwrites an earlier one.
     */
    private static class Param {
        public int index = 0;
        public String name = "";
        public String value = "";

        public Param(int _index, String _name, String _value) {
            index = _index;
            name = _name;
            value = _value;
        }

    }

    /**
     * Returns null until one of the location-setting views has run.
     */
    public String getComscoreLocation() {
        return _comscoreLocation;
    }

}
