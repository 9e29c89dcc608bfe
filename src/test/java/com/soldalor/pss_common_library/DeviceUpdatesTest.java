/*
 * Drives the device-update flow against a local device service: before each test the app state is
 * reset, the service's data tree is copied into a temporary folder and served on port 8765. The
 * tests then use the main screen, the update screen and its device cards as a user would. Helpers
 * find a device's card by asking the update list's adapter for a freshly bound view, toggle its
 * checkbox, and start a download and wait until it ends or is stopped. Results are read from files
 * in assets, subscriptions in preferences, toasts, card texts and the navigation drawer, with
 * TestApp.settle called after each action and before its effects are asserted.
 */
package com.soldalor.pss_common_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.soldalor.pss_common_library.objects.FrameList;
import com.soldalor.pss_common_library.utils.FileUtil;
import com.soldalor.pss_common_library.utils.PreferencesUtil;

import devicestub.DeviceServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.stream.Stream;

/** Device frames from the web service (the stand-in on the app's configured 127.0.0.1:8765). */
@RunWith(RobolectricTestRunner.class)
public class DeviceUpdatesTest {

    /**
     * The seven images served for the Nexus 5; download, expiry and delete checks go through every
     * one of them.
     */
    private static final String[] NEXUS_5 = {"nexus5.png", "nexus5_glare.png", "nexus5_shadow.png",
            "nexus5_dropshadow.png", "nexus5_land.png", "nexus5_land_glare.png", "nexus5_land_shadow.png"};

