/*
 * Turns raw layout component JSON into Component objects appended to a page. Regular and bonus
 * arrays are merged in order, and each component gets a hash of its raw JSON, its position and
 * size, an optional breaking news expiry and its params. A supported override type replaces the
 * type and params, and the generic cover type is split into front and back variants. Entries that
 * fail to parse are skipped without stopping the rest.
 */
package nl.elletec.rtlnieuws365.data.model;

import android.os.Bundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.api.APIHelper;
import nl.elletec.rtlnieuws365.data.model.entity.Component;
import nl.elletec.rtlnieuws365.data.model.entity.Page;
import nl.elletec.rtlnieuws365.misc.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComponentModel {

    private static final boolean DEBUG = false;

    private static final String TAG = ComponentModel.class.getName();

    /**
     * The Z in the pattern is a literal, so the static block fixes the zone to UTC to read these
     * timestamps correctly.
     */
    private static final SimpleDateFormat _dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    static {
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * bonusRawComponents may be null, regularRawComponents may not; non-object entries in either
     * array are silently dropped.
     */
    public void addComponentsToPageFromJSON(Page page, JSONArray regularRawComponents, JSONArray bonusRawComponents) {

        final ArrayList<JSONObject> rawComponents = new ArrayList<JSONObject>();

        for (int i = 0; i < regularRawComponents.length(); i++) {
            try {
                rawComponents.add(regularRawComponents.getJSONObject(i));
            } catch (JSONException e) {
            }
        }
        if (bonusRawComponents != null) {
            for (int i = 0; i < bonusRawComponents.length(); i++) {
                try {
                    rawComponents.add(bonusRawComponents.getJSONObject(i));
                } catch (JSONException e) {
                }
            }
        }

        for (int i = 0; i < rawComponents.size(); i++) {
            JSONObject rawComponent = rawComponents.get(i);
            try {
                Component component = new Component();

                component.page = page;
                // The hash covers the full serialized JSON, so any change in the component's data
                // yields a different hash.
                component.hash = Utils.md5(rawComponent.toString());
                component.type = rawComponent.getString("type");
                component.x = rawComponent.getInt("x");
                component.y = rawComponent.getInt("y");
                component.style = rawComponent.optString("style", "default");

                //  this can throw an exception when the value is not an int
                if (rawComponent.has("width")) {
                    component.width = rawComponent.getInt("width");
                } else {
                    component.width = 1;
                }

                //  this can throw an exception when the value is not an int
                if (rawComponent.has("height")) {
                    component.height = rawComponent.getInt("height");
                } else {
                    component.height = 1;
                }

                component.breakingNewsUntil = null;
                // A parseable expiry still in the future marks the page as having breaking news; a
                // past one leaves the flag untouched, and an unparseable one also keeps
                // breakingNewsUntil null.
                if (rawComponent.has("breakingNewsUntil")) {
                    try {
                        component.breakingNewsUntil = _dateFormatter.parse(rawComponent.getString("breakingNewsUntil"));
                        if (component.breakingNewsUntil.compareTo(new Date()) > 0) {
                            page.hasBreakingNewsComponent = true;
                        }
                    } catch (ParseException exception) {
                        //  do nothing
                    }
                }

                // An override type takes effect only when supported; its overrideParams then
                // replace params entirely, and an override without overrideParams gets an empty
                // bundle rather than the regular params.
                String overrideType = rawComponent.optString("overrideType", null);
                if (overrideType != null && ServiceContainer.getInstance().hasSupportForComponentType(overrideType)) {
                    component.type = overrideType;
                    if (rawComponent.has("overrideParams") && !rawComponent.isNull("overrideParams")) {
                        component.params = APIHelper.convertJSONObjectToBundle(rawComponent.getJSONObject("overrideParams"));
                    } else {
                        component.params = new Bundle();
                    }
                } else if (rawComponent.has("params") && !rawComponent.isNull("params")) {
                    component.params = APIHelper.convertJSONObjectToBundle(rawComponent.getJSONObject("params"));
                } else {
                    component.params = new Bundle();
                }

                /*
                 * Map the cover component to front_cover and back_cover
                 */
                if ("cover".equals(component.type) && "Full".equals(component.params.get("title"))) {
                    component.type = "back_cover";
                } else if ("cover".equals(component.type)) {
                    component.type = "front_cover";
                }

                page.components.add(component);
            } catch (JSONException e) {
            }
        }
    }
}
