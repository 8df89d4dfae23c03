/*
 * Manages the terms-of-use approval flow and the privacy field settings against the API. The
 * constructor loads a random local id from shared preferences, or creates and stores one, so the
 * same id goes with every approval request across launches. getTermsApproval asks the server
 * whether this id has approved and caches the approval HTML. onTermsApproved posts the approval to
 * the same URL. getTermsPrivacyFieldName fetches the privacy field metadata and the short terms
 * texts and passes the texts on to GigyaModel. Each request runs on the shared thread pool, and
 * results come back through callbacks on the main thread.
 */
package nl.elletec.rtlnieuws.data.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.UUID;

import nl.elletec.gigya.data.models.GigyaModel;
import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.api.APIClient;
import nl.elletec.rtlnieuws.api.APIException;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsModel {

    private static final boolean DEBUG = false;
    private static final String TAG = TermsModel.class.getName();

    private final APIClient _client;

    private String _newUserShortTerms;
    private String _returningUserShortTerms;

    public static final String APP_NAME = "rtlnieuws";

    private Context _context;
    private final SharedPreferences _prefs;
    private String _approvalHtml;
    private String _localId;

    @SuppressWarnings("unused")
    public TermsModel(Context context, APIClient client, Config config) {
        this._context = context;
        this._client = client;
        _prefs = _context.getSharedPreferences("terms_preferences", Context.MODE_PRIVATE);
        _localId = _prefs.getString("localId", null);
        // No stored id means first launch or cleared app data; the new UUID is saved with apply,
        // which writes asynchronously.
        if (_localId == null) {
            _localId = UUID.randomUUID().toString();
            _prefs.edit().putString("localId",_localId).apply();
        }
    }

    public interface FetchPrivacyFieldCompletionHandler {
        void onComplete(String privacyFieldName, String privacyFieldType);
    }

    /**
     * The handler is only called on success; on an API or JSON failure no callback happens at all,
     * so callers must not wait for one.
     */
    public void getTermsPrivacyFieldName(
            final FetchPrivacyFieldCompletionHandler privacyFieldCompletionHandler
    ) {
        AsyncTask<Void, Void, String[]> task = new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... ignore) {
                String[] privacyFieldNameAndType = null;
                try {
                    String gigyaFields = ServiceContainer.getInstance()
                            .getConfig().getGigyaFieldsPath();
                    JSONObject json = TermsModel.this._client.get(gigyaFields);
                    JSONObject privacyField = json.getJSONObject("privacy_field");
                    _newUserShortTerms = json.getString("new_user_short");
                    _returningUserShortTerms = json.getString("returning_user_short");
                    GigyaModel.INSTANCE.setReturningUserTerms(_returningUserShortTerms);
                    GigyaModel.INSTANCE.setNewUserTerms(_newUserShortTerms);
                    // Every "data." occurrence is removed, e.g. "data.privacyConsent" becomes
                    // "privacyConsent".
                    String fieldName = privacyField.getString("name").replace("data.", "");
                    String fieldType = privacyField.getString("type");
                    privacyFieldNameAndType = new String[]{fieldName, fieldType};
                } catch (APIException e) {
                } catch (JSONException e) {
                }
                return privacyFieldNameAndType;
            }

            @Override
            protected void onPostExecute(String[] result) {
                // Guards against the null returned on failure, so the handler only ever receives
                // both name and type.
                if (result != null && result.length > 1) {
                    privacyFieldCompletionHandler.onComplete(result[0], result[1]);
                }
            }
        };

        ServiceContainer.getInstance().getUtils().executeOnThreadPool(task);
    }

    public interface FetchCompletionHandler {
        void onComplete(boolean approved);
    }

    public void getTermsApproval(
            final String advertisingId,
            final FetchCompletionHandler completionHandler
    ) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... arg0) {
                String approvedString = null;
                try {
                    String query = _buildTermsURL(advertisingId);
                    JSONObject json = TermsModel.this._client.get(query);
                    // If "Approved" is missing, the result stays null; if only "ApprovalHtml" is
                    // missing, the approval value is kept and the cached HTML is left as it was.
                    try {
                        approvedString = json.getString("Approved");
                        _approvalHtml = json.getString("ApprovalHtml");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (APIException e) {
                    approvedString = null;
                }
                return approvedString;
            }
            @Override
            protected void onPostExecute(String approvedString) {
                // parseBoolean treats null and anything but a case-insensitive "true" as false, so
                // every failure reports not approved.
                completionHandler.onComplete(Boolean.parseBoolean(approvedString));
            }
        };
        ServiceContainer.getInstance().getUtils().executeOnThreadPool(task);
    }

    /**
     * Fire-and-forget: there is no callback, and API errors are ignored, so the caller cannot tell
     * whether the approval was recorded.
     */
    public void onTermsApproved(final String advertisingId) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                String query;
                try {
                    query = _buildTermsURL(advertisingId);
                    TermsModel.this._client.post(null, null, query);
                } catch (APIException e) {
                }
                return null;
            }
        };
        ServiceContainer.getInstance().getUtils().executeOnThreadPool(task);
    }

    /**
     * Example: localId "abc" and advertisingId "xyz" give
     * "v2/approval/rtlnieuws/3.16.1/?localId=abc&advertisingId=xyz"; a null or "unknown"
     * advertising id leaves off the last parameter.
     */
    private String _buildTermsURL(String advertisingId) {
        String query = String.format("v2/approval/%s/%s/?localId=%s",
                APP_NAME,
                "3.16.1", _localId);
        // "unknown" marks an advertising id that could not be determined
        if (advertisingId != null && !"unknown".equals(advertisingId)) {
            query = query + "&advertisingId=" + advertisingId;
        }
        return query;
    }

    /**
     * Null until getTermsPrivacyFieldName has succeeded once.
     */
    public String getNewUserTerms() {
        return _newUserShortTerms;
    }

    /**
     * Null until getTermsApproval has received a response that includes "ApprovalHtml".
     */
    public String getApprovalHtml() {
        return _approvalHtml;
    }
}
