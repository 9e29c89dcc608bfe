package com.soldalor.pss_common_library;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test helpers: a fresh process's static state, and waiting for the app's worker threads and the
 * main thread's queue to settle.
 */
final class TestApp {

    /** The app's statics as a newly started process has them. */
    static void reset() throws Exception {
        setStatic(SessionData.class, "instance", null);
        setStatic(SessionData.class, "instanceBuilt", false);
        SessionData.preferences = null;
        setStatic(MainActivity.class, "baseScreenshot", null);
        MainActivity.m_checkedForNewDevices = false;
        MainActivity.m_appIsExpired = false;
        MainActivity.m_debugMode = false;
        MainActivity.m_reloadBackgroundOptions = false;
        MainActivity.m_reloadNavDrawer = false;
        MainActivity.m_BackgroundColor = 0;
        MainActivity.sharedBitmap = null;
        UpdateActivity.m_downloadInProgress = false;
        UpdateActivity.downloadStopped = false;
        UpdateActivity.m_ForceReload = false;
        setStatic(AsyncDownloadCommunicator.class, "instance", null);
        setStatic(MainActivityCommunicator.class, "instance", null);
        // A device's decoder gives nothing for bytes that are no image
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A started main screen whose first render is done. */
    static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * Runs the main thread's queue and its clock (fades end) until no worker thread of the app is
     * busy any more.
     */
    static void settle() {
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            if (appThreadsRunning()) {
                quiet = 0;
                sleep();
            } else {
                quiet++;
            }
            if (System.currentTimeMillis() > end) fail("the app's threads did not finish");
        }
    }

    /** Settles until done answers true. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            settle();
            sleep();
            if (System.currentTimeMillis() > end) fail("waited in vain");
        }
    }

    /** A thread of the app is at work; the editor's indicator timer does not count. */
    private static boolean appThreadsRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (entry.getKey() == Thread.currentThread()) continue;
            boolean app = false;
            for (StackTraceElement element : entry.getValue()) {
                if (element.getClassName().endsWith("EditHideTimerTask")) {
                    app = false;
                    break;
                }
                app |= element.getClassName().startsWith("com.soldalor.");
            }
            if (app) return true;
        }
        return false;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
