/*
 * Dialog button handler that passes the positive click to the listener held in
 * OkCancelDialogFragment, handing over the fragment itself. The fragment's listener field must be
 * set before the button is clicked.
 */
package com.soldalor.pss_common_library;

import android.content.DialogInterface;

final class OkCancelPositiveListener implements DialogInterface.OnClickListener {
    final OkCancelDialogFragment fragment;

    OkCancelPositiveListener(OkCancelDialogFragment okCancelDialogFragment) {
        fragment = okCancelDialogFragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        // Send the positive button event back to the fragment's listener
        fragment.listener.onDialogPositiveClick(fragment);
    }
}
