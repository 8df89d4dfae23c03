package nl.elletec.gigya.data;

/**
 * Codes 0 to 5 are app-level outcomes. Six-digit codes are server error codes. The values are not
 * in order, so check for clashes before adding one.
 */
public interface ErrorCodes {

    /**
     * Success
     */
    int CODE_SUCCESS = 0;

    /**
     * Unknown error
     */
    int CODE_UNKNOWN_ERROR = 1;

    /**
     * Show social login screen
     */
    int CODE_SHOW_SOCIAL_LOGIN = 3;

    /**
     * Show social linking screen
     */
    int CODE_SHOW_SOCIAL_LINKING = 4;

    /**
     * User didnt accept latest terms
     */
    int CODE_USER_DIDNT_ACCEPT_LATEST_TERMS = 5;

    /**
     * Verification sent
     */
    int CODE_VERIFICATION_SENT = 2;

    int CODE_ACCOUNTS_LINKED = 200009;

    int CODE_NOT_REGISTERED = 206001;

    int CODE_NOT_VERIFIED = 206002;

    int CODE_EMAIL_ALREADY_EXISTS = 400009;

    int CODE_ERROR_WHILE_MERGING_ACCOUNTS = 400096;

    int CODE_INVALID_LOGIN_ID_OR_PASSWORD = 403042;

    int CODE_IDENTIFIER_EXISTS = 403043;

    int CODE_NOT_FOUND = 404000;

}
