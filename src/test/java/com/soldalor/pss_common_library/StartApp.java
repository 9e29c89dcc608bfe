/*
 * Walks the app the way a user would, as a JUnit test that prints each screen instead of asserting
 * anything. Robolectric does not follow startActivity, so start() builds each activity itself from
 * the intent the previous screen started, until MainActivity is reached. On each screen it prints
 * the visible texts, taps Allow and answers the permission request itself, then taps Ok and takes
 * the next started intent. The image share and the dialog answer that follow go through the same
 * launch and tap helpers, and SessionData's current screen is read at the end for the report and
 * the copy. No statics are reset here, so the run starts from whatever state the process is in.
 */
package com.soldalor.pss_common_library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The start command (README): runs the app in its host, Robolectric. It launches the manifest's
 * launcher, taps what a new user taps (Allow, Ok), grants the permission when asked, follows the
 * app's own intents to the main screen and prints what each screen shows. With -Dimage=FILE it
 * then shares that image to the app as another app would, and answers the app's question with
 * -Dchoice (Screenshot by default). The framed picture is copied to target/start-app-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The launcher activity comes from the package manager's launch intent for the app's own
        // package; the loop runs as long as some screen started another.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        while (intent != null) {
            activity = launch(intent);
            show(activity);
            // No system permission dialog appears under Robolectric, so the request recorded by
            // the shadow is answered here: it is granted and the activity's callback is called
            // directly with PERMISSION_GRANTED.
            if (tap(activity, "Allow")) {
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                System.out.println("> the app asks for " + String.join(", ", request.requestedPermissions) + ": granted");
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            }
            // The walk ends on the main screen, before any Ok tap is tried there.
            if (activity instanceof MainActivity) break;
            tap(activity, "Ok");
            // null when the screen started nothing, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }

        // With no -Dimage given, the default empty string skips the share.
        String image = System.getProperty("image", "");
        if (!image.isEmpty()) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
            // The class name is set explicitly because launch() and activityClass() read the
            // intent's component, which a bare ACTION_SEND would not have.
            share.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
            System.out.println("> another app shares " + image);
            activity = launch(share);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Only a dialog that is still showing is answered; one dismissed earlier in the run
            // may still be the latest one on record.
            if (dialog != null && dialog.isShowing()) {
                String choice = System.getProperty("choice", "Screenshot");
                System.out.println("  dialog: " + shadowOf(dialog).getMessage() + " ["
                        + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                        + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "] > " + choice);
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // The choice is compared with the positive button's label, ignoring case; any
                // other value picks the negative button, so -Dchoice=background, for example,
                // presses that button if the positive one reads Screenshot.
                if (!button.getText().toString().equalsIgnoreCase(choice)) {
                    button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                }
                button.performClick();
                TestApp.settle();
            }
            show(activity);
        }

        SessionData.CurrentScreen screen = SessionData.getInstance().getCurrentScreen();
        System.out.println("Current device: " + screen.deviceType + ", frame: " + screen.frameDetails.FrameName
                + " (" + screen.orientation + ")");
        if (screen.getBitmap() != null) {
            File copy = new File("target/start-app-screen.png");
            // The file at screen.filePath is copied byte for byte rather than encoding the bitmap
            // again, replacing the copy from an earlier run.
            Files.copy(new File(screen.filePath).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("Framed picture: " + screen.getBitmap().getWidth() + "x" + screen.getBitmap().getHeight()
                    + ", copied to " + copy.getAbsolutePath());
        }
    }

    private static Activity launch(Intent intent) {
        System.out.println("> start " + intent.getComponent().getShortClassName());
        // setup() takes the activity through create, start and resume, and settle lets its threads
        // and the queued main-thread work finish before the screen is printed or tapped.
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        TestApp.settle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // A missing class becomes an unchecked exception, which fails the run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the shown text view with that text, if the screen has one. */
    private static boolean tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // A screen that is already finishing is left alone, so Ok is not tapped on a screen that
        // has just moved on.
        if (view == null || activity.isFinishing()) return false;
        System.out.println("> tap " + text);
        view.performClick();
        TestApp.settle();
        return true;
    }

    private static View find(View view, String text) {
        // isShown also checks the ancestors, so a hidden view rules out its whole subtree; the
        // search is depth-first, the text must match exactly, and the first hit wins.
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void show(Activity activity) {
        System.out.println(activity.getClass().getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView(), "  ");
        // ShadowToast keeps the latest toast of the whole run, so this can repeat a toast from an
        // earlier screen.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) return;
        // A text view with text prints its text in brackets; any other view, or a text view with
        // empty text, prints its content description in parentheses; the indent stays the same at
        // every depth, so the output is a flat list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "[" + ((TextView) view).getText() + "]");
        } else if (view.getContentDescription() != null && view.getContentDescription().length() > 0) {
            System.out.println(indent + "(" + view.getContentDescription() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
