/*
 * Dialog button handler that passes the negative click to the listener held in
 * OkCancelDialogFragment, handing over the fragment itself. The fragment's listener field must be
 * set before the button is clicked.
 */
package com.soldalor.pss_common_library;

import android.content.DialogInterface;

final class OkCancelNegativeListener implements DialogInterface.OnClickListener {
    final OkCancelDialogFragment fragment;

    OkCancelNegativeListener(OkCancelDialogFragment okCancelDialogFragment) {
        fragment = okCancelDialogFragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Send the negative button event back to the fragment's listener
        fragment.listener.onDialogNegativeClick(fragment);
    }
}
