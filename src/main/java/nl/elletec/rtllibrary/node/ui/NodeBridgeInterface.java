package nl.elletec.rtllibrary.node.ui;

import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

/**
 * Used to control the app via JS in the {@link android.webkit.WebView WebView} in the {@link NodeFragment}.
 */
public class NodeBridgeInterface {

    private static final String TAG = NodeBridgeInterface.class.getName();

    private NodeFragment _nodeFragment;

    /**
     * Only constructor of {@link NodeBridgeInterface NodeBridgeInterface}.
     * @param nodeFragment The {@link NodeFragment} in which the {@link android.webkit.WebView WebView} is loaded.
    */
    public NodeBridgeInterface(NodeFragment nodeFragment) {
        _nodeFragment = nodeFragment;
    }

    /**
     * All incoming calls from the bridge come in on this function.
     *
     * @param message      The name of the call.
     * @param paramsString The parameters for this call as JSON. For example, the node ID.
     * @param callback     The callback passed on to the handling call.
     */
    @JavascriptInterface
    public void postMessage(String message, String paramsString, String callback) {
        Log.d(TAG, "Incoming bridge message: " + message + ", params: " + paramsString + ", callback: " + callback);

        JSONObject params;

        try {
            // Handlers always receive a non-null object, empty when JS passes no params.
            if (paramsString == null) {
                params = new JSONObject();
            } else {
                params = new JSONObject(paramsString);
            }

            // A message with no matching case is silently ignored. A null message throws here and
            // ends up in the catch below.
            switch (message) {
                case "followChannel":
                    _nodeFragment.followChannel(params, callback);
                    break;
                case "unfollowChannel":
                    _nodeFragment.unfollowChannel(params, callback);
                    break;
                case "showNode":
                    _nodeFragment.showNode(params, callback);
                    break;
                case "share":
                    // This case ignores both params and callback.
                    _nodeFragment.share();
                    break;
                case "initNativeElement":
                    _nodeFragment.initNativeElement(params, callback);
                    break;
                case "initAnalytics":
                    _nodeFragment.initAnalytics(params, callback);
                    break;
                case "positionNativeElement":
                    _nodeFragment.positionNativeElement(params, callback);
                    break;
                case "registerMetadata":
                    _nodeFragment.registerMetadata(params, callback);
                    break;
                case "isFollowingChannel":
                    _nodeFragment.isFollowingChannel(params, callback);
                    break;
            }
        } catch (Exception e) {
            // Malformed JSON, a null message and handler failures are all only logged. Nothing is
            // reported back to the JS side from here.
            Log.e(TAG, "Bridge error", e);
        }
    }
}
