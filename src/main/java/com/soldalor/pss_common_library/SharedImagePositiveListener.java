/*
 * Dialog button handler that passes the positive click to OnSharedImageDialogPositiveClick on the
 * fragment's listener, handing over the fragment itself. That listener must be set before the
 * click.
 */
package com.soldalor.pss_common_library;

import android.content.DialogInterface;

final class SharedImagePositiveListener implements DialogInterface.OnClickListener {
    final SharedImageDialogFragment fragment;

    SharedImagePositiveListener(SharedImageDialogFragment sharedImageDialogFragment) {
        fragment = sharedImageDialogFragment;
    }
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Send the positive button event back to the fragment's listener
        fragment.listener.OnSharedImageDialogPositiveClick(fragment);
    }
}
