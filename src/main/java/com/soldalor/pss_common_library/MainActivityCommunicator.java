/*
 * Lazily creates one shared instance that relays a licence result to the listener registered most
 * recently. changeState calls that listener on the caller's own thread, and drops the result when
 * no listener is set.
 */
package com.soldalor.pss_common_library;

/**
 * Hands the licence check's result from the checker's thread to the listening main screen.
 */
public class MainActivityCommunicator {
    private static MainActivityCommunicator instance;
    private OnLicenseStateListener listener;

    public interface OnLicenseStateListener {
        void onLicenseResult(SessionData.LicenseResult result);
    }

    public static synchronized MainActivityCommunicator getInstance() {
        if (instance == null) {
            instance = new MainActivityCommunicator();
        }
        return instance;
    }

    /**
     * Replaces any earlier listener, and passing null stops delivery.
     */
    public void setListener(OnLicenseStateListener listener) {
        this.listener = listener;
    }

    public void changeState(SessionData.LicenseResult result) {
        if (listener != null) {
            listener.onLicenseResult(result);
        }
    }
}
