/*
 * Follow state lives in a single enum instance. init stores the application context, a msgs.io
 * client and the tags, and each request afterwards runs on an AsyncTask (ActionTask for changes,
 * FetchTask for reads) whose outcome reaches the listener in onPostExecute. The linked user id and
 * e-mail, and this device's endpoint token, sit in the "follow" shared preferences. User-scoped
 * requests read the id through _requireUser and fail with an APIException when none is stored.
 * Per-channel follow statuses are kept in _statusCache, which background tasks write and callers
 * read, so every access locks it; linking or unlinking a user empties it.
 */
package nl.elletec.rtllibrary.follow.data.models;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import io.msgs.common.APIException;
import io.msgs.v2.EndpointRequestHelper;
import io.msgs.v2.MsgsClient;
import io.msgs.v2.RequestHelper;
import io.msgs.v2.SubscriptionRequestHelper;
import io.msgs.v2.UserRequestHelper;
import io.msgs.v2.entity.Endpoint;
import io.msgs.v2.entity.Subscription;
import nl.elletec.rtllibrary.follow.data.entity.FollowEndpoint;
import nl.elletec.rtllibrary.follow.data.entity.FollowSubscription;

/**
 * Follow (push subscription) state of this device and of the linked user, kept on the msgs.io
 * service: the device is an endpoint, a linked user (Gigya or RTL id) has endpoints and
 * subscriptions of its own. Changes of the linked user are broadcast as ACTION_USER_CHANGED.
 */
public enum FollowModel {
    INSTANCE;

    private static final String TAG = FollowModel.class.getSimpleName();

    /**
     * It is sent through LocalBroadcastManager, so only receivers registered with that manager in
     * this process get it.
     */
    public static final String ACTION_USER_CHANGED = "nl.elletec.rtllibrary.follow.ACTION_USER_CHANGED";

    private static final String PREFERENCES = "follow";
    private static final String PREF_ENDPOINT_TOKEN = "endpointToken";
    private static final String PREF_USER_ID = "userId";
    private static final String PREF_USER_EMAIL = "userEmail";

    public interface OnActionListener {
        void onActionComplete();

        void onActionError(String message);
    }

    public interface OnFetchListener<T> {
        void onFetchComplete(T value);

        void onFetchError(String message);
    }

    public interface OnFetchListListener<T> {
        void onFetchComplete(T[] items, boolean hasMore);

        void onFetchError(String message);
    }

    public interface OnFetchStatusForSubscriptionsListener {
        void onFetchComplete(HashMap<String, Boolean> subscriptionStatus);

        void onFetchCached(HashMap<String, Boolean> subscriptionStatus);

        void onFetchError(String error);
    }

    private Context _context;
    private MsgsClient _client;
    private String[] _tags;
    /**
     * Maps a channel code to whether the linked user follows it. Fetches and follow/unfollow fill
     * it; the fetchStatus methods read it before making any request.
     */
    private final HashMap<String, Boolean> _statusCache = new HashMap<>();

    /**
     * Must run before the other methods, since they reach _context or _client; only getGigyaUid
     * and getUserEmail answer null when it has not run. The application context is kept so the
     * singleton holds no activity.
     */
    public void init(Context context, String serviceURL, String apiKey, String[] tags) {
        _context = context.getApplicationContext();
        _client = new MsgsClient.Builder(serviceURL, apiKey).build();
        _tags = tags;
    }

    //region User

    public boolean isUserLinked() {
        // Linked simply means a user id is stored in preferences; no request is made.
        return getGigyaUid() != null;
    }

    public String getGigyaUid() {
        return _context == null ? null : _prefs().getString(PREF_USER_ID, null);
    }

    public String getUserEmail() {
        return _context == null ? null : _prefs().getString(PREF_USER_EMAIL, null);
    }

    /**
     * Links this device's endpoint to the user with the Gigya id, and remembers the user.
     */
    public void linkUserWithGigyaToken(String token, String email, OnActionListener listener) {
        _linkUser(token, email, listener);
    }

