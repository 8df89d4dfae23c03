/*
 * Wraps the Gigya accounts and data-store API in a single enum singleton that drives email and
 * social registration, login, terms acceptance, account linking and newsletter subscriptions. Each
 * operation builds a GSObject of parameters, sends it through GSAPI.getInstance().sendRequest, and
 * reports the outcome asynchronously to a ResponseHandler as an int code plus a payload object.
 * Several flows chain further requests from inside a callback, such as login, then the terms
 * check, then GigyaTokenCallback, so the caller's handler receives only the final result. init
 * must run first because it initialises the SDK and stores the API key and token callback that
 * later requests and callbacks read. The privacy field name and type, node URL, terms strings and
 * required fields are set through setters and read when account data is written or checked.
 */
package nl.elletec.gigya.data.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.CallbackManager;
import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.gigya.socialize.android.GSSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import nl.elletec.gigya.R;
import nl.elletec.gigya.data.Constants;
import nl.elletec.gigya.data.ErrorCodes;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ErrorCodes gives unqualified access to the CODE_ constants used as response types
 * throughout.
 */
public enum GigyaModel implements ErrorCodes {

    /**
     * The sole instance, so every field below is state shared by all callers of
     * GigyaModel.INSTANCE.
     */
    INSTANCE;

    public final static boolean DEBUG = true;
    /**
     * Tag for the Log calls in the error paths.
     */
    private static final String TAG = GigyaModel.class.getName();

    /**
     * Public key names; EMAIL_KEY also names the email parameter sent to accounts.register.
     */
    public final static String EMAIL_KEY = "email";
    public final static String UID_KEY = "uid";

    /**
     * The date format used to write ISO8601 dates
     */
    private static final DateFormat _dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");

    /**
     * Set by init and appended to every regSource value, giving "android_phone_<key>" or
     * "android_tablet_<key>".
     */
    private String _gigyaApiKey;
    /**
     * Terms strings are only stored and returned here; no request in this class reads them.
     */
    private String _returningUserTerms;
    private String _newUserTerms;
    /**
     * Key inside the account "data" object that records privacy and terms acceptance; it keeps
     * this default until setPrivacyFieldName is called.
     */
    private String _privacyFieldName = "privacy_original";
    /**
     * Selects whether the privacy field is written as Boolean true/false or as the String
     * "true"/"false", and whether _checkLatestTermsApprovalInResponse reads it with getBool or
     * getString.
     */
    private boolean _isPrivacyFieldBoolean;
    /**
     * Filled by fetchUserProfile after a login; stays null until that separate asynchronous
     * request succeeds.
     */
    private String _firstName;
    /**
     * Read from the isTablet boolean resource in init; chooses "tablet_" or "phone_" in regSource.
     */
    private boolean _isTablet;
    /**
     * Password policy defaults (2 character groups, length 8), overwritten when the
     * accounts.getPolicies response arrives.
     */
    private int _minCharGroups = 2;
    private int _minLength = 8;
    /**
     * Starts as an empty array, so getRequiredProfileFields returns an empty array rather than
     * null unless the setter is given null.
     */
    private String[] _requiredFields = new String[0];
    /**
     * Filled synchronously from the raw resource in init, then replaced by the server copy if that
     * download parses; null only if both fail.
     */
    private JSONObject _errorMessagesMap;
    /**
     * When non-null it is sent as "redirectUrl" in the account data of both registration flows.
     */
    private String _nodeUrl;
    /**
     * Supplied by the app in init; every login or finalise path that succeeds hands it the UID and
     * email and waits for its listener before reporting CODE_SUCCESS.
     */
    private GigyaTokenCallback _gigyaTokenCallback;

    /**
     * onActivityResult forwards to this manager only when it is non-null.
     */
    private CallbackManager _callbackManager;

