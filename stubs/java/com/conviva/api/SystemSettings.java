/* Stand-in for the Conviva SDK (not served by the registry): called members only. Events are accepted and dropped. */
package com.conviva.api;

public class SystemSettings {
    public enum LogLevel {
        DEBUG, NONE
    }

    public LogLevel logLevel;
    public boolean allowUncaughtExceptions;
}
