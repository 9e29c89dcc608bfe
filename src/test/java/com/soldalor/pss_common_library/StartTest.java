/*
 * Robolectric tests of the start-up path (permission screen, then clean-up, then main screen) and
 * of the main screen's tabs, drawer, debug mode and error dialog. Robolectric does not follow
 * startActivity, so each test reads the intent a screen started from its shadow and builds the
 * next activity from it. A permission request is answered by granting it on the application shadow
 * and calling onRequestPermissionsResult directly. TestApp.reset restores the statics before each
 * test, and TestApp.settle waits for the app's worker threads.
 */
package com.soldalor.pss_common_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldalor.pss_common_library.utils.FileUtil;
import com.soldalor.pss_common_library.utils.ImageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void newProcess() throws Exception {
        TestApp.reset();
    }

    private static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes());
        out.close();
    }

    @Test
    public void theStartAsksForStorageCleansUpOnTheFirstRunAndReachesTheFramedMainScreen() throws Exception {
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // Tapping Allow only records a permission request under Robolectric; the test checks it is
        // for WRITE_EXTERNAL_STORAGE, grants it and delivers the result itself.
        startUp.findViewById(R.id.tvAllow).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(startUp).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        startUp.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent cleanUpIntent = shadowOf(startUp).getNextStartedActivity();
        assertEquals(CleanUpActivity.class.getName(), cleanUpIntent.getComponent().getClassName());
        // Once it has started the clean-up screen, the start screen finishes so that Back does not
        // return to it.
        assertTrue(startUp.isFinishing());

        CleanUpActivity cleanUp = Robolectric.buildActivity(CleanUpActivity.class, cleanUpIntent).setup().get();
        // settle lets the clean-up work finish; the Ok button is only checked after that.
        TestApp.settle();
        View ok = cleanUp.findViewById(R.id.Ok);
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        Intent mainIntent = shadowOf(cleanUp).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        TestApp.settle();
        SessionData.CurrentScreen screen = SessionData.getInstance(main).getCurrentScreen();
        // With no device chosen yet the session falls back to the Generic device and its generic
        // portrait frame.
        assertEquals(MainActivity.DeviceType.Generic, screen.deviceType);
        assertEquals("generic", screen.frameDetails.FrameName);
        Bitmap framed = screen.getBitmap();
        assertNotNull(framed);
        // No screenshot yet: the Generic frame alone, squared
        assertEquals(400, framed.getWidth());
        assertNotNull(((ImageView) main.findViewById(R.id.ivCurrentScreen)).getDrawable());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());

        // The next start goes straight to the main screen
        StartUpActivity again = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // The second start skips both the permission screen and the clean-up and goes straight to
        // MainActivity, because the permission is granted and the first clean-up has run.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutThePermissionTheAppSaysWhyAndCloses() {
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // Declining: the screen closes with the reason as a toast and starts no other activity.
        startUp.findViewById(R.id.tvIgnore).performClick();
        assertTrue(startUp.isFinishing());
        assertEquals(startUp.getString(R.string.permission_reason), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(startUp).getNextStartedActivity());
    }

    @Test
    public void theCleanUpDeletesCorruptImagesAndJsonAndKeepsGoodOnes() throws Exception {
        // Files of each kind are placed in the assets folder: a text file named .png, text that is
        // not JSON, deviceList.json cut short to "[[[", a real 4x4 PNG and a well-formed device
        // JSON.
        File assets = FileUtil.getAssetsFolder();
        write(new File(assets, "broken.png"), "not a picture");
        write(new File(assets, "broken.json"), "not json at all");
        write(new File(assets, "deviceList.json"), "[[[");
        ImageUtil.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), new File(assets, "good.png"));
        write(new File(assets, "Nexus 5.json"), "{\"DeviceName\":\"Nexus 5\",\"FrameDetailsList\":[]}");

        // Built without an intent, the clean-up screen still checks the folder; settle waits until
        // its thread is done.
        Robolectric.buildActivity(CleanUpActivity.class).setup();
        TestApp.settle();

        assertFalse(new File(assets, "broken.png").exists());
        assertFalse(new File(assets, "broken.json").exists());
        assertFalse(new File(assets, "deviceList.json").exists());
        assertTrue(new File(assets, "good.png").exists());
        assertTrue(new File(assets, "Nexus 5.json").exists());
        // Afterwards the session no longer reports a pending clean-up.
        assertFalse(SessionData.getInstance().needsCleanUp());
    }

    @Test
    public void eachTabShowsItsCardAndHidesTheOthers() {
        MainActivity main = TestApp.startMain();
        View screen = main.findViewById(R.id.card_Screen);
        View frames = main.findViewById(R.id.card_Frames);
        View background = main.findViewById(R.id.card_Background);

        // Hidden cards become INVISIBLE, not GONE, so they keep their place in the layout.
        main.findViewById(R.id.tvButton_frames).performClick();
        TestApp.settle();
        assertEquals(View.VISIBLE, frames.getVisibility());
        assertEquals(View.INVISIBLE, screen.getVisibility());
        assertEquals(View.INVISIBLE, background.getVisibility());

        main.findViewById(R.id.tvButton_background).performClick();
        TestApp.settle();
        assertEquals(View.VISIBLE, background.getVisibility());
        assertEquals(View.INVISIBLE, frames.getVisibility());
        assertEquals(View.INVISIBLE, screen.getVisibility());
        // The selected tab's label turns holoOrangeDark.
        assertEquals(main.getResources().getColor(R.color.holoOrangeDark), ((TextView) main.findViewById(R.id.tvButton_background)).getCurrentTextColor());

        main.findViewById(R.id.tvButton_screen).performClick();
        TestApp.settle();
        assertEquals(View.VISIBLE, screen.getVisibility());
        assertEquals(View.INVISIBLE, background.getVisibility());
        // Returning to the screen tab also sets the activity's screenState back to SCREEN.
        assertEquals(DisplayMode.SCREEN, main.screenState);
    }

    private static View drawerRow(MainActivity main, int position) {
        // Each call asks the adapter for a new row (convertView is null), so the row reflects the
        // state at that moment; a row fetched before a toggle would not show the change.
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        return drawer.getAdapter().getView(position, null, drawer);
    }

    @Test
    public void aLongPressOnTheVersionTogglesDebugModeWhichKeepsAndThenDeletesTheLog() {
        MainActivity main = TestApp.startMain();
        File log = FileUtil.getAssetsFile("debug.log");
        assertFalse(log.exists());

        // A long press on the version toggles the static m_debugMode: turning it on creates
        // debug.log in the assets folder and shows the debug marker, and turning it off deletes
        // the log and hides the marker.
        drawerRow(main, 0).findViewById(R.id.navCardVersion).performLongClick();
        TestApp.settle();
        assertTrue(MainActivity.m_debugMode);
        assertTrue(log.exists());
        assertEquals(View.VISIBLE, drawerRow(main, 0).findViewById(R.id.navCardDebugMode).getVisibility());

        drawerRow(main, 0).findViewById(R.id.navCardVersion).performLongClick();
        TestApp.settle();
        assertFalse(MainActivity.m_debugMode);
        assertFalse(log.exists());
        assertEquals(View.INVISIBLE, drawerRow(main, 0).findViewById(R.id.navCardDebugMode).getVisibility());
    }

    @Test
    public void theDrawerOpensSubscriptionsTellsOfSettingsAndListsTheDevices() {
        MainActivity main = TestApp.startMain();
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Five rows: the version header at 0, subscriptions at 1, settings at 2 and the Generic
        // device at 4.
        assertEquals(5, drawer.getAdapter().getCount());
        TextView header = (TextView) drawerRow(main, 0).findViewById(R.id.navCardVersion);
        assertTrue(header.getText().toString().endsWith(" 1.0"));
        View device = drawerRow(main, 4).findViewById(R.id.navCardDevice);
        assertEquals("Generic", ((TextView) device.findViewById(R.id.navCardDeviceText)).getText().toString());
        // The active indicator is shown on the row of the device currently in use.
        assertEquals(View.VISIBLE, device.findViewById(R.id.navCardDeviceActiveIndicator).getVisibility());

        drawerRow(main, 2).findViewById(R.id.navCardSettings).performClick();
        TestApp.settle();
        // Settings does nothing yet beyond this toast.
        assertEquals("Settings not yet implemented", ShadowToast.getTextOfLatestToast());

        drawerRow(main, 1).findViewById(R.id.navCardSubscriptions).performClick();
        // Subscriptions opens UpdateActivity.
        assertEquals(UpdateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anErrorIsOfferedForAnEmailReportOrDismissed() {
        MainActivity main = TestApp.startMain();
        main.showErrorDialog("boom");
        TestApp.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button starts a chooser; the ACTION_SEND it wraps carries the error message
        // in its text.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("boom"));

        main.showErrorDialog("again");
        TestApp.settle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button just closes the dialog, and no activity is started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.settle();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