    /**
     * Links this device's endpoint to the RTL id user, and remembers the user.
     */
    public void linkRTLidUser(String token, String email, OnActionListener listener) {
        _linkUser(token, email, listener);
    }

    /**
     * The token becomes the msgs.io user id. Preferences are written only after linkEndpoint
     * returns, so a failed request leaves the previous user in place. The cache is cleared because
     * its statuses belonged to that previous user.
     */
    private void _linkUser(final String userId, final String email, OnActionListener listener) {
        new ActionTask(listener) {
            @Override
            void run() throws APIException {
                new UserRequestHelper(_client, userId).linkEndpoint(_getEndpointToken());
                _prefs().edit().putString(PREF_USER_ID, userId).putString(PREF_USER_EMAIL, email).apply();
                clearCache();
            }

            @Override
            void done() {
                // Runs on the main thread, only after run succeeded, and before the listener hears
                // onActionComplete.
                _notifyUserChanged();
            }
        }.execute();
    }

    /**
     * Only local state changes here: no request is sent, and the broadcast goes out at once on the
     * caller's thread.
     */
    public void unlinkUser() {
        _prefs().edit().remove(PREF_USER_ID).remove(PREF_USER_EMAIL).apply();
        clearCache();
        _notifyUserChanged();
    }

    public void clearCache() {
        synchronized (_statusCache) {
            _statusCache.clear();
        }
    }

    //endregion

    //region Subscriptions

    public void followForCurrentUser(final String channelCode, OnActionListener listener) {
        new ActionTask(listener) {
            @Override
            void run() throws APIException {
                // The cache is updated only when subscribe returns; if it throws an APIException,
                // the cache is skipped and the error reaches onActionError.
                _userSubscriptions().subscribe(channelCode);
                _cacheStatus(channelCode, true);
            }
        }.execute();
    }

    public void unfollowForCurrentUser(final String channelCode, OnActionListener listener) {
        new ActionTask(listener) {
            @Override
            void run() throws APIException {
                _userSubscriptions().unsubscribe(channelCode);
                _cacheStatus(channelCode, false);
            }
        }.execute();
    }

    public void followForEndpoint(final String channelCode, final String endpointToken, OnActionListener listener) {
        new ActionTask(listener) {
            @Override
            void run() throws APIException {
                // Endpoint subscriptions are not part of the user's status cache, so nothing is
                // cached here.
                _endpointSubscriptions(endpointToken).subscribe(channelCode);
            }
        }.execute();
    }

    public void unfollowForEndpoint(final String channelCode, final String endpointToken, OnActionListener listener) {
        new ActionTask(listener) {
            @Override
            void run() throws APIException {
                _endpointSubscriptions(endpointToken).unsubscribe(channelCode);
            }
        }.execute();
    }

    public void updateEndpointReceivesUpdates(final String endpointToken, final boolean receivesUpdates, OnActionListener listener) {
        new ActionTask(listener) {
            @Override
            void run() throws APIException {
                // A JSONException is wrapped so it takes the same path to onActionError as a
                // failed request.
                org.json.JSONObject payload = new org.json.JSONObject();
                try {
                    payload.put("receivesUpdates", receivesUpdates);
                } catch (org.json.JSONException e) {
                    throw new APIException(e);
                }
                new EndpointRequestHelper(_client, endpointToken).update(payload);
            }
        }.execute();
    }

    /**
     * Whether the current user follows the channel; answered from the cache when known.
     */
    public void fetchStatusForSubscription(final String channelCode, final OnFetchListener<Boolean> listener) {
        // On a cache hit the listener is called at once, on the caller's thread and while the lock
        // is held. On a miss, a FetchTask asks the server.
        synchronized (_statusCache) {
            if (_statusCache.containsKey(channelCode)) {
                listener.onFetchComplete(_statusCache.get(channelCode));
                return;
            }
        }
        new FetchTask<Boolean>() {
            @Override
            Boolean fetch() throws APIException {
                // A channel counts as followed when the user's subscription for it is found, that
                // is, the fetch returns non-null.
                boolean status = _userSubscriptions().fetch(channelCode) != null;
                _cacheStatus(channelCode, status);
                return status;
            }

            @Override
            void complete(Boolean value) {
                listener.onFetchComplete(value);
            }

            @Override
            void error(String message) {
                listener.onFetchError(message);
            }
        }.execute();
    }

