/*
 * Keeps the latest AEX index values taken from the frontpage JSON under ticker.finance.aex so the
 * getters can return them later. Both values start at -1, which means unknown.
 */
package nl.elletec.rtlnieuws365.data.model;

import nl.elletec.rtlnieuws365.data.FrontpageImporter;

import org.json.JSONException;
import org.json.JSONObject;

public class StockMarketModel implements FrontpageImporter {

    private static final boolean DEBUG = false;
    private static final String TAG = StockMarketModel.class.getName();

    public static final float AEX_LAST_VALUE_UNKNOWN = -1;
    public static final float AEX_PREVIOUS_CLOSE_VALUE_UNKNOWN = -1;

    private float _aexLast = AEX_LAST_VALUE_UNKNOWN;
    private float _aexPreviousClose = AEX_PREVIOUS_CLOSE_VALUE_UNKNOWN;

    @Override
    public void importFrontpageJSONInBackground(JSONObject frontpage) {
        try {
            JSONObject aexJSON = frontpage.getJSONObject("ticker").getJSONObject("finance").getJSONObject("aex");
            // Each key is read only when present. A missing key, or a missing ticker, finance or
            // aex object (its JSONException is ignored), leaves the earlier value as it was,
            // whether unknown or from a previous import.
            if (aexJSON.has("last")) {
                _aexLast = (float) aexJSON.getDouble("last");
            }
            if (aexJSON.has("previousClose")) {
                _aexPreviousClose = (float) aexJSON.getDouble("previousClose");
            }
        } catch (JSONException ignored) {}
    }

    public float getAEXLastValue() {
        return _aexLast;
    }

    public float getAEXPreviousCloseValue() {
        return _aexPreviousClose;
    }

}
