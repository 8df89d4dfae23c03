/*
 * Fetches ads from an ad server: it builds an XML request from an AdRequest and the device details
 * supplied by AdRequestHelper, posts it as a form field, and turns the reply into an AdResponse.
 * The host name and HTTP timeout come from MadsSettings, which the string-based requestAd
 * initializes before each post, with built-in defaults when a value is unset. Images and tracking
 * pixels are fetched by HTTP GET through the same client setup. Failures during the post or the
 * image fetch are caught and reported through the returned value.
 */
package com.lanvirio.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class MadsAdManager {

	/**
	 * Log tag used here and by AdRequestHelper.
	 */
	public static final String DEBUGTAG_MADS_ANDROID_SDK = "MadsAndroidSDK";
	public static final String LATLONG_SEPARATOR = ",";

	private AdRequestHelper adRequestHelper = new AdRequestHelper();


	public AdResponse requestAd(AdRequest adRequest,Activity activity) {

		String requestXml = createRequestXML(adRequest,activity);

		return requestAd(requestXml,activity);
	}
	
	
	/**
	 * Posts the request XML to the ad server and parses the response.
	 * 
	 * @param requestXml
	 * @return the parsed response, or a response with result "MADSNOAD" or "ERROR"
	 */
	public AdResponse requestAd(String requestXml,Activity activity) {
		// Settings are loaded first because getHostName and getMadsHttpClient read them.
		MadsSettings.initMadsSettings(activity.getApplicationContext());

		AdResponse response;
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The whole request document travels as a single form field named xml to the /req/
			// path.
			nameValuePairs.add(new BasicNameValuePair("xml", requestXml));
			
			String hostname = getHostName();
			MadsHttpResponse responseHttp = getMadsHttpClient()
					.doFormPostToUrl(hostname, "/req/", nameValuePairs);

			String result = responseHttp.getResponseAsString();

			Log.d(MadsAdManager.DEBUGTAG_MADS_ANDROID_SDK, result);


			// The normal case (success)
			if (!result.equals("MADSNOAD")
					&& responseHttp.getStatus() == HttpStatus.SC_OK){
				AdResponseXmlParser parser = new AdResponseXmlParser();

				response = parser.parseXML(result);
			}
			else {
				response = new AdResponse();
				response.setResult("MADSNOAD");
			}
		} catch (ClientProtocolException e) {
			response = new AdResponse();
			response.setResult("ERROR");
		} catch (Exception e) {
			response = new AdResponse();
			response.setResult("ERROR");
		}

		return response;
	}

	private String getHostName() {
		String result = MadsSettings.getMadsSettings().getHostName();
		if (result == null)
			result = "eu1.adserver.example";

		return result;
	}



	private MadsHttpClient getMadsHttpClient() {
		int httpTimeOut = MadsSettings.getMadsSettings().getHttpTimeOut();
		// The setting is in seconds; zero or a negative value falls back to 4, so the client gets
		// 4000 ms.
		if (httpTimeOut <= 0)
			httpTimeOut = 4;

		// A new client is created for each request.
		return new MadsHttpClient(httpTimeOut * 1000);
	}

	/**
	 * Create requestXML object that can be used to call the
	 * ad-server
	 */
	public String createRequestXML(AdRequest adRequest,Activity activity) {
		StringBuffer result = new StringBuffer();

		result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		result.append("<request type=\"" + adRequest.getType()
				+ "\" mobilechannel=\"wapsite\"");

		String zoneId = adRequest.getPublisherId();

		result.append(" zoneid=\"" + zoneId + "\"");
		result.append(" secret=\"" + adRequest.getSecret() + "\"");
		result.append(" responsformat=\"xml2\">");

		result.append("<userinfo>");
		result.append("<httpheaders>");

		// The user agent goes in CDATA as an HTTP header line, so it needs no XML escaping.
		String userAgentString = "User-Agent: "+adRequestHelper.getUserAgent();
		result.append("<![CDATA[" + userAgentString+"]]>");
		
		result.append("</httpheaders>");

		String currentLocation = null;
		if (adRequest.isUseLocation()) {
			currentLocation = adRequestHelper.getLocation(activity
					.getApplicationContext());

		}
		// The currentlocation element is always written, even when location use is off and no
		// location id is set.
		result.append( getLocationXmlFragment(currentLocation,adRequest.getLocationId()));
		if (adRequest.isUseUdid()) {
			result.append("<xxid>");
			result.append(adRequestHelper.getUdid(activity.getApplicationContext()));
			result.append("</xxid>");
		}

		String orientation = adRequestHelper.getOrientation(activity);
		result.append("<orientation>");
		result.append(orientation);
		result.append("</orientation>");

		// The orientation code decides whether getScreenResolution swaps width and height.
		boolean landscape = (orientation.equals(AdRequestHelper.ORIENTATION_LANDSCAPE)? true:false);

		Dimension resolution = adRequestHelper.getScreenResolution(activity, landscape);

		result.append("<res_width>");
		result.append(resolution.getWidth());

		result.append("</res_width>");

		result.append("<res_height>");
		result.append(resolution.getHeight());
		result.append("</res_height>");
		
		// At most two decimals, always with a decimal point. For example, 1.333 gives "1.33" and 2.0
		// gives "2".
		DecimalFormat twoDForm = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		
		// Locale.US symbols keep '.' as the decimal separator whatever the device locale is.
		String scaleString = twoDForm.format(adRequest.getScale());
		result.append("<scale>"+ scaleString+ "</scale>");
		
		result.append("</userinfo>");

		result.append("<adselection_preferences>");
		// Accepts any ad size from 1 up to the AdRequest's width and height.
		result.append("<width min=\"1\" max=\"" + adRequest.getWidth()
				+ "\" optional=\"false\"/>");
		result.append("<height min=\"1\" max=\"" + adRequest.getHeight()
				+ "\" optional=\"false\"/>");
		result.append("</adselection_preferences>");
		result.append("</request>");

		return result.toString();

	}

	private String getLocationXmlFragment(String currentLocation,final int locationId) {
		StringBuffer result = new StringBuffer();
		result.append("<currentlocation>");
		// Expects "latitude,longitude"; for example "1.5, 2.5" gives latitude="1.5"
		// longitude="2.5", while a string without a comma writes no gps element.
		if (currentLocation != null && currentLocation.length() > 0) {
			String[] latLongArray = currentLocation
					.split(LATLONG_SEPARATOR);
			if (latLongArray.length > 1) {
				result.append("<gps latitude=\"" + latLongArray[0].trim()
						+ "\"");
				result.append(" longitude=\"" + latLongArray[1].trim()
						+ "\"/>");
			}
			
		} 
		
		// Ids of zero or below are left out.
		if (locationId > 0) {
			result.append("<locationid>" + locationId + "</locationid>");
		}
		result.append("</currentlocation>");
		return result.toString();
	}

	/**
	 * Downloads the given image and decodes it to a bitmap.
	 * 
	 * @param imageUrl
	 * @throws IllegalArgumentException
	 */
	public Bitmap requestImage(final String imageUrl,
			final int previousRequestTime) {

		// Blank URLs are rejected before any network call, and this also applies to tracking pixel
		// requests.
		if (imageUrl == null || imageUrl.trim().length() == 0) {
			throw new IllegalArgumentException("imageUrl is empty");
		}

		Bitmap bitmap = null;

		try {

			MadsHttpResponse madsResponse = getMadsHttpClient().getUrl(
					imageUrl, previousRequestTime);

			// Non-200 replies and undecodable bodies both return null; exceptions are logged and
			// also return null.
			if (madsResponse.getStatus() == HttpStatus.SC_OK) {
				InputStream in = madsResponse.getResponseAsStream();

				BufferedInputStream buf = new BufferedInputStream(in);

				bitmap = BitmapFactory.decodeStream(buf);
				if (bitmap == null)
					Log.w("warn",
							"bitmap is empty for url " + imageUrl);

				buf.close();
				in.close();
			}
		} catch (Exception e) {
			Log.e("tag1",
					"Error getting bitmap", e);
		}

		return bitmap;
	}

	/**
	 * Request trackingpixel. This will do a http get to the specified url
	 * WITHOUT validating if there are any errors.
	 * 
	 * @param pixelUrl
	 */
	public void requestTransparentPixelForTracking(final String pixelUrl,
			final int previousRequestTime) {

		// The returned bitmap is discarded because only the GET matters, and a blank URL still
		// throws IllegalArgumentException.
		requestImage(pixelUrl, previousRequestTime);
	}

}
