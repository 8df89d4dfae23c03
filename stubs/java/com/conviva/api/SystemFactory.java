/* Stand-in for the Conviva SDK (not served by the registry): called members only. Events are accepted and dropped. */
package com.conviva.api;

import com.conviva.api.system.SystemInterface;

public class SystemFactory {
    public SystemFactory(SystemInterface systemInterface, SystemSettings settings) {
    }
}
