/*
 * Groups compile-time flags and shared string constants in one non-instantiable holder.
 */
package nl.elletec.rtlnieuws;

public final class Constants {

    private static final boolean TEST_ADS_ON_DEBUG = false;
    /**
     * TEST_ADS is true only when both BuildConfig.DEBUG and TEST_ADS_ON_DEBUG are true, so with
     * the latter false it stays false even in debug builds.
     */
    public static final boolean TEST_ADS = BuildConfig.DEBUG && TEST_ADS_ON_DEBUG;

    /**
     * Config and PrivacyDialogFragment copy this flag into their own DEBUG fields.
     */
    public static final boolean DEBUG = false;

    public static final String NAVIGATE_TO_SECTION_EXTRA = "navigateToSection";
    public static final String NAVIGATE_BY_ACTION_EXTRA = "navigateByAction";

    public static final String SHOW_IN_APP_NOTIFICATION_ACTION = "showInAppNotificationAction";

    public static final String CONTENT_ITEM_TYPE = "CONTENT_ITEM_TYPE";
    public static final String CONTENT_ITEM_FORCE_LOAD = "CONTENT_ITEM_FORCE_LOAD";
    /**
     * The name says GUID but the value ends in _ID, so readers and writers must use this constant
     * rather than a literal spelled from the name.
     */
    public static final String CONTENT_ITEM_SECTION_GUID = "CONTENT_ITEM_SECTION_ID";
    public static final String CONTENT_ITEM_ITEM_GUID = "CONTENT_ITEM_ITEM_GUID";
    public static final String CONTENT_ITEM_GUID = "CONTENT_ITEM_GUID";
    public static final String TERMS_PREFERENCES = "terms_preferences";

    public static final String NAVIGATION = "navigation";
    public static final String URL = "url";

    public static final String KEY_LOCAL_ID = "localId";
    public static final String KEY_TEXT = "text";
}
