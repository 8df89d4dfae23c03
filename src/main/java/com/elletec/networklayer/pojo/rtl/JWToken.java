package com.elletec.networklayer.pojo.rtl;

/**
 * The JSON web token the backend hands out for DRM licence requests.
 */
public class JWToken {
    public String token;

    public String getJwTokenString() {
        return token;
    }
}
