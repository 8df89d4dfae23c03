package io.msgs.v2;

import io.msgs.common.APIException;
import io.msgs.v2.entity.Subscription;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper for the subscriptions of an endpoint or a user: list (by tags, paged), subscribe,
 * unsubscribe and fetch one by channel code.
 */
public class SubscriptionRequestHelper extends RequestHelper {

    public SubscriptionRequestHelper(RequestHelper parent) {
        super(parent, "subscriptions");
    }

    /**
     * The subscriptions, optionally only those of channels with one of the tags; limit and offset
     * may be null.
     */
    public Subscription[] fetch(Set<String> tags, Integer limit, Integer offset) throws APIException {
        Map<String, String> params = new HashMap<>();
        if (tags != null && !tags.isEmpty()) {
            StringBuilder joined = new StringBuilder();
            for (String tag : tags) {
                joined.append(joined.length() == 0 ? "" : ",").append(tag);
            }
            params.put("tags", joined.toString());
        }
        if (limit != null) {
            params.put("limit", String.valueOf(limit));
        }
        if (offset != null) {
            params.put("offset", String.valueOf(offset));
        }
        JSONArray items = _getArray(null, params);
        Subscription[] subscriptions = new Subscription[items.length()];
        for (int i = 0; i < items.length(); i++) {
            subscriptions[i] = new Subscription(items.optJSONObject(i));
        }
        return subscriptions;
    }

    /**
     * The subscription on the channel, or null when there is none.
     */
    public Subscription fetch(String channelCode) throws APIException {
        try {
            return new Subscription(_get(channelCode, null));
        } catch (APIException e) {
            if (e.getStatusCode() == 404) {
                return null;
            }
            throw e;
        }
    }

    public Subscription subscribe(String channelCode) throws APIException {
        Map<String, String> params = new HashMap<>();
        params.put("channelCode", channelCode);
        return new Subscription(_post(null, params));
    }

    public void unsubscribe(String channelCode) throws APIException {
        _delete(channelCode);
    }
}
