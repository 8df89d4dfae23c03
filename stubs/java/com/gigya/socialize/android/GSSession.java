/* Stand-in for the Gigya SDK (not served by any registry): a signed-in session, written from the app's calls. */
package com.gigya.socialize.android;

public class GSSession {

    private final String _token;
    private final String _secret;

    public GSSession(String token, String secret) {
        _token = token;
        _secret = secret;
    }

    public String getToken() {
        return _token;
    }

    public String getSecret() {
        return _secret;
    }

    public boolean isValid() {
        return _token != null && _secret != null;
    }
}
