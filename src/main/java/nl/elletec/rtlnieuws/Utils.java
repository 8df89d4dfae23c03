package nl.elletec.rtlnieuws;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.annotation.FontRes;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import nl.elletec.rtllibrary.follow.data.models.FollowModel;

/**
 * This class is used to provide global access to several helper methods related to items that need a context.
 */
public class Utils {

	private static final boolean	DEBUG	= false;

	@SuppressWarnings( "hiding" )
	private static final String		TAG		= Utils.class.getName();

	/**
	 * The configuration.
	 */
	private final Config			_config;

	/**
	 * The application context.
	 */
	private final Context			_context;

	private String					_appName	= null;
	private String					_appVersion	= null;

	/**
	 * Static, so the cache is shared by every Utils instance; Hashtable synchronizes each single
	 * call.
	 */
	private static final Hashtable<String, Typeface> _typefaceCache = new Hashtable<String, Typeface>();
	/**
	 * Starts at 1 so the fallback in generateViewId never returns 0. The counter belongs to the
	 * instance, so ids are unique only among calls on the same Utils.
	 */
	private final AtomicInteger _nextGeneratedId = new AtomicInteger(1);

	/**
	 * Creates a new instance of {@link Utils}.
	 *
	 * @param p_context The application context.
	 * @param p_config The configuration.
	 */
	public Utils( final Context p_context , final Config p_config )
	{
		_context = p_context;
		_config = p_config;
	}

	/**
	 * Returns the error message that belongs to the provided error code.
	 *
	 * @param p_errorCode - The error code.
	 *
	 * @return The error message.
	 */
	public String getErrorMessage( final String p_errorCode )
	{
		// The code is looked up as a string resource named "error_" + code, e.g. "404" finds
		// error_404. getIdentifier returns 0 when no such resource exists, so error_unknown is
		// used instead.
		final int res = _context.getResources().getIdentifier( "error_" + p_errorCode , "string" , _context.getPackageName() );
		return res != 0 ? _context.getString( res ) : _context.getString( R.string.error_unknown );
	}

	/**
	 * Returns the name of the application.
	 *
	 * @return The application name.
	 */
	public String getAppName()
	{
		// Loaded once and then cached; the check is not synchronized.
		if ( _appName == null )
		{
			_appName = _context.getApplicationInfo().loadLabel( _context.getPackageManager() ).toString();
		}

		return _appName;
	}

	/**
	 * Returns the version of the application.
	 *
	 * @return The application version.
	 */
	public String getAppVersion()
	{
		if ( _appVersion != null )
		{
			return _appVersion;
		}

		try
		{
			// Reads the package from the ServiceContainer context, not from _context.
			final Context context = ServiceContainer.getInstance().getContext();
			final String packageName = context.getPackageName();
			final PackageInfo pinfo = ServiceContainer.getInstance().getContext().getPackageManager().getPackageInfo( packageName , 0 );

			// Cached only on success. A failed lookup is rethrown unchecked, so a missing package
			// crashes the caller.
			_appVersion = pinfo.versionName;
			return _appVersion;
		}
		catch ( final Exception e )
		{
			throw new RuntimeException( e );
		}
	}

	/**
	 * This method return the unique device type of the current Android device.
	 *
	 * @return The device type.
	 */
	public String getDeviceType()
	{
		final String deviceType;

		// The phone platform wins before isTablet is checked.
		if ( _config.getPlatform() == Config.Platform.PHONE )
		{
			deviceType = "android-phone";
		}
		else if ( _config.isTablet() )
		{
			deviceType = "android-tablet";
		}
		else
		{
			deviceType = "android";
		}

		return deviceType;
	}

	/**
	 * Returns the res id from the project's resources using reflection.
	 *
	 * @param p_name The name.
	 * @param p_type The type.
	 *
	 * @return The integer value of the resource.
	 */
	public int getResourceIdentifier(String p_name, String p_type)
	{
		int id = _context.getResources().getIdentifier(p_name, p_type, _context.getPackageName());

		if (id == 0)
		{
			// Falls back to the package of this class when the app package has no match. Returns 0
			// when neither has the resource.
			id = _context.getResources().getIdentifier(p_name, p_type, getClass().getPackage().getName());
		}

		return id;
	}

	/**
	 * Returns a new unique ID compatible with all Android versions.
	 *
	 * @return The unique ID.
	 */
	@TargetApi( Build.VERSION_CODES.JELLY_BEAN_MR1 )
	public int generateViewId()
	{
		int result;
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
		{
			result = View.generateViewId();
		}
		else
		{
			int newValue;
			// Compare-and-set retry: if another thread moved the counter between get and set, read
			// it again. The value before the increment is returned, so the first id is 1.
			do
			{
				result = _nextGeneratedId.get();
				// aapt-generated IDs have the high byte nonzero; clamp to the range under that.
				// This is up to 16,777,215 by default, good enough for our purposes.
				newValue = result + 1;
				if ( newValue > 0x00FFFFFF )
				{
					newValue = 1; // Roll over to 1, not 0.
				}
			}
			while ( !_nextGeneratedId.compareAndSet( result , newValue ) );
		}

		return result;
	}

