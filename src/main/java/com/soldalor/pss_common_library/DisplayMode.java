package com.soldalor.pss_common_library;

/**
 * The main screen's tabs, as the values of MainActivity.screenState.
 */
final class DisplayMode {
    static final int SCREEN = 1;
    static final int FRAMES = 2;
    static final int BACKGROUND = 3;
}
