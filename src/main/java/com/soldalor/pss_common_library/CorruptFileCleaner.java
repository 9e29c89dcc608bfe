/*
 * Scans the assets folder and deletes files that fail to load: PNG images that cannot be decoded
 * and JSON files that Gson cannot parse. When the scan ends, it fades out the progress indicator,
 * reveals the Ok button and clears the clean-up request in SessionData. These last steps run even
 * when nothing was deleted or the folder could not be listed.
 */
package com.soldalor.pss_common_library;

import com.google.gson.JsonSyntaxException;
import com.soldalor.pss_common_library.utils.FileUtil;
import com.soldalor.pss_common_library.utils.GsonUtil;
import com.soldalor.pss_common_library.utils.ImageUtil;
import com.soldalor.pss_common_library.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;

final class CorruptFileCleaner implements Runnable {
    final private CleanUpActivity activity;

    CorruptFileCleaner(CleanUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CleanUpActivity activity = this.activity;
        // listFiles returns null when the folder is missing or cannot be read. The loop is then
        // skipped, but the completion steps below still run.
        File[] assets = FileUtil.getAssetsFolder().listFiles();
        if (assets != null) {
            for (File file : assets) {
                // The suffix checks lowercase the name, so "Photo.PNG" is tested as well. Files
                // with any other extension are left alone.
                if (file.getName().toLowerCase().endsWith(".png")) {
                    LogUtil.i(CleanUpActivity.TAG, "CORRUPTION TESTING: " + file.getAbsolutePath());
                    try {
                        if (!ImageUtil.isBitmapDecodable(file)) {
                            // Turning an undecodable image into this exception sends it down the
                            // same delete-and-log path as the catch below.
                            throw new FileNotFoundException("File tested: " + file.getAbsolutePath());
                        }
                    } catch (FileNotFoundException e) {
                        FileUtil.deleteFile(file);
                        LogUtil.e(CleanUpActivity.TAG, "DELETED CORRUPT FILE: " + file.getAbsolutePath(), e.getStackTrace());
                    }
                }

                if (file.getName().toLowerCase().endsWith(".json")) {
                    LogUtil.i(CleanUpActivity.TAG, "CORRUPTION TESTING: " + file.getAbsolutePath());
                    String json = FileUtil.readTextFile(file.getName());
                    try {
                        // parsing only checks that the file is valid JSON
                        if (file.getName().equalsIgnoreCase("deviceList.json")) {
                            // Only deviceList.json, matched without regard to case, is parsed as a
                            // device list; every other JSON file is checked against the frame-list
                            // shape.
                            GsonUtil.toDevicesList(json);
                        } else {
                            GsonUtil.toFrameList(json);
                        }
                    } catch (JsonSyntaxException e) {
                        // Only JsonSyntaxException leads to deletion. Any other exception thrown
                        // while reading or parsing propagates out of run and skips the completion
                        // steps.
                        FileUtil.deleteFile(file);
                        LogUtil.e(CleanUpActivity.TAG, "DELETED CORRUPT FILE: " + file.getAbsolutePath(), e.getStackTrace());
                    }
                }
            }
        }
        CleanUpActivity tMainActivity = activity;
        tMainActivity.fadeView(tMainActivity.findViewById(R.id.customImageProgressBar), MainActivity.Fade.OUT);
        activity.reveal(activity.findViewById(R.id.Ok));
        SessionData.getInstance(activity).clearCleanUp();
    }
}
