/*
 * Contract for models that consume a fetched frontpage JSON object.
 */
package nl.elletec.rtlnieuws365.data;

import org.json.JSONObject;

public interface FrontpageImporter {

    public void importFrontpageJSONInBackground(JSONObject frontpage);

}
