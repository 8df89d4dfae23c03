/* Stand-in for the Conviva SDK (not served by the registry): called members only. Events are accepted and dropped. */
package com.conviva.api.system;

public class SystemInterface {
    public boolean isInitialized() {
        return true;
    }
}
