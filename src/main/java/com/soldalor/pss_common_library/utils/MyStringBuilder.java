/*
 * Collects text in an internal StringBuilder; appendLine adds a newline after each string or
 * boolean value, and toString returns everything gathered so far.
 */
package com.soldalor.pss_common_library.utils;

public class MyStringBuilder {
    StringBuilder buffer;

    public MyStringBuilder() {
        buffer = new StringBuilder();
    }

    public void appendLine(String line) {
        buffer.append(line + "\n");
    }

    public void appendLine(boolean line) {
        buffer.append(line + "\n");
    }

    public void append(String text) {
        buffer.append(text);
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
