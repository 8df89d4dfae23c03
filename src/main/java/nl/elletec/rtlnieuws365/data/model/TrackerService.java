/*
 * Sends screen views and user events to two analytics libraries, Google Analytics and comScore
 * DAx. The public track methods build a path and a list of Param entries, then hand them to
 * _trackView or _trackEvent, which forward them to whichever tracker is set. start() must run
 * first to create both trackers. Until then the Google tracker is null and its calls are skipped,
 * and the same holds for it after stop(). Titles are passed through _clean so that paths hold only
 * lowercase letters, digits, '-', '.' and '_'.
 */
package nl.elletec.rtlnieuws365.data.model;

import android.content.Context;

import com.comscore.analytics.DAx;
import com.comscore.applications.EventType;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import nl.elletec.rtlnieuws365.Config;
import nl.elletec.rtlnieuws365.data.model.entity.Article;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws365.data.model.entity.MultiArticle;
import nl.elletec.rtlnieuws365.data.model.entity.Page;
import nl.elletec.rtlnieuws365.data.model.entity.Slideshow;
import nl.elletec.rtlnieuws365.data.model.entity.Video;

public class TrackerService {

    private static final boolean DEBUG = false;
    private static final String TAG = TrackerService.class.getName();

    /**
     * One custom value to send. The index is the Google Analytics custom-variable slot, and name
     * and value become a comScore label.
     */
    private static class Param {
        public int index = 0;
        public String name = "";
        public String value = "";

        public Param(int index, String name, String value) {
            this.index = index;
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Pattern "D" formats a date as its day of the year, for example "45" for 14 February. It is
     * shared by every instance.
     */
    private static DateFormat _dayOfYearFormat = new SimpleDateFormat("D");

    private final Context _context;
    private final Config _config;
    private DAx _comScoreTracker;
    private GoogleAnalyticsTracker _ganTracker;

    public TrackerService(Context context, Config config) {
        _context = context;
        _config = config;
    }

    /**
     * Starts a Google Analytics session with the configured account id and sets up the comScore
     * singleton with its salt and pixel URL, both taken from Config.
     */
    public void start() {
        _ganTracker = GoogleAnalyticsTracker.getInstance();
        _ganTracker.startNewSession(_config.getGoogleAnalyticsTrackerAccountId(), 1, _context);

        _comScoreTracker = DAx.getInstance();
        _comScoreTracker.setAppContext(_context);
        _comScoreTracker.setSalt(_config.getComScoreSalt());
        _comScoreTracker.setPixelURL(_config.getComScorePixelURL());
    }

    /**
     * Only the Google tracker is ended and cleared. The comScore tracker stays set, so later views
     * still reach it.
     */
    public void stop() {
        _ganTracker.stopSession();
        _ganTracker = null;
    }

    public void trackAppView() {
        _trackView("/");
    }

    public void trackMainCoverView(String bannerHeadline) {
        String path = "homepage";
        ArrayList<Param> params = new ArrayList<>();
        // Sends the day of the year as the number value, so each day's homepage gets its own
        // value.
        params.add(new Param(0, "rtl_artnr", _dayOfYearFormat.format(new Date())));
        params.add(new Param(1, "rtl_titel", _clean(bannerHeadline)));
        _trackView(path, params);
    }

    public void trackMainPageView(Page page) {
        String path;
        // Interstitial pages are reported as advertentie.<section type>. Other pages are reported
        // as <section title>.<1-based position>, for example the second page of "Sport Nieuws"
        // gives "sport_nieuws.2".
        if ("interstitial".equals(page.style)) {
            path = "advertentie." + _clean(page.section.type);
            _trackView(path);
        } else {
            path =_clean(page.section.title) + "." + (page.section.pages.indexOf(page) + 1);
            _trackView(path);
        }

    }

    /**
     * The path depends on the item's runtime type. MultiArticle is tested before Article, so the
     * MultiArticle branch is taken for MultiArticle items even if that class extends Article. Any
     * other type leaves the path empty.
     */
    public void trackContentItemView(ContentItem contentItem, String sectionTitle, int number, int total) {
        String path = "";
        if (contentItem instanceof MultiArticle) {
            path = _clean(sectionTitle + "." + contentItem.title);
        } else if (contentItem instanceof Article) {
            path = _clean(sectionTitle + "." + contentItem.categoryTitle + "." + contentItem.title);
        } else if (contentItem instanceof Video) {
            path = _clean("video." + contentItem.categoryTitle + "." + contentItem.title);
        } else if (contentItem instanceof Slideshow) {
            path = _clean("slideshow." + contentItem.categoryTitle + "." + contentItem.title);
        }
        ArrayList<Param> params = new ArrayList<>();
        // Writes the position as two zero-padded numbers, for example item 3 of 12 gives "03-12".
        params.add(new Param(0, "rtl_artnr", String.format("%02d-%02d", number, total)));
        params.add(new Param(1, "rtl_artid", String.valueOf(contentItem.guid)));
        _trackView(path, params);
    }

    public void trackTrafficView() {
        _trackView("verkeer");
    }

    public void trackWeatherView() {
        _trackView("weer");
    }

    public void trackStockMarketView() {
        _trackView("beurs");
    }

    public void trackLiveVideoView() {
        _trackView("video");
    }

    public void trackHoroscopeView() {
        _trackView("horoscoop");
    }

    public void trackPuzzleView() {
        _trackView("puzzle");
    }

    public void trackLiveGameView() {
        _trackView("livesports");
    }

    public void trackArticleShareEvent(Article article) {
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param(1, "rtl_artid", String.valueOf(article.guid)));
        _trackEvent("social", "share.chooser", params);
    }

