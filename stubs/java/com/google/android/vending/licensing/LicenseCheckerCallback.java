/*
 * Stand-in for the store licensing library's callback (the library is not served here). The
 * stand-in checker answers through it.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
