/*
 * Receives the Google Play licensing library's check result and maps it onto
 * SessionData.LicenseResult. It reports that value through the MainActivityCommunicator
 * singleton's changeState. The MainActivity reference is used only to check whether the activity
 * is finishing. Each callback reports exactly one result.
 */
package com.soldalor.pss_common_library;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.soldalor.pss_common_library.utils.LogUtil;

final class LicenseCallback implements LicenseCheckerCallback {

    /**
     * Log tag shared by all three callbacks, set in the constructor.
     */
    private String TAG;
    final MainActivity activity;

    public LicenseCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
        this.TAG = "MyLicenseCheckerCallback";
    }

    @Override
    public final void allow(int reason) {
        // Both branches report ALLOW; whether the activity is finishing changes only the log line.
        if (activity.isFinishing()) {
            LogUtil.d(TAG, "LICENSE:ALLOW:IS FINISHING");
            MainActivityCommunicator.getInstance().changeState(SessionData.LicenseResult.ALLOW);
        }
        else {
            LogUtil.d(TAG, "LICENSE:ALLOW");
            MainActivityCommunicator.getInstance().changeState(SessionData.LicenseResult.ALLOW);
        }
        // Should allow user access.
    }

    @Override
    public final void dontAllow(int reason) {
        // While the activity is finishing, any refusal is reported as RETRY, whatever its reason.
        if (activity.isFinishing()) {
            LogUtil.d(TAG, "LICENSE:DISALLOW:IS FINISHING");
            MainActivityCommunicator.getInstance().changeState(SessionData.LicenseResult.RETRY);
        }
        else {
            // 291 is the licensing library's retry reason
            if (reason == 291) {
                LogUtil.d(TAG, "LICENSE:DISALLOW:RETRY");
                MainActivityCommunicator.getInstance().changeState(SessionData.LicenseResult.RETRY);
            } else {
                LogUtil.d(TAG, "LICENSE:DISALLOW:NOT LICENCED");
                MainActivityCommunicator.getInstance().changeState(SessionData.LicenseResult.DISALLOW);
            }
        }
    }

    @Override
    public final void applicationError(int errorCode) {
        // Any application error is reported as DISALLOW; the error code is kept only in the wtf
        // log line.
        LogUtil.wtf(TAG, "LICENSE:applicationError: " + String.valueOf(errorCode));
        MainActivityCommunicator.getInstance().changeState(SessionData.LicenseResult.DISALLOW);
    }
}
