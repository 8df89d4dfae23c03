/*
 * Contract for models that take in the frontpage JSON during a background sync.
 */
package nl.elletec.rtlnieuws.data;

import org.json.JSONObject;

public interface FrontpageImporter {
    void importFrontpageJSONInBackground(JSONObject data);
}
