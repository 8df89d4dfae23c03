/*
 * Holds the last known horoscope list in memory and refreshes it from the "horoscope" endpoint on
 * a background task. The list is replaced whole, either by importHoroscopes from ready-made
 * Bundles or by fetchHoroscopeData. fetchHoroscopeData assigns it in onPostExecute on the main
 * thread and falls back to the previous list when the fetch fails.
 */
package nl.elletec.rtlnieuws.data.model;

import android.os.AsyncTask;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;

import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.api.APIClient;
import nl.elletec.rtlnieuws.api.APIException;
import nl.elletec.rtlnieuws.data.model.entity.Horoscope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HoroscopeModel {
    private static final boolean DEBUG = false;
    private static final String TAG = HoroscopeModel.class.getName();

    public interface FetchCompletionHandler {
        void onComplete(ArrayList<Horoscope> innerHoroscopes);
    }

    private ArrayList<Horoscope> _horoscopes = null;
    private final APIClient _client;

    public HoroscopeModel(APIClient client) {
        _client = client;
    }

    /**
     * Returns the first horoscope whose range contains the current time, inclusive at both ends to
     * the millisecond. It returns null before any list exists or when no range matches.
     */
    public Horoscope getCurrentHoroscope() {
        if(_horoscopes != null) {
            Date today = new Date();
            for(Horoscope horoscope : _horoscopes) {
                if((horoscope.startDate.before(today) || horoscope.startDate.equals(today)) &&
                        (horoscope.endDate.after(today) || horoscope.endDate.equals(today))) {
                    return horoscope;
                }
            }
        }
        return null;
    }

    public ArrayList<Horoscope> getHoroscopes() {
        // Returns a copy, so callers cannot change the stored list; null until data has arrived.
        return _horoscopes == null ? null : new ArrayList<>(_horoscopes);
    }

    /**
     * Each element must be a Bundle, or the cast throws.
     */
    public void importHoroscopes(ArrayList<?> itemsBundle) {
        final ArrayList<Horoscope> horoscopes = new ArrayList<>();
        for(Object horoscopeObject : itemsBundle) {
            Bundle horoscopeBundle = (Bundle) horoscopeObject;

            String type = horoscopeBundle.getString("type");
            String label = horoscopeBundle.getString("label");
            String description = horoscopeBundle.getString("description");
            // The rating may be any Number stored in the Bundle; for example, an Integer 4 becomes
            // 4.0f. A missing rating throws NullPointerException.
            float rating = ((Number) horoscopeBundle.get("rating")).floatValue();

            Horoscope horoscope = new Horoscope(type, label, description, rating);
            horoscopes.add(horoscope);
        }
        _horoscopes = horoscopes;
    }

    public void fetchHoroscopeData(final FetchCompletionHandler handler) {
        AsyncTask<Void, Void, ArrayList<Horoscope>> task = new AsyncTask<Void, Void, ArrayList<Horoscope>>() {
            @Override
            protected ArrayList<Horoscope> doInBackground(Void... params) {
                ArrayList<Horoscope> result;
                try {
                    // Any missing field or bad element aborts the whole parse and returns null, so
                    // a partial list is never stored.
                    JSONArray data = _client.get("horoscope").getJSONArray("items");
                    result = new ArrayList<>();
                    for(int i = 0; i < data.length(); i++) {
                        JSONObject horoscopeObject = data.getJSONObject(i);
                        String type = horoscopeObject.getString("type");
                        String label = horoscopeObject.getString("label");
                        String description = horoscopeObject.getString("description");
                        float rating = (float) horoscopeObject.getDouble("rating");
                        Horoscope horoscope = new Horoscope(type, label, description, rating);
                        result.add(horoscope);
                    }
                } catch(APIException getHoroscopesException) {
                    return null;
                } catch(JSONException e) {
                    return null;
                }
                return result;
            }

            @Override
            protected void onPostExecute(ArrayList<Horoscope> result) {
                // On failure the handler gets the previous list, which is null if no fetch or
                // import has succeeded yet.
                if(result != null) {
                    _horoscopes = result;
                } else {
                    // fall back to the previously fetched horoscopes
                    result = _horoscopes;
                }
                handler.onComplete(result);
            }
        };
        ServiceContainer.getInstance().getUtils().executeOnThreadPool(task);
    }
}
