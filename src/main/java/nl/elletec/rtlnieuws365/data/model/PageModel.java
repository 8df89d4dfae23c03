/*
 * Builds Page objects from a JSON array and appends them to a Section, reading identity, style,
 * update time and grid layout. It then hands the layout's components to ComponentModel. Each page
 * is handled in its own try, so a malformed page is logged and skipped while later pages still
 * load. Pages in a section of type "cover" always hide header and navigation, whatever the layout
 * flags say.
 */
package nl.elletec.rtlnieuws365.data.model;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws365.data.model.entity.Page;
import nl.elletec.rtlnieuws365.data.model.entity.Section;
import nl.elletec.rtlnieuws365.misc.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageModel {

	private static final String TAG = PageModel.class.getName();
	private static final boolean DEBUG = false;

	private static final SimpleDateFormat _dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
	static {
		_dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	private final ComponentModel _componentModel;

	public PageModel(ComponentModel componentModel) {
		_componentModel = componentModel;
	}

	/**
	 * section.pages must be non-null; pages are appended in array order.
	 */
	public void addPagesToSectionFromJSON(Section section, JSONArray data) {
		for (int i = 0; i < data.length(); i++) {
			try {
				JSONObject pageJSON = data.getJSONObject(i);
				Page newPage = new Page();
				newPage.section = section;
				newPage.guid = pageJSON.getInt("id");
				// The hash covers the page's entire JSON text, so any change to any field yields a
				// different value.
				newPage.hash = Utils.md5(pageJSON.toString());
				// Both an absent and an empty style end up as "default".
				newPage.style = pageJSON.optString("style", "default");
				if(newPage.style.equals("")) newPage.style = "default";
				if(pageJSON.has("styleVariant")) newPage.styleVariant = pageJSON.getString("styleVariant");
				else newPage.styleVariant = null;
				newPage.header = pageJSON.optString("header", null);
				try {
					// A missing updatedAt throws a JSONException and skips the page; an unparsable
					// one falls back to the current time.
					newPage.updatedAt = _dateFormatter.parse(pageJSON.getString("updatedAt"));
				} catch (ParseException e) {
					newPage.updatedAt = new Date();
				}

				JSONObject layoutJSON = pageJSON.getJSONObject("layout");
				newPage.columns = layoutJSON.getInt("columns");
				newPage.rows = layoutJSON.getInt("rows");
				// optInt yields 0 when the extra or bonus column counts are absent.
				newPage.extraColumns = layoutJSON.optInt("extraColumns");
				newPage.bonusColumns = layoutJSON.optInt("bonusColumns");
				newPage.hideHeader = layoutJSON.has("hideHeader") ? layoutJSON.getBoolean("hideHeader") : false;
				newPage.hideNavigation = layoutJSON.has("hideNavigation") ? layoutJSON.getBoolean("hideNavigation") : false;
				
				// Special cases:
				if("cover".equals(newPage.section.type)) {
					newPage.hideHeader = true;
					newPage.hideNavigation = true;
				}
				
				// "components" is required while "bonusComponents" may be absent and passed as
				// null; if this call throws a JSONException, the page is never added to the
				// section.
				_componentModel.addComponentsToPageFromJSON(newPage, layoutJSON.getJSONArray("components"), layoutJSON.optJSONArray("bonusComponents"));

				section.pages.add(newPage);
			} catch (JSONException e) {
				Log.e(TAG, "JSON error processing page", e);
			}
		}
	}

}
