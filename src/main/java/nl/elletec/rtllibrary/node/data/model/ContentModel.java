/*
 * Holds a process-wide singleton that turns the Retrofit node endpoint into a lookup that reports
 * failure as null. init must run first to build the client from a RestAdapter. getNode then sends
 * the request and reports every outcome through one FetchNodeCallback.
 */
package nl.elletec.rtllibrary.node.data.model;

import android.content.Context;
import android.util.Log;

import nl.elletec.rtllibrary.node.data.entity.Node;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public enum ContentModel {

    INSTANCE;

    private static final String TAG = ContentModel.class.getName();

    private ContentClient _client;

    private Context _context;

    public void init(Context context, RestAdapter adapter) {
        _context = context;
        _client = adapter.create(ContentClient.class);
    }

    public void getNode(String type, final String id, final FetchNodeCallback callback) {
        // Before init no request is sent, and the callback gets null at once on the calling
        // thread.
        if (_client == null) {
            Log.e(TAG, "ContentModel is not initialized. Do it in MainActivity.");
            if (callback != null) {
                callback.onCompleted(null);
            }
        } else {
            // Success and failure both end in onCompleted, so a null node can mean not found, a
            // failed request or no init.
            _client.fetchNode(type, id, new Callback<Node>() {
                @Override
                public void success(Node node, Response response) {
                    Log.d(TAG, id + " node successfully fetched");
                    if (callback != null) {
                        callback.onCompleted(node);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e(TAG, "No node with id " + id + " was found.", error);
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                }
            });
        }
    }

    public interface FetchNodeCallback {
        void onCompleted(Node node);
    }

}
