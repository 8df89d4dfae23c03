package com.valraro.tfchromecast.pojos;

/**
 * One message to the receiver: its type and value, sent as JSON.
 */
public class CastCustomData {
    public String type;
    public Object value;
}
