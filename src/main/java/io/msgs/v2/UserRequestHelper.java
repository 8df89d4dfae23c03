/*
 * Addresses one user's resources under "users/" plus the id: it reads the user's endpoints into
 * Endpoint objects, links an endpoint by token, and gives a SubscriptionRequestHelper rooted at
 * the same path, so subscription calls go to the user's "subscriptions" sub-path.
 */
package io.msgs.v2;

import io.msgs.common.APIException;
import io.msgs.v2.entity.Endpoint;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Helper for a user ("users/" + id): its endpoints and subscriptions.
 */
public class UserRequestHelper extends RequestHelper {

    public UserRequestHelper(MsgsClient msgsClient, String userId) {
        super(msgsClient, "users/" + userId);
    }

    public Endpoint[] fetchEndpoints() throws APIException {
        JSONArray items = _getArray("endpoints", null);
        Endpoint[] endpoints = new Endpoint[items.length()];
        for (int i = 0; i < items.length(); i++) {
            endpoints[i] = new Endpoint(items.optJSONObject(i));
        }
        return endpoints;
    }

    /**
     * Links the endpoint with the token to this user.
     */
    public void linkEndpoint(String endpointToken) throws APIException {
        Map<String, String> params = new HashMap<>();
        params.put("token", endpointToken);
        // The response body is discarded; only a failure, as APIException, reaches the caller.
        _post("endpoints", params);
    }

    /**
     * Each call returns a new helper, which holds nothing beyond the client and the path.
     */
    public SubscriptionRequestHelper subscriptions() {
        return new SubscriptionRequestHelper(this);
    }
}
