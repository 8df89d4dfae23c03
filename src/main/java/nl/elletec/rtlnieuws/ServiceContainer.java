/*
 * Holds one lazily created instance of each app-wide service, model and helper, each built on
 * first request by a synchronized getter that wires in its dependencies by calling other getters.
 * A chain such as getSyncManager, then getWeatherModel, then getAPIClient, then getConfig
 * therefore builds everything in dependency order. A single process-wide container is created by
 * setupInstance and returned by getInstance. It also maps component type strings from page data to
 * tablet component classes by reflection, caching each lookup, and creates component instances
 * with an EmptyComponent fallback. A few plain accessors hold the advertising id and copy base
 * request parameters into an Intent.
 */
package nl.elletec.rtlnieuws;

import android.content.Context;
import android.content.Intent;

import io.msgs.v2.MsgsClient;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import nl.elletec.rtllibrary.follow.data.models.FollowModel;
import nl.elletec.rtlnieuws.api.APIClient;
import nl.elletec.rtlnieuws.data.DataManager;
import nl.elletec.rtlnieuws.data.FrontpageImporter;
import nl.elletec.rtlnieuws.data.SyncManager;
import nl.elletec.rtlnieuws.data.model.AdService;
import nl.elletec.rtlnieuws.data.model.ArticleModel;
import nl.elletec.rtlnieuws.data.model.BreakingNewsModel;
import nl.elletec.rtlnieuws.data.model.ComponentModel;
import nl.elletec.rtlnieuws.data.model.ContentItemModel;
import nl.elletec.rtlnieuws.data.model.HoroscopeModel;
import nl.elletec.rtlnieuws.data.model.IntroModel;
import nl.elletec.rtlnieuws.data.model.LabelHelper;
import nl.elletec.rtlnieuws.data.model.LiveGameModel;
import nl.elletec.rtlnieuws.data.model.LiveVideoModel;
import nl.elletec.rtlnieuws.data.model.PageModel;
import nl.elletec.rtlnieuws.data.model.PollModel;
import nl.elletec.rtlnieuws.data.model.RelatedContentItemModel;
import nl.elletec.rtlnieuws.data.model.SlideshowModel;
import nl.elletec.rtlnieuws.data.model.StockMarketModel;
import nl.elletec.rtlnieuws.data.model.StoryModel;
import nl.elletec.rtlnieuws.data.model.TabletWeatherModel;
import nl.elletec.rtlnieuws.data.model.TermsModel;
import nl.elletec.rtlnieuws.data.model.TopNewsModel;
import nl.elletec.rtlnieuws.data.model.TrackerService;
import nl.elletec.rtlnieuws.data.model.TrafficModel;
import nl.elletec.rtlnieuws.data.model.VideoModel;
import nl.elletec.rtlnieuws.data.model.WeatherModel;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.data.model.phone.PhoneMenuModel;
import nl.elletec.rtlnieuws.data.model.phone.PhoneSectionModel;
import nl.elletec.rtlnieuws.data.model.tablet.TabletSectionModel;
import nl.elletec.rtlnieuws.data.model.tablet.WallModel;
import nl.elletec.rtlnieuws.misc.Connectivity;
import nl.elletec.rtlnieuws.misc.Metrics;
import nl.elletec.rtlnieuws.misc.SoundEffectHelper;
import nl.elletec.rtlnieuws.tablet.livegame.ScoreImageHelper;
import nl.elletec.rtlnieuws.tablet.main.component.AbstractComponent;
import nl.elletec.rtlnieuws.tablet.main.component.EmptyComponent;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public class ServiceContainer {
    private static final String TAG = ServiceContainer.class.getName();
    private static final boolean DEBUG = false;
    /**
     * Null until setupInstance runs; a second setupInstance call replaces the container and so
     * drops every service cached in the old one.
     */
    private static ServiceContainer _instance;

    private final Context _context;

    /**
     * Each service field below stays null until its getter first runs and then keeps that one
     * instance; the getters are synchronized on this container, so two threads asking at once
     * receive the same object, and a getter may call other getters because the lock is reentrant.
     */
    private Config _config;
    private Settings _settings;
    private Utils _utils;
    private APIClient _apiClient;
    private APIClient _termsApiClient;
    private APIClient _secureAPIClient;
    private Metrics _metrics;
    private Connectivity _connectivity;
    private DataManager _dataManager;
    private SyncManager _syncManager;

    private ArticleModel _articleModel;
    private VideoModel _videoModel;
    private LiveVideoModel _liveVideoModel;
    private SlideshowModel _slideshowModel;
    private RelatedContentItemModel _relatedContentItemModel;

    private FollowModel _followModel;

    private PageModel _pageModel;

    private WeatherModel _weatherModel;
    private TrafficModel _trafficModel;
    private BreakingNewsModel _breakingNewsModel;
    private LiveGameModel _liveGameModel;
    private StockMarketModel _stockMarketModel;
    private HoroscopeModel _horoscopeModel;
    private PollModel _pollModel;
    private LabelHelper _labelHelper;
    private AdService _adService;
    private StoryModel _storyModel;

    private TermsModel _termsModel;

    private PhoneSectionModel _phoneSectionModel;
    private PhoneMenuModel _phoneMenuModel;

    private TabletSectionModel _tabletSectionModel;
    private ComponentModel _componentModel;
    private IntroModel _introModel;

    private MsgsClient _msgsClient;

    private WallModel _wallModel;
    private TopNewsModel _topNewsModel;
    private TabletWeatherModel _tabletWeatherModel;

    private BreakingNewsManager _breakingNewsManager;
    private TrackerService _trackerService;

    private SoundEffectHelper _soundEffectHelper;
    private ScoreImageHelper _scoreImageHelper;

    /**
     * Cache from component type string to resolved class; a type whose class could not be found is
     * stored with a null value, so containsKey separates "looked up and missing" from "never
     * looked up".
     */
    private HashMap<String, Class<?>> _componentClasses = new HashMap<>();

    /**
     * Null until setAdvertisingId is called; the container never fills it itself.
     */
    private String _advertisingId;

    /**
     * Creates nothing up front; all services are built later on demand.
     */
    public ServiceContainer(Context context) {
        _context = context;
    }

    /**
     * Protected, so only this package or a subclass can create the shared container; it must run
     * before any code calls getInstance, which returns null until then.
     */
    protected static void setupInstance(Context context) {
        _instance = new ServiceContainer(context);
    }

    public static ServiceContainer getInstance() {
        return _instance;
    }

    public Context getContext() {
        return _context;
    }

    /**
     * Getters that need configuration call this method rather than reading the field, so Config is
     * created on first use no matter which service is requested first.
     */
    public synchronized Config getConfig() {
        if (_config == null) {
            _config = new Config(getContext());
        }
        return _config;
    }

    public synchronized Settings getSettings() {
        if (_settings == null) {
            _settings = new Settings(_context);
        }
        return _settings;
    }

    /**
     * Builds Config first if needed, since Utils takes it in its constructor.
     */
    public synchronized Utils getUtils() {
        if (_utils == null) {
            _utils = new Utils(_context, getConfig());
        }
        return _utils;
    }

    public synchronized Metrics getMetrics() {
        if (_metrics == null) {
            _metrics = new Metrics(getContext());
        }
        return _metrics;
    }

    /**
     * The main client gets a callback instead of a URL string, so each time the client asks for
     * its base URL it reads getConfig().getBaseURL() afresh rather than a value fixed at creation;
     * the secure client below does the same with the secure URL.
     */
    public synchronized APIClient getAPIClient() {
        if (_apiClient == null) {
            APIClient.BaseURLCallback urlCallback = new APIClient.BaseURLCallback() {
                @Override
                public String getBaseURL(APIClient client) {
                    return getConfig().getBaseURL();
                }
            };
            _apiClient = new APIClient(urlCallback);
        }
        return _apiClient;
    }

    /**
     * Unlike the other two clients, this one receives the terms base URL as a fixed string read
     * from Config once, when the client is first built.
     */
    public synchronized APIClient getTermsAPIClient() {
        if (_termsApiClient == null) {
            _termsApiClient = new APIClient(getConfig().getTermsBaseURL());
        }
        return _termsApiClient;
    }

    public synchronized APIClient getSecureAPIClient() {
        if (_secureAPIClient == null) {
            APIClient.BaseURLCallback urlCallback = new APIClient.BaseURLCallback() {
                @Override
                public String getBaseURL(APIClient client) {
                    return getConfig().getSecureBaseURL();
                }
            };
            _secureAPIClient = new APIClient(urlCallback);
        }
        return _secureAPIClient;
    }

    public synchronized Connectivity getConnectivity() {
        if (_connectivity == null) {
            _connectivity = new Connectivity(_context);
        }
        return _connectivity;
    }

    public synchronized DataManager getDataManager() {
        if (_dataManager == null) {
            _dataManager = new DataManager(_context);
        }
        return _dataManager;
    }

    /**
     * Collects the models that import frontpage data, in a fixed order: weather, traffic, stock
     * market, breaking news and live game on every device, then the tablet section model on
     * tablets or the phone section and top news models on phones. Building this list also creates
     * each of those models and their own dependencies through their getters.
     */
    public synchronized SyncManager getSyncManager() {
        if (_syncManager == null) {
            ArrayList<FrontpageImporter> models = new ArrayList<>();
            models.add(getWeatherModel());
            models.add(getTrafficModel());
            models.add(getStockMarketModel());

            models.add(getBreakingNewsModel());
            models.add(getLiveGameModel());

            // The tablet check comes first, so a configuration that is both tablet and PHONE gets
            // only the tablet section model; a platform that is neither gets only the five shared
            // models.
            if (getConfig().isTablet()) {
                models.add(getTabletSectionModel());
            } else if (getConfig().getPlatform() == Config.Platform.PHONE) {
                models.add(getPhoneSectionModel());
                models.add(getTopNewsModel());
            }

            // The breaking news manager is registered as a listener just once, right after the
            // sync manager is built; later calls return the cached instance without adding it
            // again.
            _syncManager = new SyncManager(_context, getConfig(), getAPIClient(), getMetrics(), models);
            _syncManager.addListener(getBreakingNewsManager());
        }
        return _syncManager;
    }

    /**
     * Receives the FollowModel.INSTANCE singleton directly; the same object goes to StoryModel and
     * PhoneMenuModel.
     */
    public synchronized ArticleModel getArticleModel() {
        if (_articleModel == null) {
            _articleModel = new ArticleModel(getAPIClient(), getDataManager(), FollowModel.INSTANCE);
        }
        return _articleModel;
    }

    public synchronized VideoModel getVideoModel() {
        if (_videoModel == null) {
            _videoModel = new VideoModel(getConfig(), getAPIClient(), getDataManager());
        }
        return _videoModel;
    }

    public synchronized LiveVideoModel getLiveVideoModel() {
        if (_liveVideoModel == null) {
            _liveVideoModel = new LiveVideoModel(getConfig(), getAPIClient());
        }
        return _liveVideoModel;
    }

    public synchronized SlideshowModel getSlideshowModel() {
        if (_slideshowModel == null) {
            _slideshowModel = new SlideshowModel(getAPIClient(), getDataManager());
        }
        return _slideshowModel;
    }

    public synchronized RelatedContentItemModel getRelatedContentItemModel() {
        if (_relatedContentItemModel == null) {
            _relatedContentItemModel = new RelatedContentItemModel(getAPIClient(), getDataManager());
        }
        return _relatedContentItemModel;
    }

    /**
     * Built on the component model and itself needed by getTabletSectionModel, so asking for the
     * tablet section model creates all three.
     */
    public synchronized PageModel getPageModel() {
        if (_pageModel == null) {
            _pageModel = new PageModel(getComponentModel());
        }
        return _pageModel;
    }

    public synchronized PhoneSectionModel getPhoneSectionModel() {
        if (_phoneSectionModel == null) {
            // Maps content item type strings to the models that load them: four keys backed by
            // three model objects, since "article" and "column" both point at the same
            // ArticleModel instance and so share its state.
            HashMap<String, ContentItemModel> models = new HashMap<>();
            models.put("article", getArticleModel());
            models.put("column", getArticleModel());
            models.put("video", getVideoModel());
            models.put("slideshow", getSlideshowModel());

            _phoneSectionModel = new PhoneSectionModel(getConfig(), getContext(), getAPIClient(), models);
        }
        return _phoneSectionModel;
    }

    /**
     * Depends on the phone section model, so requesting the menu first also builds that section
     * model and the article, video and slideshow models behind it.
     */
    public synchronized PhoneMenuModel getPhoneMenuModel() {
        if (_phoneMenuModel == null) {
            _phoneMenuModel = new PhoneMenuModel(getContext(), getConfig(), getPhoneSectionModel(),
                    FollowModel.INSTANCE);
        }
        return _phoneMenuModel;
    }

    public synchronized TabletSectionModel getTabletSectionModel() {
        if (_tabletSectionModel == null) {
            _tabletSectionModel = new TabletSectionModel(getConfig(), getContext(), getAPIClient(), getPageModel());
        }
        return _tabletSectionModel;
    }

    public synchronized WeatherModel getWeatherModel() {
        if (_weatherModel == null) {
            _weatherModel = new WeatherModel(getContext());
        }
        return _weatherModel;
    }

    public synchronized BreakingNewsModel getBreakingNewsModel() {
        if (_breakingNewsModel == null) {
            _breakingNewsModel = new BreakingNewsModel();
        }
        return _breakingNewsModel;
    }

    public synchronized LiveGameModel getLiveGameModel() {
        if (_liveGameModel == null) {
            _liveGameModel = new LiveGameModel();
        }
        return _liveGameModel;
    }

    public synchronized TrafficModel getTrafficModel() {
        if (_trafficModel == null) {
            _trafficModel = new TrafficModel(getAPIClient());
        }
        return _trafficModel;
    }

    public synchronized StockMarketModel getStockMarketModel() {
        if (_stockMarketModel == null) {
            _stockMarketModel = new StockMarketModel();
        }
        return _stockMarketModel;
    }

    public synchronized ComponentModel getComponentModel() {
        if (_componentModel == null) {
            _componentModel = new ComponentModel();
        }
        return _componentModel;
    }

    public synchronized HoroscopeModel getHoroscopeModel() {
        if (_horoscopeModel == null) {
            _horoscopeModel = new HoroscopeModel(getAPIClient());
        }
        return _horoscopeModel;
    }

    public synchronized TermsModel getTermsModel() {
        if (_termsModel == null) {
            _termsModel = new TermsModel(getContext(), getTermsAPIClient(), getConfig());
        }
        return _termsModel;
    }

    public synchronized PollModel getPollModel() {
        if (_pollModel == null) {
            _pollModel = new PollModel(getContext(), getAPIClient());
        }
        return _pollModel;
    }

    public synchronized LabelHelper getLabelHelper() {
        if (_labelHelper == null) {
            _labelHelper = new LabelHelper(getContext(), getConfig());
        }
        return _labelHelper;
    }

    public synchronized AdService getAdService() {
        if (_adService == null) {
            _adService = new AdService(getConfig(), getLabelHelper());
        }
        return _adService;
    }

    public synchronized StoryModel getStoryModel() {
        if (_storyModel == null) {
            _storyModel = new StoryModel(getAPIClient(), getDataManager(), FollowModel.INSTANCE);
        }
        return _storyModel;
    }

    public synchronized WallModel getWallModel() {
        if (_wallModel == null) {
            _wallModel = new WallModel(getAPIClient());
        }
        return _wallModel;
    }

    public synchronized TopNewsModel getTopNewsModel() {
        if (_topNewsModel == null) {
            _topNewsModel = new TopNewsModel();
        }
        return _topNewsModel;
    }

    public synchronized IntroModel getIntroModel() {
        if (_introModel == null) {
            _introModel = new IntroModel(getContext(), getConfig());
        }
        return _introModel;
    }

    public synchronized MsgsClient getMsgsClient() {
        if (_msgsClient == null) {
            // The service URL and API key are read from Config once, when the client is first
            // built, and passed to the builder before build is called.
            _msgsClient = new MsgsClient.Builder(getConfig().getMsgsServiceURL(), getConfig().getMsgsApiKey()).build();
        }
        return _msgsClient;
    }

    /**
     * This is the same instance the sync manager holds as a listener, so callers get the object
     * registered there.
     */
    public synchronized BreakingNewsManager getBreakingNewsManager() {
        if (_breakingNewsManager == null) {
            _breakingNewsManager = new BreakingNewsManager(getContext(), getSettings());
        }
        return _breakingNewsManager;
    }

    public synchronized TrackerService getTrackerService() {
        if (_trackerService == null) {
            _trackerService = new TrackerService(getContext(), getConfig(), getLabelHelper());
        }
        return _trackerService;
    }

    public synchronized TabletWeatherModel getTabletWeatherModel() {
        if (_tabletWeatherModel == null) {
            _tabletWeatherModel = new TabletWeatherModel(getAPIClient());
        }
        return _tabletWeatherModel;
    }

    public synchronized SoundEffectHelper getSoundEffectHelper() {
        if (_soundEffectHelper == null) {
            _soundEffectHelper = new SoundEffectHelper(getContext());
        }
        return _soundEffectHelper;
    }

    public synchronized ScoreImageHelper getScoreImageHelper() {
        if (_scoreImageHelper == null) {
            _scoreImageHelper = new ScoreImageHelper(getContext());
        }
        return _scoreImageHelper;
    }

    /**
     * Turns a component type into a class name. Dashes count as underscores, each segment gets an
     * upper-case first letter, and "Component" is appended. For example, "live-game" or
     * "live_game" becomes nl.elletec.rtlnieuws.tablet.main.component.LiveGameComponent.
     */
    private Class<?> _getComponentClass(String componentType) {
        Class<?> componentClass = null;

        // A cached null is returned as is, so a type that failed once is never tried again with
        // Class.forName.
        if (_componentClasses.containsKey(componentType)) {
            componentClass = _componentClasses.get(componentType);

        } else {
            String className = "nl.elletec.rtlnieuws.tablet.main.component.";
            // Dashes are replaced before splitting, so a mixed form like "live-game_x" splits into
            // three words. An empty segment, as from "live--game", a leading dash or an empty
            // type, makes substring(0, 1) throw StringIndexOutOfBoundsException, which is not
            // caught here: newComponent turns it into an EmptyComponent, while
            // hasSupportForComponentType passes it to its caller.
            String[] words = componentType.replace("-", "_").split("_");

            for (int i = 0; i < words.length; i++) {
                // Locale.ENGLISH keeps the upper-casing independent of the device language; only
                // the first letter changes and the rest of each word is kept as given, so
                // "LIVE_game" yields LIVEGameComponent.
                className += words[i].substring(0, 1).toUpperCase(Locale.ENGLISH)
                        + words[i].substring(1);
            }
            className += "Component";

            try {
                // The loaded class is not checked against AbstractComponent here; that check
                // happens only through the cast in newComponent.
                componentClass = Class.forName(className);
                _componentClasses.put(componentType, componentClass);
            } catch (ClassNotFoundException e) {
                _componentClasses.put(componentType, null);
            }
        }

        return componentClass;
    }

    /**
     * Never returns null: an unknown type, a class without a public (Component, PageFragment)
     * constructor, a constructor that throws, or a class that is not an AbstractComponent all end
     * up returning an EmptyComponent with the same component and fragment.
     */
    public AbstractComponent newComponent(Component component, PageFragment fragment) {
        try {
            Class<?> c = _getComponentClass(component.type);

            if (c != null) {
                // getConstructor finds only a public constructor with exactly these two parameter
                // types.
                Constructor<?> ctor = c.getConstructor(Component.class, PageFragment.class);
                return (AbstractComponent) ctor.newInstance(component, fragment);
            }
        } catch (Exception e) {
        }

        return new EmptyComponent(component, fragment);
    }

    /**
     * True once the type maps to a class that Class.forName can load; the constructor is not
     * checked, so newComponent may still fall back to EmptyComponent for a supported type. The
     * call fills the same cache newComponent uses.
     */
    public boolean hasSupportForComponentType(String componentType) {
        return (_getComponentClass(componentType) != null);
    }

    public String getAdvertisingId() {
        return _advertisingId;
    }

    public void setAdvertisingId(String id) {
        _advertisingId = id;
    }

    /**
     * Copies the base URL, consumer key, a fixed version string, a fixed domain name and the
     * platform from APIClient into the intent as string extras under header-style keys; each call
     * reads Config afresh through getConfig.
     */
    public void addBasicParamsToIntent(Intent intent) {
        intent.putExtra("baseUrl", getConfig().getRtlzBaseURL());
        intent.putExtra("x-rtl-rtlz-consumer-key", getConfig().getRtlzConsumerKey());
        intent.putExtra("X-RTL-Version", "3.16.1");
        intent.putExtra("X-RTL-Domain", "RTLNieuws");
        intent.putExtra("X-RTL-Platform", APIClient.getAppPlatform());
    }
}
