/*
 * Lets JavaScript in a WebView hand control to native code. Page scripts call the single
 * @JavascriptInterface method postMessage with a subject, a JSON params string and a callback
 * name. The method parses the params and forwards them to the matching method of the
 * NodeBridgeInterface given at construction. Android calls such methods on a WebView-owned
 * background thread, not the UI thread. Unknown subjects are ignored, and any exception is logged
 * and swallowed, so the page never gets an error back.
 */
package nl.elletec.rtlnieuws.api.nodebridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

public class NodeBridge {
    private static final String TAG = NodeBridge.class.getName();

    /**
     * Receives every dispatched call; set once in the constructor and never replaced.
     */
    private NodeBridgeInterface _nodeBridgeInterface;

    public NodeBridge(NodeBridgeInterface nodeBridgeInterface) {
        _nodeBridgeInterface = nodeBridgeInterface;
    }

    /**
     * This function is used by javascript to notify that it wants to delegate control.
     * @param subject String
     * @param paramsJSON String
     * @param callback String
     */
    @JavascriptInterface
    public void postMessage(String subject, String paramsJSON, String callback) {
        Log.d(TAG, "Incoming bridge message: " + subject + ", params: " + paramsJSON + ", callback: " + callback);
        try {
            JSONObject params;
            // A null params string becomes an empty object, so handlers always get a non-null
            // JSONObject. Malformed JSON throws here and ends up in the catch below.
            if (paramsJSON == null) {
                params = new JSONObject();
            } else {
                params = new JSONObject(paramsJSON);
            }
            // Subjects match exactly and case-sensitively. An unrecognised subject falls through
            // every branch and no handler or callback runs.
            if ("followChannel".equals(subject)) {
                _nodeBridgeInterface.followChannel(params, callback);
            } else if ("unfollowChannel".equals(subject)) {
                _nodeBridgeInterface.unfollowChannel(params, callback);
            } else if ("showNode".equals(subject)) {
                _nodeBridgeInterface.showNode(params, callback);
            } else if ("share".equals(subject)) {
                // share gets neither params nor callback, and initAnalytics gets no callback, so
                // JavaScript cannot be answered for those two subjects.
                _nodeBridgeInterface.share();
            } else if ("initNativeElement".equals(subject)) {
                _nodeBridgeInterface.initNativeElement(params, callback);
            } else if ("positionNativeElement".equals(subject)) {
                _nodeBridgeInterface.positionNativeElement(params, callback);
            } else if ("registerMetadata".equals(subject)) {
                _nodeBridgeInterface.registerMetadata(params, callback);
            } else if ("isFollowingChannel".equals(subject)) {
                _nodeBridgeInterface.isFollowingChannel(params, callback);
            } else if ("initAnalytics".equals(subject)) {
                _nodeBridgeInterface.initAnalytics(params);
            }
        } catch (Exception e) {
            Log.e(TAG, "Bridge error", e);
        }
    }

}
