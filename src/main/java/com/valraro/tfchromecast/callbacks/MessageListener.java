package com.valraro.tfchromecast.callbacks;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.api.Status;

/**
 * Messages on the custom channel to and from the cast receiver.
 */
public interface MessageListener {

    void onMessageReceived(CastDevice castDevice, String namespace, String message);

    void onMessageSend(String message);

    void onMessageSendError(String message, Status status);
}
