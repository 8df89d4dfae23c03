/*
 * Reads the AEX index values from the frontpage JSON at ticker.finance.aex and keeps them for the
 * accessors.
 */
package nl.elletec.rtlnieuws.data.model;

import nl.elletec.rtlnieuws.data.FrontpageImporter;

import org.json.JSONException;
import org.json.JSONObject;

public class StockMarketModel implements FrontpageImporter {

	// keep this
	private static final String TAG = StockMarketModel.class.getName();
	private static final boolean DEBUG = false;
	
	// aex values
	public static final float AEX_LAST_VALUE_UNKNOWN = -1;
	/**
	 * -1 marks a value that no import has supplied yet, and callers compare against these
	 * constants.
	 */
	public static final float AEX_PREVIOUS_CLOSE_VALUE_UNKNOWN = -1;
	private float _aexLast = AEX_LAST_VALUE_UNKNOWN;
	private float _aexPreviousClose = AEX_PREVIOUS_CLOSE_VALUE_UNKNOWN;

	// ------------------------- FRONTPAGE IMPORTER ----------- ------------- //
	
	@Override
	public void importFrontpageJSONInBackground(JSONObject frontpageJSON) {
		// Each import overwrites only the fields that are present, so a missing field keeps the
		// value from an earlier import. A missing ticker path, or a value that is not a number,
		// stops the import at that point and keeps what was already set.
		try {
			final JSONObject financeJSON = frontpageJSON.getJSONObject("ticker").getJSONObject("finance");
			final JSONObject aexJSON = financeJSON.getJSONObject("aex");
			if (aexJSON.has("last"))
				_aexLast = (float)aexJSON.getDouble("last");
			if (aexJSON.has("previousClose"))
				_aexPreviousClose = (float)aexJSON.getDouble("previousClose");
			
		} catch (JSONException e) {
			// ignore
		}
	}
	
	// ------------------------- ACCESSORS ---------------------------------- //
	
	public float getAEXLastValue() {
		return _aexLast;
	}
	
	public float getAEXPreviousCloseValue() {
		return _aexPreviousClose;
	}
	
}
