/*
 * Holds the total traffic-jam length parsed from the frontpage ticker, and fetches the full
 * traffic report from the "traffic" API endpoint on a background task. The report is parsed into a
 * Traffic object with one Jam per entry and handed to a callback on the main thread, or null on
 * failure.
 */
package nl.elletec.rtlnieuws365.data.model;

import android.os.AsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws365.api.APIClient;
import nl.elletec.rtlnieuws365.api.APIException;
import nl.elletec.rtlnieuws365.data.FrontpageImporter;
import nl.elletec.rtlnieuws365.data.model.entity.Traffic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficModel implements FrontpageImporter {

    private static final boolean DEBUG = false;
    private static final String TAG = TrafficModel.class.getName();

    /**
     * Parses UTC timestamps such as 2014-03-01T08:15:00Z. The formatter is static and shared by
     * every instance and background task.
     */
    private static final SimpleDateFormat _dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    static {
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public interface FetchCompletionHandler {
        void onComplete(Traffic traffic);
    }

    /**
     * Sentinel returned by getJamsLength when the ticker gave no usable kilometre figure.
     */
    public static final int JAMS_LENGTH_UNKNOWN = -1;

    private int _jamsLength = JAMS_LENGTH_UNKNOWN;

    private final APIClient _client;

    public TrafficModel(APIClient apiClient) {
        _client = apiClient;
    }

    @Override
    public void importFrontpageJSONInBackground(JSONObject frontpage) {
        try {
            JSONObject trafficJSON = frontpage.getJSONObject("ticker").getJSONObject("traffic");
            // Without a "jams" key the previous value is kept, and so is it when the ticker or
            // traffic object is missing (the JSONException is ignored).
            if (trafficJSON.has("jams")) {
                String jams = trafficJSON.getString("jams");
                // The ticker text is expected to start with a number followed by "km". For example
                // "123 km" yields 123, and text without "km" resets the value to unknown.
                int kmIndex = jams.indexOf("km");
                if (kmIndex < 0) {
                    _jamsLength = JAMS_LENGTH_UNKNOWN;
                } else {
                    _jamsLength = Integer.valueOf(jams.substring(0, kmIndex).trim());
                }
            }
        } catch (JSONException ignored) {
        } catch (NumberFormatException e) {
            // Text before "km" that is not an integer, for example "ca. 5 km", also resets the
            // value to unknown.
            _jamsLength = JAMS_LENGTH_UNKNOWN;
        }
    }

    public int getJamsLength() {
        return _jamsLength;
    }

    /**
     * Runs the request and parsing off the main thread. The handler is called from onPostExecute,
     * so it runs on the main thread with a Traffic object, or with null when any step failed.
     */
    public void fetchTrafficData(final FetchCompletionHandler completionHandler) {
        (new AsyncTask<Void, Void, Traffic>() {

            @Override
            protected Traffic doInBackground(Void... parameters) {
                Traffic traffic;
                try {
                    // The summary, mapOverlay and each jam's road, section and description are all
                    // required. One missing field fails the whole fetch rather than giving a
                    // partial report.
                    JSONObject trafficJSON = _client.get("traffic");

                    traffic = new Traffic();
                    traffic.totalLength = trafficJSON.getJSONObject("summary").getString("total");
                    traffic.updatedAt = _dateFormatter.parse(trafficJSON.getJSONObject("summary").getString("updatedAt"));
                    traffic.mapOverlayUrl = trafficJSON.getString("mapOverlay");

                    JSONArray jamsData = trafficJSON.getJSONArray("jams");
                    for (int i = 0, l = jamsData.length(); i < l; ++i) {
                        JSONObject jamData = jamsData.getJSONObject(i);
                        Traffic.Jam jam = new Traffic.Jam();
                        jam.road = jamData.getString("road");
                        jam.section = jamData.getString("section");
                        jam.description = jamData.getString("description");

                        traffic.jams.add(jam);
                    }
                } catch (APIException | JSONException | ParseException e) {
                    // An API error, missing JSON field or unparseable updatedAt date all end up
                    // here, and the callback receives null.
                    traffic = null;
                }
                return traffic;
            }

            @Override
            protected void onPostExecute(Traffic traffic) {
                completionHandler.onComplete(traffic);
            }

        }).execute();
    }

}
