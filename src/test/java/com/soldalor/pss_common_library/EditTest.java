/*
 * Exercises the editor and its round trip with the main screen. Each test resets the app and
 * starts MainActivity; most then hand it a red screenshot through ScreenShotRunnable and open
 * EditActivity from the intent the Edit button starts, pausing the main screen in between. Results
 * are checked as pixels of the editor's preview or of the main screen's render at fixed points
 * taken from the Generic frame's geometry. Opacity is set by a touch on the seek bar and rotation
 * by clicks on the arrow buttons. One test also checks that the editor's timer thread ends once
 * the editor is destroyed.
 */
package com.soldalor.pss_common_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import devicestub.DeviceServiceStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EditTest {

    /**
     * Renders are the Generic frame (200 x 400, grey #333333) squared to 400 x 400: its screen
     * area is x 120..279, y 40..359, and (105, 200) is a point of the device itself.
     */
    private static final int DEVICE_X = 105, DEVICE_Y = 200, GREY = 0xFF333333;

    /**
     * The controller is kept so tests can move the main screen through pause, stop, restart and
     * resume around the editor.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void newProcess() throws Exception {
        TestApp.reset();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        TestApp.settle();
    }

    /** A red screenshot, given to the main screen as a picked or shared one is. */
    private void giveScreenshot() {
        // 100 x 200 has the same 1:2 ratio as the frame's 160 x 320 screen area, so the red fills
        // that area exactly, as the corner checks expect.
        Bitmap shot = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        MainActivity.sharedBitmap = shot;
        // Runs on the test thread, as the main screen would for a picked or shared image.
        new ScreenShotRunnable(main).run();
        TestApp.settle();
    }

    /** Taps Edit; the main screen goes to the background and the editor starts. */
    private EditActivity openEdit() {
        main.findViewById(R.id.fab).performClick();
        // The editor is built from the intent the main screen started, so it gets whatever extras
        // the Edit button put there.
        ActivityController<EditActivity> edit = Robolectric.buildActivity(EditActivity.class, shadowOf(main).getNextStartedActivity());
        // The main screen is paused and stopped before the editor is set up, the order Android
        // uses when one activity covers another.
        mainController.pause().stop();
        edit.setup();
        TestApp.settle();
        return edit.get();
    }

    /** Back on the main screen once the editor has finished. */
    private void backToMain(EditActivity edit) {
        // The editor must already have finished through Save, Cancel or Back; otherwise the test
        // fails here.
        assertTrue(edit.isFinishing());
        mainController.restart().start().resume();
        TestApp.settle();
    }

    /** Touches the (shown) opacity bar at value of its 255 as a finger does; returns its value. */
    private static int dragOpacity(EditActivity edit, int value) {
        SeekBar bar = (SeekBar) edit.findViewById(R.id.seekBarAlpha);
        // Maps value to a point on the track between the paddings: with a width of 600 and padding
        // of 20 on each side the track is 560, so 100 lands at 20 + 560 * 100 / 255 ≈ 239.6.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * value / 255f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        TestApp.settle();
        // The touch can round to a neighbouring step, so one step either way is allowed, and the
        // real progress is returned for later checks.
        assertTrue(Math.abs(bar.getProgress() - value) <= 1);
        return bar.getProgress();
    }

    private static int device(Bitmap bitmap) {
        return bitmap.getPixel(DEVICE_X, DEVICE_Y);
    }

    private void tap(EditActivity edit, int id) {
        edit.findViewById(id).performClick();
        TestApp.settle();
    }

    @Test
    public void editShowsTheFramedScreenshotOnceThereIsOne() {
        // With no screenshot yet, the editor opens with no preview and a toast, and going back
        // finishes it.
        EditActivity early = openEdit();
        assertEquals(main.getString(R.string.edit_image_null_base_screenshot), ShadowToast.getTextOfLatestToast());
        assertNull(early.previewBitmap);
        early.onBackPressed();
        backToMain(early);

        giveScreenshot();
        EditActivity edit = openEdit();
        Bitmap preview = edit.previewBitmap;
        assertSame(preview, ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.editImageView)).getDrawable()).getBitmap());
        // The red reaches both corners of the screen area, and the pixels just outside it, at x
        // 119 and 280, are still grey frame.
        assertEquals(Color.RED, preview.getPixel(120, 40));
        assertEquals(Color.RED, preview.getPixel(279, 359));
        assertEquals(GREY, preview.getPixel(119, 40));
        assertEquals(GREY, preview.getPixel(280, 359));
    }

    @Test
    public void theTweakTabsOpacitySliderReRendersThePreview() {
        giveScreenshot();
        EditActivity edit = openEdit();
        View tweak = edit.findViewById(R.id.llTweak);
        // The tweak panel starts GONE; a second tap on its tab makes it INVISIBLE, not GONE.
        assertEquals(View.GONE, tweak.getVisibility());
        tap(edit, R.id.tvTweak);
        assertEquals(View.VISIBLE, tweak.getVisibility());

        int opacity = dragOpacity(edit, 100);
        // Only the frame takes the opacity: the device point is the grey at the chosen alpha, and
        // the screen's middle stays fully red.
        assertEquals(Color.argb(opacity, 0x33, 0x33, 0x33), device(edit.previewBitmap));
        assertEquals(Color.RED, edit.previewBitmap.getPixel(200, 200));
        // Each render starts again from the frame's own layer
        opacity = dragOpacity(edit, 200);
        // Compounding the two drags would give an alpha of about 100 * 200 / 255 ≈ 78; the test
        // expects the second value alone.
        assertEquals(opacity, Color.alpha(device(edit.previewBitmap)));

        tap(edit, R.id.tvTweak);
        assertEquals(View.INVISIBLE, tweak.getVisibility());
    }

    @Test
    public void aSwatchTintsAChameleonFrameAndIsKeptWhileOtherFramesKeepTheirColour() {
        giveScreenshot();
        // Picker thumbnails are found by their frame-name tag; the chameleon frame's own colour is
        // 0xFFEEEEEE before any swatch.
        main.findViewById(R.id.flDevicePicker).findViewWithTag("generic_chameleon").performClick();
        TestApp.settle();
        EditActivity edit = openEdit();
        assertEquals(0xFFEEEEEE, device(edit.previewBitmap));
        tap(edit, R.id.tvChameleon);
        // The black swatch tints the frame and is stored as the session's smart colour preference.
        tap(edit, R.id.color_black);
        assertEquals(Color.BLACK, device(edit.previewBitmap));
        assertEquals(SessionData.SMART_COLOR_BLACK, SessionData.getInstance().getSmartDeviceColorPreference());

        tap(edit, R.id.tvCancel);
        backToMain(edit);
        // With the plain Generic frame chosen after Cancel, the chameleon tab is hidden and the
        // frame keeps its own grey.
        main.findViewById(R.id.flDevicePicker).findViewWithTag("generic").performClick();
        TestApp.settle();
        edit = openEdit();
        assertEquals(View.GONE, edit.findViewById(R.id.tvChameleon).getVisibility());
        assertEquals(GREY, device(edit.previewBitmap));
    }

    @Test
    public void saveReRendersTheMainScreenWithTheEditsAndCancelKeepsTheDefaults() {
        giveScreenshot();
        EditActivity edit = openEdit();
        tap(edit, R.id.tvTweak);
        // Cancel discards the drag: the alpha stays 255 and the main render keeps the grey frame.
        dragOpacity(edit, 100);
        tap(edit, R.id.tvCancel);
        backToMain(edit);
        assertEquals(255, SessionData.getInstance().getAdvancedCustomizations().alpha);
        assertEquals(GREY, device(SessionData.getInstance().getCurrentScreen().getBitmap()));

        edit = openEdit();
        tap(edit, R.id.tvTweak);
        int opacity = dragOpacity(edit, 100);
        // Save makes the main screen render with the chosen alpha, and the screen area stays red.
        tap(edit, R.id.tvSave);
        backToMain(edit);
        Bitmap framed = SessionData.getInstance().getCurrentScreen().getBitmap();
        assertEquals(Color.argb(opacity, 0x33, 0x33, 0x33), device(framed));
        assertEquals(Color.RED, framed.getPixel(200, 200));
        // The editor starts from what was saved
        edit = openEdit();
        assertEquals(opacity, ((SeekBar) edit.findViewById(R.id.seekBarAlpha)).getProgress());
        assertEquals(opacity, Color.alpha(device(edit.previewBitmap)));
    }

    @Test
    public void aLongPressOnEditShowsItsHint() {
        // The long press is handled, so the call returns true, and it shows the button's hint as a
        // toast.
        assertTrue(main.findViewById(R.id.fab).performLongClick());
        TestApp.settle();
        assertEquals("Edit", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRotateArrowsStepTheAngle() {
        giveScreenshot();
        EditActivity edit = openEdit();
        // Each arrow click moves the Z bar by one step: one left and two right leave it one above
        // where it started.
        SeekBar z = (SeekBar) edit.findViewById(R.id.seekBarZ);
        int start = z.getProgress();
        tap(edit, R.id.Zleft);
        assertEquals(start - 1, z.getProgress());
        tap(edit, R.id.ZRight);
        tap(edit, R.id.ZRight);
        assertEquals(start + 1, z.getProgress());
    }

    @Test
    public void aNakedScreenTurnsInTheRotatePanelAndIsSavedTurned() throws Exception {
        // This test serves the checked-in data folder directly; stopping in finally frees the port
        // even if the download fails.
        DeviceServiceStub service = new DeviceServiceStub(new File("stubs/webservice/data"), 8765);
        service.start();
        try {
            // Clearing the flag makes checkForNewDevices fetch the device list again before Naked
            // is downloaded.
            MainActivity.m_checkedForNewDevices = false;
            main.checkForNewDevices();
            TestApp.settle();
            DeviceUpdatesTest.download("Naked").onBackPressed();
        } finally {
            service.stop();
        }
        // A background-to-foreground cycle lets the main screen pick up the newly downloaded
        // device.
        mainController.pause().stop().restart().start().resume();
        TestApp.settle();
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Drawer rows without a navCardDevice view are other kinds of row and are skipped.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.navCardDevice);
            if (row != null && ((TextView) row.findViewById(R.id.navCardDeviceText)).getText().toString().equals("Naked")) row.performClick();
        }
        TestApp.settle();
        assertEquals(MainActivity.DeviceType.Naked, SessionData.getInstance().getCurrentScreen().deviceType);
        // A red screenshot whose top left quarter is blue
        Bitmap shot = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        // Paints the top left quarter, 50 x 100 pixels, blue.
        for (int y = 0; y < 100; y++) for (int x = 0; x < 50; x++) shot.setPixel(x, y, Color.BLUE);
        MainActivity.sharedBitmap = shot;
        new ScreenShotRunnable(main).run();
        TestApp.settle();

        EditActivity edit = openEdit();
        // The screenshot's size before turning is kept, so the turned preview can be checked for
        // swapped width and height.
        Bitmap screenshot = SessionData.getInstance().getCurrentScreen().editSS;
        int w = screenshot.getWidth(), h = screenshot.getHeight();
        tap(edit, R.id.tvRotate);
        // Ninety single-step clicks make a quarter turn, which the swapped dimensions below
        // confirm.
        for (int i = 0; i < 90; i++) edit.findViewById(R.id.ZRight).performClick();
        TestApp.settle();
        // A quarter turn clockwise: the top left quarter is now the top right one
        Bitmap preview = edit.previewBitmap;
        assertEquals(h, preview.getWidth());
        assertEquals(w, preview.getHeight());
        // Were w 100 and h 200, the preview would be 200 x 100: (150, 25) in the top right is
        // blue, while (50, 25) in the top left and (150, 75) in the bottom right are red.
        assertEquals(Color.BLUE, preview.getPixel(h * 3 / 4, w / 4));
        assertEquals(Color.RED, preview.getPixel(h / 4, w / 4));
        assertEquals(Color.RED, preview.getPixel(h * 3 / 4, w * 3 / 4));

        tap(edit, R.id.tvSave);
        backToMain(edit);
        Bitmap framed = SessionData.getInstance().getCurrentScreen().getBitmap();
        // Squared with the turned screenshot in its middle rows
        assertEquals(Color.BLUE, framed.getPixel(300, 150));
        assertEquals(Color.RED, framed.getPixel(100, 150));
    }

    @Test
    public void aClosedEditorStopsItsIndicatorTimer() throws Exception {
        // Threads are snapshotted before and after setup; of the new ones, only those named Timer-
        // (the default names of java.util.Timer threads) are kept, and exactly one is expected.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityController<EditActivity> edit = Robolectric.buildActivity(EditActivity.class).setup();
        TestApp.settle();
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        timers.removeIf(thread -> !thread.getName().startsWith("Timer-"));
        assertEquals(1, timers.size());
        edit.pause().stop().destroy();
        Thread timer = timers.iterator().next();
        // After destroy the timer thread must end within two seconds.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }
}
