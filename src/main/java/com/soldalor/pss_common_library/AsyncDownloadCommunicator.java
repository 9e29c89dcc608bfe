package com.soldalor.pss_common_library;

import com.soldalor.pss_common_library.objects.ImageDownloadResult;

/**
 * Hands each finished image download from the download thread to the listening screen. The
 * listener is called on the thread that reports the result.
 */
public class AsyncDownloadCommunicator {
    private static AsyncDownloadCommunicator instance;
    private OnCustomStateListener listener;
    private ImageDownloadResult downloadResult;

    public interface OnCustomStateListener {
        void onDownloadComplete();
    }

    public static synchronized AsyncDownloadCommunicator getInstance() {
        if (instance == null) {
            instance = new AsyncDownloadCommunicator();
        }
        return instance;
    }

    public void setListener(OnCustomStateListener listener) {
        this.listener = listener;
    }

    public void changeState(ImageDownloadResult result) {
        downloadResult = result;
        if (listener != null) {
            listener.onDownloadComplete();
        }
    }

    public ImageDownloadResult getDownloadResult() {
        return downloadResult;
    }
}