    /**
     * A new folder is made for each test, so a served file changed by one test, such as the
     * overwritten glare image, is not seen by the next.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File images;
    private DeviceServiceStub service;

    @Before
    public void serviceAndNewProcess() throws Exception {
        TestApp.reset();
        File data = temp.newFolder("data");
        try (Stream<Path> files = Files.walk(Paths.get("stubs/webservice/data"))) {
            for (Path from : (Iterable<Path>) files::iterator) {
                // Relativizing against the source root and resolving under the copy keeps each
                // relative path: stubs/webservice/data/images/nexus5.png becomes
                // <data>/images/nexus5.png.
                Path to = data.toPath().resolve(Paths.get("stubs/webservice/data").relativize(from).toString());
                if (Files.isDirectory(from)) to.toFile().mkdirs(); else Files.copy(from, to);
            }
        }
        images = new File(data, "images");
        // The service reads from the copy, which is why the images field points into the same
        // folder.
        service = new DeviceServiceStub(data, 8765);
        service.start();
    }

    @After
    public void stopService() {
        // Stopped after every test so that the next test's service can use port 8765 again.
        service.stop();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The update screen's card of a device, bound by its adapter with the real listeners. */
    private static View card(UpdateActivity update, String device) {
        // Walks the adapter rather than the visible children, so a card that is scrolled off
        // screen is still found. getView with a null convertView binds a new view each time, so
        // callers fetch the card again to see its state after a change. Only Device cards match
        // the name.
        ListView list = (ListView) update.findViewById(R.id.lvDownload);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            FrameList item = (FrameList) list.getAdapter().getItem(i);
            if (item.getCardType() == FrameList.CardType.Device && item.DeviceName.equals(device)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        // Fails the test with the device name when no card matches.
        throw new AssertionError("no card for " + device);
    }

    private static UpdateActivity openUpdates() {
        // setup runs create, start and resume, and settling then lets the device list load into
        // the adapter.
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        TestApp.settle();
        return update;
    }

    private static void check(UpdateActivity update, String device) {
        ((CheckBox) card(update, device).findViewById(R.id.chkSelected)).performClick();
        TestApp.settle();
    }

    /** Subscribes the devices and downloads until the run ends. */
    static UpdateActivity download(String... devices) throws Exception {
        UpdateActivity update = openUpdates();
        for (String device : devices) check(update, device);
        shadowOf(update).clickMenuItem(R.id.action_download);
        // Waits for either the in-progress flag to clear or the stop flag to be set, so a run that
        // fails or is cancelled still ends the wait.
        TestApp.waitFor(() -> !UpdateActivity.m_downloadInProgress || UpdateActivity.downloadStopped);
        TestApp.settle();
        return update;
    }

    private static boolean inAssets(String name) {
        return FileUtil.getAssetsFile(name).exists();
    }

    @Test
    public void theCheckAtStartNamesTheNewDevicesIgnoreHidesTheCardAndOkOpensTheUpdates() {
        // Starting the main screen runs the check for new devices. The notification lists the
        // service's three new devices in order, hides the updated list because nothing was
        // updated, and stores deviceList.json in assets.
        MainActivity main = TestApp.startMain();
        View notification = main.findViewById(R.id.notification);
        assertEquals(View.VISIBLE, notification.getVisibility());
        assertEquals("Nexus 5, Galaxy S5, Naked", text(notification, R.id.newDevicesList));
        assertEquals(View.GONE, notification.findViewById(R.id.updatedDevicesList).getVisibility());
        assertTrue(inAssets("deviceList.json"));

        // Ignore hides the card without starting any activity; showNotification then brings it
        // back so that Ok can be tried on the same screen.
        notification.findViewById(R.id.Ignore).performClick();
        TestApp.settle();
        assertEquals(View.INVISIBLE, notification.getVisibility());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        main.showNotification();
        TestApp.settle();
        notification.findViewById(R.id.Ok).performClick();
        TestApp.settle();
        assertEquals(View.INVISIBLE, notification.getVisibility());
        // Ok also hides the card, and it starts UpdateActivity.
        Intent updates = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), updates.getComponent().getClassName());
    }

    @Test
    public void aCheckedDeviceStaysSubscribedUntilUnchecked() {
        TestApp.startMain();
        PreferencesUtil preferences = new PreferencesUtil(RuntimeEnvironment.getApplication());
        UpdateActivity update = openUpdates();
        check(update, "Nexus 5");
        // Checking subscribes at once, and a newly opened update screen reads the subscription
        // back as checked.
        assertEquals(Collections.singletonList(MainActivity.DeviceType.Nexus5), preferences.getSubscribedDevices(false));
        assertTrue(((CheckBox) card(openUpdates(), "Nexus 5").findViewById(R.id.chkSelected)).isChecked());

        // A second click on the same screen's card unsubscribes, and a new screen shows the box
        // unchecked.
        check(update, "Nexus 5");
        assertTrue(preferences.getSubscribedDevices(false).isEmpty());
        assertFalse(((CheckBox) card(openUpdates(), "Nexus 5").findViewById(R.id.chkSelected)).isChecked());
    }

    private static Bitmap decode(File file) {
        // Saved and served images are compared as decoded pixels through Bitmap.sameAs.
        return BitmapFactory.decodeFile(file.getPath());
    }

    @Test
    public void aDownloadSavesTheCheckedImagesRefusesOneWhoseHashNoLongerMatchesAndFillsTheDrawer() throws Exception {
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.settle();
        // Paused and stopped as it would be under the update screen; the Generic render is kept to
        // compare with the Nexus 5 render later.
        MainActivity main = mainScreen.pause().stop().get();
        Bitmap genericRender = SessionData.getInstance().getCurrentScreen().getBitmap();
        // Changed on the server after the app got the list and its hashes
        Files.copy(new File(images, "nexus5.png").toPath(), new File(images, "galaxys5_glare.png").toPath(),
                StandardCopyOption.REPLACE_EXISTING);

        // Scrolled to, the built-in Generic shows checked and so stays subscribed
        card(openUpdates(), "Generic");
        // Both devices are subscribed; the Galaxy S5 glare image no longer matches the hash the
        // app holds.
        UpdateActivity update = download("Nexus 5", "Galaxy S5");
        // Every Nexus 5 image is saved pixel for pixel as served.
        for (String name : NEXUS_5) {
            Bitmap saved = decode(FileUtil.getAssetsFile(name));
            Bitmap served = decode(new File(images, name));
            assertTrue(name, saved.sameAs(served));
        }
        // The Galaxy S5 main image is saved, but the changed glare image is refused with an error
        // toast. The Galaxy S5 card therefore ends at 50% while the Nexus 5 reaches 100%.
        assertTrue(inAssets("galaxys5.png"));
        assertFalse(inAssets("galaxys5_glare.png"));
        assertEquals("There was a download error. Please try again later", ShadowToast.getTextOfLatestToast());
        assertEquals(100, SessionData.getFrameList(MainActivity.DeviceType.Nexus5).getUpToDatePercent());
        assertEquals("100%", text(card(update, "Nexus 5"), R.id.percentStatus));
        assertEquals("50%", text(card(update, "Galaxy S5"), R.id.percentStatus));

        // Going back raises m_reloadNavDrawer, so the main screen rebuilds its drawer when it
        // resumes.
        update.onBackPressed();
        assertTrue(MainActivity.m_reloadNavDrawer);
        mainScreen.restart().start().resume();
        TestApp.settle();
        assertTrue(new PreferencesUtil(main).getSubscribedDevices().contains(MainActivity.DeviceType.Generic));
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Six rows are expected, with the new Nexus 5 at index 4 just before Generic at index 5.
        assertEquals(6, drawer.getAdapter().getCount());
        assertEquals("Generic", text(drawer.getAdapter().getView(5, null, drawer), R.id.navCardDeviceText));
        View nexus = drawer.getAdapter().getView(4, null, drawer).findViewById(R.id.navCardDevice);
        assertEquals("Nexus 5", text(nexus, R.id.navCardDeviceText));
        // Choosing the Nexus 5 switches the session to its frame named nexus5, and the new render
        // differs from the Generic one.
        nexus.performClick();
        TestApp.settle();
        SessionData.CurrentScreen screen = SessionData.getInstance().getCurrentScreen();
        assertEquals(MainActivity.DeviceType.Nexus5, screen.deviceType);
        assertEquals("nexus5", screen.frameDetails.FrameName);
        assertFalse(screen.getBitmap().sameAs(genericRender));
    }

    @Test
    public void cancelEndsTheChainAfterTheImageInHand() throws Exception {
        TestApp.startMain();
        UpdateActivity update = openUpdates();
        check(update, "Nexus 5");
        Menu menu = ((Toolbar) update.findViewById(R.id.update_toolbar)).getMenu();
        // Each finished image is stored under the session's lock before the next one is started
        synchronized (SessionData.getInstance()) {
            shadowOf(update).clickMenuItem(R.id.action_download);
            // Only the main looper is idled here, which is enough for the click to swap the
            // download item for the cancel item.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(menu.findItem(R.id.action_download).isVisible());
            assertTrue(menu.findItem(R.id.action_cancel).isVisible());
            while (!inAssets("nexus5.png")) Thread.sleep(10);
            shadowOf(update).clickMenuItem(R.id.action_cancel);
        }
        TestApp.settle();
        assertTrue(UpdateActivity.downloadStopped);
        assertFalse(inAssets("nexus5_glare.png"));
        assertEquals(1, SessionData.getFrameList(MainActivity.DeviceType.Nexus5).downloadedFrames);
        // Once the run has stopped, the menu shows the download item again and hides cancel.
        assertTrue(menu.findItem(R.id.action_download).isVisible());
        assertFalse(menu.findItem(R.id.action_cancel).isVisible());
    }

    @Test
    public void anExpiredVersionLosesEveryDownloadedDeviceButGeneric() throws Exception {
        MainActivity main = TestApp.startMain();
        download("Nexus 5");
        assertTrue(inAssets("nexus5.png"));

        // The service answers this version as expired. Clearing m_checkedForNewDevices lets
        // checkForNewDevices run again in the same process.
        MainActivity.m_appVersion = "0.9-expired";
        MainActivity.m_checkedForNewDevices = false;
        main.checkForNewDevices();
        TestApp.settle();
        // Expiry sets the flag, shows the e101 toast, and removes every Nexus 5 image and the
        // device list, while Generic's images stay in assets.
        assertTrue(MainActivity.m_appIsExpired);
        assertEquals("e101: This app version has expired. Please update.", ShadowToast.getTextOfLatestToast());
        for (String name : NEXUS_5) assertFalse(name, inAssets(name));
        assertFalse(inAssets("deviceList.json"));
        assertTrue(inAssets("generic.png"));
        assertTrue(inAssets("generic_land_glare.png"));
    }

    @Test
    public void deleteRemovesADevicesImagesAndSubscriptionAndJackItUpMakesTheNextStartFetchThemAgain() throws Exception {
        TestApp.startMain();
        UpdateActivity update = download("Nexus 5");
        View nexus = card(update, "Nexus 5");
        // Delete shows only for a downloaded device, and jackItUp stays hidden outside debug mode.
        assertEquals(View.VISIBLE, nexus.findViewById(R.id.tvDelete).getVisibility());
        assertEquals(View.GONE, nexus.findViewById(R.id.jackItUp).getVisibility());
        // Delete removes all seven images and the subscription; a rebound card shows unchecked, at
        // 0%, with no delete.
        nexus.findViewById(R.id.tvDelete).performClick();
        TestApp.settle();
        for (String name : NEXUS_5) assertFalse(name, inAssets(name));
        assertTrue(new PreferencesUtil(update).getSubscribedDevices(false).isEmpty());
        nexus = card(update, "Nexus 5");
        assertFalse(((CheckBox) nexus.findViewById(R.id.chkSelected)).isChecked());
        assertEquals("0%", text(nexus, R.id.percentStatus));
        assertEquals(View.GONE, nexus.findViewById(R.id.tvDelete).getVisibility());

        // Debug mode shows jackItUp, which removes the images but, as the restart below shows,
        // keeps the subscription.
        MainActivity.m_debugMode = true;
        update = download("Nexus 5");
        nexus = card(update, "Nexus 5");
        assertEquals(View.VISIBLE, nexus.findViewById(R.id.jackItUp).getVisibility());
        nexus.findViewById(R.id.jackItUp).performClick();
        TestApp.settle();
        for (String name : NEXUS_5) assertFalse(name, inAssets(name));
        update.onBackPressed();

        // Started again as a new process on the same storage: Subscriptions still has the device
        TestApp.reset();
        MainActivity main = TestApp.startMain();
        assertFalse(main.findViewById(R.id.notification).getVisibility() == View.VISIBLE);
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Row 1 of the drawer holds the Subscriptions entry, which opens the update screen.
        drawer.getAdapter().getView(1, null, drawer).findViewById(R.id.navCardSubscriptions).performClick();
        assertEquals(UpdateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        nexus = card(openUpdates(), "Nexus 5");
        assertTrue(((CheckBox) nexus.findViewById(R.id.chkSelected)).isChecked());
        // The card is still checked, and it counts none of the seven assets as current because the
        // files are gone.
        assertEquals("0 of 7 assets are current", text(nexus, R.id.updateStatus));
        // A download with no new checks fetches the subscribed device again, and every image comes
        // back with no error toast.
        update = download();
        for (String name : NEXUS_5) assertTrue(name, inAssets(name));
        assertEquals("100%", text(card(update, "Nexus 5"), R.id.percentStatus));
        assertFalse(ShadowToast.showedToast("There was a download error. Please try again later"));
    }
}
