/*
 * Converts a backend Response's material list into a JSON array of tip entries for the Cast
 * receiver. Each non-null Material becomes an object holding title and subtitle metadata keys, the
 * fixed type "highlightitem", and a nested value object with broadcaster, program title, episode
 * title and image URL. When the response or its list is null or empty, the method returns null
 * instead of an empty array.
 */
package nl.elletec.dashvideoplayer.chromecast;

import android.text.TextUtils;

import com.elletec.networklayer.pojo.rtl.Material;
import com.elletec.networklayer.pojo.rtl.Response;
import com.google.android.gms.cast.MediaMetadata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public final class ChromecastTips {

    private ChromecastTips() {
    }

    public static JSONArray getChromecastTips(Response response, String screenshotUrl) {
        JSONArray tips = null;
        // Callers must handle null: setTips only sends tips when an array came back.
        if (response != null && response.material != null && response.material.size() != 0) {
            tips = new JSONArray();
            for (int i = 0; i < response.material.size(); i++) {
                try {
                    JSONObject data = new JSONObject();
                    JSONObject value = new JSONObject();
                    Material material = response.material.get(i);
                    if (material != null) {
                        // Null or empty text fields become "", so every key is always present in
                        // the output.
                        String abstractName = TextUtils.isEmpty(material.abstract_name) ? "" : material.abstract_name;
                        String title = TextUtils.isEmpty(material.title) ? "" : material.title;
                        // The image URL is the screenshot base with the uuid appended, e.g. base
                        // "X/" and uuid "abc" give "X/abc"; a missing uuid gives "" rather than
                        // the bare base.
                        String imageUrl = TextUtils.isEmpty(material.uuid) ? "" : screenshotUrl + material.uuid;

                        value.put("broadcaster", "rtl")
                            .put("programtitle", abstractName)
                            .put("episodetitle", title)
                            .put("image", imageUrl);
                        data.put(MediaMetadata.KEY_TITLE, abstractName)
                            .put(MediaMetadata.KEY_SUBTITLE, title)
                            .put("type", "highlightitem")
                            .put("value", value);
                        // Null entries are skipped, so the array can be shorter than the material
                        // list.
                        tips.put(data);
                    }
                } catch (JSONException exception) {
                    // The catch sits inside the loop, so a failing entry is logged and the
                    // remaining entries are still converted.
                    Timber.e(exception, "This exception should not be possible.");
                }
            }
        }
        return tips;
    }
}
