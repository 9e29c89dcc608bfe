/*
 * Starts out as a failure with a connection error message, so a result never filled in reports
 * failure.
 */
package com.soldalor.pss_common_library.objects;

public class DeviceListResult {
    public boolean Success = false;
    public String Error = "Connection to the update server failed. Please try again later.";
    public DevicesList DeviceList = new DevicesList();
    public String TimeStamp;
}
