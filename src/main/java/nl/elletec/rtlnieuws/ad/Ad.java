package nl.elletec.rtlnieuws.ad;

import com.google.android.gms.ads.AdSize;

import java.util.Map;

/**
 * This object holds the advertisement data.
 */
public class Ad {

	/**
	 * The ad unit that identifies the ad.
	 */
	private String _unitId;

	/**
	 * The ad sizes of the ad.
	 */
	private AdSize[] _adSizes;

	/**
	 * The target data as a map.
	 */
	private Map<String , String> _extras;

	/**
	 * the custom content url the ad is servering targeted ads to
	 */
	private String _contentUrl;

	/**
	 * Creates a new instance of {@link Ad}.
	 *
	 * @param p_unitId A string identifying the ad.
	 * @param p_adSize An AdSize containing the width and height needed for the ad.
	 * @param p_extras Additional targeting information
	 */
	public Ad( final String p_unitId , final AdSize p_adSize , final String p_contentUrl , final Map<String , String> p_extras )
	{
		// A single size is wrapped in a one-element array, so both constructors store sizes the
		// same way.
		this( p_unitId , new AdSize[] { p_adSize } , p_contentUrl , p_extras );
	}

	/**
	 * Creates a new instance of {@link Ad}.
	 *
	 * @param p_unitId A string identifying the ad.
	 * @param p_adSizes An array of AdSizes containing the width and heights needed for the ad.
	 * @param p_extras Additional targeting information
	 */
	public Ad( final String p_unitId , final AdSize[] p_adSizes , final String p_contentUrl , final Map<String , String> p_extras )
	{
		// The array and map are stored as given, not copied, so later changes by the caller show
		// up in this ad.
		this._unitId = p_unitId;
		this._adSizes = p_adSizes;
		// Extras must not be null: RTLAdView.load iterates them without a check.
		this._extras = p_extras;
		this._contentUrl = p_contentUrl;
	}

	/**
	 * Returns the unit id that identifies the ad.
	 *
	 * @return The unit id.
	 */
	public String getUnitId()
	{
		return _unitId;
	}

	/**
	 * Returns the array of AdSizes with the needed width/height values of the ad.
	 *
	 * @return The array of AdSizes.
	 */
	public AdSize[] getAdSizes()
	{
		return _adSizes;
	}

	/**
	 * returns the custom content url
	 *
	 * @return String
	 */
	public String getContentUrl()
	{
		return _contentUrl;
	}

	/**
	 * Returns the key/values which need to be added to the ad.
	 *
	 * @return The extra results.
	 */
	public Map<String , String> getExtras()
	{
		return _extras;
	}
}
