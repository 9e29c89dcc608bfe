/*
 * Shows EditActivity's previewBitmap in its editImageView. The field is read when run executes,
 * not when the runnable is built.
 */
package com.soldalor.pss_common_library;

final class EditSetBitmapRunnable implements Runnable {
    final EditActivity activity;

    EditSetBitmapRunnable(EditActivity editActivity) {
        activity = editActivity;
    }
    @Override
    public final void run() {
        activity.editImageView.setImageBitmap(activity.previewBitmap);
    }
}
