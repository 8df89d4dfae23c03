/*
 * Turns a JSON array of page descriptions into Page objects appended to a Section, reading each
 * page's style, header settings and grid layout. It then passes the layout's component arrays to
 * the injected ComponentModel. Each page is parsed in its own try block, so a malformed page is
 * logged and skipped while the others are still added in their original order.
 */
package nl.elletec.rtlnieuws.data.model;

import android.os.Bundle;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws.api.APIHelper;
import nl.elletec.rtlnieuws.data.model.entity.Page;
import nl.elletec.rtlnieuws.data.model.entity.tablet.Section;
import nl.elletec.rtlnieuws.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageModel {
    private static final String     TAG     = PageModel.class.getName();
    private static final boolean    DEBUG   = false;
    
    private static final SimpleDateFormat _dateFormatter;

    private final ComponentModel _componentModel;

    // Initialisation

    static {
        _dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    
    public PageModel(ComponentModel componentModel) {
        _componentModel = componentModel;
    }
    
    // Basic model interaction
    
    public void addPagesToSectionFromJSON(Section section, JSONArray pagesArray) {
        for (int i = 0; i < pagesArray.length(); i++) {
            try {
                JSONObject currentPage = pagesArray.getJSONObject(i);
                Page page = new Page();
                page.section = section;
                page.guid = currentPage.getString("id");
                // The hash covers the page's whole serialised JSON text, so a change to any field
                // gives a different value.
                page.hash = Utils.md5(currentPage.toString());
                
                // The fallback applies only when the key is absent; an explicit empty string is
                // caught just below, so style is never empty.
                page.style = currentPage.optString("style", "default");
                if (page.style.equals("")) {
                    page.style = "default";
                }
                
                if (currentPage.has("styleVariant")) {
                    page.styleVariant = currentPage.getString("styleVariant");   
                } else {
                    page.styleVariant = null;
                }
               
                
                page.header = currentPage.optString("header", null);

                // A missing, null or unconvertible headerParams still leaves an empty Bundle, so
                // later readers never see null here.
                if (currentPage.has("headerParams") && !currentPage.isNull("headerParams")) {
                    try {
                        page.headerParams = APIHelper.convertJSONObjectToBundle(currentPage.getJSONObject("headerParams"));
                    } catch (JSONException e) {
                        Log.d(TAG, "Error processing header params.");
                        page.headerParams = new Bundle();
                    }
                } else {
                    page.headerParams = new Bundle();
                }
          
                // This and extraColumns and bonusColumns fall back to 0 when absent or not
                // numeric.
                page.extraRows = currentPage.optInt("extraRows");
               
                // A layout object with integer columns and rows and a components array is
                // required; if any is missing, the JSONException skips this page.
                JSONObject layout = currentPage.getJSONObject("layout");
                page.columns = layout.getInt("columns");
                page.rows = layout.getInt("rows");
                page.extraColumns = layout.optInt("extraColumns");
                page.bonusColumns = layout.optInt("bonusColumns");
                page.hideHeader = (layout.has("hideHeader")) ? layout.getBoolean("hideHeader") : false;
                page.hideNavigation = (layout.has("hideNavigation")) ? layout.getBoolean("hideNavigation") : false;
                
                // Matches "colofon" anywhere in the serialised layout, including nested component
                // data, not only one specific field.
                final boolean isColofon = layout.toString().contains("colofon");
                
                // Cover sections, and weekend-magazine pages other than the colofon, override the
                // layout flags and always hide header and navigation.
                if("cover".equals(page.section.type) || ("weekend-magazine".equals(page.section.type) && !isColofon)){
                	page.hideHeader = true;
                	page.hideNavigation = true;
                }

                // Build components.
                
                JSONArray components = layout.getJSONArray("components");
                JSONArray bonusComponents = layout.optJSONArray("bonusComponents");
                
                // bonusComponents is null when the layout has no such array, and the page is added
                // to the section only after this call returns.
                _componentModel.addComponentsToPageFromJSON(page, components, bonusComponents);
                
                section.pages.add(page);
            } catch (JSONException e) {
                Log.e(TAG, "JSON error processing page", e);
            }
        }   
    }   
}
