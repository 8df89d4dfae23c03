/*
 * Builds slideshow entities from API JSON. The base content model creates a Slideshow from the
 * common fields, and this class adds one Slide per entry in "photos". Each slide keeps its photo
 * formats as Bundles and a back-reference to its slideshow.
 */
package nl.elletec.rtlnieuws.data.model;

import android.os.Bundle;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.api.APIClient;
import nl.elletec.rtlnieuws.api.APIHelper;
import nl.elletec.rtlnieuws.data.DataManager;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws.data.model.entity.Slide;
import nl.elletec.rtlnieuws.data.model.entity.Slideshow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlideshowModel extends ContentItemModel {
	
	public SlideshowModel(APIClient client, DataManager dataManager) {
		super(client, dataManager, Slideshow.class, "slideshows/");
	}

	@Override
	protected ContentItem _entityForJSONObject(JSONObject articleJSON) throws JSONException {
		// The cast holds because the constructor passes Slideshow.class as the entity class to the
		// base model.
		final Slideshow slideshow = (Slideshow)super._entityForJSONObject(articleJSON);
		slideshow.slides = new ArrayList<Slide>();
		
		// "photos" and each slide's "id" and "formats" are required, so a missing one makes the
		// whole slideshow fail with JSONException.
		final JSONArray slidesJSON = articleJSON.getJSONArray("photos");
		for (int i = 0; i < slidesJSON.length(); i++) {
			final JSONObject slideJSON = slidesJSON.getJSONObject(i);
			final Slide slide = new Slide();
			// The id is sent as a string and must be numeric.
			slide.guid = Integer.parseInt(slideJSON.getString("id"));
			// Absent or null text fields become null here.
			slide.summary = !slideJSON.isNull("description") ? slideJSON.getString("description") : null;
			slide.title = !slideJSON.isNull("title") ? slideJSON.getString("title") : null;
			slide.copyright = !slideJSON.isNull("copyright") ? slideJSON.getString("copyright") : null;
			
			slide.photoFormats = new ArrayList<Bundle>();
			final JSONArray formatsJSON = slideJSON.getJSONArray("formats");
			for(int j = 0; j < formatsJSON.length(); j++) {
				slide.photoFormats.add(APIHelper.convertJSONObjectToBundle(formatsJSON.getJSONObject(j)));
			}
			
			// The back-reference lets a slide reach its parent slideshow.
			slide.slideshow = slideshow;
			slideshow.slides.add(slide);
		}
			
		return slideshow;

	}

}
