/*
 * Keeps content items from a JSON API in one SQLite table shared by every instance, keyed by item
 * id, with the raw JSON text and the import time in milliseconds. fetchItem looks up the cached
 * row on a pooled background task. It refetches from the client under the base path when forced,
 * when no row exists, or when the row is too old, and stores the response through importItem. The
 * handler gets the result in onPostExecute. Cached rows and fresh responses both become entities
 * through _entityForJSONObject, which creates an instance of the entity class passed to the
 * constructor and fills it, including nested related items, most-viewed items and photo data.
 */
package nl.elletec.rtlnieuws.data.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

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
import nl.elletec.rtlnieuws.data.DataManager;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws.data.model.entity.MostViewedContentItem;
import nl.elletec.rtlnieuws.data.model.entity.RelatedContentItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContentItemModel {
    private static final boolean DEBUG = false;
    private static final String TAG = ContentItemModel.class.getName();

    private static final String TABLE = "contentitem";
    private static final String DATA = "data";
    private static final String GUID = "_id";
    private static final String IMPORTED_AT = "imported_at";

    /**
     * 1000 * 60 * 6 = 360000 ms. fetchItem compares with >=, so an item imported 359999 ms ago is
     * still served from cache, and one imported exactly 360000 ms ago is refetched.
     */
    private long MAX_CACHE_LIFETIME = 1000 * 60 * 6; // 6 minuten

    /**
     * The pattern has a literal 'Z', so the zone comes from the static block below. The formatter
     * is static and used from background tasks, so every parse below locks on it.
     */
    protected static final SimpleDateFormat _dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    protected final String _baseAPIPath;
    protected final APIClient _client;
    protected final DataManager _dataManager;
    protected final Class<? extends ContentItem> _entityClass;

    public interface FetchCompletionHandler {
        void onComplete(ContentItem innerItem);
    }

    public ContentItemModel(APIClient client, DataManager dataManager, Class<? extends ContentItem> entityClass, String baseAPIPath) {
        _client = client;
        _dataManager = dataManager;
        _entityClass = entityClass;
        // Strips one leading and one trailing slash, so "/article/" becomes "article" and the
        // fetch URL becomes "article/123/". Only one slash goes at each end: "//a//" becomes
        // "/a/".
        _baseAPIPath = baseAPIPath.replaceAll("/$|^/", "");
    }

    static {
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }


    public static void onCreate(SQLiteDatabase db) {
        // The id column is an INTEGER PRIMARY KEY, so the replace in importItem overwrites the
        // earlier row for the same id instead of adding a second one.
        db.execSQL("CREATE TABLE " +
                TABLE + "(" +
                GUID + " INTEGER PRIMARY KEY, " +
                DATA + " TEXT NOT NULL, " +
                IMPORTED_AT + " INTEGER NOT NULL " +
                ")");
    }

    /**
     * Dropping the table discards every cached item; fetchItem finds no row afterwards and refills
     * the table from the API.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE + "");
        onCreate(db);
    }


    /**
     * The returned task lets the caller cancel. AsyncTask then calls onCancelled instead of
     * onPostExecute, so a cancelled fetch never reaches the handler.
     */
    public AsyncTask<?, ?, ?> fetchItem(final int guid, final boolean forceLoad, final FetchCompletionHandler handler) {
        AsyncTask<Void, Void, ContentItem> task = new AsyncTask<Void, Void, ContentItem>() {
            @Override
            protected ContentItem doInBackground(Void... params) {
                ContentItem result = ContentItemModel.this._getItem(guid);
                // Refetch when forced, when there is no readable cached row, or when the cached
                // row's age is at least MAX_CACHE_LIFETIME.
                if(forceLoad ||
                        result == null ||
                        (new Date().getTime() - result.importedAt.getTime() >= MAX_CACHE_LIFETIME)) {
                    try {
                        JSONObject data = ContentItemModel.this._client.get(ContentItemModel.this._baseAPIPath + "/" + guid + "/");
                        Log.d(TAG, "Found item " + data);
                        // The check runs after the network call, so cancelling skips only the
                        // database write and the parse.
                        if(isCancelled()) { return null; } // Don't waste resources on importing when task is cancelled
                        // On an APIException the cached entity, stale or null, is returned
                        // unchanged. If importItem fails, it returns null and that null replaces
                        // the cached entity.
                        result = importItem(data);
                    } catch(APIException e) {
                        // Ignore
                    }
                } else {
                    Log.d(TAG, "Use cached item for guid " + guid);
                }
                return result;
            }

            @Override
            protected void onPostExecute(ContentItem contentItem) {
                // Runs on the main thread. contentItem is null when nothing was cached and the
                // fetch or import failed.
                handler.onComplete(contentItem);
            }
        };
        ServiceContainer.getInstance().getUtils().executeOnThreadPool(task);
        return task;
    }

    /**
     * A missing "id" throws before any write. The row is committed only when the entity is also
     * built, so a response that fails to parse leaves the old row in place, and the method returns
     * null.
     */
    public ContentItem importItem(JSONObject data) {
        _dataManager.getWritableDatabase().beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(GUID, data.getInt("id"));
            values.put(DATA, data.toString());
            values.put(IMPORTED_AT, new Date().getTime());
            _dataManager.getWritableDatabase().replace(TABLE, null, values);
            ContentItem result = _entityForJSONObject(data);
            // Must come before endTransaction in the finally block; without it endTransaction
            // rolls back the replace.
            _dataManager.getWritableDatabase().setTransactionSuccessful();
            return result;
        } catch(JSONException jsonException) {
            return null;
        } catch(Exception e) {
            return null;
        } finally {
            _dataManager.getWritableDatabase().endTransaction();
        }
    }

    /**
     * The lookup is by primary key, so it returns at most one row. The cursor is closed on both
     * paths. The result is null when no row exists or when the stored JSON does not parse.
     */
    private ContentItem _getItem(int guid) {
        Cursor cursor = _dataManager.getWritableDatabase()
                .query(TABLE, new String[] { GUID, DATA, IMPORTED_AT }, GUID + " = ?", new String[] { String.valueOf(guid) }, null, null, null);
        ContentItem result = null;
        if(cursor.moveToFirst()) {
            result = _entityForCursor(cursor);
            cursor.close();
        } else {
            cursor.close();
        }
        return result;
    }

    private ContentItem _entityForCursor(Cursor cursor) {
        try {
            JSONObject data = new JSONObject(cursor.getString(cursor.getColumnIndex(DATA)));
            ContentItem entity = _entityForJSONObject(data);
            // Restores the stored import time; fetchItem's cache-age check reads this field.
            entity.importedAt = new Date(cursor.getLong(cursor.getColumnIndex(IMPORTED_AT)));
            return entity;
        } catch(JSONException jsonException) {
            return null;
        }
    }

    /**
     * Required keys are "id", "title", "publishedAt" and "updatedAt"; a missing one throws
     * JSONException. Optional strings use has plus isNull, so an absent key and a JSON null both
     * give null.
     */
    protected ContentItem _entityForJSONObject(JSONObject json) throws JSONException {
        ContentItem result;
        try {
            // Needs an accessible no-argument constructor. importItem catches the wrapping
            // RuntimeException and returns null, while _entityForCursor lets it propagate.
            result = _entityClass.newInstance();
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
        result.guid = json.getInt("id");
        result.style = json.has("style") && !json.isNull("style") ? json.getString("style") : null;
        result.styleVariant = json.has("styleVariant") && !json.isNull("styleVariant") ? json.getString("styleVariant") : null;

        result.htmlUrl = json.has("htmlUrl") && !json.isNull("htmlUrl") ? json.getString("htmlUrl") : null;

        JSONObject category = json.optJSONObject("category");
        if(category != null) {
            result.categoryTitle = category.getString("name");
            // The id is read as a string and parsed, so a numeric JSON id also works; a
            // non-numeric id throws NumberFormatException.
            result.categoryGuid = Integer.valueOf(category.getString("id"));
            result.categoryRtlId = category.has("rtlId") && !category.isNull("rtlId") ? category.getString("rtlId") : null;
        }

        result.title = json.getString("title");
        result.introduction = json.has("introduction") && !json.isNull("introduction") ? json.getString("introduction") : null;
        result.summary = json.has("summary") && !json.isNull("summary") ? json.getString("summary") : null;

        //Related items
        if (json.has("relatedcontentitems")) {
            // relatedTitle is always empty. The list is created only when the items array is
            // non-empty, so with zero items relatedContentItems stays unassigned here.
            result.relatedOrigin = json.getJSONObject("relatedcontentitems").getString("origin");
            result.relatedTitle = "";
            result.relatedCount = json.getJSONObject("relatedcontentitems").getJSONArray("items").length();

            if (result.relatedCount > 0) {
                result.relatedContentItems = new ArrayList<>();
                JSONArray relatedContentItems = json.getJSONObject("relatedcontentitems").getJSONArray("items");
                for (int i =0; i < relatedContentItems.length(); i++) {
                    JSONObject relatedContentItem = relatedContentItems.getJSONObject(i);
                    RelatedContentItem relatedContentItemEntity = new RelatedContentItem();
                    relatedContentItemEntity.contentItemGuid = relatedContentItem.getInt("id");
                    relatedContentItemEntity.title = relatedContentItem.getString("title");
                    relatedContentItemEntity.type = relatedContentItem.getString("type");
                    relatedContentItemEntity.belongsTo = result;
                    relatedContentItemEntity.photoFormats = getPhotoFormats(relatedContentItem, "photo");

                    try {
                        // An unparseable date falls back to the current time. A missing
                        // "publishedAt" throws JSONException instead.
                        synchronized(_dateFormatter) { relatedContentItemEntity.publishedAt = _dateFormatter.parse(relatedContentItem.getString("publishedAt")); }
                    } catch(ParseException parseException) {
                        relatedContentItemEntity.publishedAt = new Date();
                    }

                    result.relatedContentItems.add(relatedContentItemEntity);
                }
            }
        }

        // Each flag is true when its key is absent and read as a boolean when present.
        result.allowTweets = !json.has("allowTweets") || json.getBoolean("allowTweets");
        result.allowLikes = !json.has("allowLikes") || json.getBoolean("allowLikes");
        result.allowComments = !json.has("allowComments") || json.getBoolean("allowComments");
        result.allowAds = !json.has("allowAds") || json.getBoolean("allowAds");
        result.allowLigatus = !json.has("allowLigatus") || json.getBoolean("allowLigatus");
        if (json.has("comscore")) {
            result.rtlNav = json.getJSONObject("comscore").getString("rtl_nav");
        }
        // An absent "hideDate" also yields true, which hides the date.
        result.hideDate = !json.has("hideDate") || json.getBoolean("hideDate");

        try {
            synchronized(_dateFormatter) { result.publishedAt = _dateFormatter.parse(json.getString("publishedAt")); }
        } catch(ParseException parseException) {
            result.publishedAt = new Date(); // fall back to current time
        }

        try {
            synchronized(_dateFormatter) { result.updatedAt = _dateFormatter.parse(json.getString("updatedAt")); }
        } catch(ParseException parseException) {
            result.updatedAt = new Date(); // fall back to current time
        }

        result.banner = json.has("banner") && !json.isNull("banner") ? json.getString("banner") : null;

        result.rtlId = json.has("rtlId") && !json.isNull("rtlId") ? json.getString("rtlId") : null;
        result.imageTemplate = json.has("imageTemplate") && !json.isNull("imageTemplate") ? json.getString("imageTemplate") : null;

        // Unlike the related list, this list is always created, so it is empty rather than
        // unassigned when the key is absent.
        result.mostViewedContentItems = new ArrayList<>();
        if (json.has("mostviewedcontentitems")) {
            JSONArray mostViewedContentItems = json.getJSONArray("mostviewedcontentitems");
            for (int i =0; i < mostViewedContentItems.length(); i++) {
                JSONObject mostViewedContentItem = mostViewedContentItems.getJSONObject(i);
                MostViewedContentItem mostViewedContentItemEntity = new MostViewedContentItem();
                mostViewedContentItemEntity.contentItemGuid = mostViewedContentItem.getInt("id");
                mostViewedContentItemEntity.title = mostViewedContentItem.getString("title");
                mostViewedContentItemEntity.type = mostViewedContentItem.getString("type");
                mostViewedContentItemEntity.belongsTo = result;
                mostViewedContentItemEntity.photoFormats = getPhotoFormats(mostViewedContentItem, "photo");

                result.mostViewedContentItems.add(mostViewedContentItemEntity);
            }
        }

        // All three photo fields are null when "photo" is absent or JSON null.
        result.photoFormats = getPhotoFormats(json, "photo");
        result.photoCopyright = getPhotoCopyright(json, "photo");
        result.photoTitle = getPhotoTitle(json, "photo");

        return result;
    }

    /**
     * Each entry of "formats" becomes a Bundle through APIHelper. The result is null without a
     * "formats" key and an empty list for an empty array.
     */
    public static ArrayList<Bundle> getPhotoFormats(JSONObject json) throws JSONException {
        ArrayList<Bundle> result = null;
        if(json.has("formats")) {
            result = new ArrayList<>();
            JSONArray formats = json.getJSONArray("formats");
            for(int i = 0; i < formats.length(); i++) {
                Bundle formatBundle = APIHelper.convertJSONObjectToBundle(formats.getJSONObject(i));
                result.add(formatBundle);
            }
        }
        return result;
    }

    public static ArrayList<Bundle> getPhotoFormats(JSONObject json, String key) throws JSONException {
        ArrayList<Bundle> result = null;
        if(json.has(key) && !json.isNull(key)) {
            JSONObject photoObject = json.getJSONObject(key);
            result = getPhotoFormats(photoObject);
        }
        return result;
    }

    public static String getPhotoCopyright(JSONObject json, String key) throws JSONException {
        String result = null;
        if(json.has(key) && !json.isNull(key)) {
            JSONObject photoObject = json.getJSONObject(key);
            if(!photoObject.isNull("copyright")) {
                String copyrightValue = photoObject.getString("copyright");
                if(copyrightValue.length() > 0) {
                    result = copyrightValue;
                }
            }
        }
        return result;
    }

    /**
     * Same rules as getPhotoCopyright, applied to the photo's "title".
     */
    public static String getPhotoTitle(JSONObject json, String key) throws JSONException {
        String result = null;
        if(json.has(key) && !json.isNull(key)) {
            JSONObject photoObject = json.getJSONObject(key);
            if(!photoObject.isNull("title")) {
                String titleValue = photoObject.getString("title");
                if(titleValue.length() > 0) {
                    result = titleValue;
                }
            }
        }
        return result;
    }
}
