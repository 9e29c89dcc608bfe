/*
 * Lists the app's devices in header-separated sections and downloads the changed images of
 * selected devices one image at a time. The static frameList is shared by the activity, the list
 * fragment's adapter and the download thread code. rebuildFrameList fills frameList from
 * SessionData, and onDownloadComplete writes it back there after each image. A run starts from the
 * download menu item: startDownloads launches a thread, and downloadNextFrame picks the next
 * pending image and calls WebService.DownloadImage. DownloadImage passes its result to
 * AsyncDownloadCommunicator, whose listener this activity is. onDownloadComplete stores the image
 * and starts the next step until no image is left or downloadStopped is set.
 */
package com.soldalor.pss_common_library;

import android.animation.Animator;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.soldalor.pss_common_library.adapters.SelectedDevicesAdapter;
import com.soldalor.pss_common_library.objects.DevicesList;
import com.soldalor.pss_common_library.objects.FrameDetails;
import com.soldalor.pss_common_library.objects.FrameList;
import com.soldalor.pss_common_library.objects.ImageDownloadResult;
import com.soldalor.pss_common_library.utils.DateUtil;
import com.soldalor.pss_common_library.utils.FileUtil;
import com.soldalor.pss_common_library.utils.ImageUtil;
import com.soldalor.pss_common_library.utils.LogUtil;
import com.soldalor.pss_common_library.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateActivity extends AppCompatActivity implements AsyncDownloadCommunicator.OnCustomStateListener {
    /**
     * Names of the subscribed device types, filled by rebuildFrameList and used there to mark
     * matching devices as selected.
     */
    List<String> selectedDeviceNames;
    static String logTag = "UpdateActivity";
    /**
     * The displayed list, header cards included. It is static so the fragment's adapter, the
     * download thread code and the static helpers all reach the same instance. rebuildFrameList
     * replaces it with a new object.
     */
    static DevicesList frameList = new DevicesList();
    /**
     * True while a run is active; onCreateOptionsMenu uses it to choose between showing the
     * download item and the cancel item.
     */
    public static boolean m_downloadInProgress = false;
    /**
     * Set by cancel or by the end of a run; while it is true, onDownloadComplete starts no further
     * step.
     */
    static boolean downloadStopped = false;
    static boolean downloadRestartPending = false;
    /**
     * Set whenever a download run starts or the subscriptions have changed; onBackPressed then
     * makes a new session token and asks MainActivity to reload its drawer.
     */
    public static boolean m_ForceReload = false;
    int downloadPassCount;

    static SelectedDevicesAdapter selectedDevicesAdapter;
    /**
     * Snapshot of the subscriptions taken in onCreate and compared with the stored preferences on
     * back press.
     */
    static List<MainActivity.DeviceType> subscribedDevices;
    static PreferencesUtil preferencesUtil;

    // Once a device is fully up to date, move its temporary images into place
    static void renameTempImages(FrameList list) {
        // Header cards and devices below 100 percent are left alone. A non-empty return from
        // FileUtil.renameFile counts as a failed rename. For example, FrameImage "a.png" moves
        // "tmp_a.png" onto "a.png".
        if (list.getCardType() == FrameList.CardType.Device && list.getUpToDatePercent() == 100) {
            boolean renamed = true;
            for (FrameDetails frameDetails : list.FrameDetailsList) {
                if (!FileUtil.renameFile("tmp_" + frameDetails.FrameImage, frameDetails.FrameImage).isEmpty()) {
                    renamed = false;
                }
                if (!FileUtil.renameFile("tmp_" + frameDetails.GlareImage, frameDetails.GlareImage).isEmpty()) {
                    renamed = false;
                }
                if (!FileUtil.renameFile("tmp_" + frameDetails.ShadowImage, frameDetails.ShadowImage).isEmpty()) {
                    renamed = false;
                }
                if (!FileUtil.renameFile("tmp_" + frameDetails.DropShadowImage, frameDetails.DropShadowImage).isEmpty()) {
                    renamed = false;
                }
            }
            LogUtil.v(logTag, "RENAMED IMAGES FOR " + list.DeviceName + ": " + renamed);
            // The list is saved whether or not every rename succeeded; renamed only feeds the log
            // line.
            MainActivity.saveFrameList(list);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d(logTag, "onCreate");

        preferencesUtil = new PreferencesUtil(this);

        // These flags are static and may be left set by an earlier instance, so they are cleared
        // here. The activity then registers to receive download results from
        // AsyncDownloadCommunicator.
        m_downloadInProgress = false;
        downloadRestartPending = false;
        AsyncDownloadCommunicator.getInstance().setListener(this);

        setContentView(R.layout.activity_selected_devices);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        findViewById(R.id.adView).setVisibility(View.VISIBLE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.update_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.inflateMenu(R.menu.selected_devices);

        // The list fragment is added only on first creation; after a recreation the fragment
        // manager restores it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new ImageDownloadFragment())
                    .commit();
        }

        // rebuildFrameList reads subscribedDevices, so the subscriptions are loaded first.
        subscribedDevices = SessionData.getInstance(this).getSubscribedDevices();
        rebuildFrameList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.selected_devices, menu);

        MenuItem actionProgress = menu.findItem(R.id.menu_progress);
        MenuItem actionCancel = menu.findItem(R.id.action_cancel);
        MenuItem actionDownload = menu.findItem(R.id.action_download);

        // A stopped run no longer counts as in progress, so the download item comes back.
        if (downloadStopped) m_downloadInProgress = false;

        // The progress item is always hidden, and exactly one of download and cancel is visible.
        actionProgress.setVisible(false);
        actionDownload.setVisible(!m_downloadInProgress);
        actionCancel.setVisible(m_downloadInProgress);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval;
        int id = item.getItemId();

        if (id == R.id.action_download) {
            sendToast("Downloading....", Toast.LENGTH_SHORT);
            // An expired app starts nothing and leaves the flags and menu as they were.
            if (DateUtil.isAppExpired()) {
                sendToast("This app version is expired.", Toast.LENGTH_SHORT);
                retval = true;
            } else {
                // The flags are set before the thread starts, so the menu switches to cancel at
                // once and onDownloadComplete keeps chaining steps.
                m_downloadInProgress = true;
                invalidateOptionsMenu();

                downloadStopped = false;
                downloadRestartPending = false;
                m_ForceReload = true;

                // Old status texts are cleared so each card shows only the new run's progress.
                for (FrameList deviceFrameList : frameList.FrameList) {
                    deviceFrameList.setStatusText("");
                }

                SessionData.getInstance().downloads.clear();

                startDownloads();
                retval = true;
            }
        } else if(id == R.id.action_cancel){
            LogUtil.d(logTag, "action_cancel");
            // This cancels the in-flight image call, and downloadStopped stops onDownloadComplete
            // from starting another step. The bad-download flags are reset so a later run retries
            // failed images. The list is saved to SessionData before rebuildFrameList reloads it
            // from there.
            WebService.Cancel();
            downloadStopped = true;
            frameList.resetBadDownloadFlags();
            SessionData.getInstance().setDeviceList(frameList);
            rebuildFrameList();
            invalidateOptionsMenu();
            retval = true;
        } else {
            retval = super.onOptionsItemSelected(item);
        }

        return retval;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // A change in the number of subscriptions forces a reload.
        if(subscribedDevices.size() != preferencesUtil.getSubscribedDevices(true).size())
        {
            m_ForceReload = true;
        }

        // With equal counts, both directions are checked, so a snapshot of [A, B] against stored
        // [A, C] still counts as changed.
        if(!m_ForceReload)
        {
            for(MainActivity.DeviceType dt1: subscribedDevices)
            {
                if(!preferencesUtil.getSubscribedDevices(false).contains(dt1)){
                    m_ForceReload = true;
                    break;
                }
            }

            for(MainActivity.DeviceType dt2: preferencesUtil.getSubscribedDevices(false))
            {
                if(!subscribedDevices.contains(dt2)){
                    m_ForceReload = true;
                    break;
                }
            }
        }

        // A reload gets a fresh session token and makes MainActivity rebuild its navigation
        // drawer.
        if(m_ForceReload){
            SessionData.getInstance(this).generateSessionToken();
            MainActivity.m_reloadNavDrawer = true;
        }

        // Any running image download is cancelled on leaving.
        WebService.Cancel();
    }

    /**
     * Builds a new frameList from SessionData's device list in four passes. Each section gets a
     * header card, added only when its first device goes in. The sections are: selected devices
     * with updates, new devices not yet listed, subscribed devices without updates, then every
     * device not yet listed. For example, A (selected, has updates), B (new), C (subscribed,
     * current) and D (none of these) give UpdateHeader, A, NewDevicesHeader, B, SubscribedHeader,
     * C, OthersHeader, D.
     */
    private void rebuildFrameList(){

        boolean isUpdateHeaderAdded = false;
        boolean isUpdatedHeaderAdded = false;
        boolean isNewHeaderAdded = false;
        boolean isOthersHeaderAdded = false;

        DevicesList deviceList = SessionData.getInstance(this).getDeviceList();

        selectedDeviceNames = new ArrayList<>();
        for(MainActivity.DeviceType selectedDevice: subscribedDevices) {
            selectedDeviceNames.add(selectedDevice.toString());
        }

        // Each loop below checks for CardType.Device, so header cards held in the stored list are
        // never copied into the new one.
        frameList = new DevicesList();

        // ADD UPDATABLE DEVICES
        for(FrameList b: deviceList.FrameList) {
            if(b.getCardType() == FrameList.CardType.Device) {
                // Clears any leftover updating state. isSelected here is the stored value, because
                // subscribed names are marked selected only in the third pass.
                b.isUpdating = false;
                if (b.isSelected && b.getHasUpdates()) {
                    if(!isUpdateHeaderAdded) {
                        FrameList fakeFrameList = new FrameList();
                        fakeFrameList.setCardType(FrameList.CardType.UpdateHeader);
                        frameList.FrameList.add(fakeFrameList);
                        isUpdateHeaderAdded = true;
                    }
                    frameList.FrameList.add(b);

                    LogUtil.v(logTag, "ADDED SELECTED + HAS UPDATES: " + b.DeviceName);

                }
            }
        }

        // ADD NEWLY RELEASED DEVICES
        for(FrameList b: deviceList.FrameList) {
            if(b.getCardType() == FrameList.CardType.Device) {
                // A device that is both new and selected with updates stays in the updates section
                // only, so the stored list holds each device once.
                if (b.isNew && !frameList.FrameList.contains(b)) {
                    if(!isNewHeaderAdded) {
                        FrameList fakeFrameList = new FrameList();
                        fakeFrameList.setCardType(FrameList.CardType.NewDevicesHeader);
                        frameList.FrameList.add(fakeFrameList);
                        isNewHeaderAdded = true;
                    }
                    frameList.FrameList.add(b);

                    LogUtil.v(logTag, "ADDED NEWLY AVAILABLE DEVICES: " + b.DeviceName);
                }
            }
        }

        // UPDATED DEVICE
        for(FrameList b: deviceList.FrameList) {
            if(b.getCardType() == FrameList.CardType.Device) {
                if (selectedDeviceNames.contains(b.DeviceName)) {
                    // Every subscribed device is marked selected, even one already placed in an
                    // earlier section, so downloadNextFrame will consider it.
                    b.isSelected = true;
                    if(!b.getHasUpdates()) {
                        if(!isUpdatedHeaderAdded) {
                            FrameList fakeFrameList = new FrameList();
                            fakeFrameList.setCardType(FrameList.CardType.SubscribedHeader);
                            frameList.FrameList.add(fakeFrameList);
                            isUpdatedHeaderAdded = true;
                        }
                        frameList.FrameList.add(b);
                        LogUtil.v(logTag, "ADDED SELECTED + NO UPDATES: " + b.DeviceName);
                    }
                }
            }
        }

        // OTHER DEVICE
        for(FrameList b: deviceList.FrameList) {
            if(b.getCardType() == FrameList.CardType.Device) {
                // Devices not placed by the first three passes end up here.
                if (!frameList.FrameList.contains(b)) {
                    if(!isOthersHeaderAdded) {
                        FrameList fakeFrameList = new FrameList();
                        fakeFrameList.setCardType(FrameList.CardType.OthersHeader);
                        frameList.FrameList.add(fakeFrameList);
                        isOthersHeaderAdded = true;
                    }
                    frameList.FrameList.add(b);
                    LogUtil.v(logTag, "ADDED LEFTOVER DEVICE: " + b.DeviceName);
                }
            }
        }
    }

    /**
     * The parameter shadows the static field, so this.frameList is the shared list. A card with no
     * updates has its status text cleared first. The method then puts the given object at the
     * index of the card whose device name matches, ignoring case, so the card keeps its place in
     * its section, and refreshes the adapter.
     */
    public void updateFrameList(FrameList frameList){

        if(!frameList.getHasUpdates()){
            frameList.setStatusText("");
        }

        int i = 0;

        for (FrameList b: this.frameList.FrameList) {
            if(b.DeviceName.equalsIgnoreCase(frameList.DeviceName)){
                break;
            } else {
                i++;
            }
        }
        this.frameList.FrameList.remove(i);
        this.frameList.FrameList.add(i,frameList);
        LogUtil.d(logTag, "UPDATED: (" + String.valueOf(i) + ") " + frameList.DeviceName + " [" + String.valueOf(frameList.isSelected));

        selectedDevicesAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up a card by device name, ignoring case. When nothing matches, it returns a new
     * FrameList that belongs to no list, so changes that setStatus or incrementDownload make to it
     * show nowhere.
     */
    private static FrameList findFrameList(String deviceName){
        FrameList foundDevice = new FrameList();
        for (FrameList b: frameList.FrameList) {
            if(b.DeviceName.equalsIgnoreCase(deviceName)){
                foundDevice = b;
                break;
            }
        }
        return foundDevice;

    }

    /**
     * Posts an UpdateNotifyRunnable to the UI thread, so it can be called from the download
     * thread.
     */
    final void refreshListOnUiThread() {
        runOnUiThread(new UpdateNotifyRunnable(this));
    }

    /**
     * Sets the text and frame count on the matching card, then posts that card to an
     * UpdateListRunnable on the UI thread.
     */
    public void setStatus(String deviceName, String statusText, int downloadedFrames){
        FrameList frameList = findFrameList(deviceName);
        frameList.setStatusText(statusText);
        frameList.downloadedFrames = downloadedFrames;

        runOnUiThread(new UpdateListRunnable(this, frameList));
    }

    public void sendToast(String message, int toastLength){
        runOnUiThread(new UpdateToastRunnable(this, message, toastLength));
    }


    private void startDownloads(){

        if (DateUtil.isAppExpired()) {
            sendToast("This version is expired. Please update from Google Play", Toast.LENGTH_SHORT);
        } else {

            // Each step runs UpdateFinishRunnable on a new thread; this method does not wait for
            // it.
            UpdateFinishRunnable runnable = new UpdateFinishRunnable(this);
            Thread thread = new Thread(runnable);
            thread.start();
        }
    }

    /**
     * Handles one finished image: stores it, updates the owning card's details, saves the list and
     * starts the next step.
     */
    @Override
    public void onDownloadComplete() {
        LogUtil.i(logTag, "onDownloadComplete");

        ImageDownloadResult r = AsyncDownloadCommunicator.getInstance().getDownloadResult();

        LogUtil.d(logTag, String.valueOf(r.success));
        LogUtil.d(logTag, r.resultHash);
        LogUtil.d(logTag, r.imageDownloaded);

        // The card that owns the downloaded FrameDetails.
        FrameList frameLists = frameList.getFrameList(r.frameDetails);

        // A download counts only if the bitmap is written to its assets file and that file decodes
        // again; failing either step makes it a failed download.
        if (r.success) {
            r.success = ImageUtil.saveBitmap(r.bitmap, FileUtil.getAssetsFile(r.imageDownloaded));

            if(r.success)
                r.success = ImageUtil.isBitmapDecodable(FileUtil.getAssetsFile(r.imageDownloaded));
        }

        if (r.success) {
            // Every FrameDetails of the card is checked against all four slots. A file name used
            // in two slots therefore clears both and is counted twice. Each entry also loses its
            // layoutTweak flag and is written back through updateFrameDetails.
            for (FrameDetails frameDetails : frameLists.FrameDetailsList) {
                if (r.imageDownloaded.equalsIgnoreCase(frameDetails.FrameImage)) {
                    frameDetails.FrameIsUpdated = false;
                    frameDetails.FrameHash = r.resultHash;
                    incrementDownload(r.deviceName);
                }
                if (r.imageDownloaded.equalsIgnoreCase(frameDetails.GlareImage)) {
                    frameDetails.GlareIsUpdated = false;
                    frameDetails.GlareHash = r.resultHash;
                    incrementDownload(r.deviceName);
                }
                if (r.imageDownloaded.equalsIgnoreCase(frameDetails.ShadowImage)) {
                    frameDetails.ShadowIsUpdated = false;
                    frameDetails.ShadowHash = r.resultHash;
                    incrementDownload(r.deviceName);
                }
                if (r.imageDownloaded.equalsIgnoreCase(frameDetails.DropShadowImage)) {
                    frameDetails.DropShadowIsUpdated = false;
                    frameDetails.DropShadowHash = r.resultHash;
                    incrementDownload(r.deviceName);
                }
                frameDetails.layoutTweak = false;
                frameList.updateFrameDetails(frameDetails);
                frameDetails.dumpData();
            }
        } else {
            // A failed image gets its Bad flag, so downloadNextFrame skips it for the rest of the
            // run. The flags are cleared when the run ends or is cancelled.
            sendToast("There was a download error. Please try again later", Toast.LENGTH_SHORT);
            for (FrameDetails frameDetails : frameLists.FrameDetailsList) {
                if (r.imageDownloaded.equalsIgnoreCase(frameDetails.FrameImage)) {
                    frameDetails.BadFrameDownload = true;
                }
                if (r.imageDownloaded.equalsIgnoreCase(frameDetails.GlareImage)) {
                    frameDetails.BadGlareDownload = true;
                }
                if (r.imageDownloaded.equalsIgnoreCase(frameDetails.ShadowImage)) {
                    frameDetails.BadShadowDownload = true;
                }
                if (r.imageDownloaded.equalsIgnoreCase(frameDetails.DropShadowImage)) {
                    frameDetails.BadDropShadowDownload = true;
                }
            }
        }

        refreshListOnUiThread();

        // The session copy is updated after each image, so rebuildFrameList after a cancel sees
        // the progress made so far.
        SessionData.getInstance().setDeviceList(frameList);

        // Chains the next step unless cancel or the end of the run has set downloadStopped.
        if(!downloadStopped) {
            startDownloads();
        }
    }

    /**
     * Adds one to the matching card's downloadedFrames and posts an UpdateProgressRunnable for
     * that card.
     */
    public void incrementDownload(String DeviceName){
        FrameList frameLists = findFrameList(DeviceName);
        LogUtil.d(logTag, "Incrementing Downloads: " + frameLists.downloadedFrames + "=> " + (frameLists.downloadedFrames + 1));
        frameLists.downloadedFrames++;
        runOnUiThread(new UpdateProgressRunnable(this, frameLists));
    }

    /**
     * The circular reveal needs API 21 or later. For example, a 200 by 100 view grows from (100,
     * 50), from radius 0 up to 200. An already visible view is left as is. On older versions, or
     * if building the animator throws, the view fades in instead.
     */
    public void reveal(View revealView) {
        LogUtil.i(logTag, "reveal");
        if (android.os.Build.VERSION.SDK_INT > 20) {
            try {
                if (revealView.getVisibility() != View.VISIBLE) {
                    LogUtil.i(logTag, "doCircularReveal");
                    Animator animator = ViewAnimationUtils.createCircularReveal(
                            revealView,
                            revealView.getWidth() / 2,
                            revealView.getHeight() / 2, 0,
                            Math.max(revealView.getWidth(), revealView.getHeight()));

                    runOnUiThread(new UpdateShowAnimRunnable(this, revealView, animator));
                }
                // Returns here whether or not an animation was started, so the fade below is
                // skipped.
                return;
            } catch (Exception e) {
                LogUtil.e(logTag, e.getMessage(), e.getStackTrace());
            }
        }
        fadeView(revealView, MainActivity.Fade.IN);
    }

    public void hide(View revealView) {
        LogUtil.i(logTag, "hide");
        fadeView(revealView, MainActivity.Fade.OUT);
    }

    public void fadeView(View view, MainActivity.Fade fade) {
        // Does nothing when the view is already in the target state. Only INVISIBLE counts as
        // already hidden, so a GONE view is still animated out.
        if ((fade == MainActivity.Fade.OUT && view.getVisibility() == View.INVISIBLE)
                || (fade == MainActivity.Fade.IN && view.getVisibility() == View.VISIBLE)) {
            return;
        }

        Animation animation;

        if (fade == MainActivity.Fade.OUT) {
            animation = new AlphaAnimation(1f, 0f); // 1f means fully opaque, 0f means fully transparent
        } else {
            animation = new AlphaAnimation(0f, 1f);
        }

        // The fade lasts 250 ms. UpdateFadeListener receives the direction and the view, and the
        // animation is started on the UI thread.
        animation.setDuration(250);
        animation.setAnimationListener(new UpdateFadeListener(this, fade, view));
        runOnUiThread(new UpdateStartAnimRunnable(this, view, animation));
    }

    /**
     * One step of a download run, on its own thread: the next pending image, or the end of the run.
     */
    void finishedAllUpdates() {
        downloadNextFrame(this);
    }

    /**
     * A card whose images are all current is no longer updating; the list shows its progress.
     */
    static void updateProgressBars(FrameList list) {
        if (list.getUpToDatePercent() == 100) {
            list.isUpdating = false;
        }
        selectedDevicesAdapter.notifyDataSetChanged();
    }

    // Starts the next pending image download of a selected device, or finishes the run when none is left
    static void downloadNextFrame(UpdateActivity activity) {
        FrameList nextFrameList = null;
        LogUtil.i(logTag, "downloadNextFrame()");
        activity.downloadPassCount++;
        frameList.resetUpdateFlags();

        FrameDetails nextDetails = null;
        // Cards are searched in list order, so selected devices in the updates section come first.
        // A selected card with nothing left to fetch has its layout tweak undone and saved on the
        // way.
        for (FrameList candidate : frameList.FrameList) {
            if (!candidate.isSelected) {
                continue;
            }
            nextDetails = candidate.getNextFrameDetailToDownload();
            if (nextDetails != null) {
                nextDetails.dumpData();
                nextFrameList = candidate;
                break;
            }
            if (candidate.hasLayoutTweak()) {
                candidate.unTweak();
                MainActivity.saveFrameList(candidate);
            }
        }

        // Within one FrameDetails, the slots are tried in the order frame, glare, shadow, drop
        // shadow, skipping any slot marked bad. The attempt is counted before the blocking
        // DownloadImage call, which runs on the calling thread.
        if (nextFrameList != null && nextDetails != null) {
            LogUtil.i(logTag, "downloadFrame():" + nextFrameList.DeviceName);
            if (nextDetails.FrameIsUpdated && !nextDetails.BadFrameDownload) {
                nextDetails.incrementDownloadAttempts(nextDetails.FrameImage);
                WebService.DownloadImage(nextFrameList.DeviceName, nextDetails, nextDetails.FrameImage, nextDetails.FrameUrl, nextDetails.FrameHash);
            } else if (nextDetails.GlareIsUpdated && !nextDetails.BadGlareDownload) {
                nextDetails.incrementDownloadAttempts(nextDetails.GlareImage);
                WebService.DownloadImage(nextFrameList.DeviceName, nextDetails, nextDetails.GlareImage, nextDetails.GlareUrl, nextDetails.GlareHash);
            } else if (nextDetails.ShadowIsUpdated && !nextDetails.BadShadowDownload) {
                nextDetails.incrementDownloadAttempts(nextDetails.ShadowImage);
                WebService.DownloadImage(nextFrameList.DeviceName, nextDetails, nextDetails.ShadowImage, nextDetails.ShadowUrl, nextDetails.ShadowHash);
            } else if (nextDetails.DropShadowIsUpdated && !nextDetails.BadDropShadowDownload) {
                nextDetails.incrementDownloadAttempts(nextDetails.DropShadowImage);
                WebService.DownloadImage(nextFrameList.DeviceName, nextDetails, nextDetails.DropShadowImage, nextDetails.DropShadowUrl, nextDetails.DropShadowHash);
            }
        } else {
            // No pending image is left, so the run ends. Bad flags are cleared so a later run
            // retries those images, the list is saved, and the menu shows the download item again.
            downloadStopped = true;
            m_downloadInProgress = false;
            frameList.resetBadDownloadFlags();
            activity.refreshListOnUiThread();
            SessionData.getInstance().setDeviceList(frameList);
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Shows the shared list. Its adapter goes into UpdateActivity's static field so the static
     * methods there can notify it.
     */
    public static class ImageDownloadFragment extends Fragment {

        static View fragmentView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            fragmentView = inflater.inflate(R.layout.fragment_image_download, container, false);

            final ListView list = (ListView) fragmentView.findViewById(R.id.lvDownload);

            // The adapter is given frameList.FrameList as it stands when the view is created.
            UpdateActivity.selectedDevicesAdapter = new SelectedDevicesAdapter(getActivity(), R.layout.card_selected_device, UpdateActivity.frameList.FrameList);
            list.setAdapter(UpdateActivity.selectedDevicesAdapter);
            UpdateActivity.selectedDevicesAdapter.notifyDataSetChanged();

            return fragmentView;
        }
    }
}
