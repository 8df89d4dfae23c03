/*
 * Opens the app's SQLite database through a private SQLiteOpenHelper and hands out one shared
 * writable connection. The helper passes table creation and schema upgrades to the static onCreate
 * and onUpgrade methods of the two model classes. Raising DATABASE_VERSION makes both of them see
 * the old and new version numbers on the next open.
 */
package nl.elletec.rtlnieuws.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import nl.elletec.rtlnieuws.data.model.ContentItemModel;
import nl.elletec.rtlnieuws.data.model.RelatedContentItemModel;

public class DataManager {

    private static final String TAG = DataManager.class.getName();
    private static final boolean DEBUG = false;

    private static final String DATABASE_NAME = "rtlnieuws365.db";
    private static final int DATABASE_VERSION = 14;

    private final DatabaseHelper _helper;
    private SQLiteDatabase _writableDatabase;

    public DataManager(Context context) {
        _helper = new DatabaseHelper(context);
    }

    /**
     * Synchronized so that callers arriving together on first use open the connection only once;
     * later calls return the cached instance.
     */
    public synchronized SQLiteDatabase getWritableDatabase(){
        if(_writableDatabase == null)
        {
            _writableDatabase = _helper.getWritableDatabase();
        }
        return _writableDatabase;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper{

        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // On a fresh install both models create their tables here; on an upgrade they receive
            // the same version pair, in the same order.
            ContentItemModel.onCreate(db);
            RelatedContentItemModel.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            ContentItemModel.onUpgrade(db, oldVersion, newVersion);
            RelatedContentItemModel.onUpgrade(db, oldVersion, newVersion);
        }

    }

}