    /**
     * The cached statuses are handed over first, then the others are fetched.
     */
    public AsyncTask<?, ?, ?> fetchStatusForSubscriptions(Collection<String> channelCodes, final OnFetchStatusForSubscriptionsListener listener) {
        // Example: for codes A, B and C, with only A cached as true, onFetchCached({A=true}) fires
        // right away, then onFetchComplete with B and C only. When every code is cached,
        // onFetchCached gets all of them and onFetchComplete gets an empty map.
        final HashMap<String, Boolean> cached = new HashMap<>();
        final HashMap<String, Boolean> toFetch = new HashMap<>();
        synchronized (_statusCache) {
            for (String channelCode : channelCodes) {
                if (_statusCache.containsKey(channelCode)) {
                    cached.put(channelCode, _statusCache.get(channelCode));
                } else {
                    // The false is a placeholder; the background loop overwrites it with the
                    // fetched status and returns this same map.
                    toFetch.put(channelCode, false);
                }
            }
        }
        listener.onFetchCached(cached);
        // The running task is returned, so the caller can hold or cancel it.
        return new FetchTask<HashMap<String, Boolean>>() {
            @Override
            HashMap<String, Boolean> fetch() throws APIException {
                SubscriptionRequestHelper subscriptions = _userSubscriptions();
                for (String channelCode : toFetch.keySet()) {
                    boolean status = subscriptions.fetch(channelCode) != null;
                    toFetch.put(channelCode, status);
                    _cacheStatus(channelCode, status);
                }
                return toFetch;
            }

            @Override
            void complete(HashMap<String, Boolean> value) {
                listener.onFetchComplete(value);
            }

            @Override
            void error(String message) {
                listener.onFetchError(message);
            }
        }.execute();
    }

    public void fetchSubscriptionsWithTags(final Set<String> tags, final Integer limit, final Integer offset, final OnFetchListListener<FollowSubscription> listener) {
        new FetchTask<Subscription[]>() {
            @Override
            Subscription[] fetch() throws APIException {
                return _userSubscriptions().fetch(tags, limit, offset);
            }

            @Override
            void complete(Subscription[] value) {
                // hasMore is true only when a limit was given and the page came back full. With
                // limit 20, 20 items give true and 13 give false; a null limit always gives false.
                listener.onFetchComplete(_wrap(value), limit != null && value.length == limit);
            }

            @Override
            void error(String message) {
                listener.onFetchError(message);
            }
        }.execute();
    }

    public void fetchSubscriptionsForEndpoint(final String endpointToken, final Integer limit, final Integer offset, final OnFetchListListener<FollowSubscription> listener) {
        new FetchTask<Subscription[]>() {
            @Override
            Subscription[] fetch() throws APIException {
                // Unlike the user query, no tag set is passed here.
                return _endpointSubscriptions(endpointToken).fetch(null, limit, offset);
            }

            @Override
            void complete(Subscription[] value) {
                listener.onFetchComplete(_wrap(value), limit != null && value.length == limit);
            }

            @Override
            void error(String message) {
                listener.onFetchError(message);
            }
        }.execute();
    }

    /**
     * The endpoints (devices) of the current user.
     */
    public void fetchEndpoints(final OnFetchListListener<FollowEndpoint> listener) {
        new FetchTask<Endpoint[]>() {
            @Override
            Endpoint[] fetch() throws APIException {
                // This needs a linked user; without one, the APIException from _requireUser ends
                // in onFetchError.
                return new UserRequestHelper(_client, _requireUser()).fetchEndpoints();
            }

            @Override
            void complete(Endpoint[] value) {
                FollowEndpoint[] endpoints = new FollowEndpoint[value.length];
                for (int i = 0; i < value.length; i++) {
                    endpoints[i] = new FollowEndpoint(value[i]);
                }
                // No limit is sent for endpoints, so hasMore is always false.
                listener.onFetchComplete(endpoints, false);
            }

            @Override
            void error(String message) {
                listener.onFetchError(message);
            }
        }.execute();
    }

