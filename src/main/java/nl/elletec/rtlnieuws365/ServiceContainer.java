package nl.elletec.rtlnieuws365;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

import nl.elletec.rtlnieuws365.ad.AdHelper;
import nl.elletec.rtlnieuws365.api.APIClient;
import nl.elletec.rtlnieuws365.base.BreakingNewsManager;
import nl.elletec.rtlnieuws365.data.DataManager;
import nl.elletec.rtlnieuws365.data.FrontpageImporter;
import nl.elletec.rtlnieuws365.data.SyncManager;
import nl.elletec.rtlnieuws365.data.model.ArticleModel;
import nl.elletec.rtlnieuws365.data.model.BreakingNewsModel;
import nl.elletec.rtlnieuws365.data.model.ComponentModel;
import nl.elletec.rtlnieuws365.data.model.HoroscopeModel;
import nl.elletec.rtlnieuws365.data.model.LiveGameModel;
import nl.elletec.rtlnieuws365.data.model.LiveVideoModel;
import nl.elletec.rtlnieuws365.data.model.MultiArticleModel;
import nl.elletec.rtlnieuws365.data.model.PageModel;
import nl.elletec.rtlnieuws365.data.model.PollModel;
import nl.elletec.rtlnieuws365.data.model.PrerollModel;
import nl.elletec.rtlnieuws365.data.model.RelatedContentItemModel;
import nl.elletec.rtlnieuws365.data.model.SectionModel;
import nl.elletec.rtlnieuws365.data.model.SlideshowModel;
import nl.elletec.rtlnieuws365.data.model.StockMarketModel;
import nl.elletec.rtlnieuws365.data.model.TrackerService;
import nl.elletec.rtlnieuws365.data.model.TrafficModel;
import nl.elletec.rtlnieuws365.data.model.VideoModel;
import nl.elletec.rtlnieuws365.data.model.WeatherModel;
import nl.elletec.rtlnieuws365.data.model.entity.Component;
import nl.elletec.rtlnieuws365.livegame.ScoreImageHelper;
import nl.elletec.rtlnieuws365.main.component.AbstractComponent;
import nl.elletec.rtlnieuws365.main.component.EmptyComponent;
import nl.elletec.rtlnieuws365.main.page.PageFragment;
import nl.elletec.rtlnieuws365.misc.Connectivity;
import nl.elletec.rtlnieuws365.misc.SoundEffectHelper;

/**
 * Class for services singletons like the API client.
 */
public class ServiceContainer
{
	private static final String TAG = ServiceContainer.class.getName();
	private static final boolean DEBUG = false;

	/** Singleton instance. */
	private static ServiceContainer _instance;
	private final Context _context;

	//Model instances.
	private ArticleModel _articleModel;
	private MultiArticleModel _multiArticleModel;
	private VideoModel _videoModel;
	private SlideshowModel _slideshowModel;
	private RelatedContentItemModel _relatedContentItemModel;
	private PageModel _pageModel;
	private SectionModel _sectionModel;
	private WeatherModel _weatherModel;
	private BreakingNewsModel _breakingNewsModel;
	private LiveGameModel _liveGameModel;
	private LiveVideoModel _liveVideoModel;
	private TrafficModel _trafficModel;
	private StockMarketModel _stockMarketModel;
	private ComponentModel _componentModel;
	private PrerollModel _prerollModel;
	private HoroscopeModel _horoscopeModel;
	private PollModel _pollModel;

	
	private AdHelper _adHelper;
	
	//Singleton object instances.
	private Settings _settings;
	private Config _config;
	private Connectivity _connectivity;
	private APIClient _apiClient;
	private APIClient _secureAPIClient;
	private DataManager _dataManager;
	private ScoreImageHelper _scoreImageHelper;
	private SyncManager _syncManager;
	private TrackerService _trackerService;
	private SoundEffectHelper _soundEffectHelper;
	private BreakingNewsManager _breakingNewsManager;

	//Component class cache, keyed by component type.
	private HashMap<String, Class<?>> _componentClasses = new HashMap<String, Class<?>>();

	/**
	 * Constructor.
	 * Only for internal use.
	 */
	public ServiceContainer(Context context)
	{
		_context = context;
	}

