/*
 * Read-only view of a messaging Subscription. Each getter reads through to the wrapped
 * subscription's channel each time it is called, so nothing is cached.
 */
package nl.elletec.rtllibrary.follow.data.entity;

import io.msgs.v2.entity.Subscription;

public class FollowSubscription {

    private final Subscription _subscription;

    public FollowSubscription(Subscription subscription) {
        _subscription = subscription;
    }

    public String getCode() {
        return _subscription.getChannel().getCode();
    }

    public String getName() {
        return _subscription.getChannel().getName();
    }

    public int getGuid() {
        // Falls back to -1 when the channel data has no usable "id".
        return _subscription.getChannel().getData().optInt("id", -1);
    }

    public String getType() {
        // Returns null when the channel data has no "type".
        return _subscription.getChannel().getData().optString("type", null);
    }
}