    /**
     * Call once before any other method, since the requests below need an initialised SDK and the
     * success paths dereference the token callback stored here.
     */
    public void init(final Context context, final String gigyaApiKey, final String gigyaDomain, GigyaTokenCallback gigyaTokenCallback) {

        _gigyaApiKey = gigyaApiKey;
        _gigyaTokenCallback = gigyaTokenCallback;
        // Device class comes from a resource qualifier, so tablet and phone builds report
        // different regSource values.
        _isTablet = context.getResources().getBoolean(R.bool.isTablet);

        // Initialise Gigya SDK
        GSAPI.getInstance().initialize(context, gigyaApiKey, gigyaDomain);

        // Both fetches return before the server answers, so getMinLength, getMinCharGroups and
        // getErrorMessages can still return defaults or local texts right after init.
        fetchGigyaSettings(context);
        fetchGigyaErrorMessages(context);

        // Applies to the static formatter used by getISO8601ForDate, so newsletter dates are
        // written in UTC with a "+0000" offset; formatting before init uses the device zone.
        _dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Register a new user on Gigya with email address
     */
    public void registerWithEmail(final Context context, final String firstName, final String lastName, final String email, final String password, final Map<String, String> additionalFields, final ResponseHandler responseHandler) {

        // Initialise regToken on Gigya
        GSAPI.getInstance().sendRequest("accounts.initRegistration", null, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse gsResponse, Object context2) {

                // Case of success
                if (gsResponse.getErrorCode() == 0) {
                    // accounts.register needs a regToken, so a success response without one ends
                    // the flow with CODE_UNKNOWN_ERROR and the whole response text.
                    String regToken = gsResponse.getString("regToken", null);
                    if (regToken != null) {

                        _continueRegistrationForEmail(context, firstName, lastName, email, password, regToken, additionalFields, responseHandler);

                    } else {
                        responseHandler.onResponse(CODE_UNKNOWN_ERROR, gsResponse.toString());
                    }
                } else {
                    // A failed initRegistration passes the server's error message, not the
                    // response dump used above.
                    responseHandler.onResponse(CODE_UNKNOWN_ERROR, gsResponse.getErrorMessage());
                }
            }
        }, context);
    }

    /**
     * Resend verification email
     */
    public void resendVerifyLinkEmailForRegToken(final Context context, final String regToken, final String uid, final GSObject profile, final ResponseHandler responseHandler) {

        // Set parameters
        GSObject params = new GSObject();
        // The regToken is preferred; the UID is sent only when the response that triggered this
        // call carried no regToken.
        if (regToken != null) {
            params.put("regToken", regToken);
        } else {
            params.put("UID", uid);
        }

        GSAPI.getInstance().sendRequest("accounts.resendVerificationCode", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse gsResponse, Object context) {
                if (gsResponse.getErrorCode() == 0) {
                    // Success reports CODE_VERIFICATION_SENT with the caller's profile object;
                    // callers pass different shapes: a profile GSObject from the social and login
                    // flows, or the whole register params, where the profile is nested under
                    // "profile".
                    responseHandler.onResponse(CODE_VERIFICATION_SENT, profile);
                } else {
                    responseHandler.onResponse(CODE_UNKNOWN_ERROR, gsResponse.getErrorMessage());
                }
            }
        }, context);

    }

    /**
     * After external account login and register require the user to finalise by providing the required details (i.e. email address)
     */
    public void continueRegistrationWithSocialAccount(final Context context, final String firstName, final String lastName, final String email, final String regToken, final String provider, final Map<String, String> additionalFields, final ResponseHandler responseHandler) {

        // Names are always sent here, even when empty, unlike the email flow, which leaves out
        // empty names.
        GSObject profile = new GSObject();
        profile.put("firstName", firstName);
        profile.put("lastName", lastName);
        profile.put("email", email);

        // additionalFields must not be null, because its keySet is iterated with no check.
        for (String field : additionalFields.keySet()) {
            profile.put(field, additionalFields.get(field));
        }

        GSObject data = new GSObject();
        // Marks the privacy terms as accepted, in the type chosen by setPrivacyFieldName: Boolean
        // true or the String "true".
        data.put(_privacyFieldName, _isPrivacyFieldBoolean ? true : "true"); // Boolean or String

        // Set first visit date
        data.put(context.getString(R.string.param_first_visit), Constants.dateFormat.format(new Date()));

        // Optionally add redirect url
        if (_nodeUrl != null) {
            data.put("redirectUrl", _nodeUrl);
        }

        final GSObject params = new GSObject();
        params.put("profile", profile);
        // For example a phone with API key "abc" sends regSource "android_phone_abc".
        params.put("regSource", "android_" + (_isTablet ? "tablet_" : "phone_") + _gigyaApiKey);
        params.put("data", data);
        params.put("regToken", regToken);
        // The email is sent both in the profile and as addLoginEmails.
        params.put("addLoginEmails", email);

        GSAPI.getInstance().sendRequest("accounts.setAccountInfo", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse gsResponse, Object context2) {

                // On 0 the account is finalised at once; on CODE_NOT_REGISTERED a verification
                // email is resent, using the regToken and UID from this response.
                if (gsResponse.getErrorCode() == 0) {

                    // Email verification not needed
                    _finalizeRegistrationForRegToken(context, email, regToken, responseHandler);

                } else if (gsResponse.getErrorCode() == CODE_NOT_REGISTERED) {

                    // This local regToken shadows the method parameter and may be null, in which
                    // case the resend falls back to the UID.
                    String regToken = gsResponse.getString("regToken", null);
                    String uid = gsResponse.getString("UID", null);

                    resendVerifyLinkEmailForRegToken(context, regToken, uid, profile, responseHandler);

                } else {

                    responseHandler.onResponse(CODE_UNKNOWN_ERROR, gsResponse.getErrorMessage());
                }
            }
        }, context);
    }

    /**
     * This method will finalise the registration for the given regToken
     */
    private void _finalizeRegistrationForRegToken(final Context context, final String email, final String regToken, final ResponseHandler responseHandler) {

        GSObject params = new GSObject();

        // Set parameters
        params.put("regToken", regToken);

        GSAPI.getInstance().sendRequest("accounts.finalizeRegistration", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse gsResponse, Object context) {

                // A null response would otherwise throw on the getObject call below; it is turned
                // into a handler error instead.
                if (gsResponse == null) {
                    responseHandler.onResponse(CODE_UNKNOWN_ERROR, "GSResponse is null while finalising registration");
                } else {

                    GSObject sessionInfo = gsResponse.getObject("sessionInfo", null);

                    if (sessionInfo == null) {
                        responseHandler.onResponse(CODE_UNKNOWN_ERROR, "Session Info is null while finalising registration");
                    } else {

                        // The session is installed before the token callback runs, so later SDK
                        // requests, such as the account-info calls, carry the new user's session.
                        String sessionSecret = sessionInfo.getString("sessionSecret", null);
                        String sessionToken = sessionInfo.getString("sessionToken", null);
                        GSAPI.getInstance().setSession(new GSSession(sessionToken, sessionSecret));
                        final String uid = gsResponse.getString("UID", null);

                        // The caller sees CODE_SUCCESS only after the app's listener completes; a
                        // listener error becomes CODE_UNKNOWN_ERROR with its message, and the
                        // listener's errorCode is not forwarded.
                        _gigyaTokenCallback.onTokenReceived(uid, email, new OnActionListener() {
                            @Override
                            public void onActionComplete() {
                                responseHandler.onResponse(CODE_SUCCESS, null);
                            }

                            @Override
                            public void onActionError(String errorCode, String errorMessage) {
                                responseHandler.onResponse(CODE_UNKNOWN_ERROR, errorMessage);
                            }
                        });
                    }
                }
            }
        }, context);
    }

    /**
     * This method will invoke the registration process for the given regToken
     */
    private void _continueRegistrationForEmail(final Context context, final String firstName, final String lastName, final String email, final String password, final String regToken, final Map<String, String> additionalFields, final ResponseHandler responseHandler) {

        GSObject profile = new GSObject();
        // Empty or null names are left out of the profile rather than sent blank.
        if (!TextUtils.isEmpty(firstName)) {
            profile.put("firstName", firstName);
        }
        if (!TextUtils.isEmpty(lastName)) {
            profile.put("lastName", lastName);
        }
        profile.put("email", email);

        for (String field : additionalFields.keySet()) {
            profile.put(field, additionalFields.get(field));
        }

        GSObject data = new GSObject();
        data.put(_privacyFieldName, _isPrivacyFieldBoolean ? true : "true"); // Boolean or String

        // Set first visit date
        data.put(context.getString(R.string.param_first_visit), Constants.dateFormat.format(new Date()));

        // Optionally add redirect url
        if (_nodeUrl != null) {
            data.put("redirectUrl", _nodeUrl);
        }

        final GSObject params = new GSObject();
        params.put("profile", profile);
        params.put("regSource", "android_" + (_isTablet ? "tablet_" : "phone_") + _gigyaApiKey);
        params.put("data", data);
        params.put(EMAIL_KEY, email);
        params.put("password", password);
        params.put("regToken", regToken);
        // finalizeRegistration makes this one call complete the account, so the success branch
        // reports CODE_SUCCESS directly, without installing a session or calling the token
        // callback.
        params.put("finalizeRegistration", true);

        GSAPI.getInstance().sendRequest("accounts.register", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse gsResponse, Object context2) {

                if (gsResponse.getErrorCode() == 0) {

                    // Email verification not needed
                    responseHandler.onResponse(CODE_SUCCESS, null);

                } else if (gsResponse.getErrorCode() == CODE_NOT_VERIFIED) {

                    // The unverified account's regToken and UID come from this response; the whole
                    // params object, password included, becomes the payload of
                    // CODE_VERIFICATION_SENT.
                    String regToken = gsResponse.getString("regToken", null);
                    String uid = gsResponse.getString("UID", null);

                    resendVerifyLinkEmailForRegToken(context, regToken, uid, params, responseHandler);

                } else if (gsResponse.getErrorCode() == CODE_EMAIL_ALREADY_EXISTS) {

                    // The full response text is passed on, not just the error message.
                    responseHandler.onResponse(CODE_EMAIL_ALREADY_EXISTS, gsResponse.toString());

                } else {

                    responseHandler.onResponse(CODE_UNKNOWN_ERROR, gsResponse.getErrorMessage());
                }
            }
        }, context);
    }

    /**
     * Login with Gigya by using external account
     */
    public void loginWithSocialService(final Context context, final String providerName, String regToken, final ResponseHandler responseHandler) {

        // Set provider
        GSObject providerArgs = new GSObject();
        // Provider name is passed unchanged to the SDK login.
        providerArgs.put("provider", providerName);

        // Check if account is being linked
        if (regToken != null) {
            // With a regToken the login runs in link mode; _mergeConflictingAccountForProvider
            // uses this to sign in with the other provider while carrying the pending regToken.
            providerArgs.put("loginMode", "link");
            providerArgs.put("regToken", regToken);
        }

        // The cast requires an Activity context; a ClassCastException or any SDK exception is
        // caught below and reported as CODE_UNKNOWN_ERROR.
        try {
            // Login via external account
            GSAPI.getInstance().login((Activity) context, providerArgs, new GSResponseListener() {
                @Override
                public void onGSResponse(String method, GSResponse gsResponse, Object context2) {

                    // Case of success
                    if (gsResponse.getErrorCode() == 0) {

                        // Email and UID are read from the top level of the login response, whereas
                        // the email login reads the email from userInfo.
                        String email = gsResponse.getString("email", null);
                        String uid = gsResponse.getString("UID", null);

                        // Fired without waiting, so _firstName may still be unset when the handler
                        // hears the result.
                        fetchUserProfile(context);

                        _checkTermsAfterSuccessfulLogin(context, uid, email, responseHandler);

                    }
                    // Case of missing permissions for login
                    else if (gsResponse.getErrorCode() == CODE_NOT_REGISTERED) {

                        // Missing-data case: the account info for this regToken is fetched and
                        // returned as CODE_SHOW_SOCIAL_LOGIN, so the UI can collect the details
                        // for continueRegistrationWithSocialAccount.
                        String regToken = gsResponse.getString("regToken", null);
                        _getAccountInfoAndVerifyForRegToken(context, regToken, providerName, responseHandler);
                    }
                    // Case of linking accounts with different email address
                    else if (gsResponse.getErrorCode() == CODE_IDENTIFIER_EXISTS) {

                        // Resolving the conflict needs a regToken; without one the flow stops with
                        // CODE_UNKNOWN_ERROR and no message.
                        String regToken = gsResponse.getString("regToken", null);
                        if (regToken == null) {
                            responseHandler.onResponse(CODE_UNKNOWN_ERROR, null);
                            return;
                        }

                        _mergeConflictingAccountForProvider(context, providerName, regToken, responseHandler);
                    }
                    else if (gsResponse.getErrorCode() == CODE_ACCOUNTS_LINKED) {

                        // An accounts-linked response follows the same profile-fetch path as the
                        // missing-data case.
                        String regToken = gsResponse.getString("regToken", null);

                        _getAccountInfoAndVerifyForRegToken(context, regToken, providerName, responseHandler);
                    }
                    // Error in user login
                    else {
                        // Any other non-zero code is reported with the server's message.
                        responseHandler.onResponse(CODE_UNKNOWN_ERROR, gsResponse.getErrorMessage());
                    }
                }
            }, context);

        } catch (Exception e) {
            Log.e(TAG, "Error while login attempt.", e);
            responseHandler.onResponse(CODE_UNKNOWN_ERROR, e.getMessage());
        }
    }

    /**
     * Login with Gigya by using email address
     */
    public void loginWithEmail(final Context context, final String email, final String password, final ResponseHandler responseHandler) {
        // Public entry point allows one automatic repair attempt for accounts missing required
        // data.
        _loginWithEmail(context, email, password, true, responseHandler);
    }

    private void _loginWithEmail(final Context context, final String email, final String password, final boolean addMissingData, final ResponseHandler responseHandler) {
        GSObject params = new GSObject();
        params.put("loginID", email);
        params.put("password", password);
        // userInfo is requested so the success branch can read the email from it.
        params.put("include", "profile,data,emails,");
        params.put("includeUserInfo", "true");

        GSAPI.getInstance().sendRequest("accounts.login", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse gsResponse, Object context2) {

                if (gsResponse.getErrorCode() == 0) {

                    String email = null;
                    try {
                        // A missing userInfo falls back to an empty object; getString then throws,
                        // which is logged, and login continues with a null email.
                        GSObject userInfo = gsResponse.getObject("userInfo", new GSObject());
                        email = userInfo.getString("email");
                    } catch (GSKeyNotFoundException e) {
                        Log.e(TAG, "Error while extracting values from gigya response.", e);
                    }
                    String uid = gsResponse.getString("UID", null);

                    fetchUserProfile(context);

                    _checkTermsAfterSuccessfulLogin(context, uid, email, responseHandler);

                } else if (gsResponse.getErrorCode() == CODE_NOT_REGISTERED && addMissingData) {

                    // The retry below passes false, so if the account still lacks data after
                    // setAccountInfo, the second login ends in the generic error branch instead of
                    // looping.
                    String regToken = gsResponse.getString("regToken", null);
                    addMissingDataAndLoginWithEmail(context, email, password, regToken, responseHandler);

                } else if (gsResponse.getErrorCode() == CODE_NOT_VERIFIED) {

                    String regToken = gsResponse.getString("regToken", null);
                    String uid = gsResponse.getString("UID", null);
                    GSObject profile = gsResponse.getObject("profile", new GSObject());

                    // The profile defaults to an empty GSObject when the response has none, so the
                    // handler always gets a non-null payload here.
                    resendVerifyLinkEmailForRegToken(context, regToken, uid, profile, responseHandler);

                } else if (gsResponse.getErrorCode() == CODE_INVALID_LOGIN_ID_OR_PASSWORD) {

                    // Wrong credentials get their own code with no payload, so the UI can show a
                    // specific message.
                    responseHandler.onResponse(CODE_INVALID_LOGIN_ID_OR_PASSWORD, null);

                } else {

                    responseHandler.onResponse(CODE_UNKNOWN_ERROR, gsResponse.getErrorMessage());
                }
            }
        }, context);
    }

    /**
     * After gigya error: missing permission to access email we attempt to add missing data and login with email.
     */
    private void addMissingDataAndLoginWithEmail(final Context context, final String email, final String password, String regToken, final ResponseHandler responseHandler) {
        // Completes the pending registration using only the regToken; no profile fields are sent.
        GSObject params = new GSObject();
        params.put("regToken", regToken);
        params.put("regSource", "android_" + (_isTablet ? "tablet_" : "phone_") + _gigyaApiKey);

        GSObject data = new GSObject();
        // Privacy is written as not accepted (false or "false"), so the next login's terms check
        // yields CODE_USER_DIDNT_ACCEPT_LATEST_TERMS and the UI asks the user to agree.
        data.put(_privacyFieldName, _isPrivacyFieldBoolean ? false : "false"); // Boolean or String
        data.put(context.getString(R.string.param_first_visit), Constants.dateFormat.format(new Date()));
        params.put("data", data);

        GSAPI.getInstance().sendRequest("accounts.setAccountInfo", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse gsResponse, Object context2) {
                // The setAccountInfo result is ignored; login is retried either way, with repair
                // disabled.
                _loginWithEmail(context, email, password, false, responseHandler);
            }
        }, context);
    }

    /**
     * Set terms which are shown to returning users
     */
    public void setReturningUserTerms(String terms) {
        // Stored as given; null is accepted.
        _returningUserTerms = terms;
    }

    /**
     * Get terms which are shown to returning users
     */
    public String getReturningUserTerms() {
        return _returningUserTerms;
    }

    /**
     * Set terms which are shown to new users
     */
    public void setNewUserTerms(String terms) {
        // Stored as given; null is accepted.
        _newUserTerms = terms;
    }

    /**
     * Get terms which are shown to new users
     */
    public String getNewUserTerms() {
        return _newUserTerms;
    }

    /**
     * This method performs a check on gigya for whether a user has agreed to the most recent terms & conditions,
     * This allows us to apply different logic after successful login based on whether the user
     * accepted the terms or not.
     *
     * @param context         The context that we're performing this method in.
     * @param uid             The UID for the user, this needed to provide the user to the app after successful login
     * @param email           The email for the user, this needed to provide the user to the app after successful login
     * @param responseHandler A callback to be notified of the outcome. Used for handling any UI changes needed.
     */
    private void _checkTermsAfterSuccessfulLogin(final Context context, final String uid, final String email, final ResponseHandler responseHandler) {
        // Reads the current session's account, so it must run after the login has set the session.
        GigyaModel.INSTANCE.fetchTermsApprovalStatus(context, new ResponseHandler() {
            @Override
            public void onResponse(int responseType, Object object) {

                // 5: terms not accepted yet
                if (responseType == CODE_USER_DIDNT_ACCEPT_LATEST_TERMS) {

                    // The payload {uid, email} is what agreeToTermsAndFinaliseLogin needs to
                    // finish the login after the user agrees.
                    responseHandler.onResponse(CODE_USER_DIDNT_ACCEPT_LATEST_TERMS, new String[]{uid, email});

                } else {
                    // Every other outcome of the check, including CODE_UNKNOWN_ERROR, goes on to
                    // the token callback as a finished login.
                    _gigyaTokenCallback.onTokenReceived(uid, email, new OnActionListener() {
                        @Override
                        public void onActionComplete() {
                            responseHandler.onResponse(CODE_SUCCESS, null);
                        }

                        @Override
                        public void onActionError(String errorCode, String errorMessage) {
                            responseHandler.onResponse(CODE_UNKNOWN_ERROR, errorMessage);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetch terms approval status from Gigya user profile
     */
    public void fetchTermsApprovalStatus(final Context context, final ResponseHandler responseHandler) {

        // Set required fields
        GSObject params = new GSObject();
        // No UID or regToken is sent, so the account of the current SDK session is returned.
        params.put("include", "profile,data,emails,");

        GSAPI.getInstance().sendRequest("accounts.getAccountInfo", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse gsResponse, Object context) {
                // Parsing is kept in a separate method that decides between success, not accepted
                // and error.
                _checkLatestTermsApprovalInResponse(gsResponse, responseHandler);
            }
        }, context);
    }

    /**
     * Check the latest terms approval value is stored in gigya.
     *
     * @param gsResponse      The Gigya response containing the account info.
     * @param responseHandler The callback to notify about the result.
     */
    private void _checkLatestTermsApprovalInResponse(final GSResponse gsResponse, final ResponseHandler responseHandler) {

        // Case of success
        if (gsResponse.getErrorCode() == 0) {

            // Worked cases: Boolean mode with true gives CODE_SUCCESS; String mode with "TRUE"
            // gives not accepted, because the comparison is exact; a missing key gives not
            // accepted; a missing "data" object throws and gives CODE_UNKNOWN_ERROR.
            GSObject data = gsResponse.getData();
            try {
                GSObject innerDataObject = data.getObject("data");
                if (innerDataObject.containsKey(_privacyFieldName)) {
                    // The privacy field is stored either as Boolean or as String.
                    try {
                        boolean isPrivacyFilled;
                        if (_isPrivacyFieldBoolean) {
                            isPrivacyFilled = innerDataObject.getBool(_privacyFieldName);
                            responseHandler.onResponse(isPrivacyFilled ? CODE_SUCCESS : CODE_USER_DIDNT_ACCEPT_LATEST_TERMS, "Privacy field is false");
                        } else {
                            String privacyField = innerDataObject.getString(_privacyFieldName);
                            // "true".equals also treats a null string as not accepted, with no
                            // exception.
                            isPrivacyFilled = "true".equals(privacyField);
                            responseHandler.onResponse(isPrivacyFilled ? CODE_SUCCESS : CODE_USER_DIDNT_ACCEPT_LATEST_TERMS, "Privacy field is false");
                        }
                    } catch (InvalidClassException e) {
                        // A value whose type cannot be read as requested is reported as an error,
                        // not as not accepted.
                        responseHandler.onResponse(CODE_UNKNOWN_ERROR, e.getMessage());
                    }
                } else {
                    responseHandler.onResponse(CODE_USER_DIDNT_ACCEPT_LATEST_TERMS, "Privacy field is empty");
                }

            } catch (Exception e) {
                // 'data' object not found
                Log.e(TAG, "Can't find 'data' object", e);
                // Any exception here, including a missing "data" key, ends as CODE_UNKNOWN_ERROR
                // with the exception message.
                responseHandler.onResponse(CODE_UNKNOWN_ERROR, e.getMessage());
            }

        }
        // Case of error
        else {
            // Request failures pass the server message.
            responseHandler.onResponse(CODE_UNKNOWN_ERROR, gsResponse.getErrorMessage());
        }
    }

    /**
     * Used after CODE_USER_DIDNT_ACCEPT_LATEST_TERMS, with the uid and email from that payload.
     */
    public void agreeToTermsAndFinaliseLogin(final Context context, final String uid, final String email, final ResponseHandler responseHandler) {
        agreeToTerms(context, new ResponseHandler() {
            @Override
            public void onResponse(int responseType, Object object) {
                // The agreeToTerms result code is not checked; the token callback runs even if
                // saving the agreement failed.
                _gigyaTokenCallback.onTokenReceived(uid, email, new OnActionListener() {
                    @Override
                    public void onActionComplete() {
                        responseHandler.onResponse(CODE_SUCCESS, null);
                    }

                    @Override
                    public void onActionError(String errorCode, String errorMessage) {
                        responseHandler.onResponse(CODE_UNKNOWN_ERROR, errorMessage);
                    }
                });
            }
        });
    }

    /**
     * Agree to Terms & Conditions / Privacy Policy
     */
    public void agreeToTerms(final Context context, final ResponseHandler responseHandler) {
        GSObject data = new GSObject();
        // Same accepted value as at registration, and the first-visit field is overwritten with
        // the current date.
        data.put(_privacyFieldName, _isPrivacyFieldBoolean ? true : "true"); // Boolean or String
        data.put(context.getString(R.string.param_first_visit), Constants.dateFormat.format(new Date()));

        GSObject params = new GSObject();
        params.put("data", data);

        GSAPI.getInstance().sendRequest("accounts.setAccountInfo", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse gsResponse, Object context) {
                // The raw Gigya error code is passed (0 on success), not one of the CODE_
                // constants, with the server message as payload.
                responseHandler.onResponse(gsResponse.getErrorCode(), gsResponse.getErrorMessage());
            }
        }, context);
    }

    /**
     * Set required fields which are returned by the Gigya service.
     */
    public void setRequiredProfileFields(String[] fields) {
        // The array reference is stored, not copied.
        _requiredFields = fields;
    }

    /**
     * Get fields which should be returned by the Gigya service.
     */
    public String[] getRequiredProfileFields() {
        // Returns the stored reference.
        return _requiredFields;
    }

    /**
     * Forgot password
     */
    public void forgotPasswordForEmail(final Context context, final String email, final ResponseHandler responseHandler) {
        GSObject params = new GSObject();
        // Only the email is needed; the account is found by loginID.
        params.put("loginID", email);
        params.put("include", "loginIDs,emails,profile,data");

        GSAPI.getInstance().sendRequest("accounts.resetPassword", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse gsResponse, Object context) {
                // Always show success even if email does not exist
                responseHandler.onResponse(CODE_SUCCESS, email);
            }
        }, context);
    }

    /**
     * Continue linking with user credentials
     */
    public void continueLinkingWithSite(final Context context, final String loginId, final String password, final String regToken, final String provider, final ResponseHandler responseHandler) {
        // Site credentials plus the pending social regToken in link mode tie the social identity
        // to the existing password account.
        GSObject providerArgs = new GSObject();
        providerArgs.put("loginID", loginId);
        providerArgs.put("loginMode", "link");
        providerArgs.put("regToken", regToken);
        providerArgs.put("password", password);

        GSAPI.getInstance().sendRequest("accounts.login", providerArgs, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse gsResponse, Object context2) {
                // CODE_ACCOUNTS_LINKED carries a new regToken, whose profile is fetched and shown
                // as CODE_SHOW_SOCIAL_LOGIN, as in loginWithSocialService.
                if (gsResponse.getErrorCode() == CODE_ACCOUNTS_LINKED) {

                    String regToken = gsResponse.getString("regToken", null);

                    _getAccountInfoAndVerifyForRegToken(context, regToken, provider, responseHandler);

                } else if (gsResponse.getErrorCode() == CODE_INVALID_LOGIN_ID_OR_PASSWORD) {

                    // Wrong password during linking is reported the same way as in the email
                    // login.
                    responseHandler.onResponse(CODE_INVALID_LOGIN_ID_OR_PASSWORD, null);

                } else {

                    responseHandler.onResponse(CODE_UNKNOWN_ERROR, gsResponse.getErrorMessage());
                }
            }
        }, context);
    }

    /**
     * Resolves an identifier conflict by finding which provider already owns the email.
     */
    private void _mergeConflictingAccountForProvider(final Context context, final String newProvider, final String regToken, final ResponseHandler responseHandler) {
        GSObject params = new GSObject();
        params.put("regToken", regToken);

        GSAPI.getInstance().sendRequest("accounts.getConflictingAccount", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse gsResponse, Object context2) {
                try {
                    // A missing conflictingAccount leaves null here, and the NullPointerException
                    // from the next line is caught below.
                    GSObject conflictingAccount = gsResponse.getObject("conflictingAccount", null);
                    // Only the first login provider of the conflicting account is considered.
                    final String conflictingProvider = conflictingAccount.getArray("loginProviders").getString(0);
                    if (conflictingProvider.equals("site")) {

                        // A "site" account means a password login; the UI gets
                        // CODE_SHOW_SOCIAL_LINKING with the regToken, new provider and email, and
                        // finishes through continueLinkingWithSite.
                        String loginId = conflictingAccount.getString("loginID");
                        GSObject profile = new GSObject();
                        profile.put("regToken", regToken);
                        profile.put("provider", newProvider);
                        profile.put("email", loginId);
                        responseHandler.onResponse(CODE_SHOW_SOCIAL_LINKING, profile);

                    } else {
                        // Login with the conflicting account
                        loginWithSocialService(context, conflictingProvider, regToken, responseHandler);
                    }
                } catch (GSKeyNotFoundException | NullPointerException e) {
                    // Missing keys or a null object end the flow with
                    // CODE_ERROR_WHILE_MERGING_ACCOUNTS.
                    Log.e(TAG, "Error while extracting fields from gigya response.", e);
                    responseHandler.onResponse(CODE_ERROR_WHILE_MERGING_ACCOUNTS, null);
                }
            }
        }, context);
    }

    /**
     * Fetch profile for regToken
     */
    private void _getAccountInfoAndVerifyForRegToken(final Context context, final String regToken, final String provider, final ResponseHandler responseHandler) {

        // Looks the account up by regToken, since no session exists yet for an unfinished
        // registration.
        GSObject params = new GSObject();
        params.put("regToken", regToken);

        GSAPI.getInstance().sendRequest("accounts.getAccountInfo", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse gsResponse, Object context) {

                // The error code is not checked; on failure the profile is an empty object
                // carrying only regToken and provider.
                GSObject profile = gsResponse.getObject("profile", new GSObject());
                profile.put("regToken", regToken);
                profile.put("provider", provider);

                // regToken and provider are added to the returned profile, so the UI can pass them
                // back to continueRegistrationWithSocialAccount.
                responseHandler.onResponse(CODE_SHOW_SOCIAL_LOGIN, profile);
            }
        }, context);
    }

    /**
     * Retrieve account info from Gigya
     */
    public void getAccountInfo(Context context, final ResponseHandler responseHandler) {
        // Empty params ask for the account of the current session.
        GSObject params = new GSObject();

        GSAPI.getInstance().sendRequest("accounts.getAccountInfo", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse gsResponse, Object context) {

                // Case of success
                if (gsResponse.getErrorCode() == 0) {
                    // The whole GSResponse is the payload, which fetchUserProfile casts back.
                    responseHandler.onResponse(CODE_SUCCESS, gsResponse);
                }
                // Case of error
                else {
                    responseHandler.onResponse(CODE_UNKNOWN_ERROR, gsResponse.getErrorMessage());
                }
            }
        }, context);
    }

    /**
     * Setup profile on Gigya
     */
    public void setAccountInfo(final Context context, final String firstName, final String lastName, final String email, final ResponseHandler responseHandler) {

        // Overwrites the names and email of the current session's account.
        GSObject profile = new GSObject();
        profile.put("firstName", firstName);
        profile.put("lastName", lastName);
        profile.put("email", email);

        GSObject params = new GSObject();
        params.put("profile", profile);
        // The email is also sent as addLoginEmails.
        params.put("addLoginEmails", email);

        GSAPI.getInstance().sendRequest("accounts.setAccountInfo", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse gsResponse, Object context) {

                // Case of success
                if (gsResponse.getErrorCode() == 0) {
                    responseHandler.onResponse(CODE_SUCCESS, null);
                }
                // Case of error
                else {
                    responseHandler.onResponse(CODE_UNKNOWN_ERROR, gsResponse.getErrorMessage());
                }
            }
        }, context);
    }

    /**
     * Fetch user profile including first name
     */
    public void fetchUserProfile(final Context context) {

        // The application context is passed to the request instead of the caller's context.
        getAccountInfo(context.getApplicationContext(), new ResponseHandler() {
            @Override
            public void onResponse(int responseType, Object object) {
                // Failures are ignored, so _firstName keeps its previous value.
                if (responseType == CODE_SUCCESS) {
                    try {
                        GSResponse gsResponse = (GSResponse) object;
                        GSObject data = gsResponse.getData();
                        GSObject profile = data.getObject("profile");
                        // store values
                        _firstName = profile.getString("firstName");

                    } catch (Exception e) {
                        Log.e(TAG, "Parsing account info failed.", e);
                    }
                }
            }
        });
    }

    /**
     * Records an end date of today on the stored subscription object.
     */
    public void unsubscribeFromNewsLetter(final Context context, final String gigyaUid, final String newsLetterName, final String url, final String childsite, final String startDateString, final ResponseHandler responseHandler) {

        GSObject params = new GSObject();
        params.put("type", "nieuwsbrieven");
        // Object id is uid and newsletter name joined by "_", e.g. uid "U1" and "daily" give
        // "U1_daily"; all three newsletter methods build it the same way.
        params.put("oid", gigyaUid + "_" + newsLetterName);

        GSObject data = new GSObject();
        GSObject newsLetter = new GSObject();
        newsLetter.put("childsite", childsite);
        newsLetter.put("enddate", getISO8601ForDate(new Date())); // Today date
        newsLetter.put("name", newsLetterName);
        // The start date comes from the caller, typically read earlier with
        // fetchNewsletterSubscription.
        newsLetter.put("startdate", startDateString);
        if (url != null) {
            newsLetter.put("url", url);
        }
        data.put("nieuwsbrief", newsLetter);
        params.put("data", data);

        GSAPI.getInstance().sendRequest("ds.delete", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse gsResponse, Object context) {
                // The raw Gigya error code is passed on, with no payload.
                responseHandler.onResponse(gsResponse.getErrorCode(), null);
            }
        }, context);
    }

    /**
     * Stores a subscription that starts now, with an explicit null end date.
     */
    public void subscribeOnNewsLetter(final Context context, final String gigyaUid, final String newsLetterName, final String url, final String childsite, final ResponseHandler responseHandler) {

        GSObject params = new GSObject();
        params.put("type", "nieuwsbrieven");
        params.put("oid", gigyaUid + "_" + newsLetterName);

        GSObject data = new GSObject();
        GSObject newsLetter = new GSObject();
        newsLetter.put("childsite", childsite);
        newsLetter.put("name", newsLetterName);
        newsLetter.put("startdate", getISO8601ForDate(new Date())); // Today date
        // The cast picks the String overload of put for the null value.
        newsLetter.put("enddate", (String) null);
        if (url != null) {
            newsLetter.put("url", url);
        }
        data.put("nieuwsbrief", newsLetter);

        params.put("data", data);

        GSAPI.getInstance().sendRequest("ds.store", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse gsResponse, Object context) {
                if (gsResponse.getErrorCode() == 0) {
                    try {
                        // Verify the stored object returned an oid
                        gsResponse.getData().getString("oid");
                        responseHandler.onResponse(CODE_SUCCESS, null);
                    } catch (GSKeyNotFoundException e) {
                        Log.e(TAG, "oid not found in ds.store call", e);
                        responseHandler.onResponse(CODE_UNKNOWN_ERROR, gsResponse.getErrorMessage());
                    }
                } else {
                    responseHandler.onResponse(CODE_UNKNOWN_ERROR, gsResponse.getErrorMessage());
                }
            }
        }, context);
    }

    /**
     * Reads the stored subscription object for this uid and newsletter.
     */
    public void fetchNewsletterSubscription(final Context context, final String gigyaUid, final String newsLetterName, final ResponseHandler responseHandler) {

        GSObject params = new GSObject();
        params.put("type", "nieuwsbrieven");
        params.put("oid", gigyaUid + "_" + newsLetterName);

        GSAPI.getInstance().sendRequest("ds.get", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse gsResponse, Object context) {

                if (gsResponse.getErrorCode() == 0) {
                    // The payload is the response data GSObject, holding the stored subscription.
                    responseHandler.onResponse(CODE_SUCCESS, gsResponse.getData());

                } else if (gsResponse.getErrorCode() == CODE_NOT_FOUND) {
                    // Not-found has its own code, so callers can tell "never subscribed" from a
                    // failure.
                    responseHandler.onResponse(CODE_NOT_FOUND, gsResponse.getErrorMessage());

                } else {
                    responseHandler.onResponse(CODE_UNKNOWN_ERROR, gsResponse.getErrorMessage());
                }
            }
        }, context);
    }

    /**
     * Pass onActivityResult from Facebook
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For results of social networks
        if (_callbackManager != null) {
            // Without a manager, activity results are dropped.
            _callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * responseType is usually a CODE_ constant, but agreeToTerms and the newsletter unsubscribe
     * pass raw Gigya codes; the payload may be null, a message String, a GSObject, a GSResponse or
     * a String array.
     */
    public interface ResponseHandler {
        void onResponse(int responseType, Object object);
    }

    /**
     * Implemented by the app and given to init; each successful login or finalised social
     * registration goes through onTokenReceived before the ResponseHandler is told.
     */
    public interface GigyaTokenCallback {

        /**
         * Called on token received so developer can provide listener which will be called on action complete / error.
         *
         * @param UID           Gigya UID
         * @param email         User email
         * @param actionListener Completion/error callback
         */
        void onTokenReceived(String UID, String email, OnActionListener actionListener);

        /**
         * Error called in case of exception during token generation.
         *
         * @param errorCode    The error code
         * @param errorMessage The error message
         */
        void onError(String errorCode, String errorMessage);
    }

    /**
     * Bridge back from the app: completion becomes CODE_SUCCESS, an error becomes
     * CODE_UNKNOWN_ERROR with only the message forwarded.
     */
    public interface OnActionListener {
        void onActionComplete();

        void onActionError(String errorCode, String errorMessage);
    }

    /**
     * Asks only for the password complexity section of the site policies.
     */
    public void fetchGigyaSettings(Context context) {

        GSObject params = new GSObject();
        params.put("sections", "passwordComplexity");

        GSAPI.getInstance().sendRequest("accounts.getPolicies", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse gsResponse, Object context) {

                // A missing section gives an empty object, so getInt throws and both defaults
                // stay.
                GSObject passwordComplexity = gsResponse.getObject("passwordComplexity", new GSObject());
                try {

                    // If minCharGroups is present but minLength is not, only minCharGroups is
                    // updated before the exception.
                    _minCharGroups = passwordComplexity.getInt("minCharGroups");
                    _minLength = passwordComplexity.getInt("minLength");

                } catch (GSKeyNotFoundException e) {
                    e.printStackTrace();
                } catch (InvalidClassException e) {
                    e.printStackTrace();
                }
            }
        }, context);
    }

    /**
     * Local texts are available as soon as init returns; the server copy replaces them whenever it
     * arrives.
     */
    public void fetchGigyaErrorMessages(final Context context) {

        // First load the error messages from local for fast delivery.
        InputStream is = context.getResources().openRawResource(R.raw.error_texts);
        // Reads the whole raw resource in 1024-char chunks into one string, decoded as UTF-8,
        // before parsing it as JSON.
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            JSONObject localErrorTexts = new JSONObject(writer.toString());
            // Only the object under the "nl-inf" key is kept; a missing key throws JSONException
            // and leaves the map null.
            _errorMessagesMap = localErrorTexts.getJSONObject("nl-inf");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether or not reading or parsing failed.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //  Then fetch the error messages from server for up-to-date messages.
        OkHttpClient client = new OkHttpClient();
        // The request is built and sent with a new OkHttpClient on each call.
        Request request = new Request.Builder().url("https://staticfiles.example/sso/json/GigyaErrorTexts.json").build();

        Call call = client.newCall(request);
        // enqueue runs the request off the calling thread and calls back on an OkHttp thread,
        // which then writes _errorMessagesMap.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the locally loaded texts stay in use.
                Log.e(TAG, "Fetching error messages failed.", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    // The field is replaced only after both parsing steps succeed, so a bad body
                    // keeps the earlier map.
                    JSONObject jsonData = new JSONObject(response.body().string());
                    _errorMessagesMap = jsonData.getJSONObject("nl-inf");
                } catch (Exception e) {
                    Log.e(TAG, "Parsing error messages failed.", e);
                }
            }
        });
    }

    /**
     * Defaults until the policy response has been handled.
     */
    public int getMinCharGroups() {
        return _minCharGroups;
    }

    public int getMinLength() {
        return _minLength;
    }

    /**
     * Call before any flow that writes or checks terms, since both the key and its value type come
     * from here.
     */
    public void setPrivacyFieldName(String privacyFieldName, boolean IsBoolean) {
        _privacyFieldName = privacyFieldName;
        _isPrivacyFieldBoolean = IsBoolean;
    }

    /**
     * Gives the pattern yyyy-MM-dd'T'HH:mm followed by the offset, which is "+0000" once init has
     * set UTC.
     */
    public String getISO8601ForDate(Date date) {
        return _dateFormat.format(date);
    }

    /**
     * @return The error messages json object
     */
    public JSONObject getErrorMessages() {
        // Returns the shared object itself; may be null if the local parse failed and the server
        // copy has not arrived.
        return _errorMessagesMap;
    }

    /**
     * Null until fetchUserProfile has read a first name.
     */
    public String getFirstName() {
        return this._firstName;
    }

    /**
     * Passing null stops redirectUrl from being sent at registration.
     */
    public void setNodeUrl(String nodeUrl) {
        _nodeUrl = nodeUrl;
    }
}
