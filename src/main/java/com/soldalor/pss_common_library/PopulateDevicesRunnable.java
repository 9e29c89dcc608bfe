/*
 * UI-thread task queued by CheckForNewDevicesRunnable that refreshes the nav adapter of the
 * activity held by its parent.
 */
package com.soldalor.pss_common_library;

final class PopulateDevicesRunnable implements Runnable {
    final CheckForNewDevicesRunnable parent;

    PopulateDevicesRunnable(final CheckForNewDevicesRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.activity.refreshNavAdapter();
    }
}
