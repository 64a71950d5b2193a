/*
 * Bridges java.util.logging to Android's Log. reset installs a handler as the root logger's only
 * one, so records from any logger propagate to publish, which turns the logger name into a tag and
 * the level into a Log priority.
 */
package com.zalderio.webrtc;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Sends java.util.logging records (e.g. from the socket.io client) to the Android log.
 */
public class AndroidLoggingHandler extends Handler {

    /**
     * Make the handler the only handler of the root logger.
     *
     * @param rootHandler handler to install
     */
    public static void reset(Handler rootHandler) {
        Logger rootLogger = Logger.getLogger("");
        // Existing handlers are removed first, so records reach only the given handler.
        for (Handler handler : rootLogger.getHandlers()) {
            rootLogger.removeHandler(handler);
        }
        rootLogger.addHandler(rootHandler);
    }

    @Override
    public void publish(LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }
        // Android tags are limited to 23 characters, so the logger name's tail is used.
        String name = record.getLoggerName() == null ? "null" : record.getLoggerName();
        // Example: a logger name of 30 characters keeps its last 23 characters and drops the first
        // 7.
        String tag = name.length() > 23 ? name.substring(name.length() - 23) : name;
        int level = record.getLevel().intValue();
        // Levels are compared by intValue, so custom levels fall into the nearest band: SEVERE and
        // above map to ERROR, WARNING to WARN, INFO to INFO, and CONFIG, FINE and lower to DEBUG.
        int priority = level >= Level.SEVERE.intValue() ? Log.ERROR
                : level >= Level.WARNING.intValue() ? Log.WARN
                : level >= Level.INFO.intValue() ? Log.INFO : Log.DEBUG;
        String message = String.valueOf(record.getMessage());
        if (record.getThrown() != null) {
            message += '\n' + Log.getStackTraceString(record.getThrown());
        }
        Log.println(priority, tag, message);
    }

    @Override
    public void flush() {
        // Log writes straight away; nothing is buffered.
    }

    @Override
    public void close() {
        // Nothing to release.
    }
}
