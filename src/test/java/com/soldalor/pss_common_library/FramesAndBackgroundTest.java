/*
 * Covers frame choice and background options on the main screen of the free app: picking a frame
 * and marking it as favourite, smart and custom background colours, the duplicate and reset
 * buttons, paid-only features, and the licence result. Each test resets the app first and reads
 * results from the session's current screen, its preferences, toasts and stored files. The
 * background colour is sampled at (50, 200), outside the device, and the frame colour at (130,
 * 30), above the Generic screen area.
 */
package com.soldalor.pss_common_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.StrictPolicy;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.soldalor.pss_common_library.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FramesAndBackgroundTest {
    /**
     * The toast every paid-only control of the free build is expected to show.
     */
    private static final String PAID = "This feature is available in the paid app.";

    @Before
    public void newProcess() throws Exception {
        TestApp.reset();
    }

    private static SessionData.CurrentScreen screen() {
        return SessionData.getInstance().getCurrentScreen();
    }

    private static View thumbnail(MainActivity main, String frameName) {
        // The picker's first child holds the thumbnails, each tagged with its frame name.
        ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(R.id.flDevicePicker)).getChildAt(0);
        return row.findViewWithTag(frameName);
    }

    @Test
    public void aFrameFromThePickerIsRenderedAndCanBeTheFavouriteOfItsOrientation() throws Exception {
        MainActivity main = TestApp.startMain();
        main.findViewById(R.id.tvButton_frames).performClick();
        thumbnail(main, "generic_chameleon").performClick();
        TestApp.settle();
        assertEquals("generic_chameleon", screen().frameDetails.FrameName);
        assertEquals(0xFFEEEEEE, screen().getBitmap().getPixel(130, 30));

        View favorite = main.findViewById(R.id.tvFavorite);
        View indicator = main.findViewById(R.id.ivFavoriteIndicator);
        // The favourite is stored per orientation as device:frame; the landscape entry is expected
        // to stay ":-1".
        favorite.performClick();
        TestApp.settle();
        assertEquals("Generic:generic_chameleon", SessionData.preferences.getFavorite(MainActivity.Orientation.PORTRAIT));
        assertEquals(":-1", SessionData.preferences.getFavorite(MainActivity.Orientation.LANDSCAPE));
        assertEquals(View.VISIBLE, indicator.getVisibility());

        // The favourite frame is the one a new start shows
        TestApp.reset();
        MainActivity again = TestApp.startMain();
        assertEquals("generic_chameleon", screen().frameDetails.FrameName);

        // A second tap unmarks it: the stored portrait value becomes "Unknown:generic_chameleon"
        // and the indicator is hidden.
        again.findViewById(R.id.tvFavorite).performClick();
        TestApp.settle();
        assertEquals("Unknown:generic_chameleon", SessionData.preferences.getFavorite(MainActivity.Orientation.PORTRAIT));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.ivFavoriteIndicator).getVisibility());
    }

    @Test
    public void aColourSchemeColoursTheBackgroundAndTheOtherSmartColoursArePaid() throws Exception {
        // Starts from the main screen that RenderTest.share returns after the positive dialog
        // button.
        MainActivity main = RenderTest.share(DialogInterface.BUTTON_POSITIVE);
        // Vibrant is free: its palette colour is non-zero, is stored as the preference and becomes
        // the background.
        main.findViewById(R.id.smart_vibrant).performClick();
        TestApp.settle();
        int vibrant = screen().getColor(screen().COLOR_ID_VIBRANT);
        assertNotEquals(0, vibrant);
        assertEquals("SMART_COLOR_VIBRANT", SessionData.getInstance().getSmartColorPreference());
        assertEquals(vibrant, screen().getBitmap().getPixel(50, 200));

        // Muted dark is paid, so it shows the toast and leaves both the preference and the render
        // unchanged.
        main.findViewById(R.id.smart_muted_dark).performClick();
        TestApp.settle();
        assertEquals(PAID, ShadowToast.getTextOfLatestToast());
        assertEquals("SMART_COLOR_VIBRANT", SessionData.getInstance().getSmartColorPreference());
        assertEquals(vibrant, screen().getBitmap().getPixel(50, 200));
    }

    @Test
    public void thePickedCustomColourIsSavedAndUsed() throws Exception {
        MainActivity main = TestApp.startMain();
        // The custom colour opens ColorPickerActivity for a result; the test builds the picker
        // from that same request intent.
        main.findViewById(R.id.ivChangeColor).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ColorPickerActivity.class.getName(), request.intent.getComponent().getClassName());

        ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, request.intent).setup().get();
        ((ColorPicker) picker.findViewById(R.id.picker)).setColor(0xFF2040C0);
        int picked = ((ColorPicker) picker.findViewById(R.id.picker)).getColor();
        // Save stores the colour in the session and finishes with RESULT_OK; the main screen turns
        // on the custom background only once that result is delivered.
        picker.findViewById(R.id.tvSave).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(picked, SessionData.getInstance().getCustomBackgroundColor());

        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        TestApp.settle();
        assertTrue(SessionData.getInstance().getUseCustomBackgroundColor());
        assertEquals(picked, screen().getBitmap().getPixel(50, 200));
    }

    @Test
    public void duplicateKeepsTheFramedPictureAsTheNextBackgroundAndResetDropsIt() {
        MainActivity main = TestApp.startMain();
        // The long press shows the hint; the click stores a non-empty multi-wallpaper file and
        // shows the delete button.
        main.findViewById(R.id.fab_plus).performLongClick();
        TestApp.settle();
        assertEquals("Duplicate device", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.fab_plus).performClick();
        TestApp.settle();
        assertFalse(FileUtil.getMultiWallpaperFile().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_delete).getVisibility());

        main.findViewById(R.id.fab_delete).performLongClick();
        TestApp.settle();
        assertEquals("Reset background", ShadowToast.getTextOfLatestToast());
        // Reset empties that file and hides the delete button again.
        main.findViewById(R.id.fab_delete).performClick();
        TestApp.settle();
        assertTrue(FileUtil.getMultiWallpaperFile().isEmpty());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.fab_delete).getVisibility());
    }

    @Test
    public void thePaidFeaturesOfTheFreeAppSaySoAndChangeNothing() {
        MainActivity main = TestApp.startMain();
        Bitmap before = screen().getBitmap();

        // Custom image, blur and the paid-app entry each toast PAID, start no activity or dialog,
        // and leave the blur at 0 and the render unchanged.
        main.findViewById(R.id.custom_image).performClick();
        TestApp.settle();
        assertEquals(PAID, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // Cleared so that each check sees only the toast from its own click.
        ShadowToast.reset();
        main.findViewById(R.id.image_blur_text).performClick();
        TestApp.settle();
        assertEquals(PAID, ShadowToast.getTextOfLatestToast());
        assertEquals(0, SessionData.getInstance().getBackgroundBlur());
        assertEquals("no blur", ((TextView) main.findViewById(R.id.image_blur_text)).getText().toString());

        ShadowToast.reset();
        main.findViewById(R.id.tvPaidApp).performClick();
        TestApp.settle();
        assertEquals(PAID, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(SessionData.getInstance().getUseCustomImage());
        assertTrue(before.sameAs(screen().getBitmap()));
    }

    @Test
    public void theLicenceServerRefusesSoThePaidFeaturesStayLocked() {
        MainActivity main = TestApp.startMain();
        // A real LicenseChecker with StrictPolicy is expected to end in DISALLOW under
        // Robolectric, which keeps the app unpaid.
        new LicenseChecker(main, new StrictPolicy(), "").checkAccess(new LicenseCallback(main));
        TestApp.settle();
        assertEquals(SessionData.LicenseResult.DISALLOW, SessionData.getInstance().getLicenseResult());
        assertEquals("DISALLOW", SessionData.getInstance().getCurrentLicenseStatus());
        assertFalse(main.isPaidApp());

        // Calling the callback directly with RETRY records RETRY, and that result does not unlock
        // the paid features either.
        new LicenseCallback(main).dontAllow(Policy.RETRY);
        TestApp.settle();
        assertEquals(SessionData.LicenseResult.RETRY, SessionData.getInstance().getLicenseResult());
        assertFalse(main.isPaidApp());
    }
}
