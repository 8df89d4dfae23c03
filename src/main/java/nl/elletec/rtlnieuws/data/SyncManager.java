/*
 * Runs the frontpage refresh. On the main thread it notifies listeners. On a thread pool it then
 * syncs config once, fetches the frontpage JSON, passes it to each importer and stores the
 * advertising ID. Back on the main thread it reports success or error to listeners and, on tablet,
 * schedules the next run. A Handler and Runnable created by start() drive the runs; sync() reposts
 * the Runnable only when no run is in flight, and stop() clears the handler so a finishing run
 * schedules nothing.
 */
package nl.elletec.rtlnieuws.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.api.APIClient;
import nl.elletec.rtlnieuws.misc.Metrics;

import org.json.JSONObject;

public class SyncManager {

    private static final String TAG = SyncManager.class.getName();
    private static final boolean DEBUG = false;

    /**
     * Set after the first successful config sync so later runs skip it; a failed config sync ends
     * the run with an error.
     */
    private boolean _configSynced = false;
    private boolean _isSyncing = false;

    /**
     * Time of the last successful run; it stays null until then, which makes isSyncNeeded return
     * true.
     */
    private Date _lastSync;

    private final Config _config;
    private final APIClient _client;
    private final ArrayList<FrontpageImporter> _models;
    private final Metrics _metrics;

    private Context _context;
    private Handler _handler;
    private Runnable _task;
    private Vector<Listener> _listeners = new Vector<Listener>();

    public static interface Listener {
        public void onSyncStart();

        public void onSyncFinished();

        public void onSyncError();
    }

    public SyncManager(Context context,
                       Config config,
                       APIClient client,
                       Metrics metrics,
                       ArrayList<FrontpageImporter> models) {
        _context = context;
        _config = config;
        _client = client;
        _metrics = metrics;
        _models = models;
    }

    public boolean isStarted() {
        return _handler != null;
    }

    /**
     * When already started this only requests a sync. Otherwise it creates the Handler on the
     * calling thread's looper, so it must be called from a thread with a Looper. sync() calls back
     * into start() when there is no handler, and the reentrant lock lets either entry point work.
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

    private void _sync() {
        synchronized (SyncManager.this) {
            _isSyncing = true;
        }

        // Listeners are copied first so that one adding or removing itself during the callback
        // can't disturb the loop, and a throwing listener doesn't stop the others.
        ArrayList<Listener> listeners = new ArrayList<Listener>(_listeners);
        for (Listener listener : listeners) {
            try {
                listener.onSyncStart();
            } catch (RuntimeException ex) {
            }
        }

        // Returns true for a completed run and false when config sync fails or an unguarded step,
        // such as the frontpage request, throws.
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... arg0) {
                try {

                    // First sync config
                    if (_configSynced || _config.sync()) {
                        _configSynced = true;
                    } else {
                        return false;
                    }

                    // Construct the API path for the frontpage, with the column count on tablet
                    String url = "frontpage/";
                    // On tablet with 3 columns from Metrics the path becomes frontpage/?columns=3;
                    // phones request plain frontpage/.
                    if (_config.getPlatform() == Config.Platform.TABLET) {
                        // Set amount of columns in the request
                        url += "?columns=" + _metrics.getColumns();
                    }

                    // Request frontpage data
                    JSONObject data = _client.get(url);

                    // Now give it to our sub models for processing
                    for (FrontpageImporter model : _models) {
                        // An importer that throws is skipped, so the remaining importers still
                        // receive the same data.
                        try {
                            model.importFrontpageJSONInBackground(data);
                        } catch (Exception ex) {
                        }
                    }

                    // Fetch the advertising ID
                    AdvertisingIdClient.Info idInfo = null;
                    try {
                        idInfo = AdvertisingIdClient.getAdvertisingIdInfo(_context);

                    } catch (Exception e) {
                    }
                    // A missing advertising ID still counts as success, because the frontpage
                    // import has already finished at this point.
                    if (idInfo == null)
                        return true;

                    String advertId = idInfo.getId();
                    ServiceContainer.getInstance().setAdvertisingId(advertId);
                    return true;

                } catch (Exception ex) {
                    return false;
                }
            }

            @Override
            protected void onCancelled() {
                // A cancelled task never reaches onPostExecute, so the flag is cleared here;
                // listeners get neither a finish nor an error call in that case.
                _isSyncing = false;
            }

            @Override
            protected void onPostExecute(Boolean result) {

                synchronized (SyncManager.this) {
                    _isSyncing = false;

                    ArrayList<Listener> listeners = new ArrayList<Listener>(_listeners);
                    for (Listener listener : listeners) {
                        try {
                            // A true result calls onSyncFinished; false or null calls onSyncError.
                            if (Boolean.TRUE.equals(result))
                                listener.onSyncFinished();
                            else
                                listener.onSyncError();
                        } catch (RuntimeException ex) {
                        }
                    }

                    if (Boolean.TRUE.equals(result)) {
                        _lastSync = new Date();
                    }

                    // A null handler means stop() ran during the background work, so no further
                    // run is scheduled.
                    if (_handler != null && _task != null) {
                        // Only schedule periodic syncs on tablet
                        if (_config.isTablet()) {
                            // The interval is in seconds: 300 becomes a delay of 300000 ms.
                            long delay = Math.round(_config.getFrontpageSyncInterval() * 1000.0);
                            _handler.postDelayed(_task, delay);
                        }
                    }
                }
            }
        };
        ServiceContainer.getInstance().getUtils().executeOnThreadPool(task);
    }

    /**
     * While a run is in flight the request is dropped, not queued. Otherwise every pending post,
     * including a scheduled periodic run, is removed and the task is posted at once, so a manual
     * sync restarts the periodic timer.
     */
    public synchronized void sync() {
        if (_handler == null) {
            this.start();
        } else if (!_isSyncing) {
            _handler.removeCallbacksAndMessages(null);
            _handler.postDelayed(_task, 0);
        }
    }

    /**
     * A background task that is already running still finishes and notifies listeners, but it sees
     * a null handler and schedules nothing.
     */
    public synchronized void stop() {
        if (_handler != null) {
            _handler.removeCallbacksAndMessages(null);
            _handler = null;
            _task = null;
            _isSyncing = false;
        }
    }

    public boolean isSyncing() {
        return _isSyncing;
    }

    public boolean isSyncNeeded() {
        // With an interval of 60 seconds, a successful sync 61000 ms ago counts as stale and one
        // 59000 ms ago does not.
        return _lastSync == null || (new Date().getTime() - _lastSync.getTime()) > _config.getFrontpageSyncInterval() * 1000;
    }

    /**
     * Duplicates are ignored by an equals check; each call on the Vector is synchronized, so
     * listeners can be added from any thread.
     */
    public void addListener(Listener listener) {
        if (!_listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        _listeners.remove(listener);
    }
}
