/*
 * Keeps the traffic jam length taken from the frontpage feed and fetches detailed traffic data on
 * demand. importFrontpageJSONInBackground parses the ticker's jam text into an integer held in
 * _jamsLength, which getJamsLength reads. fetchTrafficData loads the "traffic" endpoint in an
 * AsyncTask and maps it to a Traffic entity with its jam list. It then hands that entity, or null
 * on any failure, to the handler.
 */
package nl.elletec.rtlnieuws.data.model;

import android.os.AsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.api.APIClient;
import nl.elletec.rtlnieuws.api.APIException;
import nl.elletec.rtlnieuws.data.FrontpageImporter;
import nl.elletec.rtlnieuws.data.model.entity.Traffic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficModel implements FrontpageImporter {

    /**
     * Value getJamsLength returns before any successful import and after a failed one.
     */
    public static final int JAMS_LENGTH_UNKNOWN = -1;

    public interface FetchCompletionHandler {
        void onComplete(Traffic traffic);
    }

    private static final boolean DEBUG = false;
    private static final String TAG = TrafficModel.class.getName();
    /**
     * Shared by every fetch task, so parsing is synchronized on it. The zone is fixed to UTC
     * because the quoted 'Z' in the pattern is a literal, not a zone field.
     */
    private static final SimpleDateFormat _dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    static {
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private final APIClient _client;

    private int _jamsLength = JAMS_LENGTH_UNKNOWN;

    public TrafficModel(APIClient client) {
        _client = client;
    }

    @Override
    public void importFrontpageJSONInBackground(JSONObject frontpage) {
        try {
            // A frontpage without a ticker, or a traffic object without jams, keeps the previous
            // length. Otherwise the jam text must contain "km", so "12 km" becomes 12. Text
            // without "km" makes substring throw; that, a missing traffic object or a non-numeric
            // number all reset the length to unknown.
            if (frontpage.has("ticker")) {
                JSONObject ticker = frontpage.getJSONObject("ticker");
                JSONObject traffic = ticker.getJSONObject("traffic");
                if (traffic.has("jams")) {
                    String jamsStr = traffic.getString("jams");
                    int end = jamsStr.indexOf("km");
                    jamsStr = jamsStr.substring(0, end).trim();
                    _jamsLength = Integer.valueOf(jamsStr);
                }
            }
        } catch (Exception e) {
            _jamsLength = JAMS_LENGTH_UNKNOWN;
        }
    }

    public int getJamsLength() {
        return _jamsLength;
    }

    public void fetchTrafficData(final FetchCompletionHandler handler) {
        AsyncTask<Void, Void, Traffic> loadTask = new AsyncTask<Void, Void, Traffic>() {
            @Override
            protected Traffic doInBackground(Void... params) {
                Traffic traffic;
                try {
                    JSONObject result = _client.get("traffic");
                    traffic = new Traffic();
                    traffic.totalLength = result.getJSONObject("summary").getString("total");
                    String updatedAt = result.getJSONObject("summary").getString("updatedAt");
                    synchronized (_dateFormatter) {
                        traffic.updatedAt = _dateFormatter.parse(updatedAt);
                    }
                    traffic.mapOverlayUrl = result.getString("mapOverlay");
                    JSONArray jams = result.getJSONArray("jams");
                    for (int i = 0; i < jams.length(); i++) {
                        JSONObject jam = jams.getJSONObject(i);
                        Traffic.Jam jamVO = new Traffic.Jam();
                        jamVO.road = jam.getString("road");
                        jamVO.section = jam.getString("section");
                        jamVO.description = jam.getString("description");
                        traffic.jams.add(jamVO);
                    }
                } catch (APIException | JSONException | ParseException e) {
                    traffic = null;
                }
                return traffic;
            }

            @Override
            protected void onPostExecute(Traffic traffic) {
                // Runs on the main thread once doInBackground returns, so the handler can update
                // views directly.
                handler.onComplete(traffic);
            }
        };
        // Each call creates and starts a separate task, so repeated fetches run independently and
        // each reports to its own handler.
        ServiceContainer.getInstance().getUtils().executeOnThreadPool(loadTask, new Void[0]);
    }

}
