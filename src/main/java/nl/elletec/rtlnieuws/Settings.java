/*
 * Reads and writes a few user preferences in the private SharedPreferences file named "Settings":
 * a list filter per guid, the id of the last dismissed breaking news item and a font size. Each
 * setter uses commit, which writes synchronously, so a getter called right after sees the new
 * value.
 */
package nl.elletec.rtlnieuws;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
    private final Context _context;

    public Settings(Context context) {
        _context = context;
    }

    private static final String LIST_FILTER_KEY = "ListFilter";
    /**
     * Each guid gets its own key, for example guid "abc" is stored under "ListFilter_abc";
     * fallbackCategoryId is returned only when that key has never been set.
     */
    public int getListFilter(String guid, int fallbackCategoryId) {
        return _getSharedPreferences().getInt(LIST_FILTER_KEY + "_" + guid, fallbackCategoryId);
    }
    public void setListFilter(String guid, int categoryId) {
        SharedPreferences.Editor editor = _getSharedPreferences().edit();
        editor.putInt(LIST_FILTER_KEY + "_" + guid, categoryId);
        editor.commit();
    }

    private static final String LAST_DISMISSED_BREAKING_NEWS_ID_KEY = "LastDismissedBreakingNewsId";
    /**
     * Returns -1 while nothing has been dismissed yet.
     */
    public int getLastDismissedBreakingNewsId() {
        return _getSharedPreferences().getInt(LAST_DISMISSED_BREAKING_NEWS_ID_KEY, -1);
    }
    public void setLastDismissedBreakingNewsId(int contentItemId) {
        SharedPreferences.Editor editor = _getSharedPreferences().edit();
        editor.putInt(LAST_DISMISSED_BREAKING_NEWS_ID_KEY, contentItemId);
        editor.commit();
    }

    public enum FontSize {
        NORMAL,
        SMALL,
    }

    private static final String FONT_SIZE_KEY= "FontSize";
    public FontSize getFontSize(FontSize fallback) {
        // The fallback applies only when no value is stored; a stored string matching neither enum
        // name, compared case-insensitively, reads as NORMAL.
        String stringFontSize = _getSharedPreferences().getString(FONT_SIZE_KEY, fallback.toString());
        return stringFontSize.equalsIgnoreCase(FontSize.NORMAL.name()) ?
                FontSize.NORMAL: stringFontSize.equalsIgnoreCase(FontSize.SMALL.name()) ?
                FontSize.SMALL: FontSize.NORMAL;
    }

    public void setFontSize(FontSize fontSize) {
        SharedPreferences.Editor editor = _getSharedPreferences().edit();
        editor.putString(FONT_SIZE_KEY, fontSize.toString());
        editor.commit();
    }

    private SharedPreferences _getSharedPreferences() {
        return _context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }
}
