/*
 * Runnable that calls FileUtil.deleteLogFile, so log deletion can be handed to a thread or handler
 * as a task.
 */
package com.soldalor.pss_common_library;

import com.soldalor.pss_common_library.utils.FileUtil;

final class DeleteLogFileRunnable implements Runnable {
    final MainActivity activity;

    DeleteLogFileRunnable(final MainActivity activity) { this.activity = activity; }

    @Override
    public final void run() {
        FileUtil.deleteLogFile();
    }
}
