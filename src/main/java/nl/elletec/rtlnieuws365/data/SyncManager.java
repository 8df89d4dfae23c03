/*
 * Periodically fetches the frontpage from the API, passes it to each registered importer, then
 * reschedules itself. start creates a Handler on the calling thread's looper plus the Runnable,
 * sync posts that Runnable at once, and each run executes an AsyncTask whose completion notifies
 * listeners and posts the next run after the configured interval. The config is synced once before
 * the first successful frontpage fetch. stop removes pending runs and clears the handler so no
 * further runs are scheduled.
 */
package nl.elletec.rtlnieuws365.data;

import android.os.AsyncTask;
import android.os.Handler;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.Config;
import nl.elletec.rtlnieuws365.api.APIClient;
import nl.elletec.rtlnieuws365.api.APIException;

import org.json.JSONObject;

public class SyncManager {

    private static final boolean DEBUG = false;

    private static final String TAG = SyncManager.class.getName();

    private final Config                     _config;
    private final ArrayList<FrontpageImporter> _models;
    private final APIClient                  _client;


    private Handler _handler;
    private Runnable _task;
    private boolean                      _configSynced = false;
    private boolean _isSyncing    = false;
    private ArrayList<Listener> _listeners = new ArrayList<Listener>();

    public SyncManager(Config config, ArrayList<FrontpageImporter> models, APIClient client) {
        _config = config;
        _models = models;
        _client = client;
    }

    /**
     * After the first call, repeated calls only trigger an immediate sync; the handler and task
     * are created once until stop clears them.
     */
    public synchronized void start() {
        if (_handler != null) {
            sync();
        } else {
            _handler = new Handler();
            _task = new Runnable() {
                @Override
                public void run() {
                    _sync();
                }
            };

            sync();
        }
    }

    /**
     * Sets the busy flag before notifying listeners, so sync() ignores requests while this run is
     * in flight.
     */
    private void _sync() {

        synchronized (this) {
            _isSyncing = true ;
        }
        for (Listener listener : _listeners) {
            listener.onSyncStart();
        }

        // The fetch and every importer call run on the background thread, so importers do their
        // work off the handler's thread.
        new AsyncTask<Void, Void, Boolean>() {

            protected Boolean doInBackground(Void... v) {

                try {

                    // A failed config sync makes the whole run an error; the flag stays false, so
                    // the config is tried again on the next run.
                    if (!_configSynced) {
                        boolean configResult = _config.sync();
                        if (!configResult) {
                            return false;
                        } else {
                            _configSynced = true;
                        }
                    }

                    //
                    //  fetch the frontpage
                    //
                    JSONObject frontpage = _client.get("frontpage/");


                    //
                    //  import the frontpage
                    //
                    for (FrontpageImporter importer : _models) {
                        importer.importFrontpageJSONInBackground(frontpage);
                    }

                    return true;
                } catch (APIException exception) {
                    return false;
                }

            }

            // Each listener gets either finished or error, then the next run is posted after the
            // interval, e.g. 30.5 seconds gives 30500 ms. The null check skips rescheduling when
            // stop ran during the fetch.
            protected void onPostExecute(Boolean result) {

                synchronized (SyncManager.this) {
                    for (Listener listener : _listeners) {
                        if (result == true) {
                            listener.onSyncFinished();
                        } else {
                            listener.onSyncError();
                        }
                    }

                    //
                    //  start over
                    //
                    if (_handler != null && _task != null) {
                        long reloadDelay = Math.round(_config.getFrontpageSyncInterval() * 1000.0d);
                        _handler.postDelayed(_task, reloadDelay);
                    }

                    _isSyncing = false;
                }
            }

        }.execute();
    }

    public synchronized void sync() {

        // Before start, or while a run is in progress, requests are dropped rather than queued.
        if (_handler == null || _isSyncing) {
            return;
        }

        // Clearing pending posts first replaces a waiting scheduled run with this immediate one
        // instead of running twice.
        _handler.removeCallbacksAndMessages(null);
        _handler.postDelayed(_task, 0);
    }

    public synchronized void stop() {
        if (_handler != null) {
            _handler.removeCallbacksAndMessages(null);
            _handler = null;
            _task = null;
        }
    }

    public boolean isSyncing() {
        return _isSyncing;
    }

    public void addListener(Listener listener) {
        if (!_listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        _listeners.remove(listener);
    }

    public interface Listener {
        void onSyncStart();
        void onSyncFinished();
        void onSyncError();
    }

}
