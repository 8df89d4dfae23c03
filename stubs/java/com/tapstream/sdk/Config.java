/* Stand-in for the Tapstream SDK (not served by any registry): written from the app's calls. */
package com.tapstream.sdk;

public class Config {
}
