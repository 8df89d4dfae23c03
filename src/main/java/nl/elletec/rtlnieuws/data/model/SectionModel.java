/*
 * Keeps the list of news sections for the frontpage and lets callers look sections up by guid or
 * type, with subclasses deciding how a section is parsed from JSON. An import reads the "sections"
 * array on tablets or the "menu" array otherwise, parses it through the subclass, lets the
 * subclass import its articles and writes the raw array to a cache file. Hidden sections go
 * through the same parse and cache steps. Lookups fall back to that cache file when no import has
 * run yet. fetchContentItems loads a further page of items for one section on a background thread
 * and reports back to a listener.
 */
package nl.elletec.rtlnieuws.data.model;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.api.APIClient;
import nl.elletec.rtlnieuws.api.APIException;
import nl.elletec.rtlnieuws.api.APIHelper;
import nl.elletec.rtlnieuws.data.FrontpageImporter;
import nl.elletec.rtlnieuws.data.model.entity.AbstractSection;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * T is the section entity each subclass parses, and all lookups return that type.
 */
public abstract class SectionModel<T extends AbstractSection> implements FrontpageImporter {

	// keep this
	private static final String TAG = SectionModel.class.getName();
	private static final boolean DEBUG = false;

	// data
	protected ArrayList<T> _sections;
	/**
	 * Stays null until an import finds a "hiddenSections" key or getHiddenSection loads it from
	 * the cache.
	 */
	protected ArrayList<T> _hiddenSections;

	// injected vars
	protected final Context _context;
	protected final Config _config;
	protected final APIClient _client;

