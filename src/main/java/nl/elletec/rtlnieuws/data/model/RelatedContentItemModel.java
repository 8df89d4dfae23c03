/*
 * Caches items related to a parent ContentItem in a local SQLite table and fetches fresh ones from
 * the API. fetchRelatedContentItemsForContentItem requests a page of results in the background,
 * and addRelatedContentItemsFromJSONDictionary walks its "items" array. For each entry,
 * _importRelatedContentItem inserts or updates a row inside its own transaction before reading it
 * back as a RelatedContentItem. Rows are keyed by the pair of item id and parent id, so one item
 * linked to two parents is stored twice. onCreate and onUpgrade are static and work on a database
 * passed in by the caller.
 */
package nl.elletec.rtlnieuws.data.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import nl.elletec.rtlnieuws.data.DataManager;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws.data.model.entity.RelatedContentItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedContentItemModel {
    private static final String     TAG     = RelatedContentItemModel.class.getName();
    private static final boolean    DEBUG   = false;

	// Database
	
	private static final String RELATEDCONTENTITEM_TABLE = 	"relatedcontentitem";

	/**
	 * The autoincrement row id is never read back; lookups and updates go by contentitem_guid and
	 * belongs_to.
	 */
	private static final String ROWID = 			"_id";
	private static final String CONTENTITEM_GUID = 	"contentitem_guid";
	private static final String TYPE = 				"type";
	private static final String BELONGS_TO = 		"belongs_to";
	private static final String TITLE =				"title";
	/**
	 * Stored as epoch milliseconds from Date.getTime and read back with new Date(long).
	 */
	private static final String PUBLISHED_AT = 		"published_at";
	/**
	 * Holds the raw "formats" JSON array text, or SQL NULL when the item has no photo formats.
	 */
	private static final String PHOTO_FORMATS = 	"photo_formats";
	private static final String SORT_INDEX = 		"sort_index";
	
    // Formatters
    
    private static final SimpleDateFormat _dateFormatter;
	
	// Instance variables
	
	private final APIClient _client;
	private final DataManager _dataManager;	
    // Initialisation
    
    static {
        _dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    
	public RelatedContentItemModel(APIClient client, DataManager dataManager) {
		_client = client;
		_dataManager = dataManager;
	}

	// Creation, upgrade 
	
	public static void onCreate(SQLiteDatabase db)
	{
		final String CREATE_TABLE_RELATEDCONTENTITEM = "CREATE TABLE " + RELATEDCONTENTITEM_TABLE + "("
        + ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
        + CONTENTITEM_GUID + " INTEGER NOT NULL, "
        + TYPE + " TEXT NOT NULL, "
        + BELONGS_TO + " INTEGER NOT NULL, "
        + TITLE + " TEXT NOT NULL, "
        + PUBLISHED_AT + " INTEGER NOT NULL, "
        + PHOTO_FORMATS + " TEXT, "
        + SORT_INDEX + " INTEGER NOT NULL "
        + ")";
		
		db.execSQL(CREATE_TABLE_RELATEDCONTENTITEM);
	}
	
	/**
	 * Any version change drops the table and recreates it, so every cached related item is lost
	 * regardless of the versions passed.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion)
	{
		// Destroy tables
		
		db.execSQL("DROP TABLE IF EXISTS " + RELATEDCONTENTITEM_TABLE);
		
		// Create again
		
		onCreate(db);
	}
	
	// Create, store and retrieve
	
	private RelatedContentItem _importRelatedContentItem(JSONObject json, ContentItem belongsTo)
	{
		RelatedContentItem relatedContentItem = null;
		
		// Every exit, including the early returns, reaches endTransaction in finally; without
		// setTransactionSuccessful the work is rolled back, so a failed insert or update leaves no
		// partial row.
		_dataManager.getWritableDatabase().beginTransaction();
		
		try {
			int guid = json.getInt("id");

			// Checking first keeps one row per id and parent pair, since the table has no unique
			// constraint on that pair and a blind insert would duplicate it.
			if (_relatedContentItemExists(guid, belongsTo)) {
				if (!_updateRelatedContentItem(json, belongsTo)) {
					 return null;
				}
			} else {
				if (!_insertRelatedContentItem(json, belongsTo)) {
					return null;
				}
			}

			_dataManager.getWritableDatabase().setTransactionSuccessful();

			// Read after marking success but still inside the transaction, so it sees the row just
			// written.
			relatedContentItem = _getRelatedContentItem(guid, belongsTo);
		} catch (JSONException e) {
			return null;
		} finally {
			_dataManager.getWritableDatabase().endTransaction();
		}
		
		return relatedContentItem;
	}
	
	private boolean _relatedContentItemExists(int guid, ContentItem belongsTo)
	{
		return (_getRelatedContentItem(guid, belongsTo) != null);
	}
	
	private RelatedContentItem _getRelatedContentItem(int guid, ContentItem belongsTo)
	{
		RelatedContentItem relatedContentItem = null;
		
		Cursor cursor = _dataManager.getWritableDatabase().query(
			RELATEDCONTENTITEM_TABLE, 
			new String [] {
				ROWID, 
				CONTENTITEM_GUID, 
				TYPE, 
				TITLE, 
				PUBLISHED_AT, 
				PHOTO_FORMATS,
				BELONGS_TO,
				SORT_INDEX
			}, 
			CONTENTITEM_GUID + " = ? AND " + BELONGS_TO + " = ?", 
			new String [] {String.valueOf(guid), String.valueOf(belongsTo.guid)}, 
			null, 
			null, 
			null
		);
		
		// Only the first matching row is used, and the cursor is closed on both branches.
		if (cursor.moveToFirst()) {
			relatedContentItem = _getRelatedContentItem(cursor, belongsTo);
			cursor.close();
		} else {
			cursor.close();
		}
		
		return relatedContentItem;
	}
	
	private RelatedContentItem _getRelatedContentItem(Cursor cursor, ContentItem belongsTo)
	{
		RelatedContentItem relatedContentItem;
		
		relatedContentItem = new RelatedContentItem();
		relatedContentItem.contentItemGuid = cursor.getInt(cursor.getColumnIndex(CONTENTITEM_GUID));
		relatedContentItem.type = cursor.getString(cursor.getColumnIndex(TYPE));
		relatedContentItem.title = cursor.getString(cursor.getColumnIndex(TITLE));
		relatedContentItem.publishedAt = new Date(cursor.getLong(cursor.getColumnIndex(PUBLISHED_AT)));
		
		// A NULL column or an empty array leaves photoFormats unset; each format needs integer
		// height and width and a string url, and one malformed entry sets photoFormats to null.
		if (cursor.getString(cursor.getColumnIndex(PHOTO_FORMATS)) != null) {
		    try {
    			JSONArray formatsJSON = new JSONArray(cursor.getString(cursor.getColumnIndex(PHOTO_FORMATS)));
    			
                if (formatsJSON.length() > 0) {
                    ArrayList<Bundle> formats = new ArrayList<Bundle>();
                    
                    for (int i = 0; i < formatsJSON.length(); i++) {
                        JSONObject formatJSON = formatsJSON.getJSONObject(i);
                        Bundle format = new Bundle();
                        format.putInt("height", formatJSON.getInt("height"));
                        format.putInt("width", formatJSON.getInt("width"));
                        format.putString("url", formatJSON.getString("url"));
                        formats.add(format);
                    }      
                    
                    relatedContentItem.photoFormats = formats;
                }
            } catch (JSONException e) {
                relatedContentItem.photoFormats = null;
            }
		}
		
		relatedContentItem.belongsTo = belongsTo;
		relatedContentItem.sortIndex = cursor.getInt(cursor.getColumnIndex(SORT_INDEX));
		
		return relatedContentItem;
	}
	
	private boolean _insertRelatedContentItem(JSONObject json, ContentItem belongsTo)
	{
		boolean success = false;
		
		ContentValues contentValues = _getRelatedContentItemContentValues(json, belongsTo);
		
		if (contentValues != null) {
			long insertID = _dataManager.getWritableDatabase().insert(
				RELATEDCONTENTITEM_TABLE, 
				null, 
				contentValues
			);
			
			if (insertID != -1) {
				success = true;
			}
		}
		
		return success;
	}
	
	private boolean _updateRelatedContentItem(JSONObject json, ContentItem belongsTo)
	{
		boolean success = false;
		
		ContentValues contentValues = _getRelatedContentItemContentValues(json, belongsTo);
		
		if (contentValues != null) {
			long updatedRows = 
			_dataManager.getWritableDatabase().update(
				RELATEDCONTENTITEM_TABLE, 
				contentValues, 
				CONTENTITEM_GUID + " = ? AND " + BELONGS_TO + " = ?", 
				new String[] {
					contentValues.getAsString(CONTENTITEM_GUID),
					contentValues.getAsString(BELONGS_TO)
				}
			);
			
			// Success needs exactly one updated row; zero or several rows make the import return
			// null.
			if (updatedRows == 1) {
				success = true;
			}
		}
		
		return success;
	}
	
	/**
	 * Returns null when id, title, type or publishedAt is missing or the date does not match the
	 * pattern, which makes both insert and update report failure.
	 */
	private ContentValues _getRelatedContentItemContentValues(JSONObject json, ContentItem belongsTo)
	{
		ContentValues contentValues = new ContentValues();
		
		try {
			contentValues.put(CONTENTITEM_GUID, json.getInt("id"));
			contentValues.put(TITLE, json.getString("title"));
			contentValues.put(TYPE, json.getString("type"));
			contentValues.put(BELONGS_TO, belongsTo.guid);
			
			try {
				Date publishedAt;
				synchronized (_dateFormatter) {
					publishedAt = _dateFormatter.parse(json.getString("publishedAt"));
				}
				contentValues.put(PUBLISHED_AT, publishedAt.getTime());
			} catch (ParseException e) {
				return null;
			}
			
			// A null photo or a photo without formats stores SQL NULL instead of failing the item.
			if (json.has("photo") && !json.isNull("photo") && json.getJSONObject("photo").has("formats")){
				contentValues.put(PHOTO_FORMATS, json.getJSONObject("photo").getJSONArray("formats").toString());
			} else {
				contentValues.putNull(PHOTO_FORMATS);
			}

			// The "sort_index" defaults to 1
			contentValues.put(SORT_INDEX, 1);
		} catch (JSONException e) {
			contentValues = null;
		}
		
		return contentValues;
	}
	
	// Fetching

	public interface FetchCompletionHandler {
		public void onComplete(boolean success, ArrayList<RelatedContentItem> relatedContentItem);
	}
	
	public void fetchRelatedContentItemsForContentItem(ContentItem contentItem, String type, int page, int pageSize, FetchCompletionHandler handler) {

		final ContentItem finalContentItem = contentItem;
		final FetchCompletionHandler completionHandler = handler;
		final String finalType = type;
		final int finalPage = page;
		final int finalPageSize = pageSize;
		
		// A null parent calls the handler synchronously with failure and starts no task.
		if (finalContentItem == null){
			handler.onComplete(false, null);
		}
		
		else{
		
			AsyncTask<Void, Void, ArrayList<RelatedContentItem>> task = new AsyncTask<Void, Void, ArrayList<RelatedContentItem>>() {
	
				@Override
				protected ArrayList<RelatedContentItem> doInBackground(Void... params) {
					ArrayList<RelatedContentItem> contentItems = null;
	
					try {
						
						// Example: type "article", guid 42, page 2 and pageSize 10 request
						// "articles/42/relatedcontentitems?component_magazine_album_listitem=2&pageSize=10".
						JSONObject json = _client.get(finalType+"s/"+finalContentItem.guid+"/relatedcontentitems?component_magazine_album_listitem="+finalPage+"&pageSize="+finalPageSize);
	
						// The database writes for every imported item run here on the background
						// thread.
						contentItems = addRelatedContentItemsFromJSONDictionary(json, finalContentItem);
					} catch (APIException e) {
					}
	
					return contentItems;
				}
				
				@Override
				protected void onPostExecute(ArrayList<RelatedContentItem> result) {
	                // result is null when the API call threw, and may be an empty list when no
	                // item imported.
	                completionHandler.onComplete(true, result);		
				}
			};
			
			ServiceContainer.getInstance().getUtils().executeOnThreadPool(task);
		}
	}
	// Importing
	
	public ArrayList<RelatedContentItem> addRelatedContentItemsFromJSONDictionary(JSONObject relatedContentItems, ContentItem belongsTo) {
	
		// Returns an empty list rather than null when "items" is absent; entries that are not
		// objects or fail to import are skipped, and the rest keep the feed's order.
		ArrayList<RelatedContentItem> relatedContentItemsArray = new ArrayList<RelatedContentItem>();
		JSONArray relatedContentItemsJSONArray = null;
		
		try{
			relatedContentItemsJSONArray = relatedContentItems.getJSONArray("items");
		} catch (JSONException e) {
			
		}
		
		if (relatedContentItemsJSONArray == null) {
			return relatedContentItemsArray;
		}
		
		for(int i = 0; i < relatedContentItemsJSONArray.length(); i++){
			try {
				JSONObject relatedContentItemJSON = relatedContentItemsJSONArray.getJSONObject(i);
				// Each entry runs in its own transaction, so one failure does not roll back
				// entries already imported.
				RelatedContentItem importedRelatedContentItem = _importRelatedContentItem(relatedContentItemJSON, belongsTo);
				if (importedRelatedContentItem != null){
					relatedContentItemsArray.add(importedRelatedContentItem);
				}
			} catch (JSONException e) {
				
			}
		}
		
		return relatedContentItemsArray;	
	}


}
