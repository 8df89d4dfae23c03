/*
 * Fetches the "videos" endpoint on an AsyncTask and builds one LiveVideo holding the live-stream
 * settings plus separate lists of videos and episodes. It then hands that object to the handler on
 * the UI thread. The JSON key that holds stream URLs comes from Config, so the same parsing reads
 * whichever property the configuration names. Each video and episode goes through
 * _videoFromJSONObject, which returns null for a malformed entry so that only that entry is
 * skipped. An error at the top level yields a null LiveVideo instead.
 */
package nl.elletec.rtlnieuws365.data.model;

import android.os.AsyncTask;
import android.os.Bundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws365.Config;
import nl.elletec.rtlnieuws365.api.APIClient;
import nl.elletec.rtlnieuws365.api.APIException;
import nl.elletec.rtlnieuws365.api.APIHelper;
import nl.elletec.rtlnieuws365.data.model.entity.LiveVideo;
import nl.elletec.rtlnieuws365.data.model.entity.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveVideoModel {

	private static final String TAG = LiveVideoModel.class.getName();
	private static final boolean DEBUG = false;

	/**
	 * Parses timestamps with a literal T and Z, interpreted as UTC by the static block below.
	 */
	private static final SimpleDateFormat _dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
	static {
		_dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * onComplete receives null when the request or the top-level JSON fails.
	 */
	public static interface FetchCompletionHandler {
		public abstract void onComplete(LiveVideo liveVideo);
	}

	private final Config _config;
	private final APIClient _client;

	public LiveVideoModel(Config config, APIClient client) {
		_config = config;
		_client = client;
	}

	public void fetchLiveVideos(final FetchCompletionHandler handler) {
		new AsyncTask<Void, Void, LiveVideo>() {
			@Override
			protected LiveVideo doInBackground(Void... params) {
				LiveVideo liveVideo;

				try {
					// All four top-level keys ("videos", "episodes", "live" and the live fields
					// read below) are required; any one missing fails the whole fetch with null.
					JSONObject data = _client.get("videos");
					JSONArray videos = data.getJSONArray("videos");
					JSONArray episodes = data.getJSONArray("episodes");
					JSONObject liveJSON = data.getJSONObject("live");

					liveVideo = new LiveVideo();
					// allowAds defaults to false when absent; introduction and title are required.
					liveVideo.liveStream.allowAds = liveJSON.optBoolean("allowAds", false);
					liveVideo.liveStream.introduction = liveJSON.getString("introduction");
					// org.json's isNull is also true for an absent key, so a missing or null
					// stream URL both give null.
					liveVideo.liveStream.streamURL = liveJSON.isNull(_config.getVideoStreamURLProperty()) ? null : liveJSON.getString(_config.getVideoStreamURLProperty());
					liveVideo.liveStream.title = liveJSON.getString("title");

					for(int i = 0; i < videos.length(); i++) {
						JSONObject video = videos.getJSONObject(i);
						Video newVideo = _videoFromJSONObject(video);
						if(newVideo != null) liveVideo.videos.add(newVideo);
					}
					for(int i = 0; i < episodes.length(); i++) {
						JSONObject episode = episodes.getJSONObject(i);
						Video newEpisode = _videoFromJSONObject(episode);
						if(newEpisode != null) liveVideo.episodes.add(newEpisode);
					}
				} catch(APIException e) {
					liveVideo = null;
				} catch(JSONException e) {
					liveVideo = null;
				}

				return liveVideo;
			}

			@Override
			protected void onPostExecute(LiveVideo liveVideo) {
				handler.onComplete(liveVideo);
			}
		}.execute();
	}

	/**
	 * Returns null on any JSONException, for example when "id" or "title" is absent. A missing
	 * "publishedAt" also throws and drops the video, while a present but unparsable value falls
	 * back to the current time.
	 */
	protected Video _videoFromJSONObject(JSONObject data) {
		Video video;
		try {
			video = new Video();
			video.allowAds = data.optBoolean("allowAds", false);
			video.allowComments = data.optBoolean("allowComments", false);
			video.guid = data.getInt("id");
			// prerollURL is optional: absent or JSON null gives null.
			video.prerollURL = data.has("prerollURL") && !data.isNull("prerollURL") ? data.getString("prerollURL") : null;
			video.streamURL = data.isNull(_config.getVideoStreamURLProperty()) ? null : data.getString(_config.getVideoStreamURLProperty());
			video.title = data.getString("title");
			try {
				video.publishedAt =  _dateFormatter.parse(data.getString("publishedAt"));
			} catch (ParseException e) {
				video.publishedAt = new Date();
			}
			// Always a non-null list, left empty when there is no "photo".
			video.photoFormats = new ArrayList<Bundle>();
			if(data.has("photo")) {
				// A "photo" without a "formats" array throws, which drops the entire video.
				JSONArray formatsJSON = data.getJSONObject("photo").getJSONArray("formats");
				for(int f = 0; f < formatsJSON.length(); f++) {
					JSONObject format = formatsJSON.getJSONObject(f);
					video.photoFormats.add(APIHelper.convertJSONObjectToBundle(format));
				}
			}
		} catch(JSONException e) {
			video = null;
		}
		return video;
	}
}
