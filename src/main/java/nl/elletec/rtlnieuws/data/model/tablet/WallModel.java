/*
 * Loads a page of wall items for one section from the API on a background thread and hands the
 * result to a listener in onPostExecute. fetchWallItems builds the request from the section guid,
 * offset and limit, starts the task on the shared thread pool and returns it. The background step
 * turns the JSON array into ContentItemRef objects and passes either that array or an APIException
 * to onPostExecute as one Object. The UTC date parser is static and is locked while it parses.
 */
package nl.elletec.rtlnieuws.data.model.tablet;

import android.os.AsyncTask;
import android.os.Bundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.api.APIClient;
import nl.elletec.rtlnieuws.api.APIException;
import nl.elletec.rtlnieuws.api.APIHelper;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.entity.tablet.Section;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallModel {
	
	private static final String TAG = WallModel.class.getName();
	private static final boolean DEBUG = false;

	/**
	 * SimpleDateFormat is not thread-safe, and tasks from several calls can run at once on the
	 * pool, so each parse synchronizes on this one shared instance.
	 */
	private static final SimpleDateFormat _dateFormatter;
	
	private final APIClient _client;
	
	public static interface OnFetchWallItemsListener {
		void onFetchWallItemsComplete(ContentItemRef[] items, boolean canLoadMore);
		void onFetchWallItemsError(String code, String message);
	}
	

	static {
		// The trailing Z is matched as a literal, so the zone is set to UTC here to read the
		// timestamps as UTC.
		_dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		_dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	
	public WallModel(APIClient client) {
		_client = client;
	}


	public AsyncTask<?,?,?> fetchWallItems(final Section section, final int offset, final int limit, final OnFetchWallItemsListener listener) {
		AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				Object o;
				try {
					JSONArray refs = _client.getArray("wall/?filterType=sections&filterValue=" + section.guid + "&offset=" + offset + "&limit=" + limit);
					o = _getItemsFromJSON(section, refs).toArray(new ContentItemRef[0]);
				} catch (APIException e) {
					// Errors that are not APIExceptions are wrapped in one, so onPostExecute only
					// has to tell an array from an APIException.
					o = e;
				} catch (Exception e) {
					o = new APIException(e);
				}
				return o;
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof ContentItemRef[] == true) {
					ContentItemRef[] items = (ContentItemRef[])result;
					// canLoadMore means a full page came back: with limit 20, 20 items give true
					// and 19 give false, so when exactly 20 items remain the next fetch returns an
					// empty array.
					listener.onFetchWallItemsComplete(items, items.length == limit);
				} else {
					// This cast holds because doInBackground only ever returns the array or an
					// APIException.
					APIException error = (APIException)result;
					listener.onFetchWallItemsError(error.getCode(), error.getMessage());
				}
			}
		};
		
		ServiceContainer
		.getInstance()
		.getUtils()
		.executeOnThreadPool(task);
		
		return task;
	}
	
	// Parsing helper methods
	
	private ArrayList<ContentItemRef> _getItemsFromJSON(Section section, JSONArray list) {
		ArrayList<ContentItemRef> items = new ArrayList<ContentItemRef>();
		for (int i = 0; i < list.length(); i++) {
			// Any exception in an item, such as a missing "id", "type" or "title", skips only that
			// item, so the list can be shorter than the array.
			try {
				JSONObject item = list.getJSONObject(i);
				ContentItemRef ref = new ContentItemRef();
				ref.guid = item.getInt("id");
				ref.type = item.getString("type");
				ref.title = item.getString("title");
				ref.summary = (item.isNull("summary") == false) ? item.getString("summary") : null;
				
				// Collect photo formats
				ref.navigationPhotoFormats = new ArrayList<Bundle>();
				
				//single "photo" attribute
				if(item.has("photo")) {
					JSONArray formats = item.getJSONObject("photo").getJSONArray("formats");
					for (int j = 0; j < formats.length(); j++) {
						ref.navigationPhotoFormats.add(APIHelper.convertJSONObjectToBundle(formats.getJSONObject(j)));
					}
				}
				
				//"photos" attribute, only the first photo is used
				if(item.has("photos")) {
					// Formats from "photo" and from the first entry of "photos" go into the same
					// list; an empty "photos" array throws and drops the item.
					JSONArray formats = item.getJSONArray("photos").getJSONObject(0).getJSONArray("formats");
					for (int j = 0; j < formats.length(); j++) {
						ref.navigationPhotoFormats.add(APIHelper.convertJSONObjectToBundle(formats.getJSONObject(j)));
					}
				}
				
				ref.storyTitle = (item.isNull("storyTitle") == false) ? item.getString("storyTitle") : null;
				// optInt gives 0 when "storyId" is missing or not a number.
				ref.storyId = item.optInt("storyId");
				
				try {
					synchronized (_dateFormatter) {
						// A missing "publishedAt" throws a JSONException rather than a
						// ParseException, so it drops the item instead of falling back to the
						// current date.
						ref.publishedAt = _dateFormatter.parse(item.getString("publishedAt"));
					}
				} catch (ParseException e) {
					// Fall back to the current date
					ref.publishedAt = new Date();
				}
				ref.author = (item.isNull("author") == false) ? item.getString("author") : null;
				ref.quote = (item.isNull("quote") == false) ? item.getString("quote") : null;
				// optBoolean gives false for a missing key, for this flag and the next three.
				ref.isColumn = item.optBoolean("isColumn");
				ref.isBreaking = item.optBoolean("isBreaking");
				ref.hideDate = item.optBoolean("hideDate");
				ref.containsVideo = item.optBoolean("containsVideo");
				ref.htmlUrl = (item.isNull("htmlUrl") == false) ? item.getString("htmlUrl") : null;
				ref.sectionGuid = String.valueOf(section.guid);
				items.add(ref);
			} catch (Exception e) {
			}
		}
		return items;
	}
	
}
