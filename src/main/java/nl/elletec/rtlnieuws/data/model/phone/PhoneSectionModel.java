/*
 * Turns the sections JSON into Section objects, with nested child sections, video lists, episodes,
 * a live stream and article items. _importArticlesFromJSON hands full article bodies to the
 * content item model registered for each item type. fetchVideos reloads a section's video list on
 * a background thread and reports back to a listener. getSection also looks one level down into
 * children, and getHeadlinesSection supplies a fixed, locally built section.
 */
package nl.elletec.rtlnieuws.data.model.phone;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.api.APIClient;
import nl.elletec.rtlnieuws.api.APIException;
import nl.elletec.rtlnieuws.data.model.ContentItemModel;
import nl.elletec.rtlnieuws.data.model.SectionModel;
import nl.elletec.rtlnieuws.data.model.entity.phone.Section;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneSectionModel extends SectionModel<Section> {

	private static final String TAG = PhoneSectionModel.class.getName();
	private static final boolean DEBUG = false;

	public interface OnFetchVideosListener {
		public void onFetchVideosComplete(Section videos, boolean noVideos);

		public void onFetchVideosError(String code, String message);
	}

	/**
	 * Keyed by the item "type" string; each full article is routed to the model under its type.
	 */
	private final HashMap<String, ContentItemModel> _contentItemModels;
	/**
	 * Created lazily on first request, then shared by every later call.
	 */
	private Section _topNewsSection = null;

	public PhoneSectionModel(Config config, Context context, APIClient client, HashMap<String, ContentItemModel> contentItemModels) {
		super(config, context, client);
		_contentItemModels = contentItemModels;
	}

	@Override
	protected ArrayList<Section> _getSectionsFromJSON(JSONArray sections) {
		final ArrayList<Section> result = new ArrayList<>();

		for (int i = 0; i < sections.length(); i++) {
			try {
				final JSONObject section = sections.getJSONObject(i);
				final Section newSection = new Section();
				newSection.guid = section.getString("id");
				newSection.title = section.getString("title");
				newSection.type = section.getString("type");
				// isNull is true for both a missing key and a JSON null, so either case gives
				// "unknown".
				if (!section.isNull("rtlId")){
					newSection.rtlId = section.getString("rtlId");
				}
				else{
					newSection.rtlId = "unknown";
				}

				if (section.has("action")) newSection.action = section.getString("action");
				if (section.has("url")) newSection.url = section.getString("url");
				newSection.limit = section.getInt("limit");

				newSection.fontColor = section.getJSONObject("style").getString("fontColor");
				newSection.themeColor = section.getJSONObject("style").getString("themeColor");

				if(section.has("children")){
					// A failure while reading children leaves children unset but keeps the parent
					// section.
					try {
						final JSONArray children = section.getJSONArray("children");
						newSection.children = _getSectionsFromJSON(children);
					} catch (Exception e) {
					}
				}

				// Video
				if (newSection.type.equals("video")) {
					if (section.has("videos")) {
						final JSONArray videos = section.getJSONArray("videos");
						newSection.videos = _getVideosFromJSON(newSection, videos);
					}

					// Episodes
					if (section.has("episodes")) {
						final JSONArray videos = section.getJSONArray("episodes");
						newSection.episodes = _getVideosFromJSON(newSection, videos);
					}

					// Live video
					if (section.has("live")){
						final JSONObject live= section.getJSONObject("live");
						newSection.live = _getLiveVideoFromJSON(newSection,live);
					}
				} else {
					if (section.has("items")) {
						final JSONArray items = section.getJSONArray("items");
						newSection.items = _getItemsFromJSON(newSection.guid, items);
					}
				}

				result.add(newSection);
			} catch (Exception ex) {
				Log.e(TAG, "Error processing section", ex);
			}
		}

		return result;
	}

	/**
	 * On a parse error the partly filled object is still returned, never null. Fields after the
	 * failing one keep their defaults, so allowAds stays false.
	 */
	protected PhoneVideo _getLiveVideoFromJSON(Section parentSection, JSONObject jsonVideo) {
			PhoneVideo liveVideo = new PhoneVideo();
			try {
				liveVideo.title = jsonVideo.getString("title");
				liveVideo.sectionGuid = parentSection.guid;
				liveVideo.introduction = jsonVideo.has("introduction")&&!jsonVideo.isNull("introduction") ? jsonVideo.getString("introduction") : null;
				liveVideo.summary = jsonVideo.has("summary")&&!jsonVideo.isNull("summary") ? jsonVideo.getString("summary") : null;
				liveVideo.navigationPhotoFormats = ContentItemModel.getPhotoFormats(jsonVideo, "photo");
				liveVideo.streamURL=jsonVideo.getString("streamURL");
				// allowAds is true only when the key exists and holds true; a non-boolean value
				// throws and is caught below.
				if (!jsonVideo.has("allowAds")||!jsonVideo.getBoolean("allowAds")){
					liveVideo.allowAds=false;
				}
				else{
					liveVideo.allowAds=true;
				}
			}catch(Exception e){
				Log.e(TAG, "Error processing live video", e);
			}
		return liveVideo;
	}

	/**
	 * Entries that fail to parse, for example one lacking an integer "id", are skipped silently,
	 * so the list can be shorter than the array.
	 */
	protected ArrayList<PhoneVideo> _getVideosFromJSON(Section parentSection, JSONArray jsonVideos) {
		final ArrayList<PhoneVideo> videos = new ArrayList<>();
		for (int j = 0; j < jsonVideos.length(); j++) {
			try {
				JSONObject jsonVideo = jsonVideos.getJSONObject(j);
				PhoneVideo video = new PhoneVideo();

				video.guid = jsonVideo.getInt("id");
				video.type = jsonVideo.getString("type");
				video.title = jsonVideo.getString("title");
				if (jsonVideo.has("publishedAt")) {
					try {
						// The parser is shared, and this method also runs from fetchVideos on a
						// background thread, so parses are serialized on it.
						synchronized (DATE_PARSER) {
							video.publishedAt = DATE_PARSER.parse(jsonVideo.getString("publishedAt"));
						}
					} catch (ParseException ex) {
						// An unparseable date becomes the current time, while an absent key leaves
						// publishedAt null.
						video.publishedAt = new Date();
					}
				}
				video.navigationPhotoFormats = ContentItemModel.getPhotoFormats(jsonVideo, "photo");
				video.sectionGuid = parentSection.guid;
				if (!jsonVideo.has("allowAds")||!jsonVideo.getBoolean("allowAds")){
					video.allowAds=false;
				}
				else{
					video.allowAds=true;
				}
				video.introduction = jsonVideo.has("introduction")&&!jsonVideo.isNull("introduction") ? jsonVideo.getString("introduction") : null;
				video.summary = jsonVideo.has("summary")&&!jsonVideo.isNull("summary") ? jsonVideo.getString("summary") : null;
				video.uuid = jsonVideo.has("uuid")&&!jsonVideo.isNull("uuid") ? jsonVideo.getString("uuid") : null;

				videos.add(video);
			} catch (Exception e) {
			}
		}
		return videos;
	}

	@Override
	protected void _importArticlesFromJSON(JSONArray sections) {
		// Turn JSON in Article descriptors which can be used by ContentItemModels
		for (int k = 0; k < sections.length(); k++) {
			try {
				final JSONObject section = sections.getJSONObject(k);

				JSONArray items = null;
				if (section.has("items")) {
					items = section.getJSONArray("items");
				} else if (section.has("videos")) {
					items = section.getJSONArray("videos");
				}

				if (items != null) {
					for (int l = 0; l < items.length(); l++) {
						try {
							final JSONObject item = items.getJSONObject(l);
							if (item.has("body")) {
								final String itemType = item.getString("type");
								if (_contentItemModels.containsKey(itemType)) {
									_contentItemModels.get(itemType).importItem(item);
								}
							}
						} catch (Exception f) {
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * doInBackground returns either the updated Section or an APIException. onPostExecute checks
	 * which one it got and calls the matching listener method. section.videos is replaced on the
	 * background thread, before the listener runs. noVideos is always passed as false. The task is
	 * returned so the caller can keep or cancel it.
	 */
	public AsyncTask<?, ?, ?> fetchVideos(final Section section, final OnFetchVideosListener listener) {
		final AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					JSONObject response = _client.get("videos");

					if (response.has("videos")) {
						JSONArray videos = response.getJSONArray("videos");
						section.videos = _getVideosFromJSON(section, videos);
					}

					return section;
				} catch (APIException e) {
					return e;
				} catch (Exception e) {
					// Wrapping any other exception keeps the APIException cast in onPostExecute
					// valid.
					return new APIException(e);
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof Section) {
					final Section section = (Section) result;
					listener.onFetchVideosComplete(section, false);
				} else {
					final APIException error = (APIException) result;
					listener.onFetchVideosError(error.getCode(), error.getMessage());
				}
			}
		};
		ServiceContainer.getInstance().getUtils().executeOnThreadPool(task);
		return task;
	}

	/**
	 * Returns <Section> object from all sections for given guid
	 *
	 * @param guid The guid of the section
	 * @return Section object for given guid
	 */
	@Override
	public Section getSection(String guid) {
		// The fallback searches only direct children of top-level sections; a grandchild guid
		// returns null.
		Section section = super.getSection(guid);
		if (section == null){
			for (Section parentSection : getAllSections()){
				if (parentSection.children != null && parentSection.children.size() > 0){
					for (Section childSection : parentSection.children){
						if (childSection.guid.equals(guid)) {
							return childSection;
						}
					}
				}
			}
		} else {
			return section;
		}
		return null;
	}

	public Section getHeadlinesSection() {
		// Built locally with fixed values rather than taken from the parsed section list.
		if (_topNewsSection == null) {
			_topNewsSection = new Section();
			_topNewsSection.guid = "2";
			_topNewsSection.type = "headlines";
			_topNewsSection.title = "Home";
		}
		return _topNewsSection;
	}
}
