/*
 * Background step for DeleteDeviceClickListener: deletes the multi-wallpaper file, generates a new
 * session token, then has the activity reload the screenshot, so the reload runs after the file is
 * gone.
 */
package com.soldalor.pss_common_library;

import com.soldalor.pss_common_library.utils.FileUtil;

final class DeleteSessionRunnable implements Runnable {
    final DeleteDeviceClickListener parent;

    DeleteSessionRunnable(final DeleteDeviceClickListener parent){
        this.parent = parent;
    }

    @Override
    public final void run() {
        FileUtil.deleteFile(FileUtil.getMultiWallpaperFile());
        parent.data.generateSessionToken();
        parent.activity.loadScreenShot();
    }
}
