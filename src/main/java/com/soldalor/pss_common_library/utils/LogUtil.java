/*
 * Wraps android.util.Log with fixed prefixes. When MainActivity.m_debugMode is set, each message
 * is also appended to debug.log through FileUtil.writeToLogFile. wtf and d are filtered by
 * tagFilter, e and w always log, and i and v discard their messages.
 */
package com.soldalor.pss_common_library.utils;

import android.util.Log;

import com.soldalor.pss_common_library.MainActivity;

public class LogUtil {

    private static String tagFilter = "";

    /**
     * An empty filter matches every tag; otherwise a tag matches when it contains the filter,
     * ignoring case.
     */
    private static boolean matchesTag(String tag) {
        return "".equalsIgnoreCase(tagFilter) || tag.toLowerCase().contains(tagFilter.toLowerCase());
    }

    /**
     * Logs twice at warning level: first the app version, message and trace, then the trace alone.
     * Only the trace reaches the debug file. Returns the trace with one frame per line.
     */
    public static final String e(String tag, String error, StackTraceElement[] stackTrace) {
        StringBuilder trace = new StringBuilder();
		for(StackTraceElement str : stackTrace) {
			trace.append(str.toString()).append("\n");
		}
        Log.w(tag, "ERROR LOG:   " + MainActivity.getAppVersionStatic() + "\n" + error + "\n" + trace.toString());
        String logString = trace.toString();

        Log.w(tag, "ERROR LOG:   " + logString);
        if(MainActivity.m_debugMode) FileUtil.writeToLogFile(tag + ": ERROR LOG:   " + logString);
        return trace.toString();
    }

    public static final void wtf(String tag, String error) {
        if(matchesTag(tag)) {
            Log.wtf(tag, "WTF!!!! LOG: " + error);
            if(MainActivity.m_debugMode) FileUtil.writeToLogFile(tag + ": WTF!!!! LOG: " + error);
        }
    }

    public static final void w(String tag, String error) {
        Log.w(tag, "WARN LOG:    " + error);
        if(MainActivity.m_debugMode) FileUtil.writeToLogFile(tag + ": WARN LOG:    " + error);
    }

    public static final void i(String tag, String info) {
    }

    public static final void d(String tag, String dbug) {
        if(matchesTag(tag)) {
            Log.d(tag, "DEBUG LOG:   " + dbug);
            if(MainActivity.m_debugMode) FileUtil.writeToLogFile(tag + ": DEBUG LOG:   " + dbug);
        }
    }

    public static final void v(String tag, String verb) {
    }

}
