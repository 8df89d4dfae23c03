/*
 * Writes messages to the Android log under one tag, dropping any below the current level, which
 * starts at WARN.
 */
package io.msgs.common.log;

import android.util.Log;

/**
 * Logging of the msgs.io client, at or above a level.
 */
public class Logger {

    public enum Level {
        DEBUG, INFO, WARN, ERROR
    }

    private final String _tag;
    private Level _level = Level.WARN;

    public Logger(String tag) {
        _tag = tag;
    }

    public void setLevel(Level level) {
        _level = level;
    }

    public void log(Level level, String message) {
        // Compares enum positions, so at level WARN a DEBUG (0) or INFO (1) message is dropped and
        // WARN (2) or ERROR (3) passes.
        if (level.ordinal() < _level.ordinal()) {
            return;
        }
        switch (level) {
            case DEBUG: Log.d(_tag, message); break;
            case INFO: Log.i(_tag, message); break;
            case WARN: Log.w(_tag, message); break;
            default: Log.e(_tag, message); break;
        }
    }
}