	/**
	 * This method executes a non-UI AsyncTask in a compatible way. In Android versions lower than Honeycomb the
	 * normal AsyncTask would be executed. In Honeycomb or higher this method will be used to execute the
	 * AsyncTask in an executor.
	 *
	 * @param p_task - the task to execute.
	 * @param p_params - the params for the async task.
	 */
	@TargetApi( Build.VERSION_CODES.HONEYCOMB )
	@SafeVarargs
	public final <Params> void executeOnThreadPool( final AsyncTask<Params, ?, ?> p_task , final Params... p_params )
	{
		// From Honeycomb on, execute() runs tasks one at a time. The thread pool lets several
		// tasks run in parallel.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
		{
			p_task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR , p_params );
		}
		else
		{
			p_task.execute( p_params );
		}
	}

	/**
	 * Returns the time that has passed since the provided time.
	 *
	 * @param p_time The start time in millis since January 1, 1970.
	 *
	 * @return The time since the start time.
	 */
	public String getTimeSince( final long p_time )
	{
		String timestamp = "";
		final long now = System.currentTimeMillis();

		// A time in the future, e.g. from clock skew, or 0 gives the "zero" text instead of a
		// negative age.
		if ( p_time > now || p_time == 0 )
		{
			timestamp = _context.getString( R.string.timestamp_zero );
		}
		else
		{
			final long msInHour = 60 * 60 * 1000;
			final long diff = now - p_time;
			final long hours = diff /msInHour;

			// Whole hours by integer division: an age of 3h59m gives hours 3 and still shows the
			// relative text.
			if ( hours >= 4 )
			{
				// SimpleDateFormat is not thread-safe, so a new instance per call keeps this
				// usable from any thread.
				final SimpleDateFormat timeSinceDateFormat = new SimpleDateFormat( "d MMMM yyyy H:mm" , new Locale( "nl" ) );
				timeSinceDateFormat.setTimeZone( TimeZone.getTimeZone( "Europe/Amsterdam" ) );
				timestamp = timeSinceDateFormat.format( new Date( p_time ) );
			}
			else
			{
				final long msInMinute = 60 * 1000;
				// Minutes within the current hour: an age of 125 minutes gives hours 2 and minutes
				// 125 - 120 = 5.
				final long minutes = ( diff / msInMinute ) - 60 * hours;

				String time;
				final Resources res = _context.getResources();

				if (hours == 0)
				{
					time = res.getQuantityString(R.plurals.timestamp_minutes, (int) minutes, (int) minutes);
				}
				else if (minutes == 0)
				{
					time = String.format(res.getString(R.string.timestamp_hours), (int) hours);
				}
				else
				{
					String hoursTxt = String.format(res.getString(R.string.timestamp_hours), hours);
					String minsTxt = res.getQuantityString(R.plurals.timestamp_minutes, (int) minutes, (int) minutes);
					time = String.format(res.getString(R.string.timestamp_minutes_hours), hoursTxt, minsTxt);
				}

				timestamp = String.format(res.getString(R.string.timestamp_time_ago), time);
			}
		}

		return timestamp;
	}

	/**
	 * Returns a {@link Typeface} instance for the given resource value
	 *
	 * @see android.support.v4.content.res.ResourcesCompat#getFont
	 */
	public Typeface getTypeFace(final @FontRes int p_fontResourceId)
	{
		return _context.getResources().getFont(p_fontResourceId);
	}

	public float getDpFromPx(float p_px){
		// Divides by the screen density, e.g. 100 px at density 2.0 gives 50 dp.
		return p_px / _context.getResources().getDisplayMetrics().density;
	}

	public float getPxFromDp(float p_dp){
		return p_dp * _context.getResources().getDisplayMetrics().density;
	}

	public int getIntPxFromDp(float p_dp){
		// Rounds half up, e.g. 1.5 px becomes 2.
		return Math.round(getPxFromDp(p_dp));
	}

	public int getIntPxFromDp(int p_dp){
		return Math.round(getPxFromDp(p_dp));
	}

	public int getIntDpFromPx(float p_px){
		return Math.round(getDpFromPx(p_px));
	}

	public int getIntDpFromPx(int p_px){
		return Math.round(getDpFromPx(p_px));
	}

	/**
	 * returns the correct text to display in the privacy dialog
	 *
	 * @return String
	 */
	public static String getPrivacyDialogText()
	{
		boolean isUserLinked = FollowModel.INSTANCE.isUserLinked();
		String approvalHtml = ServiceContainer.getInstance().getTermsModel().getApprovalHtml();
		String newUserTerms = ServiceContainer.getInstance().getTermsModel().getNewUserTerms();
		// Both texts are fetched; linked users get the new user terms, the others get the approval
		// HTML.
		return isUserLinked ? newUserTerms : approvalHtml;
	}

	/**
	 * load specific drawable from the assest folder
	 *
	 * @return Drawable
	 */
	public static Drawable loadDrawableFromAssets(Context context, String path) {
		InputStream ims = null;
		Drawable d = null;
		try {
			ims = context.getAssets().open(path);
			// load image as Drawable
			d = Drawable.createFromStream(ims, null);
		} catch (IOException ex) {
			// Returns null when the asset cannot be opened. Errors on close are ignored.
			return null;
		} finally {
			try {
				if(ims != null) ims.close();
			} catch (Exception e) {
			}
		}

		return d;
	}

	/**
	 * The MD5 digest of the text's UTF-8 bytes, as 32 lowercase hex digits.
	 *
	 * @return String
	 */
	public static String md5(String p_text)
	{
		try {
			byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(p_text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
