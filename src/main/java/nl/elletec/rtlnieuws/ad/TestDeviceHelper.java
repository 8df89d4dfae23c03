/*
 * Supplies the test device ids that RTLAdView adds to requests.
 */
package nl.elletec.rtlnieuws.ad;

import java.util.ArrayList;

public class TestDeviceHelper {

	private TestDeviceHelper()
	{

	}

	@SuppressWarnings( "unused" )
	public static ArrayList<String> getTestDevices()
	{
		return new ArrayList<>();
	}
}