	/**
	 * Sets up the singleton.
	 * This method is only for internal use.
	 */
	protected static void setupInstance(Context context)
	{
		// Replaces any existing container, so every service cached on the old instance is dropped
		// and will be lazily recreated on the new one.
		_instance = new ServiceContainer(context);
	}

	/**
	 * Gets the instance of the singleton.
	 */
	public static ServiceContainer getInstance()
	{
		// Returns null until setupInstance has been called.
		return _instance;
	}
	
	public Context getContext()
	{
		return _context;
	}

	/**
	 * Gets the config singleton.
	 * @return The config object.
	 */
	public synchronized Config getConfig()
	{
		if (_config == null)
		{
			_config = new Config(this.getContext());
		}

		return _config;
	}

	/**
	 * Gets the settings singleton.
	 * @return The settings object.
	 */
	public synchronized Settings getSettings()
	{
		if (_settings == null)
		{
			_settings = new Settings(_context);
		}

		return _settings;
	}

	/**
	 * Gets the APIClient singleton.
	 * @return The API client object. 
	 */
	public synchronized APIClient getAPIClient()
	{
		if (_apiClient == null)
		{
			// The base URL is not fixed when the client is built. It is fetched from the config
			// whenever the client calls this callback.
			APIClient.BaseURLCallback urlCallback = new APIClient.BaseURLCallback() {
				public String getBaseURL(APIClient client)
				{
					return getConfig().getBaseURL();
				}
			};
			_apiClient = new APIClient(urlCallback);
		}

		return _apiClient;
	}
	
	
	/**
	 * Gets the secure APIClient singleton.
	 * @return The secure API client object. 
	 */
	public synchronized APIClient getSecureAPIClient()
	{
		if (_secureAPIClient == null)
		{
			// Same pattern as getAPIClient, but it resolves the secure base URL. The two clients
			// are separate instances.
			APIClient.BaseURLCallback urlCallback = new APIClient.BaseURLCallback() {
				public String getBaseURL(APIClient client)
				{
					return getConfig().getSecureBaseURL();
				}
			};
			_secureAPIClient = new APIClient(urlCallback);
		}

		return _secureAPIClient;
	}

	/**
	 * Gets the data manager singleon.
	 * @return The data manager.
	 */
	public synchronized DataManager getDataManager()
	{
		if (_dataManager == null)
		{
			_dataManager = new DataManager(_context);
		}

		return _dataManager;
	}

	/**
	 * Gets the sync manager singleton.
	 * @return The sync manager. 
	 */
	public synchronized SyncManager getSyncManager()
	{
		// The listener is added only when the sync manager is first created, so the breaking news
		// manager is registered exactly once.
		if (_syncManager == null)
		{
			// These are the models the sync manager imports front page data into. Building this
			// list also creates the page and component models, through getSectionModel.
			ArrayList<FrontpageImporter> models = new ArrayList<FrontpageImporter>();
			models.add(this.getSectionModel());
			models.add(this.getWeatherModel());
			models.add(this.getTrafficModel());
			models.add(this.getStockMarketModel());
			models.add(this.getBreakingNewsModel());
			models.add(this.getLiveGameModel());

			_syncManager = new SyncManager(this.getConfig(), models, this.getAPIClient());
			_syncManager.addListener(this.getBreakingNewsManager());
		}

		return _syncManager;
	}

	/**
	 * Gets the live game image helper singleton.
	 * @return The score image helper object. 
	 */
	public synchronized ScoreImageHelper getScoreImageHelper()
	{
		if (_scoreImageHelper == null)
		{
			_scoreImageHelper = new ScoreImageHelper(this.getContext());
		}

		return _scoreImageHelper;
	}

	/**
	 * Gets the article model singleon.
	 * @return The article model.
	 */
	public synchronized ArticleModel getArticleModel()
	{
		if (_articleModel == null)
		{
			_articleModel = new ArticleModel(this.getAPIClient(), this.getDataManager());
		}

		return _articleModel;
	}

	/**
	 * Gets the multi article model singleon.
	 * @return The multi article model.
	 */
	public synchronized MultiArticleModel getMultiArticleModel()
	{
		if (_multiArticleModel == null)
		{
			// It is handed the same article, video and slideshow model instances that the other
			// getters return, so their state is shared.
			_multiArticleModel = new MultiArticleModel(this.getAPIClient(), this.getDataManager(), this.getArticleModel(), this.getVideoModel(), this.getSlideshowModel());
		}

		return _multiArticleModel;
	}
	
