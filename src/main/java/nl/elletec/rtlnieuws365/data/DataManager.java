/*
 * Opens the app's SQLite database through a private open helper and hands out one shared writable
 * connection, created lazily on the first request. The helper delegates table creation and schema
 * upgrades to the content item and related content item models, so those classes own their table
 * layouts.
 */
package nl.elletec.rtlnieuws365.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import nl.elletec.rtlnieuws365.data.model.ContentItemModel;
import nl.elletec.rtlnieuws365.data.model.RelatedContentItemModel;

public class DataManager {

    private static final boolean DEBUG = false;

    private static final String TAG = DataManager.class.getName();

    private static final String DATABASE_NAME = "rtlnieuws365.db";
    /**
     * Raising this number makes the helper call onUpgrade on the next open of an existing
     * database.
     */
    private static final int DATABASE_VERSION = 14;

    private final DatabaseHelper _helper;
    private SQLiteDatabase      _writableDatabase;

    public DataManager(Context context) {
        _helper = new DatabaseHelper(context);
    }

    /**
     * Synchronized so that concurrent first callers open the database only once; later calls
     * return the same cached instance.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (_writableDatabase == null) {
            _writableDatabase = _helper.getWritableDatabase();
        }

        return _writableDatabase;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            ContentItemModel.onCreate(db);
            RelatedContentItemModel.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            ContentItemModel.onUpgrade(db, oldVersion, newVersion);
            RelatedContentItemModel.onUpgrade(db, oldVersion, newVersion);
        }

    }

}
