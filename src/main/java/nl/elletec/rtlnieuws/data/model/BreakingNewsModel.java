/*
 * Keeps the current breaking-news reference from each frontpage import. The import replaces it
 * with a new ContentItemRef built from the breakingNews object, or clears it when that object is
 * missing or lacks a required field. Readers call hasBreakingNews and getContentItemRef, and the
 * field is written from the background sync without locking.
 */
package nl.elletec.rtlnieuws.data.model;

import nl.elletec.rtlnieuws.data.FrontpageImporter;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;

import org.json.JSONException;
import org.json.JSONObject;

public class BreakingNewsModel implements FrontpageImporter {
    private static final String TAG = BreakingNewsModel.class.getName();
    private static final boolean DEBUG = false;

    private ContentItemRef _contentItemRef = null;

    public boolean hasBreakingNews(){
        return _contentItemRef != null;
    }

    public ContentItemRef getContentItemRef() {
        return _contentItemRef;
    }

    public void importFrontpageJSONInBackground(JSONObject data) {
        // Get breaking news from JSONObject and set member variable
        try {
            JSONObject breakingNewsData = data.optJSONObject("breakingNews");
            if (breakingNewsData == null) {
                _contentItemRef = null;
            } else {
                ContentItemRef ref = new ContentItemRef();
                // The id arrives as a string and is parsed to an int; only JSONException is caught
                // below.
                ref.guid = Integer.valueOf(breakingNewsData.getString("id"));
                ref.type = breakingNewsData.getString("type");
                ref.renderType = breakingNewsData.getString("renderType");
                ref.title = breakingNewsData.getString("title");
                // sectionGuid is optional and becomes null when it is absent or null; the four
                // fields before it are required.
                ref.sectionGuid = breakingNewsData.has("sectionGuid") && !breakingNewsData.isNull("sectionGuid") ? breakingNewsData.getString("sectionGuid") : null;
                // Assigned only after every field has parsed, so a failure never leaves a
                // half-filled ref visible.
                _contentItemRef = ref;
            }
        } catch (JSONException ex) {
            _contentItemRef = null;
        }
    }
}
