package com.soldalor.pss_common_library;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Asks what an image shared by another app is for: the screenshot to frame (positive) or the
 * background (negative). The activity that shows it must implement SharedImageDialogListener.
 */
public class SharedImageDialogFragment extends DialogFragment {
    SharedImageDialogListener listener;

    public interface SharedImageDialogListener {
        void OnSharedImageDialogPositiveClick(DialogFragment dialog);

        void onSharedImageDialogNegativeClick(DialogFragment dialog);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (SharedImageDialogListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("Use the shared image as")
                .setPositiveButton("Screenshot", new SharedImagePositiveListener(this))
                .setNegativeButton("Background", new SharedImageNegativeListener(this))
                .create();
    }
}
