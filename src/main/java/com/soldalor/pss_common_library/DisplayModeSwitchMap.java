package com.soldalor.pss_common_library;

/**
 * Maps screenState - 1 to the case the tab listeners switch on: 1 Screen, 2 Frames, 3 Background.
 */
final class DisplayModeSwitchMap {
    static final int[] switchMap = {DisplayMode.SCREEN, DisplayMode.FRAMES, DisplayMode.BACKGROUND};
}
