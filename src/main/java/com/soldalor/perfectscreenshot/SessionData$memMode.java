package com.soldalor.perfectscreenshot;

/**
 * Persisted as the strings HIGH and LOW through PreferencesUtil.setDefaultMode.
 */
public enum SessionData$memMode {
    High,
    Low
}
