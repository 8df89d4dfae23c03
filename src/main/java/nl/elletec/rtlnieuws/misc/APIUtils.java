/*
 * Reads optional fields from a JSONObject and returns a caller-supplied default when the key is
 * absent, holds JSON null, or cannot be read or parsed as the wanted type. Dates are read with a
 * shared UTC pattern unless the caller passes a format.
 */
package nl.elletec.rtlnieuws.misc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class APIUtils {
	
	/**
	 * SimpleDateFormat is not thread-safe, so every parse through this shared instance is wrapped
	 * in synchronized on it.
	 */
	private static final SimpleDateFormat _dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
	
	static {
		// The trailing 'Z' is a quoted literal, not a zone field, so the zone is set here to read
		// such stamps as UTC.
		_dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public static String getString(JSONObject object, String key, String defaultValue) {
		String value = defaultValue;
		
		try {
			// The isNull check makes a JSON null give the default rather than a value built from
			// the null marker.
			if (object.has(key) && !object.isNull(key)) {
				value = object.getString(key);
			}
		} catch (JSONException e) {

		}
		
		return value;
	}
	
	public static Boolean getBoolean(JSONObject object, String key, Boolean defaultValue) {
		Boolean value = defaultValue;
		
		try {
			if (object.has(key) && !object.isNull(key)) {
				value = object.getBoolean(key);
			}
		} catch (JSONException e) {

		}
		
		return value;
	}
	
	public static Date getDate(JSONObject object, String key, Date defaultValue) {
		return getDate(object, key, defaultValue, null);
	}
	
	public static Date getDate(JSONObject object, String key, Date defaultValue, SimpleDateFormat dateFormat) {
		Date date = defaultValue;
		
		try {
			if (object.has(key) && !object.isNull(key)) {
				// A format passed in by the caller is used without any locking.
				if (dateFormat == null) {
					synchronized (_dateFormat) {
						date = _dateFormat.parse(object.getString(key));
					}
				} else {
					date = dateFormat.parse(object.getString(key));
				}
			}
		} catch (JSONException e) {
			
		} catch (ParseException e) {
			
		}
		
		return date;
	}

}
