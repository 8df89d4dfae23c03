/*
 * Builds story entities from API JSON. Common fields come from the base content model, and this
 * class adds story text, links and a list of story items. Each item is parsed by a type-specific
 * helper chosen by its "type". The shared fields are then filled in on each item. Items of unknown
 * type, and items missing a required field, are left out of the list.
 */
package nl.elletec.rtlnieuws.data.model;

import android.os.Bundle;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import nl.elletec.rtllibrary.follow.data.models.FollowModel;
import nl.elletec.rtlnieuws.api.APIClient;
import nl.elletec.rtlnieuws.data.DataManager;
import nl.elletec.rtlnieuws.data.model.entity.ArticleStoryItem;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws.data.model.entity.QuoteStoryItem;
import nl.elletec.rtlnieuws.data.model.entity.Slide;
import nl.elletec.rtlnieuws.data.model.entity.SlideshowStoryItem;
import nl.elletec.rtlnieuws.data.model.entity.Story;
import nl.elletec.rtlnieuws.data.model.entity.StoryItem;
import nl.elletec.rtlnieuws.data.model.entity.TweetStoryItem;
import nl.elletec.rtlnieuws.data.model.entity.VideoStoryItem;
import nl.elletec.rtlnieuws.misc.APIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryModel extends ContentItemModel {

	// keep this
	private static final String TAG = StoryModel.class.getName();
	private static final boolean DEBUG = false;

	/**
	 * Set only by the public constructor. The protected constructor leaves it null.
	 */
	private FollowModel _followModel;

	public StoryModel(APIClient client, DataManager dataManager, FollowModel followModel) {
		super(client, dataManager, Story.class, "stories/");

		_followModel = followModel;
	}

	/**
	 * Lets subclasses reuse this parsing with their own entity class and API path. The cast in
	 * _entityForJSONObject requires that class to be a Story.
	 */
	protected StoryModel(APIClient client, DataManager dataManager, Class<? extends ContentItem> entityClass, String baseAPIPath) {
		super(client, dataManager, entityClass, baseAPIPath);
	}

	@Override
	protected ContentItem _entityForJSONObject(JSONObject articleJSON) throws JSONException {
		final Story story = (Story)super._entityForJSONObject(articleJSON);
		// Defaults to "" when no title is given, and body below also defaults to "". Source,
		// author, URL and followChannel keep their defaults when absent or null.
		story.storyTitle = APIUtils.getString(articleJSON, "storyTitle", "");
		if (articleJSON.has("body") && !articleJSON.isNull("body")) {
			story.body = articleJSON.getString("body");
		} else {
			story.body = "";
		}
		if (articleJSON.has("source") && !articleJSON.isNull("source")) {
			story.source = articleJSON.getString("source");
		}
		if (articleJSON.has("author") && !articleJSON.isNull("author")) {
			story.author = articleJSON.getString("author");
		}
		if (articleJSON.has("URL") && !articleJSON.isNull("URL")) {
			story.URL = articleJSON.getString("URL");
		}
		if (articleJSON.has("followChannel") && !articleJSON.isNull("followChannel")) {
			story.followChannel = articleJSON.getString("followChannel");
		}

		// fetch story items
		if (articleJSON.has("storyItems")) {
			story.storyItems = new ArrayList<StoryItem>();
			
			final JSONArray storyItemsJSON = articleJSON.getJSONArray("storyItems");
			for (int i = 0; i < storyItemsJSON.length(); i++) {
				// Only JSONException is caught per item. A non-numeric "id" throws
				// NumberFormatException, which leaves the method.
				try {
					final JSONObject itemJSON = storyItemsJSON.getJSONObject(i);
					final StoryItem storyItem;
					
					// get story item data
					final String type = itemJSON.getString("type");
					// Articles and columns share one parser, and the original type string is kept
					// on the item.
					if (type.equals("article") || type.equals("column")) {
						storyItem = _getArticleStoryItem(itemJSON);
					} else if (type.equals("slideshow")) {
						storyItem = _getSlideshowStoryItem(itemJSON);
					} else if (type.equals("quote")) {
						storyItem = _getQuoteStoryItem(itemJSON);
					} else if (type.equals("video")) {
						storyItem = _getVideoStoryItem(itemJSON);
					} else if (type.equals("tweet")) {
						storyItem = _getTweetStoryItem(itemJSON);
					} else {
						// skip unknown story item types
						continue;
					}
					
					try {
						// _dateFormatter is shared, so its use is synchronized. A bad format falls
						// back to the current time, while a missing "publishedAt" skips the item.
						synchronized (_dateFormatter) {
							storyItem.publishedAt = _dateFormatter.parse(itemJSON.getString("publishedAt"));
						}
					} catch (ParseException e) {
						storyItem.publishedAt = new Date();
					}
					storyItem.type = type;
					storyItem.guid = Integer.valueOf(itemJSON.getString("id"));
					storyItem.title = itemJSON.getString("title");
					storyItem.URL = itemJSON.getString("URL");
					// Comments are allowed unless the item explicitly sets "allowComments" to
					// false.
					storyItem.allowComments = !itemJSON.has("allowComments") || itemJSON.getBoolean("allowComments");
					story.storyItems.add(storyItem);
				} catch (JSONException e) {
					/* ignore */
				}
			}
		}

		return story;
	}

	// ------------------------- STORY ITEMS PARSING ------------------------ //
	
	private StoryItem _getArticleStoryItem(JSONObject itemJSON) throws JSONException {
		final ArticleStoryItem storyItem = new ArticleStoryItem();
		
		// An absent or null "isColumn" gives null instead of false.
		storyItem.isColumn = itemJSON.isNull("isColumn") ? null : itemJSON.getBoolean("isColumn");
		
		// images
		storyItem.photoFormats = getPhotoFormats(itemJSON, "photo");
		storyItem.videoThumb = getPhotoFormats(itemJSON, "videoThumb");
		storyItem.photoCopyright = getPhotoCopyright(itemJSON, "photo");

		// UUID
		storyItem.videoUuid = itemJSON.isNull("videoUuid") ? null : itemJSON.getString("videoUuid");

		// text
		storyItem.introduction = itemJSON.isNull("introduction") ? null : itemJSON.getString("introduction");
		storyItem.body = itemJSON.getString("body");
		// Only records whether an ad marker is present and non-null. Its content is not read.
		storyItem.bodyAd = itemJSON.has("bodyAd") && !itemJSON.isNull("bodyAd");

		storyItem.fact = !itemJSON.isNull("fact") ?  itemJSON.getString("fact") : null;

		return storyItem;
	}

	private StoryItem _getSlideshowStoryItem(JSONObject itemJSON) throws JSONException {
		final SlideshowStoryItem storyItem = new SlideshowStoryItem();
		
		// Unlike SlideshowModel, missing slide titles and descriptions become "" here, and slides
		// get no back-reference.
		final JSONArray slidesJSON = itemJSON.getJSONArray("photos");
		for (int j = 0; j < slidesJSON.length(); j++) {
			final JSONObject slideJSON = slidesJSON.getJSONObject(j);
			final Slide slide = new Slide();
			slide.guid = Integer.parseInt(slideJSON.getString("id"));
			slide.summary = APIUtils.getString(slideJSON, "description", "");
			slide.title = APIUtils.getString(slideJSON, "title", "");
			slide.photoFormats = new ArrayList<Bundle>();
			slide.photoFormats = getPhotoFormats(slideJSON);
			storyItem.slideshow.add(slide);
		}
		
		return storyItem;
	}

	private StoryItem _getVideoStoryItem(JSONObject itemJSON) throws JSONException {
		final VideoStoryItem storyItem = new VideoStoryItem();
		
		storyItem.uuid = itemJSON.getString("uuid");
		// "uuid", "autoPlay" and "body" are required, so a video item without them is dropped.
		storyItem.autoPlay = itemJSON.getBoolean("autoPlay");
		
		// text
		storyItem.introduction = itemJSON.isNull("introduction") ? null : itemJSON.getString("introduction");
		storyItem.body = itemJSON.getString("body");
		
		storyItem.photoFormats = getPhotoFormats(itemJSON, "photo");
		
		return storyItem;
	}

	private StoryItem _getQuoteStoryItem(JSONObject itemJSON) throws JSONException {
		final QuoteStoryItem storyItem = new QuoteStoryItem();
		
		storyItem.quote = itemJSON.getString("quote");
		storyItem.photoFormats = getPhotoFormats(itemJSON, "photo");
		// Quote items require a numeric "timestamp" and an "author".
		storyItem.timestamp = itemJSON.getLong("timestamp");
		storyItem.author = itemJSON.getString("author");
		
		return storyItem;
	}

	private StoryItem _getTweetStoryItem(JSONObject itemJSON) throws JSONException {
		final TweetStoryItem storyItem = new TweetStoryItem();
		
		// Tweet items need the same fields as quote items, plus "tweetIdentifier".
		storyItem.tweetIdentifier = itemJSON.getString("tweetIdentifier");
		storyItem.quote = itemJSON.getString("quote");
		storyItem.photoFormats = getPhotoFormats(itemJSON, "photo");
		storyItem.timestamp = itemJSON.getLong("timestamp");
		storyItem.author = itemJSON.getString("author");
		
		return storyItem;
	}

}
