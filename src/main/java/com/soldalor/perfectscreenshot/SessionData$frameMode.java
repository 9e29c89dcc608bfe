package com.soldalor.perfectscreenshot;

/**
 * NotSet is replaced by Phone or Tablet on the first getFrameMode call.
 */
public enum SessionData$frameMode {
    NotSet,
    Phone,
    Tablet
}
