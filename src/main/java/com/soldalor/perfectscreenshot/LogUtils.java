/*
 * Wraps android.util.Log so each call logs only in debug builds and only when the fixed LOG_LEVEL
 * is high enough for that method's severity. Most methods also require the tag to pass TAG_FILTER.
 * Each message gets a padded severity prefix so the levels line up in LogCat.
 */
package com.soldalor.perfectscreenshot;

import android.util.Log;

public class LogUtils {

    //Set the minimum LogCat Severity level you would find useful.

    static private final int LOG_LEVEL = -1;  //-1_NONE: 0_ASSERT, 1_ERROR, 2_WARN, 3_INFO, 4_DEBUG, 5_VERBOSE

    static private final String VERBOSE = "VERBOSE: ";
    static private final String INFO  = "INFO:    ";
    static private final String DEBUG = "DEBUG:   ";
    static private final String WARN  = "WARN:    ";
    static private final String ERROR = "ERROR:   ";
    static private final String WTF  = "WTF!!!!: ";

    static private String TAG_FILTER = "";


    /**
     * An empty filter lets every tag through; otherwise the tag must contain the filter text,
     * ignoring case, so filter "pref" matches tag "PSS:PreferencesUtil".
     */
    static private boolean passesTagFilter(String TAG) {
        if ( "".equalsIgnoreCase(TAG_FILTER) ||
             ( TAG.toLowerCase().contains(TAG_FILTER.toLowerCase())))
            return true;
        else
            return false;

    }

    /**
     * Ignores TAG and message and writes nothing to the log; it joins each stack frame's text,
     * each followed by a newline, and returns the string.
     */
    public final static String e(String TAG, String message, StackTraceElement[] stackTraceElements) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element: stackTraceElements) {
            sb.append(element.toString()).append("\n");
        }
        return sb.toString();
    }

    public final static void e(String TAG, String message) {
        if ((BuildConfig.DEBUG) &&
            (LOG_LEVEL > 0) &&
            (passesTagFilter(TAG))) {

            Log.e(TAG, ERROR + message);
        }
    }

    /**
     * Needs only a LOG_LEVEL of 0 or more. Above 0 it logs the bare message whatever the tag, then
     * logs again with the WTF prefix if the tag passes the filter, so one call can write two
     * lines.
     */
    public final static void wtf(String TAG, String message) {
        if ((BuildConfig.DEBUG) && (LOG_LEVEL > -1)) {

            if (LOG_LEVEL > 0)
                Log.wtf(TAG, message);

            if (passesTagFilter(TAG))
                Log.wtf(TAG, WTF + message);
        }
    }

    public final static void w(String TAG, String message) {
        if ((BuildConfig.DEBUG) &&
            (LOG_LEVEL > 1) &&
            (passesTagFilter(TAG))) {

            Log.w(TAG, WARN + message);
        }
    }

    /**
     * Debug needs a level above 3 and info a level above 2, matching 4_DEBUG and 3_INFO on the
     * scale in the LOG_LEVEL comment.
     */
    public final static void d(String TAG, String message) {
        if ((BuildConfig.DEBUG &&
            (LOG_LEVEL > 3) &&
            (passesTagFilter(TAG)))) {

            Log.d(TAG, DEBUG + message);
        }
    }

    public final static void i(String TAG, String message) {
        if ((BuildConfig.DEBUG &&
            (LOG_LEVEL > 2))&&
            (passesTagFilter(TAG))) {

            Log.i(TAG, INFO + message);
        }
    }

    public final static void v(String TAG, String message) {
        if ((BuildConfig.DEBUG &&
            (LOG_LEVEL > 4)) &&
            (passesTagFilter(TAG))) {

            Log.v(TAG, VERBOSE + message);
        }
    }
}
