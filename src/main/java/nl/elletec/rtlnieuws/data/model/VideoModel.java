package nl.elletec.rtlnieuws.data.model;

import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.api.APIClient;
import nl.elletec.rtlnieuws.data.DataManager;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws.data.model.entity.Video;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model that builds video content items from the related webservice.
 */
public class VideoModel extends ContentItemModel {

    /**
     * Config help determining the URL where the video can be streamed.
     */
    private final Config _config;

    /**
     * Full constructor requires a client, dataManager and config.
     *
     * @param config      The environment config.
     * @param client      The client to perform requests.
     * @param dataManager The data manager to register the content items to.
     */
    public VideoModel(Config config, APIClient client, DataManager dataManager) {
        // "videos/" is the endpoint path and Video.class the entity type.
        super(client, dataManager, Video.class, "videos/");
        _config = config;
    }

    /**
     * Extended method that also adds the playback properties for videos.
     */
    @Override
    protected ContentItem _entityForJSONObject(JSONObject jsonObject) throws JSONException {
        // The cast relies on the base class building a Video for the Video.class given in the
        // constructor.
        Video contentItem = (Video) super._entityForJSONObject(jsonObject);

        // getBoolean throws if "autoPlay" is missing or not a boolean, which fails the whole item.
        contentItem.autoplay = jsonObject.getBoolean("autoPlay");

        // Both an absent key and a JSON null give a null streamURL.
        if (!jsonObject.isNull(_config.getVideoStreamURLProperty())) {
            contentItem.streamURL = jsonObject.getString(_config.getVideoStreamURLProperty());
        } else {
            contentItem.streamURL = null;
        }

        // optString returns "" when the key is absent, so uuid is never null.
        contentItem.uuid = jsonObject.optString("uuid");

        return contentItem;
    }

}
