/*
 * Receives the messages NodeBridge.postMessage dispatches: each method matches one subject string
 * and gets the parsed params and, except share and initAnalytics, the JavaScript callback name.
 */
package nl.elletec.rtlnieuws.api.nodebridge;

import org.json.JSONObject;

public interface NodeBridgeInterface {
    void positionNativeElement(JSONObject params, String callback);

    void showNode(JSONObject params, String callback);

    void unfollowChannel(JSONObject paramsJSON, String callback);

    void followChannel(JSONObject paramsJSON, String callback);

    void share();

    void initNativeElement(JSONObject paramsJSON, String callback);

    void registerMetadata(JSONObject contentItem, String callback);

    void isFollowingChannel(JSONObject paramsJSON, String callback);

    void initAnalytics(JSONObject  paramsJSON);
}
