/*
 * Stand-in for the store licensing library's checker (the library and its licence server are not
 * to be had here). Its server always refuses: every check answers dontAllow(NOT_LICENSED).
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }

    public void onDestroy() {
    }
}
