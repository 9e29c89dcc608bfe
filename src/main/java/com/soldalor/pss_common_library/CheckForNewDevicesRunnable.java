/*
 * Fetches the device list from the web service and merges it into the session. On a first
 * successful run it marks which returned devices are known and new, keeps only the known ones,
 * saves the JSON, installs it as the session list and may show a notification. Once
 * MainActivity.m_checkedForNewDevices is set, later runs only recount updated devices. An error
 * containing e101 instead marks the app expired and deletes the cached frame images and the device
 * list file.
 */
package com.soldalor.pss_common_library;

import com.google.gson.JsonIOException;
import com.soldalor.pss_common_library.objects.DeviceListResult;
import com.soldalor.pss_common_library.objects.DevicesList;
import com.soldalor.pss_common_library.objects.FrameDetails;
import com.soldalor.pss_common_library.objects.FrameList;
import com.soldalor.pss_common_library.utils.FileUtil;
import com.soldalor.pss_common_library.utils.GsonUtil;
import com.soldalor.pss_common_library.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

final class CheckForNewDevicesRunnable implements Runnable {
    final MainActivity activity;
    final SessionData data;

    CheckForNewDevicesRunnable(final MainActivity activity, final SessionData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        // The flag is set only after a fetch and serialization both succeed, so any failed attempt
        // calls the web service again on the next run.
        if (MainActivity.m_checkedForNewDevices) {
            activity.populateUpdatedDevices();
        } else {
            // The same session flag that triggers this toast when false is passed into
            // GetDevicesRequest.
            if (!data.getUseMikeDePaulcom()) {
                activity.sendShortToast("Using local IP");
            }
            final GetDevicesRequest request = new GetDevicesRequest(data.getUseMikeDePaulcom());
            final DeviceListResult result = WebService.GetDevices(request);
            // Non-empty Error text overrides Success, so any error text sends the result down the
            // failure branch.
            if (!result.Error.isEmpty()) result.Success = false;
            if (!result.Success) {
                // Only errors whose text contains e101, in any case, have an effect; other
                // failures do nothing here.
                if (result.Error.toLowerCase().contains("e101")) {
                    MainActivity.m_appIsExpired = true;
                    // Deletes the four images of every frame of each stored device except the one
                    // named Generic, so the Generic frames stay on disk.
                    for (FrameList fl : SessionData.getDeviceList().FrameList) {
                        if (!fl.DeviceName.equalsIgnoreCase(MainActivity.DeviceType.Generic.toString())) {
                            for (FrameDetails fd : fl.FrameDetailsList) {
                                FileUtil.deleteFile(FileUtil.getAssetsFile(fd.FrameImage));
                                FileUtil.deleteFile(FileUtil.getAssetsFile(fd.GlareImage));
                                FileUtil.deleteFile(FileUtil.getAssetsFile(fd.ShadowImage));
                                FileUtil.deleteFile(FileUtil.getAssetsFile(fd.DropShadowImage));
                            }
                        }
                    }
                    // The stored device list file is removed after the images it named.
                    FileUtil.deleteFile(FileUtil.getAssetsFile("deviceList.json"));
                    activity.sendLongToast(result.Error);
                }
            } else {
                final DevicesList wsdl = result.DeviceList;
                // An empty returned list counts as no data and leaves the checked flag unset.
                if (wsdl.FrameList.size() == 0) {
                    LogUtil.w("MainActivity", "WEB SERVICE RETURNED NO DATA");
                    activity.sendShortToast("Could not check for updates");
                } else {
                    boolean hasNewDevice = false;
                    final DevicesList appDevices = SessionData.getDeviceList();
                    // First pass: an entry is kept only if getDeviceType recognizes its name. It
                    // is new when no stored device name matches the DeviceType name ignoring case;
                    // for example, a recognized type missing from the stored list sets isNew and
                    // hasNewDevice.
                    for (FrameList fl : wsdl.FrameList) {
                        final MainActivity.DeviceType dt = MainActivity.getDeviceType(fl.DeviceName);
                        if (dt != MainActivity.DeviceType.Unknown) {
                            fl.isKnown = true;
                            boolean isNewDevice = true;
                            for (FrameList a : appDevices.FrameList) {
                                if (a.DeviceName.equalsIgnoreCase(dt.toString())) {
                                    isNewDevice = false;
                                }
                            }
                            if (isNewDevice) {
                                hasNewDevice = true;
                                fl.isNew = true;
                            }
                        }
                    }

                    // Second pass drops entries whose type was not recognized, so the saved JSON
                    // and the session list hold only recognized devices.
                    final List<FrameList> newList = new ArrayList<>();
                    for (final FrameList fl : wsdl.FrameList) {
                        if (fl.isKnown) {
                            newList.add(fl);
                        }
                    }
                    wsdl.FrameList = newList;

                    // If serialization throws JsonIOException, the method returns before setting
                    // the flag, saving the JSON or replacing the session list.
                    String json;
                    try {
                        json = GsonUtil.fromDeviceList(wsdl);
                    } catch (JsonIOException e) {
                        LogUtil.e("MainActivity", e.getMessage(), e.getStackTrace());
                        activity.sendShortToast("Could not check for updates");
                        return;
                    }

                    // The nav adapter refresh is queued on the UI thread while this thread goes on
                    // to save the JSON and replace the session list.
                    MainActivity.m_checkedForNewDevices = true;
                    activity.runOnUiThread(new PopulateDevicesRunnable(this));
                    LogUtil.d("MainActivity", "JSON FROM WEB SERVICE\n\n" + json);
                    MainActivity.saveFullDeviceList(json);
                    data.setDeviceList(wsdl);

                    // appDevices still holds the list obtained before setDeviceList was called.
                    int numUpdatedDevices = 0;
                    // With no devices stored yet, the list counts as updated
                    boolean hasUpdatedDevice = true;
                    // With stored devices present, populateUpdatedDevices supplies the count; zero
                    // or below clears hasUpdatedDevice, so a count of 0 and no new device shows
                    // nothing.
                    if (appDevices.FrameList.size() != 0) {
                        numUpdatedDevices = activity.populateUpdatedDevices();
                        if (numUpdatedDevices <= 0) {
                            hasUpdatedDevice = false;
                        }
                    }
                    LogUtil.d("MainActivity", "UPDATED DEVICES: " + String.valueOf(numUpdatedDevices));
                    // The notification and vibration are skipped while the activity's
                    // pendingReveal is set.
                    if ((hasUpdatedDevice || hasNewDevice) && !activity.pendingReveal) {
                        activity.showNotification();
                        activity.vibrate();
                    }
                }
            }
        }
    }
}
