/*
 * Writes the current screen's bitmap to the given file, then broadcasts a media scanner scan
 * request carrying the file's Uri.
 */
package com.soldalor.pss_common_library;

import android.content.Intent;
import android.net.Uri;

import com.soldalor.pss_common_library.utils.ImageUtil;

import java.io.File;

final class SaveImageAndScanRunnable implements Runnable {
    final MainActivity activity;
    final SessionData.CurrentScreen screen;
    final File file;

    SaveImageAndScanRunnable(final MainActivity activity, final SessionData.CurrentScreen screen, final File file) {
        this.activity = activity;
        this.screen = screen;
        this.file = file;
    }

    @Override
    public final void run() {
        ImageUtil.saveBitmap(screen.getBitmap(), file);
        // The broadcast is sent only after saveBitmap returns, so the scanner is asked to read the
        // finished file.
        final Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        mediaScanIntent.setData(Uri.fromFile(file));
        activity.sendBroadcast(mediaScanIntent);
    }
}
