/*
 * Sends HTTP GET and POST requests through HttpURLConnection to paths joined onto a base URL, and
 * parses the answers as JSON. get, getArray and post all go through _request. _request builds the
 * URL with _getURL, sets timeouts and headers, writes any POST body and reads the whole response
 * as a UTF-8 string. It turns a status of 400 or above, and any I/O failure, into an APIException;
 * the public methods then parse the string. The base URL comes from a callback that is asked again
 * on each request.
 */
package nl.elletec.rtlnieuws.api;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import nl.elletec.rtlnieuws.ServiceContainer;

/**
 * Client of the news API: GET and POST on a path below a base URL, answered with JSON. The base
 * URL is fixed or asked from a callback at every request.
 */
public class APIClient {

	private static final String	TAG				= APIClient.class.getName();
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int	TIMEOUT			= 15000;

	/**
	 * Gives the base URL at the moment of a request.
	 */
	public interface BaseURLCallback
	{
		String getBaseURL( APIClient client );
	}

	private final BaseURLCallback	_baseURLCallback;

	public APIClient( final BaseURLCallback p_baseURLCallback )
	{
		_baseURLCallback = p_baseURLCallback;
	}

	public APIClient( final String p_baseURL )
	{
		this( new BaseURLCallback()
		{
			@Override
			public String getBaseURL( APIClient client )
			{
				return p_baseURL;
			}
		} );
	}

	/**
	 * The platform sent to the APIs, as the device type: "android-phone", "android-tablet" or
	 * "android".
	 */
	public static String getAppPlatform()
	{
		return ServiceContainer.getInstance().getUtils().getDeviceType();
	}

	public JSONObject get( final String p_path ) throws APIException
	{
		return _toObject( _request( "GET" , p_path , null , null ) );
	}

	public JSONArray getArray( final String p_path ) throws APIException
	{
		final String body = _request( "GET" , p_path , null , null );
		try
		{
			// A blank body fails here with an APIException, whereas _toObject turns a blank body
			// into an empty object.
			return new JSONArray( body );
		}
		catch ( final JSONException e )
		{
			throw new APIException( "json" , "Invalid JSON array" , e );
		}
	}

	/**
	 * POSTs the entity (may be null) with the extra headers (may be null) to the path.
	 */
	public JSONObject post( final Map<String , String> p_headers , final HttpEntity p_entity , final String p_path ) throws APIException
	{
		return _toObject( _request( "POST" , p_path , p_headers , p_entity ) );
	}

	private JSONObject _toObject( final String p_body ) throws APIException
	{
		try
		{
			// A blank body, such as from a response with no content, gives an empty JSONObject
			// instead of a parse error.
			return p_body.trim().length() == 0 ? new JSONObject() : new JSONObject( p_body );
		}
		catch ( final JSONException e )
		{
			throw new APIException( "json" , "Invalid JSON object" , e );
		}
	}

	private String _getURL( final String p_path )
	{
		final String base = _baseURLCallback.getBaseURL( this );
		// Joins base and path with exactly one slash: base a/ and path /b give a/b, base a and
		// path b give a/b, and base a with path /b gives a/b. A null or empty path returns the
		// base unchanged.
		if ( p_path == null || p_path.length() == 0 )
		{
			return base;
		}
		if ( base.endsWith( "/" ) && p_path.startsWith( "/" ) )
		{
			return base + p_path.substring( 1 );
		}
		if ( base.endsWith( "/" ) || p_path.startsWith( "/" ) )
		{
			return base + p_path;
		}
		return base + "/" + p_path;
	}

	private String _request( final String p_method , final String p_path , final Map<String , String> p_headers , final HttpEntity p_entity ) throws APIException
	{
		HttpURLConnection connection = null;
		final String url = _getURL( p_path );
		try
		{
			connection = (HttpURLConnection) new URL( url ).openConnection();
			connection.setConnectTimeout( TIMEOUT );
			connection.setReadTimeout( TIMEOUT );
			connection.setRequestMethod( p_method );
			connection.setRequestProperty( "Accept" , "application/json" );
			if ( p_headers != null )
			{
				for ( final Map.Entry<String , String> header : p_headers.entrySet() )
				{
					// Caller headers are set after Accept, so a caller can replace it.
					connection.setRequestProperty( header.getKey() , header.getValue() );
				}
			}
			if ( "POST".equals( p_method ) )
			{
				connection.setDoOutput( true );
				// Content-Type comes only from the entity. It is set before getOutputStream,
				// because request properties must be set before the request goes out.
				if ( p_entity != null && p_entity.getContentType() != null )
				{
					connection.setRequestProperty( "Content-Type" , p_entity.getContentType().getValue() );
				}
				final OutputStream out = connection.getOutputStream();
				if ( p_entity != null )
				{
					p_entity.writeTo( out );
				}
				out.close();
			}

			final int status = connection.getResponseCode();
			// On an error status the body is in the error stream, not the input stream.
			// getErrorStream may give null, which _read turns into an empty string.
			final String body = _read( status < 400 ? connection.getInputStream() : connection.getErrorStream() );
			if ( status >= 400 )
			{
				Log.w( TAG , p_method + " " + url + " answered " + status );
				// The numeric status becomes the exception code and the response body its message,
				// for example code "404".
				throw new APIException( String.valueOf( status ) , body );
			}
			return body;
		}
		catch ( final IOException e )
		{
			// Timeouts and connection failures arrive as IOException and get the code
			// "connection"; the APIException thrown for an HTTP status is not caught here.
			throw new APIException( "connection" , e.toString() , e );
		}
		finally
		{
			if ( connection != null )
			{
				connection.disconnect();
			}
		}
	}

	private static String _read( final InputStream p_in ) throws IOException
	{
		if ( p_in == null )
		{
			return "";
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buffer = new byte[ 4096 ];
		int count;
		while ( ( count = p_in.read( buffer ) ) != -1 )
		{
			out.write( buffer , 0 , count );
		}
		p_in.close();
		// The bytes are decoded as UTF-8, whatever charset the response declares.
		return out.toString( "UTF-8" );
	}
}
