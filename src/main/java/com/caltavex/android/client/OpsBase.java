/*
 * Sends plain-text POST requests over HTTP or HTTPS and returns the response body, and builds the
 * XML-like text those requests carry. On HTTPS below Jelly Bean, executePost installs a socket
 * factory from GetSSLContext, whose trust manager checks server chains against the platform
 * default trust managers and the leaf certificate's dates. getParamHeader opens an ops element
 * with device and app nodes and an open params element. Callers then append param elements from
 * getParamWithAttribute or getParamWithValue and close both elements with getParamFooter, in that
 * order.
 */
package com.caltavex.android.client;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class OpsBase {
	
	/**
	 * Returns the body with '\r' after each line, or null on any exception, including status codes
	 * of 400 and above, where getInputStream throws.
	 */
	protected static String executePost(String targetURL, String urlParameters) {
		URLConnection connection = null;
		try  {
			URL url = new URL(targetURL);

			connection = url.openConnection();

			// Non-HTTPS connections are cast to HttpURLConnection, so a URL with another scheme
			// throws ClassCastException, which the catch turns into null.
			if ( connection instanceof HttpsURLConnection ) {
				((HttpsURLConnection)connection).setRequestMethod("POST");
				
				// The custom TLS context is applied only below API 16; newer versions keep the
				// connection's default socket factory.
				if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					((HttpsURLConnection)connection).setSSLSocketFactory(GetSSLContext().getSocketFactory());
				}
			} else
				((HttpURLConnection)connection).setRequestMethod("POST");
			
			connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			// Byte count of the UTF-8 encoding, not the char count.
			byte[] postData = urlParameters.getBytes("UTF-8");
			// For example, "é" is one char but two UTF-8 bytes, so urlParameters.length() would
			// undercount by one.
			connection.setRequestProperty("Content-Length", "" + Integer.toString(postData.length));
			connection.setRequestProperty("Content-Language", "en-US");  
			connection.setUseCaches (false);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			
			//Send request
			DataOutputStream wr = new DataOutputStream (
					connection.getOutputStream ());
			// Sends the UTF-8 bytes counted in Content-Length.
			wr.write (postData);
			wr.flush ();
			wr.close ();

			//Get Response	
			InputStream is = connection.getInputStream();
			// No charset is given, so the response is decoded with the platform default, while the
			// request goes out as UTF-8.
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuffer response = new StringBuffer(); 
			// readLine strips \n, \r or \r\n, so a body of "a\nb" comes back as "a\rb\r".
			while((line = rd.readLine()) != null) {
				response.append(line);
				response.append('\r');
			}
			rd.close();
			return response.toString();
		} catch (Exception e) {

			e.printStackTrace();
			return null;

		} finally {

			// Runs on success and on failure alike, after the return value has been computed.
			if(connection != null) {
				if ( connection instanceof HttpsURLConnection ) 
					((HttpsURLConnection)connection).disconnect();
				else 
					((HttpURLConnection)connection).disconnect();
			}
		}
	}
	
	/**
	 * The only trust manager is the one from GetTM; passing null leaves key managers and the
	 * random source at their defaults. Returns null if getInstance fails, and the context as it
	 * stands if init throws.
	 */
	public static SSLContext GetSSLContext() {
		SSLContext sslcontext = null;
		try {
			sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(null, new TrustManager[] { GetTM() }, null);
			sslcontext.getSocketFactory();
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
		return sslcontext;
	}
	
	public static X509TrustManager GetTM() {
		Log.e("https", "GetTM");
		X509TrustManager trustManager = new X509TrustManager() 
		{
			@Override
			public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
				Log.d("x509", "checkClientTrusted");
				for(int i = 0; i<cert.length; i++) {
					Log.d("x509", "checkClientTrusted" + cert[i].getSigAlgName());
					X509Certificate x509Certificate = cert[i];
					Log.d("x509", "Client certificate information:");
					Log.d("x509", "  Subject DN: " + x509Certificate.getSubjectDN());
					Log.d("x509", "  Issuer DN: " + x509Certificate.getIssuerDN());
					Log.d("x509", "  Serial number: " + x509Certificate.getSerialNumber());
				}
			}

			@Override
			public void checkServerTrusted(X509Certificate[] cert,
					String authType) throws CertificateException {
				// Delegates to the first X509TrustManager from a default-algorithm factory
				// initialized with the default key store (null), and if it accepts the chain, also
				// checks the dates of cert[0]. Any exception, for example from an empty chain,
				// becomes one CertificateException with a fixed message, as does finding no X509
				// manager.
				try {
					// Validate the chain against the system's trusted certificates
					TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					factory.init((KeyStore) null);
					for (TrustManager manager : factory.getTrustManagers()) {
						if (manager instanceof X509TrustManager) {
							((X509TrustManager) manager).checkServerTrusted(cert, authType);
							cert[0].checkValidity();
							return;
						}
					}
				} catch (Exception e) {
					throw new CertificateException("Certificate not valid or trusted.");
				}
				throw new CertificateException("Certificate not valid or trusted.");
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				Log.d("x509", "getAcceptedIssuers");
				return null;
			}
		};
		
		return trustManager;
	}
	
	protected String getParamHeader(String deviceId, String appVersion, String language, String region, String opsVersion, String userId) {
		return getParamHeader(true, deviceId, appVersion, language, region, opsVersion, userId);
	}

	/**
	 * Leaves params and ops open, so the result must be followed by param elements and
	 * getParamFooter. The userid param is added only when includeUserId is true and userId is
	 * non-null; the six-argument overload passes true.
	 */
	protected String getParamHeader(boolean includeUserId, String deviceId, String appVersion, String language, String region, String opsVersion, String userId) {
		StringBuilder builder = new StringBuilder();
		builder.append("<ops>");
		
		builder.append(getNode("device", "Android"));
		builder.append(getNode("deviceid", deviceId));
		builder.append(getNode("os", "Android " + Build.VERSION.RELEASE));
		builder.append(getNode("appname", "Android"));
		builder.append(getNode("appversion", appVersion));
		builder.append(getNode("language", language));
		builder.append(getNode("region", region));
		builder.append(getNode("opsversion", opsVersion));
		builder.append("<sessionid />");
	
		builder.append("<params>");
		if(includeUserId && userId!=null){
			builder.append(getParamWithAttribute("userid", userId));
		}
	
		return builder.toString();
	}

	/**
	 * For example, getNode("region", "US") yields <region>US</region>; the value is inserted as
	 * given.
	 */
	protected String getNode(String key, String value) {
		return String.format("<%s>%s</%s>", key, value, key);
	}

	protected String getParamWithAttribute(String key, String value) {
		// For example, key "userid" and value "42" yield <param key="userid" value="42" />.
		return String.format("<param key=\"%s\" value=\"%s\" />", key, value);
	}

	/**
	 * The CDATA section lets the value hold < and & as written, except for the sequence "]]>".
	 */
	protected String getParamWithValue(String key, String value) {
		return String.format("<param key=\"%s\"><![CDATA[%s]]></param>", key, value);
	}
	
	protected String getParamFooter() {
		return  "</params></ops>";
	}
}
