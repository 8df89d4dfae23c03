package nl.elletec.rtlnieuws365.data.model;

import nl.elletec.rtlnieuws365.Config;
import nl.elletec.rtlnieuws365.api.APIClient;
import nl.elletec.rtlnieuws365.data.DataManager;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws365.data.model.entity.Video;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for video items fetched under "videos/".
 */
public class VideoModel extends ContentItemModel {

    private final Config _config;

    public VideoModel(Config config, APIClient apiClient, DataManager dataManager) {
        super(apiClient, dataManager, Video.class, "videos/");
        _config = config;
    }

    @Override
    protected ContentItem _entityForJSONObject(JSONObject entity) throws JSONException {
        // The cast relies on the base class building an instance of Video.class, as passed to its
        // constructor.
        Video video = (Video) super._entityForJSONObject(entity);

        video.body = entity.optString("body");
        // "source" and "autoPlay" are required. Missing either throws JSONException.
        video.source = entity.getString("source");
        video.author = entity.optString("author");
        video.autoplay = entity.getBoolean("autoPlay");

        // The stream key name comes from Config. isNull is true for a missing key or a JSON null,
        // and both leave streamURL null.
        if (!entity.isNull(_config.getVideoStreamURLProperty())) {
            video.streamURL = entity.getString(_config.getVideoStreamURLProperty());
        } else {
            video.streamURL = null;
        }
        // optString gives "" rather than null when prerollURL or URL is absent, unlike streamURL.
        video.prerollURL = entity.optString("prerollURL");

        video.originalURL = entity.optString("URL");

        return video;
    }

}
