/*
 * When run, asks the held MainActivity to fade out its ivCurrentScreen image view through
 * animateFade with Fade.OUT.
 */
package com.soldalor.pss_common_library;

final class FadeOutRunnable implements Runnable {
    final MainActivity mainActivity;

    FadeOutRunnable(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void run() {
        MainActivity mainactivity = mainActivity;
        mainactivity.animateFade(mainactivity.findViewById(R.id.ivCurrentScreen), MainActivity.Fade.OUT);
    }
}
