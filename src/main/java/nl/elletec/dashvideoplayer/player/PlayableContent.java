/*
 * Gathers the data for playing one video in public fields: the uuid and licence server URL are
 * fixed at construction, while tokens, metadata, manifest URLs and analytics labels are set
 * afterward by callers.
 */
package nl.elletec.dashvideoplayer.player;

import com.conviva.api.ContentMetadata;
import com.elletec.networklayer.pojo.rtl.JWToken;
import com.elletec.networklayer.pojo.rtl.RtlToken;

import java.util.Map;

/**
 * Everything needed to play one video: its manifests, licence and tokens, metadata and analytics
 * labels.
 */
public class PlayableContent {

    public final String uuid;
    public final String licenseServerUrl;
    public RtlToken authToken;
    public String licenseToken;
    public JWToken jwToken;
    public RtlMetaData metaData;
    public String manifestUrl;
    public String chromecastManifestUrl;
    public Map<String, String> streamSenseLabels;
    public Map<String, String> adobeLabels;
    public ContentMetadata convivaMetadata;

    public PlayableContent(String uuid, String licenseServerUrl) {
        this.uuid = uuid;
        this.licenseServerUrl = licenseServerUrl;
    }

    public boolean isLivestream() {
        // metaData must be set before this is called, since the constructor leaves it null.
        return metaData.isLivestream();
    }
}
