/*
 * Builds Slideshow entities from API JSON. The shared content-item parsing fills the common
 * fields, then each entry of the "photos" array becomes a Slide that carries its image formats.
 * Items are read under the "slideshows/" path.
 */
package nl.elletec.rtlnieuws365.data.model;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.api.APIClient;
import nl.elletec.rtlnieuws365.api.APIHelper;
import nl.elletec.rtlnieuws365.data.DataManager;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws365.data.model.entity.Slide;
import nl.elletec.rtlnieuws365.data.model.entity.Slideshow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlideshowModel extends ContentItemModel {

    public SlideshowModel(APIClient apiClient, DataManager dataManager) {
        super(apiClient, dataManager, Slideshow.class, "slideshows/");
    }

    @Override
    protected ContentItem _entityForJSONObject(JSONObject itemData) throws JSONException {
        Slideshow slideshow = (Slideshow) super._entityForJSONObject(itemData);

        slideshow.slides = new ArrayList<Slide>();
        // getJSONArray throws when "photos" is absent, so the whole item fails instead of yielding
        // an empty slideshow. An empty array gives zero slides.
        JSONArray slides = itemData.getJSONArray("photos");
        for (int i = 0, l = slides.length(); i < l; ++i) {
            JSONObject s = slides.getJSONObject(i);
            Slide slide = new Slide();
            // The id arrives as a string. A non-numeric value throws NumberFormatException, which
            // is not a JSONException, so it escapes this method's declared throws.
            slide.guid = Integer.parseInt(s.getString("id"));
            slide.summary = s.optString("description");
            slide.title = s.optString("title");
            slide.photoFormats = new ArrayList<>();
            // Each format object is converted to a Bundle by APIHelper and kept in array order.
            JSONArray images = s.getJSONArray("formats");
            for (int j = 0, m = images.length(); j < m; ++j) {
                slide.photoFormats.add(APIHelper.convertJSONObjectToBundle(images.getJSONObject(j)));
            }
            // Each slide holds a back reference to its parent slideshow and is added after it is
            // fully filled.
            slide.slideshow = slideshow;
            slideshow.slides.add(slide);
        }

        return slideshow;
    }

}