	/**
	 * Gets the video model singeton.
	 * @return The video model.
	 */

	public synchronized VideoModel getVideoModel()
	{
		if (_videoModel == null)
		{
			_videoModel = new VideoModel(this.getConfig(), this.getAPIClient(), this.getDataManager());
		}

		return _videoModel;
	}

	/**
	 * Gets the live video model singeton.
	 * @return The live video model.
	 */
	public synchronized LiveVideoModel getLiveVideoModel()
	{
		if (_liveVideoModel == null)
		{
			_liveVideoModel = new LiveVideoModel(this.getConfig(), this.getAPIClient());
		}

		return _liveVideoModel;
	}
	
	/**
	 * Gets the slideshow model singeton.
	 * @return Tthe slideshow model.
	 */
	public synchronized SlideshowModel getSlideshowModel()
	{
		if (_slideshowModel == null)
		{
			_slideshowModel = new SlideshowModel(this.getAPIClient(), this.getDataManager());
		}

		return _slideshowModel;
	}

	/**
	 * Gets the rleated content item model singeton.
	 * @return The related content item model. 
	 */
	public synchronized RelatedContentItemModel getRelatedContentItemModel()
	{
		if (_relatedContentItemModel == null)
		{
			_relatedContentItemModel = new RelatedContentItemModel(this.getAPIClient(), this.getDataManager());
		}

		return _relatedContentItemModel;
	}

	/**
	 * Gets the page model singeton.
	 * @return The page model. 
	 */
	public synchronized PageModel getPageModel()
	{
		if (_pageModel == null)
		{
			_pageModel = new PageModel(this.getComponentModel());
		}

		return _pageModel;
	}

	/**
	 * Gets the section model singeon.
	 * @return The section model. 
	 */
	public synchronized SectionModel getSectionModel()
	{
		if (_sectionModel == null)
		{
			_sectionModel = new SectionModel(this.getContext(), this.getPageModel());
		}

		return _sectionModel;
	}

	/**
	 * Gets the weather model singeton.
	 * @return The weather model. 
	 */
	public synchronized WeatherModel getWeatherModel()
	{
		if (_weatherModel == null)
		{
			_weatherModel = new WeatherModel(this.getAPIClient());
		}

		return _weatherModel;
	}

	/**
	 * Gets the breaking news model singeon.
	 * @return The breaking news model. 
	 */
	public synchronized BreakingNewsModel getBreakingNewsModel()
	{
		if (_breakingNewsModel == null)
		{
			_breakingNewsModel = new BreakingNewsModel();
		}

		return _breakingNewsModel;
	}

	/**
	 * Gets the live game model singeton.
	 * @return The live game model. 
	 */
	public synchronized LiveGameModel getLiveGameModel()
	{
		if (_liveGameModel == null)
		{
			_liveGameModel = new LiveGameModel();
		}

		return _liveGameModel;
	}

	/**
	 * Gets the traffic model singeon.
	 * @return The traffic model. 
	 */
	public synchronized TrafficModel getTrafficModel()
	{
		if (_trafficModel == null)
		{
			_trafficModel = new TrafficModel(this.getAPIClient());
		}

		return _trafficModel;
	}

	/**
	 * Gets the stock market model singeon.
	 * @return The stock market model. 
	 */
	public synchronized StockMarketModel getStockMarketModel()
	{
		if (_stockMarketModel == null)
		{
			_stockMarketModel = new StockMarketModel();
		}

		return _stockMarketModel;
	}

	/**
	 * Gets the component model singeton.
	 * @return The component model. 
	 */
	public synchronized ComponentModel getComponentModel()
	{
		if (_componentModel == null)
		{
			_componentModel = new ComponentModel();
		}

		return _componentModel;
	}
	
	/**
	 * Gets the preroll model singeon.
	 * @return The preroll model. 
	 */
	public synchronized PrerollModel getPrerollModel()
	{
		if (_prerollModel == null)
		{
			_prerollModel = new PrerollModel();
		}

		return _prerollModel;
	}
	
