/*
 * Implements all three MessageListener callbacks as no-ops, so a received message, a sent message
 * and a send error are dropped unless a subclass overrides the matching method.
 */
package com.valraro.tfchromecast.callbacks;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.api.Status;

/**
 * MessageListener that ignores everything; override what you need.
 */
public class MessageListenerAdapter implements MessageListener {

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
    }

    @Override
    public void onMessageSend(String message) {
    }

    @Override
    public void onMessageSendError(String message, Status status) {
    }
}
