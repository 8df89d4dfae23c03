/*
 * Loads the live-video feed from the API and turns it into a LiveVideo holding two lists, videos
 * and episodes. fetchLiveVideos sends the request on a background task and hands each raw entry to
 * _videoFromJSONObject. It then passes the result to the caller's handler in the task's completion
 * callback, or passes null on any API failure or top-level JSON failure. The date formatter is one
 * static instance shared by every object of this class, so each parse goes through a lock on it.
 */
package nl.elletec.rtlnieuws.data.model;

import android.os.AsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.api.APIClient;
import nl.elletec.rtlnieuws.api.APIException;
import nl.elletec.rtlnieuws.api.APIHelper;
import nl.elletec.rtlnieuws.data.model.entity.LiveVideo;
import nl.elletec.rtlnieuws.data.model.entity.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveVideoModel {
    private static final String     TAG     = LiveVideoModel.class.getName();
    private static final boolean    DEBUG   = false;

    /**
     * Shared across instances and background threads, and SimpleDateFormat keeps parse state
     * internally, which is why every use below is wrapped in synchronized.
     */
    private static final SimpleDateFormat _dateFormatter;

    private final APIClient _client;
    private final Config _config;

    // Initialisation

    static {
        // The trailing Z is a quoted literal, not a zone pattern, so the zone comes only from
        // setTimeZone below; without it the timestamps would be read in the device's local zone
        // instead of UTC.
        _dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public LiveVideoModel(Config config, APIClient client) {
        _config = config;
        _client = client;
    }

    // Fetch 

    public interface FetchCompletionHandler {
        public void onComplete(LiveVideo liveVideo);
    }

    /**
     * Returns at once; the handler fires later in AsyncTask's completion callback with a
     * LiveVideo, or with null if the request failed or the response lacks either array.
     */
    public void fetchLiveVideos(FetchCompletionHandler handler) {
        final FetchCompletionHandler completionHandler = handler;

        AsyncTask<Void, Void, LiveVideo> task = new AsyncTask<Void, Void, LiveVideo>() {
            protected LiveVideo doInBackground(Void... params) {
                LiveVideo liveVideo = null;
                
                try {
                    JSONObject json = _client.get("videos");

                    // Both arrays are required: a missing "videos" or "episodes" key throws here
                    // and discards the whole result, even if the other list was fine.
                    JSONArray videos  = json.getJSONArray("videos");
                    JSONArray episodes = json.getJSONArray("episodes");
                    
                    liveVideo = new LiveVideo();

                    for (int i = 0; i < videos.length(); i++) {
                        JSONObject object = videos.getJSONObject(i);

                        // Entries that fail to parse come back as null and are dropped, so one bad
                        // entry does not sink the whole feed.
                        Video video = _videoFromJSONObject(object);

                        if(video != null){
                            liveVideo.videos.add(video);
                        }
                    }

                    for (int i = 0; i < episodes.length(); i++) {
                        JSONObject object = episodes.getJSONObject(i);
                     
                        Video episode = _videoFromJSONObject(object);

                        if(episode != null){
                            liveVideo.episodes.add(episode);
                        }
                    }

                    
                } catch (APIException e) {
                    liveVideo = null;
                } catch (JSONException e) {
                    liveVideo = null;
                }
                return liveVideo;
            }

            @Override
            protected void onPostExecute(LiveVideo liveVideo) {
                completionHandler.onComplete(liveVideo);
            }
        };
        ServiceContainer.getInstance().getUtils().executeOnThreadPool(task);
    }           

    // Helpers

    protected Video _videoFromJSONObject (JSONObject json) {
        Video video = null;

        try {
            video = new Video();

            video.allowAds      = json.optBoolean("allowAds", false);
            video.allowComments = json.optBoolean("allowComments", false);

            video.guid          = json.getInt("id");
            video.type          = (json.has("type") && !json.isNull("type")) ? json.getString("type") : null;
            video.uuid          = (json.has("uuid") && !json.isNull("uuid")) ? json.getString("uuid") : null;
            
            // The key name comes from Config, and isNull is also true for an absent key, so a feed
            // without that property yields a null streamURL rather than an error.
            if (!json.isNull(_config.getVideoStreamURLProperty())) {
                video.streamURL = json.getString(_config.getVideoStreamURLProperty());    
            } else {
                video.streamURL = null;
            }
                
            video.title         = json.getString("title");
            
            video.introduction  = (json.has("introduction") && !json.isNull("introduction")) ? json.getString("introduction") : null;
            video.summary       = (json.has("summary") && !json.isNull("summary")) ? json.getString("summary") : null;

            try {
                Date publishedAt;
                synchronized (_dateFormatter) {
                    publishedAt = _dateFormatter.parse(json.getString("publishedAt"));
                }
                video.publishedAt = publishedAt;
            } catch (ParseException e) {
                video.publishedAt = new Date();
            }
         
            video.photoFormats = new ArrayList<>();
            
            // has() is true even for a JSON null value, in which case getJSONObject throws and the
            // whole video becomes null.
            if (json.has("photo")) {
                JSONArray photoFormats = json.getJSONObject("photo").getJSONArray("formats");
                for (int i = 0; i < photoFormats.length(); i++) {
                    video.photoFormats.add(APIHelper.convertJSONObjectToBundle(photoFormats.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            video = null;
        }
        
        return video;
    }
    
}
