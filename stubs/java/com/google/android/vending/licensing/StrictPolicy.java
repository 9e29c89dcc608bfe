/*
 * Stand-in for the store licensing library's strict policy (the library is not served here).
 */
package com.google.android.vending.licensing;

public class StrictPolicy implements Policy {
}
