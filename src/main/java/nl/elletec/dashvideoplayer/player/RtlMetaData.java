/*
 * Builds a flat record of playback metadata from backend responses. The general factory looks up a
 * material's episode, abstract and class in a list response and fills gaps from the material
 * itself. The single-material factory wraps its material and an abstract built from it into a list
 * response, then delegates to the general factory. The metadata factory copies fields straight
 * from the material. Duration is kept private and exposed raw, formatted, or as seconds.
 */
package nl.elletec.dashvideoplayer.player;

import android.text.TextUtils;

import com.elletec.networklayer.config.BackendConfig;
import com.elletec.networklayer.net.ServerTime;
import com.elletec.networklayer.pojo.rtl.Abstract;
import com.elletec.networklayer.pojo.rtl.Episode;
import com.elletec.networklayer.pojo.rtl.Filter;
import com.elletec.networklayer.pojo.rtl.Material;
import com.elletec.networklayer.pojo.rtl.MaterialResponse;
import com.elletec.networklayer.pojo.rtl.Response;
import com.elletec.networklayer.utils.StringUtils;

import java.util.ArrayList;

/**
 * Class for storing all important metadata for playing of a video
 */
public class RtlMetaData {

    /**
     * Compared case-insensitively with the material's classname in `isLivestream`.
     */
    private static final String LIVESTREAM_CLASSNAME = "Livestream";

    public String coverUrl;
    public String thumbUrl;
    public String programName;
    public String episodeName;
    public String synopsis;
    public String skoType;
    public String date;
    private String duration;
    public String episodeKey;
    public String abstractKey;
    public String materialClasslabel;
    public String materialClassname;
    public boolean isEpisode;
    public String seasonKey;
    public boolean isLocked;

    public static RtlMetaData fromResponse(Response response, ServerTime serverTime, BackendConfig backendConfig, Material material) {
        // Runs before the lookups below; each map may be null, and the matching lookup then yields
        // null.
        response.buildStructure();
        RtlMetaData result = new RtlMetaData();

        result.isLocked = material.isLocked(serverTime);

        Abstract tempAbstract = response.abstractsMap == null ? null : response.abstractsMap.getParcelable(material.abstract_key);
        Episode tempEpisode = response.episodesMap == null ? null : response.episodesMap.getParcelable(material.episode_key);
        Filter tempFilter = response.classesMap == null ? null : response.classesMap.getParcelable(material.classname);

        // Non-empty material title and synopsis win, and the episode only fills gaps; for example,
        // an empty title with episode name "X" gives "X".
        if (tempEpisode != null) {
            result.episodeKey = tempEpisode.key;
            result.episodeName = TextUtils.isEmpty(material.title) ? tempEpisode.name : material.title;
            result.synopsis = TextUtils.isEmpty(material.synopsis) ? tempEpisode.synopsis : material.synopsis;
        } else {
            result.episodeName = material.title;
            result.synopsis = material.synopsis;
        }
        // The program name comes from the abstract when one is found, otherwise from the
        // material's own abstract name.
        if (tempAbstract != null) {
            result.programName = tempAbstract.name;
            result.abstractKey = tempAbstract.key;
        } else {
            result.programName = material.abstractName;
        }
        if (tempFilter != null) {
            result.skoType = tempFilter.sko_ty;
        }
        result.isEpisode = material.isEpisode();
        result.date = material.getDateAsString(serverTime);
        result.duration = material.duration;
        // Built by concatenating the config's cover base with the material's cover identifier.
        result.coverUrl = backendConfig.getCoverUrlWithoutCheck() + material.getCoverIdentifier();
        // Uses the response's thumbnail base plus the material image when present, otherwise the
        // screenshot base plus the material uuid.
        if (TextUtils.isEmpty(response.meta.thumb_base_url)) {
            result.thumbUrl = backendConfig.getScreenShotUrlWithoutCheck() + material.uuid;
        } else {
            result.thumbUrl = response.meta.thumb_base_url + material.image;
        }
        result.materialClassname = material.classname;
        result.materialClasslabel = material.classlabel;

        return result;
    }

    /**
     * Provides an abstract that carries the material's abstract key and name, for the general
     * factory to use.
     */
    public static RtlMetaData fromResponse(MaterialResponse response, ServerTime serverTime, BackendConfig backendConfig) {
        Response convertedResponse = new Response();
        convertedResponse.material = new ArrayList<>();
        convertedResponse.abstracts = new ArrayList<>();

        convertedResponse.material.add(response.material);
        convertedResponse.meta = response.meta;

        Abstract fakeAbstract = new Abstract();
        fakeAbstract.key = response.material.abstract_key;
        fakeAbstract.name = response.material.abstract_name;
        convertedResponse.abstracts.add(fakeAbstract);

        // The wrapped list holds exactly one material, so index 0 is that material.
        return fromResponse(convertedResponse, serverTime, backendConfig, convertedResponse.material.get(0));
    }

    /**
     * Unlike the other factories, this one sets `seasonKey`, leaves `isEpisode` false, and builds
     * both image URLs from the meta uuid.
     */
    static RtlMetaData fromMetadataResponse(MaterialResponse response, ServerTime serverTime, BackendConfig backendConfig) {
        RtlMetaData result = new RtlMetaData();
        Material material = response.material;

        result.isLocked = material.isLocked(serverTime);
        result.programName = material.abstract_name;
        result.episodeKey = material.episode_key;
        result.episodeName = material.title;
        result.synopsis = material.synopsis;
        result.seasonKey = material.season_key;
        result.abstractKey = material.abstract_key;
        result.skoType = material.sko_ty;
        result.date = material.getDateAsString(serverTime);
        result.duration = material.duration;
        result.coverUrl = backendConfig.getFullCoverUrlWithoutCheck(true) + response.meta.uuid;
        result.thumbUrl = backendConfig.getScreenShotUrlWithoutCheck() + response.meta.uuid;
        result.materialClassname = material.classname;
        result.materialClasslabel = material.classlabel;

        return result;

    }

    public String getDurationString() {
        return StringUtils.getDuration(duration);
    }

    public String getDurationNonFormattedString() {
        return duration;
    }

    /**
     * Converts the raw duration string through `StringUtils`.
     */
    public int getSeconds() {
        return StringUtils.getSeconds(duration);
    }

    /**
     * Relies on `materialClassname`, which every factory copies from the material's classname.
     */
    public boolean isLivestream() {
        return materialClassname.equalsIgnoreCase(LIVESTREAM_CLASSNAME);
    }
}
