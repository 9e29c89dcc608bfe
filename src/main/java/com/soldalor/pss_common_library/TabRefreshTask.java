/*
 * Reloads the screenshot through the activity held by the ScreenTabClickListener that posts this
 * task.
 */
package com.soldalor.pss_common_library;

final class TabRefreshTask implements Runnable {
    final private ScreenTabClickListener parent;

    TabRefreshTask(ScreenTabClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.activity.loadScreenShot();
    }
}
