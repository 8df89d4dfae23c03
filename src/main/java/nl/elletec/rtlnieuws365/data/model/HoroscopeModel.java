/*
 * Keeps an in-memory list of horoscopes, filled either directly from a list of Bundles or by
 * fetching the "horoscope" API endpoint on an AsyncTask. getCurrentHoroscope scans that list for
 * the entry whose date range encloses the present moment, and getHoroscopes hands out a copy of
 * it. The fetch parses JSON in the background step and returns null on any API or JSON error. The
 * result step runs on the UI thread and replaces the stored list only on success. Otherwise it
 * passes the previous list, which may be null, to the handler.
 */
package nl.elletec.rtlnieuws365.data.model;

import android.os.AsyncTask;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;

import nl.elletec.rtlnieuws365.api.APIClient;
import nl.elletec.rtlnieuws365.api.APIException;
import nl.elletec.rtlnieuws365.data.model.entity.Horoscope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HoroscopeModel {

	private static final String TAG = HoroscopeModel.class.getName();
	private static final boolean DEBUG = false;
	
	/**
	 * Callback for fetchHoroscopeData. It receives the freshly fetched list, or the previously
	 * stored list when the fetch fails, which is null if nothing was ever loaded.
	 */
	public static interface FetchCompletionHandler {
		abstract void onComplete(ArrayList<Horoscope> horoscopes);
	}
	
	private final APIClient _client;
	/**
	 * Null until importHoroscopes or a successful fetch; within this class it is only ever
	 * replaced as a whole, never changed in place.
	 */
	private ArrayList<Horoscope> _horoscopes = null;
	
	public HoroscopeModel(APIClient client) {
		_client = client;
	}
	
	/**
	 * Returns the first horoscope in list order whose range contains now, with both bounds
	 * inclusive; the equals checks only match a Date identical to the millisecond. Returns null
	 * when nothing is loaded or no range matches.
	 */
	public Horoscope getCurrentHoroscope() {
		
		if(_horoscopes == null) return null;
		
		Date today = new Date();
		
		for(Horoscope h : _horoscopes) {
			if( (h.startDate.before(today) || h.startDate.equals(today))
					&& (h.endDate.after(today) || h.endDate.equals(today)) ) {
				return h;
			}
		}
		
		return null;
		
	}
	
	public ArrayList<Horoscope> getHoroscopes() {
		// The copy is shallow: callers can reorder or trim their list without touching the stored
		// one, but they share the same Horoscope objects.
		return _horoscopes == null ? null : new ArrayList<Horoscope>(_horoscopes);
	}
	
	/**
	 * Every element must be a Bundle carrying string "type", "label" and "description" and a
	 * numeric "rating"; a missing rating makes floatValue throw a NullPointerException.
	 */
	public void importHoroscopes(ArrayList<?> data) {
		ArrayList<Horoscope> horoscopes = new ArrayList<Horoscope>();
		
		for (Object object : data) {
			Bundle row = (Bundle) object;
			
			String type = row.getString("type");
			String label = row.getString("label");
			String description = row.getString("description");
			// Going through Number accepts any boxed numeric type, so a stored 3 (Integer) and 3.5
			// (Double) become 3.0f and 3.5f.
			float rating = ((Number) row.get("rating")).floatValue();
			
			Horoscope newHoroscope = new Horoscope(type, label, description, rating);
			horoscopes.add(newHoroscope);
		}
		
		// Assigned only after the loop finishes, so an exception partway through leaves the
		// previous list in place.
		_horoscopes = horoscopes;
	}
	
	public void fetchHoroscopeData(final FetchCompletionHandler handler) {		
		new AsyncTask<Void, Void, ArrayList<Horoscope>>() {
		
			@Override
			protected ArrayList<Horoscope> doInBackground(Void... params) {
				ArrayList<Horoscope> horoscopes = null;
				JSONArray items;
				
				try {
					// Runs on the background thread; if a request or any item fails, the partly
					// built list is thrown away rather than returned.
					JSONObject result = _client.get("horoscope");
					items = result.getJSONArray("items");
				
					horoscopes = new ArrayList<Horoscope>();
					
					for(int i = 0; i < items.length(); i++) {
						JSONObject item = items.getJSONObject(i);
						
						String type = item.getString("type");
						String label = item.getString("label");
						String description = item.getString("description");
						float rating = (float) item.getDouble("rating");
						
						Horoscope newHoroscope = new Horoscope(type, label, description, rating);
						horoscopes.add(newHoroscope);
					}
				} catch (APIException exception) {
					// Null tells onPostExecute that the fetch failed, so it falls back to the
					// stored list.
					horoscopes = null;
				} catch (JSONException exception) {
					horoscopes = null;
				}
				
				return horoscopes;
			}
			
			@Override
			protected void onPostExecute(ArrayList<Horoscope> horoscopes) {
				// If nothing got fetched, fall back to the previously loaded horoscopes
				if(horoscopes != null) {
					_horoscopes = horoscopes;
				} else {
					horoscopes = _horoscopes;
				}
				
				handler.onComplete(horoscopes);
			}
			
		}.execute();		
	}
}
