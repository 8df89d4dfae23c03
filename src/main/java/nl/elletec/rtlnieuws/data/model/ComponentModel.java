/*
 * Builds Component entities from frontpage JSON and appends them to a Page. Entries from the main
 * array come first, then those from the optional bonus array. A non-object entry, or one without a
 * type, is skipped without stopping the rest. Each component gets a hash of its JSON text, layout
 * values with defaults, a breaking-news flag whose source key depends on platform, params from
 * either a supported override or the params key, and a cover type split into front and back.
 */
package nl.elletec.rtlnieuws.data.model;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.api.APIHelper;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.data.model.entity.Page;
import nl.elletec.rtlnieuws.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComponentModel {

    private static final String TAG = ComponentModel.class.getName();
    private static final boolean DEBUG = false;
    private static final SimpleDateFormat _dateFormatter;

    static {
        _dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // Fixed to UTC so that the literal Z suffix is read as UTC instead of the device time
        // zone.
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * bonusData may be null, but data may not, because its length is read directly.
     */
    public void addComponentsToPageFromJSON(Page page, JSONArray data, JSONArray bonusData) {
        // Collect the raw components, followed by the bonus components

        ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
        for (int i = 0; i < data.length(); i++) {
            try {
                datas.add(data.getJSONObject(i));
            } catch (JSONException e) {
                continue;
            }
        }

        if (bonusData != null)
            for (int i = 0; i < bonusData.length(); i++) {
                try {
                    datas.add(bonusData.getJSONObject(i));
                } catch (JSONException e) {
                    continue;
                }
            }

        // Now we build an array of components for that page
        for (int i = 0; i < datas.size(); i++) {
            JSONObject cd = datas.get(i);
            try {

                Component component = new Component();
                component.page = page;
                // The hash is an MD5 of the JSON text, so identical component JSON on two imports
                // gives the same hash.
                component.hash = Utils.md5(cd.toString());
                component.type = cd.getString("type");
                // Missing layout values default to position 0,0 and size 1x1, and a missing style
                // defaults to default.
                component.x = cd.optInt("x", 0);
                component.y = cd.optInt("y", 0);
                component.style = cd.optString("style", "default");
                component.width = cd.optInt("width", 1);
                component.height = cd.optInt("height", 1);

                // Breaking news
                if (ServiceContainer.getInstance().getConfig().getPlatform() == Config.Platform.TABLET) {
                    component.breakingNews = cd.optBoolean("breakingNews");
                } else {
                    component.breakingNews = cd.optBoolean("isBreaking");
                }

                // Use the override type and params when that type is supported
                String overrideType = cd.optString("overrideType", null);
                // An override applies only when ServiceContainer reports support for its type.
                // Params then come only from overrideParams, or an empty Bundle, and the params
                // key is ignored, including its breakingNews flag.
                if (overrideType != null && ServiceContainer.getInstance().hasSupportForComponentType(overrideType)) {
                    component.type = overrideType;
                    if (cd.has("overrideParams") && !cd.isNull("overrideParams")) {
                        component.params = APIHelper.convertJSONObjectToBundle(cd.getJSONObject("overrideParams"));
                    } else component.params = new Bundle();
                } else if (cd.has("params") && !cd.isNull("params")) {
                    component.params = APIHelper.convertJSONObjectToBundle(cd.getJSONObject("params"));
                    // A breakingNews entry inside params can set the flag but never clears one set
                    // at the top level.
                    if (component.params.getBoolean("breakingNews")) {
                        component.breakingNews = true;
                    }
                } else component.params = new Bundle();

                // Check if this is the back cover
                if ("cover".equals(component.type) && "Full".equals(component.params.get("title"))) {
                    component.type = "back_cover";
                } else if ("cover".equals(component.type)) {
                    component.type = "front_cover";
                }
                page.components.add(component);
            } catch (JSONException e) {
                // A skipped entry leaves the page with fewer components; entries already added
                // stay in place.
                continue;
            }
        }
    }

}
