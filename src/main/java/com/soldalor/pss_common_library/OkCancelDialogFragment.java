/*
 * Builds an error dialog whose message is read from the fragment's arguments bundle, so the text
 * stays with the fragment. Create it through newInstance, which sets that bundle. onAttach casts
 * the host activity to the listener, and both button listeners receive this fragment.
 */
package com.soldalor.pss_common_library;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Shows an error; Ok asks the activity to e-mail the report, Cancel dismisses it. The activity
 * that shows it must implement NoticeDialogListener.
 */
public class OkCancelDialogFragment extends DialogFragment {
    /**
     * Key under which newInstance stores the error text in the arguments.
     */
    static final String ERROR_STACK = "ERROR_STACK";
    NoticeDialogListener listener;

    public interface NoticeDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);

        void onDialogNegativeClick(DialogFragment dialog);
    }

    public static OkCancelDialogFragment newInstance(String errorStack) {
        OkCancelDialogFragment fragment = new OkCancelDialogFragment();
        Bundle args = new Bundle();
        args.putString(ERROR_STACK, errorStack);
        fragment.setArguments(args);
        return fragment;
    }

    public String getErrorStack() {
        // A fragment made with the bare constructor has no arguments, so getArguments() returns
        // null here.
        return getArguments().getString(ERROR_STACK);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException at attach time if the host activity does not implement
        // NoticeDialogListener.
        listener = (NoticeDialogListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Something went wrong")
                .setMessage(getErrorStack())
                .setPositiveButton("Send report", new OkCancelPositiveListener(this))
                .setNegativeButton("Dismiss", new OkCancelNegativeListener(this))
                .create();
    }
}
