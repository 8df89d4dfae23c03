/*
 * Extends ArticleModel's entity parsing for multi-articles, passing the MultiArticle class and the
 * "multiarticles/" path to the superclass. The superclass builds the base object, then each nested
 * item is parsed by the injected article, video or slideshow model chosen by its "type". The
 * method also attaches optional intro embedded content and navigation photo formats.
 */
package nl.elletec.rtlnieuws365.data.model;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.api.APIClient;
import nl.elletec.rtlnieuws365.api.APIHelper;
import nl.elletec.rtlnieuws365.data.DataManager;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws365.data.model.entity.EmbeddedContent;
import nl.elletec.rtlnieuws365.data.model.entity.MultiArticle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiArticleModel extends ArticleModel {

	private static final String TAG = MultiArticleModel.class.getName();
	private static final boolean DEBUG = false;

	private ArticleModel _articleModel;
	private VideoModel _videoModel;
	private SlideshowModel _slideshowModel;

	public MultiArticleModel(APIClient client, DataManager dataManager, ArticleModel articleModel, VideoModel videoModel, SlideshowModel slideshowModel) {
		super(client, dataManager, MultiArticle.class, "multiarticles/");

		_articleModel = articleModel;
		_videoModel = videoModel;
		_slideshowModel = slideshowModel;
	}

	@Override
	protected ContentItem _entityForJSONObject(JSONObject object) throws JSONException {
		// The cast assumes the superclass builds an instance of the class handed to its
		// constructor.
		MultiArticle ma = (MultiArticle) super._entityForJSONObject(object);

		// Always non-null, left empty when "items" is absent.
		ma.items = new ArrayList<ContentItem>();
		if(object.has("items")) {
			JSONArray items = object.getJSONArray("items");
			for(int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				String type = item.getString("type");
				// Items keep their JSON order; a type other than article, video or slideshow is
				// skipped silently, and a JSONException from a delegate aborts the whole
				// multi-article.
				if(type.equals("article")) {
					ma.items.add(_articleModel._entityForJSONObject(item));
				} else if(type.equals("video")) {
					ma.items.add(_videoModel._entityForJSONObject(item));
				} else if(type.equals("slideshow")) {
					ma.items.add(_slideshowModel._entityForJSONObject(item));
				}
			}
		}

		if(object.has("introContentItem")) {
			JSONObject raw = object.getJSONObject("introContentItem");
			EmbeddedContent content = new EmbeddedContent();
			// The id arrives as a string and is parsed; a non-numeric id throws
			// NumberFormatException, which is not a JSONException. "params" and "type" are
			// required.
			content.guid = Integer.parseInt(raw.getString("id"));
			content.params = APIHelper.convertJSONObjectToBundle(raw.getJSONObject("params"));
			content.type = raw.getString("type");
			ma.introductionEmbeddedContent = content;
		}

		// Read from the "navigationPhoto" key through the inherited helper.
		ma.navigationPhotoFormats = _getPhotoFormats(object, "navigationPhoto");

		return ma;
	}
}
