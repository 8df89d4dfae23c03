/*
 * Builds Video entities from API JSON under the "videos/" path. The shared content-item parsing
 * fills the common fields, then the video-specific ones are added. The JSON key that holds the
 * stream URL comes from Config rather than being fixed.
 */
package nl.elletec.rtlnieuws365.data.model;

import nl.elletec.rtlnieuws365.Config;
import nl.elletec.rtlnieuws365.api.APIClient;
import nl.elletec.rtlnieuws365.data.DataManager;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws365.data.model.entity.Video;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoModel extends ContentItemModel {

    private final Config _config;

    public VideoModel(Config config, APIClient apiClient, DataManager dataManager) {
        super(apiClient, dataManager, Video.class, "videos/");
        _config = config;
    }

    @Override
    protected ContentItem _entityForJSONObject(JSONObject itemData) throws JSONException {
        Video video = (Video) super._entityForJSONObject(itemData);

        video.body = itemData.optString("body");
        // source and autoPlay are read with throwing getters, so an item missing either fails to
        // parse. The optString fields fall back to an empty string.
        video.source = itemData.getString("source");
        video.author = itemData.optString("author");
        video.autoplay = itemData.getBoolean("autoPlay");

        // isNull is true both when the configured key is absent and when it holds JSON null.
        // Either case leaves streamURL as null rather than an empty string.
        if (!itemData.isNull(_config.getVideoStreamURLProperty())) {
            video.streamURL = itemData.getString(_config.getVideoStreamURLProperty());
        } else {
            video.streamURL = null;
        }
        video.prerollURL = itemData.optString("prerollURL");

        video.originalURL = itemData.optString("URL");

        return video;
    }

}
