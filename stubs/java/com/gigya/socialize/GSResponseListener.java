/* Stand-in for the Gigya SDK (not served by any registry): written from the app's calls. */
package com.gigya.socialize;

public interface GSResponseListener {
    void onGSResponse(String method, GSResponse response, Object context);
}
