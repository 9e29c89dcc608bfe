/*
 * Checks small behaviours of the app's core types under Robolectric: looking up a device type by
 * name, saving a frame list as JSON, building the signed device-request URL, the session's first
 * frame mode, and how smart-colour choices map onto background options. Each test calls static
 * methods, the session singleton or a new PreferencesUtil directly and asserts on what comes back.
 */
package com.soldalor.pss_common_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soldalor.pss_common_library.objects.FrameDetails;
import com.soldalor.pss_common_library.objects.FrameList;
import com.soldalor.pss_common_library.utils.CryptoUtil;
import com.soldalor.pss_common_library.utils.FileUtil;
import com.soldalor.pss_common_library.utils.GsonUtil;
import com.soldalor.pss_common_library.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class CoreTypesTest {

    @Test
    public void deviceNamesMatchTheirLabelsIgnoringCase() {
        // The lookup ignores case but not spacing: "nexus 5" finds Nexus5, while "Nexus5" without
        // the space and the empty string both give Unknown.
        assertEquals(MainActivity.DeviceType.Nexus5, MainActivity.getDeviceType("nexus 5"));
        assertEquals(MainActivity.DeviceType.Generic, MainActivity.getDeviceType("Generic"));
        assertEquals(MainActivity.DeviceType.Unknown, MainActivity.getDeviceType("Nexus5"));
        assertEquals(MainActivity.DeviceType.Unknown, MainActivity.getDeviceType(""));
    }

    @Test
    public void aFrameListIsSavedUnderItsDeviceNameAndReadsBack() {
        FrameList list = new FrameList();
        list.DeviceName = "galaxy s5";
        FrameDetails frame = new FrameDetails();
        frame.FrameName = "s5_port";
        frame.Left = 850;
        list.FrameDetailsList.add(frame);
        // The file is chosen from DeviceName, so "galaxy s5" is read back through
        // DeviceType.GalaxyS5.
        MainActivity.saveFrameList(list);

        FrameList read = GsonUtil.toFrameList(FileUtil.readTextFile(MainActivity.DeviceType.GalaxyS5));
        assertEquals("s5_port", read.FrameDetailsList.get(0).FrameName);
        assertEquals(850, read.FrameDetailsList.get(0).Left);

        // A name that matches no device type is expected to leave nothing readable under its own
        // name.
        FrameList unknown = new FrameList();
        unknown.DeviceName = "Phone X";
        MainActivity.saveFrameList(unknown);
        assertTrue(FileUtil.readTextFile("Phone X.json").isEmpty());
    }

    @Test
    public void theDeviceRequestCarriesTheVersionAndItsSignature() {
        // The URL is built from these static fields, so they are set before the request object is
        // made.
        WebService.websiteAddress = "127.0.0.1:8765";
        MainActivity.m_appVersion = "1.0";
        String url = new GetDevicesRequest(true).getUrl();

        // The expected shape is r= PSSU_ followed by 20 upper-case hex digits, v= the version as
        // hex, and s= 40 hex digits; the groups are checked one by one below.
        Matcher m = Pattern.compile("http://127\\.0\\.0\\.1:8765/api/Devices/r=(PSSU_[0-9A-F]{20}),v=([0-9A-F]+),s=([0-9A-F]{40})").matcher(url);
        assertTrue(url, m.matches());
        assertEquals(CryptoUtil.stringToHex("1.0"), m.group(2));
        // The signature covers the r value followed by the v value, so changing either one changes
        // s.
        assertEquals(CryptoUtil.getHMAC(m.group(1) + m.group(2)), m.group(3));
    }

    @Test
    public void aNewSessionResolvesItsFrameModeFromTheDevice() {
        // A fresh session on the default test device resolves to Phone when the flag is false.
        assertEquals(SessionData.frameMode.Phone, SessionData.getInstance(RuntimeEnvironment.getApplication()).getFrameMode(false));
    }

    @Test
    public void eachSmartColourVariantIsItsOwnBackgroundOption() {
        PreferencesUtil preferences = new PreferencesUtil(RuntimeEnvironment.getApplication());
        // Setting muted dark and then vibrant light shows that the later call replaces the earlier
        // one, and each maps to its own option.
        preferences.setSmartColorPreference(SessionData.SMART_COLOR_MUTED_DARK);
        assertEquals(PreferencesUtil.BackgroundOptions.MUTED_DARK, preferences.getBackgroundPreference().backgroundPreference);
        preferences.setSmartColorPreference(SessionData.SMART_COLOR_VIBRANT_LIGHT);
        assertEquals(PreferencesUtil.BackgroundOptions.VIBRANT_LIGHT, preferences.getBackgroundPreference().backgroundPreference);
    }
}
