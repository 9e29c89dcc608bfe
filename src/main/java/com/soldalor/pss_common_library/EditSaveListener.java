/*
 * Save button handler for the edit screen. It copies every adjustment value held by EditActivity
 * into the session's AdvancedCustomizations, stores that back, logs it and makes a new session
 * token. It then flags MainActivity to reload background options and leaves the screen.
 */
package com.soldalor.pss_common_library;

import android.view.View;

import com.soldalor.pss_common_library.utils.LogUtil;

final class EditSaveListener implements View.OnClickListener {
    final EditActivity activity;

    EditSaveListener(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public final void onClick(View view) {
        // The values are written into the fetched object and only take effect once it is passed
        // back to setAdvancedCustomizations.
        SessionData.AdvancedCustomizations ac = activity.sessionData.getAdvancedCustomizations();
        ac.rotX = activity.rotX;
        ac.rotY = activity.rotY;
        ac.rotZ = activity.rotZ;
        ac.rotD = activity.rotD;
        ac.alpha = activity.alpha;
        ac.alphaBackground = activity.alphaBackground;
        ac.screenLeftRightPercent = activity.screenLeftRightPercent;
        ac.screenDownUpPercent = activity.screenDownUpPercent;
        ac.scale = activity.scale;
        ac.deviceColorString = activity.selectedColorName;
        ac.shadowScale = activity.shadowScale;
        ac.shadowDownUpPercent = activity.shadowDownUpPercent;
        ac.shadowLeftRightPercent = activity.shadowLeftRightPercent;
        ac.shadowAlpha = activity.shadowAlpha;
        activity.sessionData.setAdvancedCustomizations(ac);
        LogUtil.i("EditActivity", "Saved Advanced Customizations");
        // dumpValues runs after the set, so the log shows exactly what was saved.
        ac.dumpValues();
        activity.sessionData.generateSessionToken();

        // The static flag is set before onBackPressed, so it is already true when this screen
        // leaves.
        MainActivity.m_reloadBackgroundOptions = true;

        activity.onBackPressed();

    }
}
