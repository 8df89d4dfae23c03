package nl.elletec.rtlnieuws365;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Manages application settings.
 */
public class Settings
{
	private static final String LAST_DISMISSED_BREAKING_NEWS_ID_KEY = "LastDismissedBreakingNewsId";
	private static final String LIST_FILTER_KEY = "ListFilter";
	private static final String RECEIVE_NOTIFICATIONS_KEY = "ReceiveNotifications";
	
	private final Context _context;
	
	/**
	 * Constructor.
	 * @param context The context used to access the shared preferences.
	 */
	public Settings(Context context)
	{
		_context = context;
	}
	
	/**
	 * Indicate whether we should or should not receive notifications.
	 * @return True unless the user explicitly disabled this feature via the application settings.
	 */
	public boolean getReceiveNotifications()
	{
		// Defaults to true when the value has never been stored.
		return _getSharedPreferences().getBoolean(RECEIVE_NOTIFICATIONS_KEY, true);
	}
	
	/**
	 * Sets the flag indicating whether we should or should not receive notifications.
	 * @param value True to receive notifications.
	 */
	public void setReceiveNotifications(boolean value)
	{
		SharedPreferences.Editor editor = _getSharedPreferences().edit();
		editor.putBoolean(RECEIVE_NOTIFICATIONS_KEY, value);
		// commit() writes synchronously. Its boolean success result is ignored.
		editor.commit();
	}
	
	/**
	 * Gets the selected filter ID for the given section type.
	 * @param sectionType The section type.
	 * @param fallbackCategoryId The category ID to return when a filter has not been set.
	 * @return The selected filter ID.
	 */
	public int getListFilter(String sectionType, int fallbackCategoryId)
	{
		// Each section type has its own key, e.g. "news" is stored under "ListFilter_news". The
		// fallback is returned until setListFilter is called for that type.
		return _getSharedPreferences().getInt(LIST_FILTER_KEY+"_"+sectionType, fallbackCategoryId);
	}
	
	/**
	 * Sets the selected filter ID for the given section type.
	 * @param sectionType The section type.
	 * @param categoryId The filter ID to set.
	 */
	public void setListFilter(String sectionType, int categoryId)
	{
		SharedPreferences.Editor editor = _getSharedPreferences().edit();
		editor.putInt(LIST_FILTER_KEY+"_"+sectionType, categoryId);
		editor.commit();
	}
	
	/**
	 * Gets the last dismissed breaking news item ID.
	 * @return The breaking news item ID or -1 when no breaking news has been dismissed.
	 */
	public int getLastDismissedBreakingNewsId()
	{
		// -1 is returned when nothing has been stored, so it must not be used as a real item ID.
		return _getSharedPreferences().getInt(LAST_DISMISSED_BREAKING_NEWS_ID_KEY, -1);
	}
	
	/**
	 * Sets the last dismissed breaking news item ID.
	 */
	public void setLastDismissedBreakingNewsId(int contentItemId)
	{
		SharedPreferences.Editor editor = _getSharedPreferences().edit();
		editor.putInt(LAST_DISMISSED_BREAKING_NEWS_ID_KEY, contentItemId);
		editor.commit();
	}
	
	/**
	 * Gets the shared preferences for this application.
	 * @return The shared preferences.
	 */
	private SharedPreferences _getSharedPreferences()
	{
		// All settings share the preferences file named "Settings".
		return _context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
	}
}
