/*
 * Shared constants: HTTP header names, keys for passing values between components, a timestamp
 * pattern, and build-wide flags.
 */
package nl.elletec.rtllibrary;

import java.text.SimpleDateFormat;

@SuppressWarnings("WeakerAccess")
public class Constants {

    public static final String X_RTL_PLATFORM = "X-RTL-Platform";
    public static final String X_RTL_DOMAIN = "X-RTL-Domain";
    public static final String X_RTL_VERSION = "X-RTL-Version";
    public static final String X_RTL_RTLZ_CONSUMER_KEY = "x-rtl-rtlz-consumer-key";

    public static final String KEY_BLOCK = "block";
    public static final String KEY_PAGE_ID = "page";
    public static final String CONSUMER_KEY = "consumerKey";
    public static final String BASE_URL = "baseUrl";

    public static final String KEY_NODE_ID = "nodeId";
    public static final String KEY_NODE = "node";

    /**
     * A single shared instance. SimpleDateFormat is not thread-safe, so callers on different
     * threads must not use it at the same time. ZZZ writes the offset as, for example, +0100, with
     * no colon.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ");

    public static final String KEY_VIDEO_UUID = "videoUuid";

    public static final String NODES = "nodes";

    public static final String KEY_IS_PUSH = "isPush";

    public static final boolean DEBUG = false;
    public static final boolean TEST_ADS = true;
}
