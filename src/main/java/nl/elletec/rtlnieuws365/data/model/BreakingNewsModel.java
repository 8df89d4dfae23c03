/*
 * Holds the breaking news reference from the latest frontpage import; a missing or malformed
 * breakingNews object clears it, so hasBreakingNews reflects only the most recent frontpage.
 */
package nl.elletec.rtlnieuws365.data.model;

import nl.elletec.rtlnieuws365.data.FrontpageImporter;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItemRef;

import org.json.JSONException;
import org.json.JSONObject;

public class BreakingNewsModel implements FrontpageImporter {

    private static final boolean DEBUG = false;

    private static final String TAG = BreakingNewsModel.class.getName();

    private ContentItemRef _contentItemRef = null;

    public boolean hasBreakingNews() {
        return _contentItemRef != null;
    }

    public ContentItemRef getContentItemRef() {
        return _contentItemRef;
    }

    /**
     * The reference is assigned only after all three fields parse, so readers never see a
     * half-filled item; the id is read as a string and converted to an integer guid.
     */
    public void importFrontpageJSONInBackground(JSONObject frontpage) {

        try {

            JSONObject breakingNews = frontpage.optJSONObject("breakingNews");
            if (breakingNews == null) {
                _contentItemRef = null;
            } else {
                ContentItemRef item = new ContentItemRef();
                item.guid  = Integer.valueOf(breakingNews.getString("id"));
                item.type  = breakingNews.getString("type");
                item.title = breakingNews.getString("title");

                _contentItemRef = item;
            }
        } catch (JSONException exception) {
            _contentItemRef = null;
        }
    }

}
