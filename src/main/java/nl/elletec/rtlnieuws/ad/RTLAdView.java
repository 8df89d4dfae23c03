/*
 * Wraps a PublisherAdView in a LinearLayout and sends it a DoubleClick ad request built from an
 * Ad. The constructor copies the Ad's sizes and unit id into the inner view, and load builds the
 * request when called. That request carries the helper's test devices, the Ad's extras copied into
 * a Bundle as AdMob network extras, and the content URL when one is set.
 */
package nl.elletec.rtlnieuws.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.Map;

import nl.elletec.rtlnieuws.ServiceContainer;

@SuppressLint( "ViewConstructor" )
public class RTLAdView extends LinearLayout {

	private static final boolean	DEBUG	= false;

	@SuppressWarnings( "hiding" )
	private static final String		TAG		= RTLAdView.class.getName();

	protected final Ad				_ad;
	protected PublisherAdView		_adView;

	public RTLAdView( final Activity p_activity , final Ad p_ad )
	{
		super( p_activity );
		this._adView = new PublisherAdView( p_activity );
		this._adView.setAdSizes( p_ad.getAdSizes() );
		this._adView.setAdUnitId( p_ad.getUnitId() );
		_ad = p_ad;
		addView( _adView , new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT ) );
	}

	/**
	 * This doesn't work. Use load method instead.
	 * @param p_request
	 */
	public void loadAd( final AdRequest p_request )
	{
		// Always throws, so that requests go through load, which adds the test devices, extras and
		// content URL.
		throw new RuntimeException( "Use load method" );
	}

	public void load()
	{
		// Defaults to automatic impression counting.
		load( false );
	}

	public void load( final boolean p_areImpressionsManuallyRegistered )
	{
		final PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder().setManualImpressionsEnabled( p_areImpressionsManuallyRegistered );
		for ( final String testDevice : TestDeviceHelper.getTestDevices() )
		{
			builder.addTestDevice( testDevice );
		}

		/**
		 * Since the PublisherAdRequest doesn't accept a HashMap, just the AdMobExtras, we are
		 * going to use here a Bundle to pass the extra targeting.
		 */
		final Bundle bundle = new Bundle();
		// The extras map is read without a null check, so an Ad built with null extras makes load
		// throw a NullPointerException.
		for ( final Map.Entry<String , String> entry : _ad.getExtras().entrySet() )
		{
			bundle.putString( entry.getKey() , entry.getValue() );
		}
		if ( _ad.getContentUrl() != null )
		{
			builder.setContentUrl( _ad.getContentUrl() );
		}

		final AdMobExtras extras = new AdMobExtras( bundle );
		builder.addNetworkExtras( extras );

		// The child-directed flag is set to false only when the config enables test ads; otherwise
		// the request leaves it unset.
		if(ServiceContainer.getInstance().getConfig().isTestAdsEnabled())
		{
			builder.tagForChildDirectedTreatment(false);
		}

		final PublisherAdRequest request = builder.build();
		try
		{
			_adView.loadAd( request );
		}
		catch ( final Exception e )
		{
			// A failing loadAd is logged and swallowed, so the caller of load never sees the
			// exception.
			Log.e( TAG , "Error while loading ad." , e );
		}

	}

	public PublisherAdView getAdView()
	{
		return _adView;
	}
}
