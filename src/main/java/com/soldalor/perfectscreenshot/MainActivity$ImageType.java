/*
 * Lists four image kinds: Frame, Shadow, DropShadow and Glare.
 */
package com.soldalor.perfectscreenshot;

public enum MainActivity$ImageType {
    Frame,
    Shadow,
    DropShadow,
    Glare
}
