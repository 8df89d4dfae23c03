/* Stand-in for the Gigya SDK (not served by any registry): written from the app's calls. */
package com.gigya.socialize;

public class GSKeyNotFoundException extends Exception {
    public GSKeyNotFoundException(String key) {
        super("Key not found: " + key);
    }
}