    public void trackArticleFacebookCommentEvent(Article article) {
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param(1, "rtl_artid", String.valueOf(article.guid)));
        _trackEvent("social", "reactie.plaatsen", params);
    }

    public void trackArticleFacebookLikeEvent(Article article) {
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param(1, "rtl_artid", String.valueOf(article.guid)));
        _trackEvent("social", "facebook.liked", params);
    }

    public void trackArticleFacebookUnlikeEvent(Article article) {
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param(1, "rtl_artid", String.valueOf(article.guid)));
        _trackEvent("social", "facebook.unliked", params);
    }

    public void trackArticleTwitterStartEvent(Article article) {
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param(1, "rtl_artid", String.valueOf(article.guid)));
        _trackEvent("social", "twitter.started", params);
    }

    public void trackArticleTwitterCompleteEvent(Article article) {
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param(1, "rtl_artid", String.valueOf(article.guid)));
        _trackEvent("social", "twitter.completed", params);
    }

    public void trackMainButtonRefreshEvent(String sectionTitle) {
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param(0, "name", _clean(sectionTitle)));
        _trackEvent("refresh", "button", params);
    }

    public void trackMainListPullToRefreshEvent(String sectionTitle) {
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param(0, "name", _clean(sectionTitle)));
        _trackEvent("refresh", "pull", params);
    }

    public void trackDetailSwipeBackEvent(String sectionTitle) {
        ArrayList<Param> params = new ArrayList<>();
        // A null section title is sent as "onbekend". Passing null to _clean would instead give an
        // empty string.
        params.add(new Param(0, "name", (sectionTitle == null) ? "onbekend" : _clean(sectionTitle)));
        _trackEvent("terug", "swipe", params);
    }

    public void trackDetailButtonBackEvent(String sectionTitle) {
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param(0, "name", (sectionTitle == null) ? "onbekend" : _clean(sectionTitle)));
        _trackEvent("terug", "button", params);
    }

    public void trackRelatedItemsButtonMoreEvent(String sectionTitle) {
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param(0, "name", (sectionTitle == null) ? "onbekend" : _clean(sectionTitle)));
        _trackEvent("meerberichten", "button", params);
    }

    private void _trackView(String path) {
        _trackView(path, null);
    }

    /**
     * Google receives every param as a custom variable in its slot before the page view. A later
     * call with the same index overwrites that slot's value.
     */
    private void _trackView(String path, ArrayList<Param> params) {
        if (_ganTracker != null) {
            if (params != null) {
                for (Param param : params) {
                    _ganTracker.setCustomVar(param.index, param.name, param.value);
                }
            }
            _ganTracker.trackPageView(path);
        }

        // The root path "/" is sent to comScore as an app Start with no labels. Every other path
        // becomes a View whose labels are the path under "name" plus each param by name.
        if ((_comScoreTracker != null) && ("/".equals(path))) {
            _comScoreTracker.notify(EventType.Start, new HashMap<String, String>());
        } else if (_comScoreTracker != null) {
            HashMap<String, String> labels = new HashMap<>();
            labels.put("name", path);
            if (params != null) {
                for (Param param : params) {
                    labels.put(param.name, param.value);
                }
            }
            _comScoreTracker.notify(EventType.View, labels);
        }
    }

    /**
     * Works like _trackView, but reports a Google event with the given category and action.
     * comScore receives it as a View named category.action, for example "social.share.chooser".
     * The params list is iterated without a null check, so callers pass a list.
     */
    private void _trackEvent(String path, String name, ArrayList<Param> params) {
        if (_ganTracker != null) {
            for (Param param : params) {
                _ganTracker.setCustomVar(param.index, param.name, param.value);
            }
            _ganTracker.trackEvent(path, name, null, -1);
        }

        if (_comScoreTracker != null) {
            HashMap<String, String> labels = new HashMap<>();
            labels.put("name", path + "." + name);
            for (Param param : params) {
                labels.put(param.name, param.value);
            }
            _comScoreTracker.notify(EventType.View, labels);
        }
    }

    /**
     * A null input gives "". Otherwise spaces become underscores, the text is lowercased and
     * everything outside a-z, 0-9, '-', '.' and '_' is removed. For example "Binnenland Nieuws!"
     * becomes "binnenland_nieuws".
     */
    private String _clean(String string) {
        String cleaned;
        if (string == null) {
            cleaned = "";
        } else {
            cleaned = string.replaceAll(" ", "_");
            cleaned = cleaned.toLowerCase();
            cleaned = cleaned.replaceAll("[^0123456789abcdefghijklmnopqrstuvwxyz\\-._]+", "");
        }
        return cleaned;
    }

}