	// constants
	protected static final SimpleDateFormat DATE_PARSER = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
	static {
		// The 'Z' in the pattern is a quoted literal, so it does not set a zone; setting UTC here
		// makes parsed times read as UTC. SimpleDateFormat is not thread-safe, so every use of
		// this shared instance is synchronized.
		DATE_PARSER.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public SectionModel(Config config, Context context,
			APIClient client) {
		_context = context;
		_config = config;
		_client = client;
	}

	/**
	 * Any failure in the main block returns at once and skips hidden sections. If parsing succeeds
	 * but the article import throws, _sections already holds the new list while the cache file
	 * keeps the old data.
	 */
	public void importFrontpageJSONInBackground(JSONObject frontpageJSON) {
		// early out for empty feed
		if (frontpageJSON.length() == 0)
			return;

		// fetch sections
		final boolean isTablet = ServiceContainer.getInstance().getConfig().isTablet();
		// The same key names the cache file, so getAllSections reads back what this import wrote
		// on the same kind of device.
		final String sectionsJSONPath = isTablet ? "sections" : "menu";
		final JSONArray sectionsJSON;
		try {
			sectionsJSON = frontpageJSON.getJSONArray(sectionsJSONPath);
			_sections = _getSectionsFromJSON(sectionsJSON);
			_importArticlesFromJSON(sectionsJSON);
			// The raw JSON is cached rather than the parsed objects, and loading parses it again
			// through _getSectionsFromJSON.
			_saveToCache(sectionsJSON, sectionsJSONPath);
		} catch (Exception e) {
			return;
		}
		
		// fetch hidden sections
		if (frontpageJSON.has("hiddenSections") && !frontpageJSON.isNull("hiddenSections")) {
			JSONArray hiddenSectionsJSON;
			try {
				hiddenSectionsJSON = frontpageJSON.getJSONArray("hiddenSections");
			} catch (Exception e) {
				// An entry that is not an array becomes an empty array, so the hidden list and its
				// cache are emptied.
				hiddenSectionsJSON = new JSONArray();
			}
			_hiddenSections = _getSectionsFromJSON(hiddenSectionsJSON);
			_saveToCache(hiddenSectionsJSON, "hidden-sections");
		}
	}

	/**
	 * The name carries the app versionCode, e.g. "menu" with versionCode 42 gives "menu-42.json"
	 * in the cache directory, so a cache written by another app version is never read. If the
	 * package lookup fails the suffix is "unknown".
	 */
	private File _getCacheFile(final String name) {
		String versionSuffix = "unknown";
		try {
			versionSuffix = String.valueOf(_context.getPackageManager()
					.getPackageInfo(_context.getPackageName(), 0).versionCode);
		} catch (Exception ex) {
			// ignore
		}
		return new File(_context.getCacheDir(), name + "-" + versionSuffix
				+ ".json");
	}

	/**
	 * Every failure is swallowed, so a failed write only means the next cold start has no cached
	 * sections.
	 */
	private void _saveToCache(final JSONArray data, final String name) {
		FileOutputStream fos = null;
		OutputStreamWriter ow = null;
		try {
			fos = new FileOutputStream(_getCacheFile(name));
			ow = new OutputStreamWriter(fos);
			ow.write(data.toString());
			ow.flush();
		} catch (Exception e) {
			// ignore
		} finally {
			try {
				// Closing the writer also closes the stream under it, so the stream is closed
				// directly only when the writer was never created.
				if (ow != null) {
					ow.close();
				} else if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/**
	 * Never returns null: a missing file, a read error or invalid JSON all give an empty list.
	 */
	private ArrayList<T> _loadFromCache(final String name) {
		File file = _getCacheFile(name);

		if (!file.exists()) {
			return new ArrayList<T>();
		}

		FileInputStream fin = null;
		try {
			// The buffer is sized from the file length, and the whole file is decoded into one
			// string for the JSON parser.
			byte[] b = new byte[(int) file.length()];
			fin = new FileInputStream(file);
			fin.read(b);
			String s = new String(b);

			JSONArray jsonArray = new JSONArray(s);
			return _getSectionsFromJSON(jsonArray);
		} catch (Exception e) {
			return new ArrayList<T>();
		} finally {
			try {
				if (fin != null)
					fin.close();
			} catch (Exception e) {
				// ignore
			}
		}
	}

	/**
	 * Returns the live field rather than a copy. The first call without an import loads from the
	 * cache file.
	 */
	public ArrayList<T> getAllSections() {
		if (_sections != null) {
			return _sections;
		}

		final boolean isTablet = ServiceContainer.getInstance().getConfig().isTablet();
		// An empty result is also stored, so the file is not read again until an import replaces
		// _sections.
		_sections = _loadFromCache(isTablet ? "sections" : "menu");

		return _sections;
	}

	/**
	 * Returns the first section whose guid matches, or null. Each section's guid must be non-null
	 * or equals throws.
	 */
	public T getSection(final String guid) {
		final ArrayList<T> sections = getAllSections();
		for (T section : sections) {
			if (section.guid.equals(guid)) {
				return section;
			}
		}

		return null;
	}
	
	/**
	 * Same linear scan as getSection, but matching on type.
	 */
	public T getSectionByType(final String type) {
		final ArrayList<T> sections = getAllSections();
		for (T section : sections) {
			if (section.type.equals(type)) {
				return section;
			}
		}

		return null;
	}
	
	/**
	 * Loads the hidden list from its cache file on first use, the same way getAllSections does for
	 * the visible list.
	 */
	public T getHiddenSection(final String guid) {
		if (_hiddenSections == null) {
			_hiddenSections = _loadFromCache("hidden-sections");
		}

		for (T section : _hiddenSections) {
			if (section.guid.equals(guid)) {
				return section;
			}
		}

		return null;
	}

	protected abstract void _importArticlesFromJSON(JSONArray sectionsJSON);

	/**
	 * Used both for fresh frontpage data and for arrays read back from cache, so it must accept
	 * both.
	 */
	protected abstract ArrayList<T> _getSectionsFromJSON(JSONArray sectionsJSON);

	/**
	 * Each entry is converted on its own, and an entry that fails is skipped without affecting the
	 * others. "id", "type" and "timestamp" are required; the other fields are optional.
	 */
	protected ArrayList<ContentItemRef> _getItemsFromJSON(String sectionGuid,
			JSONArray sectionDataJSON) {
		final ArrayList<ContentItemRef> contentItemsRefs = new ArrayList<ContentItemRef>();

		for (int i = 0; i < sectionDataJSON.length(); i++) {
			JSONObject articleJSON;
			try {
				articleJSON = sectionDataJSON.getJSONObject(i);
			} catch (Exception e) {
				continue;
			}

			final ContentItemRef contentItemRef = new ContentItemRef();
			final String articleType;

			try {
				// general values
				contentItemRef.guid = articleJSON.getInt("id");
				if (articleJSON.has("author"))
					contentItemRef.author = articleJSON.getString("author");
				articleType = articleJSON.getString("type");
				contentItemRef.type = articleType;
				// Items without a renderType are treated as "html".
				contentItemRef.renderType = articleJSON.has("renderType") ? articleJSON.getString("renderType") : "html";
				if (articleJSON.has("title"))
					contentItemRef.title = articleJSON.getString("title");

				// Only a badly formatted date falls back to the current time. A missing
				// "publishedAt" throws JSONException, which reaches the outer catch and drops the
				// item.
				try {
					final String publishedAt = articleJSON.getString("publishedAt");
					synchronized (DATE_PARSER) {
						contentItemRef.publishedAt = DATE_PARSER.parse(publishedAt);
					}
				} catch (ParseException e) {
					contentItemRef.publishedAt = new Date();
				}

				contentItemRef.navigationPhotoFormats = ContentItemModel
						.getPhotoFormats(articleJSON, "photo");

				// fetch categories and contains
				if (!articleJSON.isNull("contains")) {
					JSONArray containsJSON = articleJSON
							.getJSONArray("contains");
					contentItemRef.contains = APIHelper
							.convertJSONArrayToStringArrayList(containsJSON);
				}

				final JSONObject categoryJSON = articleJSON
						.optJSONObject("category");
				if (categoryJSON != null) {
					contentItemRef.categoryTitle = categoryJSON
							.getString("name");
					// The category id arrives as a string. A non-numeric value throws and the
					// whole item is skipped.
					contentItemRef.categoryId = Integer.valueOf(categoryJSON
							.getString("id"));
				}

				// fetch type specific values
				if (articleJSON.has("URL"))
					contentItemRef.url = articleJSON.getString("URL");
				
				if (articleJSON.has("action"))
					contentItemRef.action = articleJSON.getString("action");
				
				if (articleJSON.has("summary"))
					contentItemRef.summary = articleJSON.getString("summary");
				if (articleJSON.has("quote"))
					contentItemRef.quote = articleJSON.getString("quote");
				if (articleJSON.has("isColumn"))
					contentItemRef.isColumn = articleJSON.getBoolean("isColumn");
				if (articleJSON.has("isBreaking"))
					contentItemRef.isBreaking = articleJSON.getBoolean("isBreaking");
				if (articleJSON.has("hideDate"))
					contentItemRef.hideDate = articleJSON.getBoolean("hideDate");
				if (articleJSON.has("containsVideo"))
					contentItemRef.containsVideo = articleJSON.getBoolean("containsVideo");
				if (articleJSON.has("storyTitle"))
					contentItemRef.storyTitle = articleJSON.getString("storyTitle");
				if (articleJSON.has("rtlId"))
					contentItemRef.rtlId = articleJSON.getString("rtlId");
				if (articleJSON.has("storyId"))
					contentItemRef.storyId = articleJSON.getInt("storyId");
				if (articleJSON.has("followChannel"))
					contentItemRef.followChannel = articleJSON.getString("followChannel");
				if (articleJSON.has("imageTemplate"))
					contentItemRef.imageTemplate = articleJSON.getString("imageTemplate");
				if (articleJSON.has("promoType"))
					contentItemRef.promoType = articleJSON.getString("promoType");
				if (articleJSON.has("htmlUrl"))
					contentItemRef.htmlUrl = articleJSON.getString("htmlUrl");
				if (articleJSON.has("style"))
					contentItemRef.style = articleJSON.getString("style");

				// The section guid comes from the caller, not from the item JSON, so every item in
				// the page is tagged with the requested section.
				contentItemRef.sectionGuid = sectionGuid;
				contentItemRef.timestamp = articleJSON.getLong("timestamp");
				contentItemsRefs.add(contentItemRef);
			} catch (Exception e) {
				continue;
			}
		}

		return contentItemsRefs;
	}

	// API Calls

	public interface OnFetchContentItemsListener {
		void onFetchContentItemsComplete(final ContentItemRef[] items,
				final boolean allowsPagination);

		void onFetchContentItemsError(final String code, final String description);
	}

	/**
	 * Tablets call "wallstream" with an "offset" parameter, and other devices call "sections" with
	 * "timestamp". For example, a phone with sectionId "12", timestamp 0 and limit 20 requests
	 * "sections/12?timestamp=0&limit=20". The task is returned so the caller can keep a handle on
	 * it.
	 */
	public AsyncTask<?, ?, ?> fetchContentItems(final String sectionId,
			final long timestamp, final int limit,
			final OnFetchContentItemsListener listener) {
		AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				Object result;
				try {
					final String APIType;
					final String timestampKey;
					if (_config.getPlatform() == Config.Platform.TABLET) {
						APIType = "wallstream";
						timestampKey = "offset";
					} else {
						APIType = "sections";
						timestampKey = "timestamp";
					}

					String APICall = APIType + "/" + sectionId + "?" + timestampKey + "="
							+ timestamp + "&limit=" + limit;

					JSONArray jsonArray = _client.getArray(APICall);
					ArrayList<ContentItemRef> itemRefArray = _getItemsFromJSON(
							sectionId, jsonArray);
					result = itemRefArray.toArray(new ContentItemRef[0]);

				} catch (APIException e) {
					// Errors are returned as the result object because doInBackground cannot throw
					// to the UI thread. Other exceptions are wrapped, so onPostExecute only ever
					// sees an array or an APIException.
					result = e;
				} catch (Exception e) {
					result = new APIException(e);
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof ContentItemRef[]) {
					final ContentItemRef[] contentItems = (ContentItemRef[]) result;
					// Pagination is offered when exactly limit items came back, e.g. 20 of 20.
					// Entries dropped during parsing lower the count and can end paging early.
					listener.onFetchContentItemsComplete(contentItems,
							contentItems.length == limit);
				} else {
					APIException e = (APIException) result;
					listener.onFetchContentItemsError(e.getCode(), e.getMessage());
				}
			};
		};
		// Starts the task through the shared utils pool instead of calling execute directly.
		ServiceContainer.getInstance().getUtils().executeOnThreadPool(task, new Void[0]);
		return task;
	}
	
}
