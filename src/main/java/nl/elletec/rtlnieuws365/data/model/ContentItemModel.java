/*
 * Stores content items as raw JSON rows in one SQLite table and turns JSON into ContentItem
 * entities. fetchItem asks the API for an item on a background task, saves the response keyed by
 * its id with an import timestamp, and parses it; when the API call fails it reads the saved copy
 * instead. Subclasses pick the entity class and API path and extend _entityForJSONObject to fill
 * their own fields. The static onCreate and onUpgrade are called by the database helper, and an
 * upgrade discards all stored items.
 */
package nl.elletec.rtlnieuws365.data.model;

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

import nl.elletec.rtlnieuws365.api.APIClient;
import nl.elletec.rtlnieuws365.api.APIException;
import nl.elletec.rtlnieuws365.api.APIHelper;
import nl.elletec.rtlnieuws365.data.DataManager;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws365.data.model.entity.MostViewedContentItem;
import nl.elletec.rtlnieuws365.data.model.entity.RelatedContentItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContentItemModel {

    private static final boolean DEBUG = false;

    private static final String TAG = ContentItemModel.class.getName();

    /**
     * The guid column is the primary key, so importing the same id again replaces the earlier row.
     */
    private static final String TABLE = "contentitem";
    private static final String GUID = "_id";
    private static final String DATA = "data";
    private static final String IMPORTED_AT = "imported_at";

    private static final SimpleDateFormat _dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    static {
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static void onCreate(SQLiteDatabase db) {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(TABLE).append("(");
        sb.append(GUID).append(" INTEGER PRIMARY KEY, ");
        sb.append(DATA).append(" TEXT NOT NULL, ");
        sb.append(IMPORTED_AT).append(" INTEGER NOT NULL ");
        sb.append(")");

        db.execSQL(sb.toString());
    }

    /**
     * Any version change drops the table with all cached items and recreates it empty; no stored
     * data is migrated.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS " + TABLE);

        onCreate(db);
    }

    protected final DataManager         _dataManager;
    protected final APIClient           _client;
    protected final Class<? extends ContentItem> _entityClass;
    protected final String              _baseAPIPath;

    public interface FetchCompletionHandler {
        void onComplete(ContentItem item);
    }

    public ContentItemModel(APIClient client, DataManager dataManager, Class<? extends ContentItem> entityClass, String baseAPIPath) {
        _client = client;
        _dataManager = dataManager;
        _entityClass = entityClass;

        // Strips one leading and one trailing slash, e.g. "articles/" becomes "articles", so
        // request paths are built as base/guid/ without doubled slashes.
        _baseAPIPath = baseAPIPath.replaceAll("/$|^/", "");
    }

    /**
     * Returns the started task so callers can cancel it; the handler gets null when the API and
     * stored copy both fail or parsing fails, and a cancelled task never calls it because
     * AsyncTask skips onPostExecute after cancellation.
     */
    public AsyncTask<?, ?, ?> fetchItem(final int guid, final FetchCompletionHandler handler) {

        AsyncTask<Void, Void, ContentItem> task = new AsyncTask<Void, Void, ContentItem>() {

            protected ContentItem doInBackground(Void... v) {

                //
                //  try to fetch the most recent version of the article
                //
                try {
                    JSONObject itemData = _client.get(_baseAPIPath + "/" + guid + "/");
                    // Checked after the request so a cancelled fetch neither writes to the
                    // database nor parses.
                    if (isCancelled()) {
                        return null;
                    }

                    // A parse failure inside _importItem returns null here and never reaches the
                    // stored-copy fallback, which runs only on APIException.
                    return _importItem(itemData);

                } catch (APIException exception) {
                    //  fall back to the stored copy
                    return _getItem(guid);
                }
            }

            protected void onPostExecute(ContentItem item) {
                handler.onComplete(item);
            }

        };
        task.execute();

        return task;
    }

    /**
     * Writes the row and parses the entity inside one transaction that is marked successful only
     * after parsing succeeds, so JSON the entity parser rejects is rolled back and not stored; any
     * exception yields null. Every getWritableDatabase call returns the same cached connection, so
     * begin, success and end apply to one database.
     */
    private ContentItem _importItem(final JSONObject itemData) {

        _dataManager.getWritableDatabase().beginTransaction();

        try {

            final ContentValues itemValues = new ContentValues();
            itemValues.put(GUID, itemData.getInt("id"));
            itemValues.put(DATA, itemData.toString());
            // Import time in milliseconds since the epoch.
            itemValues.put(IMPORTED_AT, new Date().getTime());
            _dataManager.getWritableDatabase().replace(TABLE, null, itemValues);


            ContentItem item = _entityForJSONObject(itemData);

            _dataManager.getWritableDatabase().setTransactionSuccessful();

            return item;

        } catch (JSONException exception) {

            return null;

        } catch (Exception exception) {

            return null;

        } finally {
            _dataManager.getWritableDatabase().endTransaction();
        }
    }

    /**
     * Reads the stored JSON for one guid and parses it again; returns null when no row exists or
     * the stored JSON no longer parses.
     */
    private ContentItem _getItem(int guid) {

        final SQLiteDatabase db = _dataManager.getWritableDatabase();

        final Cursor cursor = db.query(TABLE, new String[]{GUID, DATA, IMPORTED_AT}, GUID + " = ?", new String[]{String.valueOf(guid)}, null, null, null);

        if (cursor.moveToFirst()) {
            ContentItem item = _entityForCursor(cursor);
            cursor.close();
            return item;
        }

        cursor.close();

        return null;
    }

    private ContentItem _entityForCursor(Cursor cursor) {

        try {
            JSONObject data = new JSONObject(cursor.getString(cursor.getColumnIndex(DATA)));
            return _entityForJSONObject(data);

        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Base parsing shared by all subclasses. The entity is created reflectively, so the entity
     * class needs an accessible no-argument constructor, and a failure there becomes a
     * RuntimeException rather than a JSONException. Missing id, category name or type, title,
     * publishedAt or updatedAt throw JSONException, while optional strings become null.
     */
    protected ContentItem _entityForJSONObject(JSONObject itemData) throws JSONException {

        ContentItem item;
        try {
            item = _entityClass.newInstance();
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }

        item.guid = itemData.getInt("id");
        item.style = itemData.has("style") && !itemData.isNull("style") ? itemData.getString("style") : null;
        item.styleVariant = itemData.has("styleVariant") && !itemData.isNull("styleVariant") ? itemData.getString("styleVariant") : null;
        item.categoryTitle = itemData.getJSONObject("category").getString("name");
        item.categoryType = itemData.getJSONObject("category").getString("type");
        item.title = itemData.getString("title");
        item.introduction = itemData.has("introduction") && !itemData.isNull("introduction") ? itemData.getString("introduction") : null;

        // relatedCount is set from the array length even when it is zero, and an empty list leaves
        // relatedContentItems unset; relatedTitle is always empty.
        if (itemData.has("relatedcontentitems")) {
            item.relatedOrigin  = itemData.getJSONObject("relatedcontentitems").getString("origin");
            item.relatedTitle   = "";
            item.relatedCount   = itemData.getJSONObject("relatedcontentitems").getJSONArray("items").length();

            if (item.relatedCount > 0) {

                item.relatedContentItems = new ArrayList<RelatedContentItem>();
                JSONArray relatedContentItems = itemData.getJSONObject("relatedcontentitems").getJSONArray("items");
                for (int i = 0; i < relatedContentItems.length(); i++) {
                    JSONObject relatedContentItemData = relatedContentItems.getJSONObject(i);
                    RelatedContentItem relatedContentItem = new RelatedContentItem();
                    relatedContentItem.contentItemGuid = relatedContentItemData.getInt("id");
                    relatedContentItem.title = relatedContentItemData.getString("title");
                    relatedContentItem.type = relatedContentItemData.getString("type");
                    relatedContentItem.belongsTo = item;
                    relatedContentItem.photoFormats = _getPhotoFormats(relatedContentItemData, "photo");
                    try {
                        relatedContentItem.publishedAt = _dateFormatter.parse(relatedContentItemData.getString("publishedAt"));
                    } catch (ParseException exception) {
                        relatedContentItem.publishedAt = new Date();
                    }
                    item.relatedContentItems.add(relatedContentItem);
                }
            }
        }
        // Each permission flag defaults to true when its key is absent, so only an explicit false
        // disables it.
        item.allowTweets = !itemData.has("allowTweets") || itemData.getBoolean("allowTweets");
        item.allowLikes = !itemData.has("allowLikes") || itemData.getBoolean("allowLikes");
        item.allowComments = !itemData.has("allowComments") || itemData.getBoolean("allowComments");
        item.allowAds = !itemData.has("allowAds") || itemData.getBoolean("allowAds");

        // An unparseable date falls back to the current time instead of failing, but a missing key
        // still throws.
        try {
            item.publishedAt = _dateFormatter.parse(itemData.getString("publishedAt"));
        } catch (ParseException exception) {
            item.publishedAt = new Date();
        }

        try {
            item.updatedAt = _dateFormatter.parse(itemData.getString("updatedAt"));
        } catch (ParseException exception) {
            item.updatedAt = new Date();
        }

        item.banner = itemData.has("banner") && !itemData.isNull("banner") ? itemData.getString("banner") : null;

        // most viewed content items
        if (itemData.has("mostviewedcontentitems")) {
            item.mostViewedContentItems = new ArrayList<MostViewedContentItem>();
            JSONArray mostViewedContentItems = itemData.getJSONArray("mostviewedcontentitems");
            for (int i = 0; i < mostViewedContentItems.length(); i++) {
                JSONObject mostViewedContentItemData = mostViewedContentItems.getJSONObject(i);
                MostViewedContentItem mostViewedContentItem = new MostViewedContentItem();
                mostViewedContentItem.contentItemGuid = mostViewedContentItemData.getInt("id");
                mostViewedContentItem.title = mostViewedContentItemData.getString("title");
                mostViewedContentItem.type = mostViewedContentItemData.getString("type");
                mostViewedContentItem.belongsTo = item;
                mostViewedContentItem.photoFormats = _getPhotoFormats(mostViewedContentItemData, "photo");
                item.mostViewedContentItems.add(mostViewedContentItem);
            }
        }

        item.photoFormats = _getPhotoFormats(itemData, "photo");

        return item;
    }

    /**
     * Returns null, not an empty list, when the key is missing, null or has no formats; otherwise
     * one Bundle per format in array order.
     */
    protected ArrayList<Bundle> _getPhotoFormats(JSONObject itemData, String key) throws JSONException {
        //
        //  get photo data
        //
        ArrayList<Bundle> photoFormats = null;
        if (itemData.has(key) && !itemData.isNull(key) && itemData.getJSONObject(key).has("formats")) {
            photoFormats = new ArrayList<Bundle>();
            JSONArray formats = itemData.getJSONObject(key).getJSONArray("formats");
            for (int e = 0 ; e < formats.length(); e++) {
                photoFormats.add(APIHelper.convertJSONObjectToBundle(formats.getJSONObject(e)));
            }
        }
        return photoFormats;
    }



}