	/**
	 * Gets the horoscope model singeon.
	 * @return The horoscope model. 
	 */
	public synchronized HoroscopeModel getHoroscopeModel()
	{
		if (_horoscopeModel == null)
		{
			_horoscopeModel = new HoroscopeModel(this.getAPIClient());
		}

		return _horoscopeModel;
	}
	
	/**
	 * Gets the polls model singeon.
	 * @return The polls model. 
	 */
	public synchronized PollModel getPollModel()
	{
		if (_pollModel == null)
		{
			_pollModel = new PollModel(this.getContext(), this.getAPIClient());
		}

		return _pollModel;
	}
	
	/**
	 * Gets the ad helper singleton instance.
	 * @return The ad helper. 
	 */
	public synchronized AdHelper getAdHelper()
	{
		if (_adHelper == null)
		{
			_adHelper = new AdHelper();
		}

		return _adHelper;
	}

	/**
	 * Gets the breaking news manager singleton.
	 * @return The breaking news manager.
	 */
	public synchronized BreakingNewsManager getBreakingNewsManager()
	{
		if (_breakingNewsManager == null)
		{
			_breakingNewsManager = new BreakingNewsManager(this.getContext(), this.getSettings(), this.getBreakingNewsModel());
		}

		return _breakingNewsManager;
	}

	/**
	 * Gets the tracker service.
	 * @return The tracker service.
	 */
	public synchronized TrackerService getTrackerService()
	{
		if (_trackerService == null)
		{
			_trackerService = new TrackerService(this.getContext(), this.getConfig());
		}

		return _trackerService;
	}

	/**
	 * Gets the sound effect helper.
	 * @return The sound effect helper.
	 */
	public synchronized SoundEffectHelper getSoundEffectHelper()
	{
		if (_soundEffectHelper == null)
		{
			_soundEffectHelper = new SoundEffectHelper(this.getContext());
		}

		return _soundEffectHelper;
	}

	/**
	 * Gets te device connectivity.
	 * @return The connectivity.
	 */
	public synchronized Connectivity getConnectivity()
	{
		if (_connectivity == null)
		{
			_connectivity = new Connectivity(_context);
		}

		return _connectivity;
	}

	/**
	 * Gets the class for the given component type.
	 * @param type The component type.
	 * @return The class for the given component type, null when not found.
	 */
	@SuppressWarnings("rawtypes")
	private Class<?> _getComponentClass(String type)
	{
		Class c = null;

		if (_componentClasses.containsKey(type))
		{
			c = _componentClasses.get(type);
		}
		else
		{
			// Each underscore-separated word gets its first letter capitalised, then "Component"
			// is appended. For example, "live_game" becomes
			// nl.elletec.rtlnieuws365.main.component.LiveGameComponent.
			String name = "nl.elletec.rtlnieuws365.main.component.";
			String[] words = type.split("_");

			// Every word must be non-empty, since substring(0, 1) throws
			// StringIndexOutOfBoundsException on an empty one.
			for (int i = 0; i < words.length; i++)
			{
				name+= words[i].substring(0, 1).toUpperCase()+words[i].substring(1);
			}

			name+= "Component";

			try
			{
				Class<?> clazz = Class.forName(name);
				_componentClasses.put(type, clazz);
				c = clazz;
			}
			catch (ClassNotFoundException e)
			{
				_componentClasses.put(type, null);
			}
		}

		return c;
	}

	/**
	 * Never returns null. An unknown type, a class without a public (Component, PageFragment)
	 * constructor, a constructor that throws, or a class that is not an AbstractComponent all fall
	 * back to an EmptyComponent.
	 */
	public AbstractComponent newComponent(Component component, PageFragment fragment)
	{
		try
		{
			Class<?> clazz = this._getComponentClass(component.type);

			if (clazz != null)
			{
				Constructor<?> constructor = clazz.getConstructor(Component.class, PageFragment.class);

				return (AbstractComponent)constructor.newInstance(component, fragment);
			}			
		}
		catch (Exception e)
		{
		}

		return new EmptyComponent(component, fragment);
	}

	/**
	 * Only checks that a class with the derived name exists. It does not check that it has the
	 * constructor newComponent needs.
	 */
	public boolean hasSupportForComponentType(String type)
	{
		return this._getComponentClass(type) != null;
	}
}