    //endregion

    //region Helpers

    private SharedPreferences _prefs() {
        return _context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * This device's endpoint token, made once and kept.
     */
    private String _getEndpointToken() {
        // Created once as a random UUID on first need and then stored, so later calls, even after
        // restarts, return the same value. apply writes to disk later, but the in-memory
        // preferences already hold the token.
        String token = _prefs().getString(PREF_ENDPOINT_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            _prefs().edit().putString(PREF_ENDPOINT_TOKEN, token).apply();
        }
        return token;
    }

    /**
     * Throws instead of returning null, so user-scoped calls report "No user linked" through the
     * task's error path.
     */
    private String _requireUser() throws APIException {
        String userId = getGigyaUid();
        if (userId == null) {
            throw new APIException("No user linked");
        }
        return userId;
    }

    private SubscriptionRequestHelper _userSubscriptions() throws APIException {
        return new UserRequestHelper(_client, _requireUser()).subscriptions();
    }

    /**
     * Builds on whatever token is passed, which need not be this device's own token.
     */
    private SubscriptionRequestHelper _endpointSubscriptions(String endpointToken) {
        RequestHelper endpoint = new EndpointRequestHelper(_client, endpointToken);
        return new SubscriptionRequestHelper(endpoint);
    }

    private void _cacheStatus(String channelCode, boolean status) {
        synchronized (_statusCache) {
            _statusCache.put(channelCode, status);
        }
    }

    private static FollowSubscription[] _wrap(Subscription[] subscriptions) {
        FollowSubscription[] items = new FollowSubscription[subscriptions.length];
        for (int i = 0; i < subscriptions.length; i++) {
            items[i] = new FollowSubscription(subscriptions[i]);
        }
        return items;
    }

    private void _notifyUserChanged() {
        // Skipped when init has not run, because LocalBroadcastManager needs a context.
        if (_context != null) {
            LocalBroadcastManager.getInstance(_context).sendBroadcast(new Intent(ACTION_USER_CHANGED));
        }
    }

    /**
     * A request off the main thread; the listener (may be null) hears the outcome on it.
     */
    private abstract class ActionTask extends AsyncTask<Void, Void, String> {
        private final OnActionListener _listener;

        ActionTask(OnActionListener listener) {
            _listener = listener;
        }

        abstract void run() throws APIException;

        void done() {
        }

        @Override
        protected String doInBackground(Void... params) {
            // The result string carries the outcome: null means success, and a message means
            // failure.
            try {
                run();
                return null;
            } catch (APIException e) {
                Log.w(TAG, "Follow action failed", e);
                // Falls back to toString when the exception has no message, so a failure never
                // yields null and still differs from success.
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }

        @Override
        protected void onPostExecute(String error) {
            // done runs even without a listener, so the link broadcast still goes out when the
            // caller passed null.
            if (error == null) {
                done();
            }
            if (_listener == null) {
                return;
            }
            if (error == null) {
                _listener.onActionComplete();
            } else {
                _listener.onActionError(error);
            }
        }
    }

    /**
     * Works like ActionTask, but the background result is either the fetched value or the caught
     * APIException. It is carried as an Object and told apart in onPostExecute on the main thread.
     */
    private abstract class FetchTask<T> extends AsyncTask<Void, Void, Object> {

        abstract T fetch() throws APIException;

        abstract void complete(T value);

        abstract void error(String message);

        @Override
        protected Object doInBackground(Void... params) {
            try {
                return fetch();
            } catch (APIException e) {
                return e;
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object result) {
            if (result instanceof APIException) {
                APIException e = (APIException) result;
                // The same message fallback as in ActionTask applies, so error always gets a
                // non-null string.
                error(e.getMessage() != null ? e.getMessage() : e.toString());
            } else {
                complete((T) result);
            }
        }
    }

    //endregion
}
