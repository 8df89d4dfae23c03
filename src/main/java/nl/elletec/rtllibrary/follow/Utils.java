package nl.elletec.rtllibrary.follow;

import android.text.TextUtils;

/**
 * Helpers shared by the follow and node screens.
 */
public class Utils {

    /**
     * A small HTML page that shows an error: its code (may be empty) and message.
     */
    public static String getHtmlForError(String code, String message) {
        return "<html><body style=\"font-family:sans-serif;text-align:center;padding-top:40px\">"
                + (TextUtils.isEmpty(code) ? "" : "<h1>" + TextUtils.htmlEncode(code) + "</h1>")
                + "<p>" + TextUtils.htmlEncode(message != null ? message : "") + "</p>"
                + "</body></html>";
    }
}
