/*
 * Describes one entry in a navigation list: a card type plus, for device cards, the device it
 * stands for and whether it is active. The private no-argument constructor forces callers through
 * the three typed constructors.
 */
package com.soldalor.pss_common_library.objects;

import com.soldalor.pss_common_library.MainActivity;

public class NavCard {
    private NavCard(){}

    public enum NavCardType {
        Header, Settings, Subscription, Separator, Device}

    public NavCardType navCardType;
    public MainActivity.DeviceType deviceType;
    public boolean isCurrenlyActive = false;
    public boolean debugMode = false;

    /**
     * Non-device cards get DeviceType.Unknown and start inactive; this form leaves debugMode off.
     */
    public NavCard(NavCardType cardType) {
        this.navCardType = cardType;
        this.deviceType = MainActivity.DeviceType.Unknown;
        this.isCurrenlyActive = false;
        this.debugMode = false;
    }

    public NavCard(NavCardType cardType, boolean debugMode) {
        this.navCardType = cardType;
        this.deviceType = MainActivity.DeviceType.Unknown;
        this.isCurrenlyActive = false;
        this.debugMode = debugMode;
    }

    /**
     * Device cards always get type Device with debugMode off, whatever the caller's other
     * settings.
     */
    public NavCard(MainActivity.DeviceType deviceType, boolean isCurrentlyActive) {
        this.navCardType = NavCardType.Device;
        this.deviceType = deviceType;
        this.isCurrenlyActive = isCurrentlyActive;
        this.debugMode = false;
    }
}
