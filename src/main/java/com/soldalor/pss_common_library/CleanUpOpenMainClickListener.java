/*
 * Click handler for CleanUpActivity that starts MainActivity with an explicit intent built from
 * the application context; the intent carries no extras or flags.
 */
package com.soldalor.pss_common_library;

import android.content.Intent;
import android.view.View;

final class CleanUpOpenMainClickListener implements View.OnClickListener {
    final CleanUpActivity activity;

    CleanUpOpenMainClickListener(final CleanUpActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(final View v) {
        final Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
        activity.startActivity(intent);
    }
}
