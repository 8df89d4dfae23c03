/*
 * Caches the related content items of a parent content item in a SQLite table and fetches them
 * from the API. fetchRelatedContentItemsForContentItem requests one page in the background, and
 * addRelatedContentItemsFromJSONDictionary imports each entry through _importRelatedContentItem.
 * That method inserts or updates the row inside a transaction, then reads it back as a
 * RelatedContentItem. Rows are keyed by the pair of the item's id and the parent's guid, so the
 * same related item is stored once per parent. The static onCreate and onUpgrade manage the table
 * schema and need no instance.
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
import nl.elletec.rtlnieuws365.data.DataManager;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws365.data.model.entity.RelatedContentItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedContentItemModel
{
    private static final String RELATEDCONTENTITEM_TABLE = "relatedcontentitem";

    // RelatedContentItem table column names
    private static final String ROWID               = "_id";
    /**
     * Holds the related item's id from the API's id field; together with BELONGS_TO it identifies
     * a row.
     */
    private static final String CONTENTITEM_GUID    = "contentitem_guid";
    private static final String TYPE                = "type";
    /**
     * Holds the guid of the parent content item the row was fetched for.
     */
    private static final String BELONGS_TO          = "belongs_to";
    private static final String TITLE               = "title";
    /**
     * Stored as milliseconds since the epoch, parsed as UTC.
     */
    private static final String PUBLISHED_AT        = "published_at";
    /**
     * Holds the raw JSON text of the photo formats array, or NULL when the item has no photo
     * formats.
     */
    private static final String PHOTO_FORMATS       = "photo_formats";
    /**
     * _getRelatedContentItemContentValues writes 1 here for every row.
     */
    private static final String SORT_INDEX          = "sort_index";

    private static final String TAG = RelatedContentItemModel.class.getName();
    private static final boolean DEBUG = false;

    /**
     * Parses timestamps in the form yyyy-MM-ddTHH:mm:ssZ. Z is a literal, so the zone comes only
     * from the UTC setting in the static block below. The instance is shared by every caller of
     * this class.
     */
    private static final SimpleDateFormat _dateFormatter =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    private final APIClient _client;
    private final DataManager _dataManager;

    static {
        // Without this the literal Z would be ignored and timestamps read in the device's default
        // zone.
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * onCreate
     *
     * @param   database    The database object
     */
    public static void onCreate(SQLiteDatabase database)
    {
        // RelatedContentItem table creation
        String CREATE_RELATEDCONTENTITEM_TABLE = "CREATE TABLE " + RELATEDCONTENTITEM_TABLE + "("
            + ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + CONTENTITEM_GUID + " INTEGER NOT NULL, "
            + TYPE + " TEXT NOT NULL, "
            + BELONGS_TO + " INTEGER NOT NULL, "
            + TITLE + " TEXT NOT NULL, "
            + PUBLISHED_AT + " INTEGER NOT NULL, "
            + PHOTO_FORMATS + " TEXT, "
            + SORT_INDEX + " INTEGER NOT NULL "
            + ")";
        database.execSQL(CREATE_RELATEDCONTENTITEM_TABLE);
    }

    /**
     * onUpgrade
     *
     * @param   database  The database object
     * @param   oldVersion The old version number
     * @param   newVersion The new version number
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        // Every upgrade discards all cached rows and recreates the table, whatever the two version
        // numbers are.
        database.execSQL("DROP TABLE IF EXISTS " + RELATEDCONTENTITEM_TABLE);
        onCreate(database);
    }

    public RelatedContentItemModel(APIClient client, DataManager dataManager)
    {
        _client = client;
        _dataManager = dataManager;
    }

    /**
     * Inserts or updates one item inside a transaction: existence check, then update or insert,
     * then on success the commit mark and a read-back. Returns null if the id is missing, the
     * values cannot be built, or the write does not succeed. In those cases endTransaction runs
     * without setTransactionSuccessful, so the write is rolled back.
     */
    private RelatedContentItem _importRelatedContentItem(JSONObject relatedContentItemDictionary, ContentItem contentItem)
    {
        RelatedContentItem result = null;
        int guid = 0;
        boolean ok = true;

        _dataManager.getWritableDatabase().beginTransaction();

        try {
            guid = relatedContentItemDictionary.getInt("id");

            if (this._relatedContentItemExists(guid, contentItem)) {
                // Update the relatedContentItem in the database
                if (!this._updateRelatedContentItem(relatedContentItemDictionary, contentItem)) {
                    ok = false;
                }
            } else {
                // Insert the new relatedContentItem to the database
                if (!this._insertRelatedContentItem(relatedContentItemDictionary, contentItem)) {
                    ok = false;
                }
            }

            if (ok) {
                _dataManager.getWritableDatabase().setTransactionSuccessful();
                // The row is read back before endTransaction, within the same transaction, so it
                // sees the row just written.
                result = _getRelatedContentItem(guid, contentItem);
            }
        } catch (JSONException e) {
            // Invalid item, nothing imported
        } finally {
            // Runs on every path; without the success mark set above, the insert or update is
            // rolled back.
            _dataManager.getWritableDatabase().endTransaction();
        }

        return result;
    }

    // Check if relatedContentItem exists
    private boolean _relatedContentItemExists(int guid, ContentItem contentItem)
    {
        boolean result = false;

        // Existence is tested by loading the full row and checking it for null.
        RelatedContentItem relatedContentItem = _getRelatedContentItem(guid, contentItem);

        if (relatedContentItem != null) {
            result = true;
        }

        return result;
    }

    /**
     * _getRelatedContentItem
     *
     * Get a relatedContentItem by its GUID
     * @param guid         GUID of the relatedContentItem to get
     * @param contentItem   Content item to which the RelatedContentItem belongs
     * @return             The found relatedContentItem, null when not found
     */
    private RelatedContentItem _getRelatedContentItem(int guid, ContentItem contentItem)
    {
        // Matches on both the item id and the parent guid, so the same related item under another
        // parent is a different row.
        Cursor c = _dataManager.getWritableDatabase().query(RELATEDCONTENTITEM_TABLE, new String[]{
                ROWID,
                CONTENTITEM_GUID,
                TYPE,
                TITLE,
                PUBLISHED_AT,
                PHOTO_FORMATS,
                BELONGS_TO,
                SORT_INDEX
        }, CONTENTITEM_GUID + " = ? AND " + BELONGS_TO + " = ?", new String[]{
                String.valueOf(guid), String.valueOf(contentItem.guid)
        }, null, null, null);

        RelatedContentItem result = null;
        // Only the first matching row is used, and the cursor is closed on both branches.
        if (c.moveToFirst()) {
            result = _getRelatedContentItem(c, contentItem);
            c.close();
        } else {
            c.close();
        }

        return result;
    }

    /**
     * _getRelatedContentItem
     *
     * Create relatedContentItem object from cursor object
     *
     * @param   c           Cursor object
     * @param   contentItem  Content item to which the RelatedContentItem belongs
     */
    private RelatedContentItem _getRelatedContentItem(Cursor c, ContentItem contentItem)
    {
        RelatedContentItem relatedContentItem = new RelatedContentItem();

        relatedContentItem.contentItemGuid = c.getInt(c.getColumnIndex(CONTENTITEM_GUID));
        relatedContentItem.type = c.getString(c.getColumnIndex(TYPE));
        relatedContentItem.title = c.getString(c.getColumnIndex(TITLE));
        // Converts the stored milliseconds back into a Date.
        relatedContentItem.publishedAt = new Date(c.getLong(c.getColumnIndex(PUBLISHED_AT)));

        // Decodes the stored JSON text into Bundles with height, width and url. An empty array
        // leaves photoFormats as the entity created it. A malformed entry sets it to null, which
        // also drops the formats parsed before it, because the list is assigned only after the
        // loop finishes.
        if (c.getString(c.getColumnIndex(PHOTO_FORMATS)) != null) {
            try {
                JSONArray photoFormats = new JSONArray(c.getString(c.getColumnIndex(PHOTO_FORMATS)));

                if (photoFormats.length() > 0) {
                    ArrayList<Bundle> photoFormatsArray = new ArrayList<Bundle>();

                    for (int i = 0; i < photoFormats.length(); i++) {
                        JSONObject photoFormat = photoFormats.getJSONObject(i);
                        Bundle photoFormatBundle = new Bundle();
                        photoFormatBundle.putInt("height", photoFormat.getInt("height"));
                        photoFormatBundle.putInt("width", photoFormat.getInt("width"));
                        photoFormatBundle.putString("url", photoFormat.getString("url"));

                        photoFormatsArray.add(photoFormatBundle);
                    }

                    relatedContentItem.photoFormats = photoFormatsArray;
                }
            } catch (JSONException e) {
                relatedContentItem.photoFormats = null;
            }
        }

        // belongsTo is set to the passed object rather than read back from the row.
        relatedContentItem.belongsTo = contentItem;
        relatedContentItem.sortIndex = c.getInt(c.getColumnIndex(SORT_INDEX));

        return relatedContentItem;
    }

    /**
     * _insertRelatedContentItem
     *
     * Insert a new relatedContentItem in the database
     *
     * @param   relatedContentItem     RelatedContentItem to be inserted
     * @param   contentItem             Content item to which the RelatedContentItem belongs
     */
    private boolean _insertRelatedContentItem(JSONObject relatedContentItem, ContentItem contentItem)
    {
        boolean result = true;

        ContentValues relatedContentItemContentValues = _getRelatedContentItemContentValues(
            relatedContentItem,
            contentItem
        );

        if (relatedContentItemContentValues != null) {
            long id = _dataManager.getWritableDatabase().insert(
                RELATEDCONTENTITEM_TABLE,
                null,
                relatedContentItemContentValues
            );

            // SQLiteDatabase.insert reports failure as -1, which is turned into false here.
            if (id == -1) {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * _updateRelatedContentItem
     *
     * Update an existing relatedContentItem in the database
     *
     * @param   relatedContentItem     RelatedContentItem to be updated
     * @param   contentItem             Content item to which the RelatedContentItem belongs
     */
    private boolean _updateRelatedContentItem(JSONObject relatedContentItem, ContentItem contentItem)
    {
        // Succeeds only if exactly one row changed; zero or several matching rows count as
        // failure. The where arguments are taken from the new values, so an update can never move
        // a row to a different id or parent.
        boolean result = false;

        ContentValues relatedContentItemContentValues = _getRelatedContentItemContentValues(
            relatedContentItem,
            contentItem
        );

        if (relatedContentItemContentValues != null) {
            result = _dataManager.getWritableDatabase().update(
                RELATEDCONTENTITEM_TABLE,
                relatedContentItemContentValues,
                CONTENTITEM_GUID + " = ? AND " + BELONGS_TO + " = ?",
                new String[]{
                    relatedContentItemContentValues.getAsString(CONTENTITEM_GUID),
                    relatedContentItemContentValues.getAsString(BELONGS_TO)
                }
            ) == 1;
        }

        return result;
    }

    /**
     * _getRelatedContentItemContentValues
     *
     * Get ContentValues for a relatedContentItem
     *
     * @param   relatedContentItem     RelatedContentItem to be updated
     * @param   contentItem             Content item to which the RelatedContentItem belongs
     */
    private ContentValues _getRelatedContentItemContentValues(JSONObject relatedContentItem, ContentItem contentItem)
    {
        ContentValues values = new ContentValues();

        try {
            // A missing or mistyped id, title or type throws JSONException, and the catch below
            // then rejects the whole item with null.
            values.put(CONTENTITEM_GUID, relatedContentItem.getInt("id"));
            values.put(TITLE, relatedContentItem.getString("title"));
            values.put(TYPE, relatedContentItem.getString("type"));
            values.put(BELONGS_TO, contentItem.guid);


            try {
                String publishedAt = relatedContentItem.getString("publishedAt");
                // An unparseable date also rejects the item. Example: because a literal Z is
                // required, a value ending in +01:00 throws ParseException and makes this method
                // return null.
                values.put(PUBLISHED_AT, _dateFormatter.parse(publishedAt).getTime());
            } catch (ParseException e) {
                return null;
            }

            // A photo that is absent or JSON null, or one without formats, stores NULL. Otherwise
            // the formats array is kept as JSON text for _getRelatedContentItem to decode.
            if (relatedContentItem.has("photo") && !relatedContentItem.isNull("photo") && relatedContentItem.getJSONObject("photo").has("formats")) {
                values.put(PHOTO_FORMATS, relatedContentItem.getJSONObject("photo").getJSONArray("formats").toString());
            } else {
                values.putNull(PHOTO_FORMATS);
            }

            values.put(SORT_INDEX, 1);

        } catch (JSONException e) {
            values = null;
        }

        return values;
    }

    // Callback definition for fetchRelatedContentItemsForContentItem
    public static interface FetchCompletionHandler
    {
        /**
         * networkSuccess is false only when the content item was null; relatedContentItems may be
         * null.
         */
        public void onComplete(boolean networkSuccess, ArrayList<RelatedContentItem> relatedContentItems);
    }

    /**
     * fetchRelatedContentItemsForContentItem
     *
     * Fetch relatedContentItems for a content item
     *
     * @param contentItem   Content item to where to fetch the relatedContentItems from
     * @param type          Type of the Content item
     * @param page          Current page of related content items
     * @param pageSize      Related content items per page / limit
     * @param handler       Completionhandler, called when done
     */
    public void fetchRelatedContentItemsForContentItem(
        final ContentItem contentItem,
        final String type,
        final int page,
        final int pageSize,
        final FetchCompletionHandler handler
    ) {
        // A null content item is reported at once on the caller's thread, without starting a
        // background task.
        if (contentItem == null) {
            handler.onComplete(false, null);
        } else {
            new AsyncTask<Void, Void, ArrayList<RelatedContentItem>>() {
                protected ArrayList<RelatedContentItem> doInBackground(Void... params)
                {
                    ArrayList<RelatedContentItem> result = null;
                    JSONObject relatedContentItems;
                    try {
                        // The path is the type with an s appended, then the parent guid, page and
                        // pageSize. Example: type video, guid 42, page 2, pageSize 10 gives
                        // videos/42/relatedcontentitems?page=2&pageSize=10.
                        relatedContentItems = _client.get(type + "s/" + contentItem.guid + "/relatedcontentitems?page=" + page + "&pageSize=" + pageSize);

                        // Importing runs here on the background thread, so the database writes
                        // happen off the main thread.
                        result = addRelatedContentItemsFromJSONDictionary(relatedContentItems, contentItem);

                    } catch (APIException e) {
                        // Request failed, result stays null
                    }

                    return result;
                }

                protected void onPostExecute(ArrayList<RelatedContentItem> relatedContentItems)
                {
                    // Delivers the imported list, or null when the API call threw APIException.
                    handler.onComplete(true, relatedContentItems);
                }
            }.execute();
        }
    }

    /**
     * addRelatedContentItemsFromJSONDictionary
     *
     * Parse JSON to relatedContentItems
     *
     * @param   JSON            JSON to parse to relatedContentItems
     * @param   contentItem     Content item to which the relatedContentItems belongs
     */
    public ArrayList<RelatedContentItem> addRelatedContentItemsFromJSONDictionary(JSONObject JSON, ContentItem contentItem)
    {
        // A missing or non-array items field gives an empty list. Entries that fail to import are
        // skipped, so the result keeps JSON order but can be shorter than the array.
        ArrayList<RelatedContentItem> result = new ArrayList<RelatedContentItem>();
        JSONArray relatedContentItems = null;
        try {
            relatedContentItems = JSON.getJSONArray("items");
        } catch (JSONException e) {}

        if (relatedContentItems == null) {
            return result;
        }

        for (int i = 0; i < relatedContentItems.length(); i++) {
            try {
                JSONObject relatedContentItemDictionary = relatedContentItems.getJSONObject(i);

                RelatedContentItem relatedContentItem = _importRelatedContentItem(
                    relatedContentItemDictionary, contentItem
                );

                if (relatedContentItem != null) {
                    result.add(relatedContentItem);
                }
            } catch (JSONException e) {
                // Just continue
            }
        }

        return result;
    }
}
