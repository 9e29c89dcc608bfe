/*
 * Shows one device frame with a screenshot composed into it, for the device type picked by the
 * fragment's section number. onCreateView resolves that device type and its Magic settings from
 * SessionData. onResume registers a local broadcast receiver and calls loadScreenshot, which
 * starts a ScreenshotLoader on a new thread. renderScreenshot chooses the orientation from the
 * current image's bounds, finds an existing temp screenshot or asks the activity for a screenshot
 * path, and posts a ScreenshotDisplayer to the UI thread. The options menu reads m_screenshotReady
 * and the saved favorite to decide which actions appear, and each change of state calls
 * invalidateOptionsMenuWrapper so that the menu is rebuilt.
 */
package com.soldalor.perfectscreenshot;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ShareActionProvider;

import com.soldalor.perfectscreenshot.OBJECTS.Magic;
import com.soldalor.perfectscreenshot.exceptions.ReloadException;
import com.soldalor.perfectscreenshot.utils.DateUtils;
import com.soldalor.perfectscreenshot.utils.LogUtils;
import com.soldalor.perfectscreenshot.utils.PreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.ScreenshotDisplayer;
import unnamed.ScreenshotLoader;
import unnamed.ScreenshotReceiver;
import unnamed.Orientation;

public class FrameFragment extends Fragment
{

    /**
     * Empty until onCreateView sets it to a tag that includes the device type, so log lines
     * written from onCreate use the empty tag.
     */
    public String logTag = "";
    /**
     * Set in onCreateView from the section number; onResume and most menu handlers call toString
     * on it, so they depend on onCreateView having run first.
     */
    public MainActivity.deviceType m_deviceType;
    /**
     * Starts as PORTRAIT and is overwritten by renderScreenshot from the image bounds; together
     * with m_deviceType it keys every SessionData frame lookup.
     */
    public Orientation m_Orientation = Orientation.PORTRAIT;
    /**
     * Set only when restoring state that holds DEVICE_TYPE_KEY; a section number of 0 is then
     * replaced by this position.
     */
    int defaultScreen = 0;
    /**
     * True only once renderScreenshot has a path to display; shuffle, reset and image pick clear
     * it before reloading, and onCreateOptionsMenu uses it to show the share, favorite and pick
     * actions.
     */
    boolean m_screenshotReady = false;
    /**
     * Index of the frame within the current device and orientation, taken from SessionData; it is
     * passed to the activity to locate the screenshot file for sharing and saving.
     */
    public int m_FrameIndex;
    public int m_maxFrame;
    /**
     * Filled from the bitmap bounds only on the path where renderScreenshot has no temp image and
     * reads the screenshot path's options.
     */
    public int m_ImageHeight;
    public int m_ImageWidth;

    /**
     * Looked up once in onCreateView for the orientation held at that moment; a later orientation
     * change in renderScreenshot does not refresh it or the three flags copied from it.
     */
    public Magic m_Magic;

    public boolean m_HasGlare;
    public boolean m_HasShadow;
    public boolean m_HasDropShadow;


    public View rootView;
    /**
     * Rebuilt on every onResume; the action string must match the one that senders broadcast, or
     * the receiver never fires.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private IntentFilter screenshotIntentFilter;

    /**
     * Static, so it is shared by every FrameFragment instance. onCreateView assigns it, but
     * onCreate reads it while restoring state, before this instance's onCreateView has run, so an
     * earlier assignment must already exist.
     */
    public static MainActivity activity;

    /**
     * Reachable from outside only through the static getImagePath and setImagePath helpers.
     */
    private String m_ImagePath = "";

    ShareActionProvider m_ShareActionProvider;

    /**
     * Rebuilt by buildShareIntent for the current frame and handed to m_ShareActionProvider.
     */
    Intent shareIntent;

    /**
     * One receiver per fragment: it is registered with LocalBroadcastManager in onResume and
     * unregistered in onPause and onDestroy.
     */
    private BroadcastReceiver screenshotReceiver = new ScreenshotReceiver(this);
    private boolean receiverRegistered = false;

    public FrameFragment()
    {
    }

    public static String getImagePath(FrameFragment item)
    {
        return item.m_ImagePath;
    }

    /**
     * Stores the path on the given fragment and returns that same path, so a caller can assign and
     * use it in one expression.
     */
    public static String setImagePath(FrameFragment item, String path)
    {
        item.m_ImagePath = path;
        return path;
    }

    /**
     * Static wrappers that let other classes trigger the private resetFrame, shuffleFrame and
     * renderScreenshot on a given fragment.
     */
    public static void callResetFrame(FrameFragment item)
    {
        item.resetFrame();
    }

    public static void callShuffleFrame(FrameFragment item)
    {
        item.shuffleFrame();
    }

    public static void callRenderScreenshot(FrameFragment item)
    {
        item.renderScreenshot();
    }

    /**
     * Stores the section number in the fragment arguments under SECTION_NUMBER, because the
     * framework keeps arguments when it re-creates a fragment and onCreateView reads the number
     * back from there.
     */
    public static FrameFragment newInstance(int sectionNumber)
    {
        Bundle args = new Bundle();
        args.putInt("SECTION_NUMBER", sectionNumber);
        LogUtils.i("FrameFragment.newInstance()", String.valueOf(sectionNumber));
        FrameFragment fragment = new FrameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtils.d(logTag, "FrameFragment.onCreate(Bundle savedInstanceState)");

        // When restoring, the saved device type string is only logged; the device type itself is
        // derived from the activity's default screen.
        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey("DEVICE_TYPE_KEY"))
            {
                String selectedDeviceType = savedInstanceState.getString("DEVICE_TYPE_KEY");

                defaultScreen = activity.getDefaultScreen();
                m_deviceType = MainActivity.getDeviceType(defaultScreen);

                LogUtils.v(logTag, "RESTORING: " + selectedDeviceType);
            }
        }
        else
        {
            LogUtils.v(logTag, "NULL INSTANCE STATE");
        }

        int pos = getArguments().getInt("SECTION_NUMBER");
        if (pos == 0 && defaultScreen > 0)
        {
            pos = defaultScreen;
        }

        LogUtils.i(logTag, "MPOS: " + String.valueOf(defaultScreen));
        LogUtils.i(logTag, "POSITION: " + String.valueOf(pos));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LogUtils.d(logTag, "listeners::ARG_SECTION_NUMBER: " + getArguments().getInt("SECTION_NUMBER"));

        SessionData sd = SessionData.getInstance();
        activity = SessionData.getMainActivity();

        // Section 0 falls back to a restored default screen: section 0 with defaultScreen 3 uses
        // position 3, while any nonzero section keeps its own position.
        int pos = getArguments().getInt("SECTION_NUMBER");
        if (pos == 0 && defaultScreen > 0)
        {
            pos = defaultScreen;
        }
        m_deviceType = MainActivity.getAvailableDeviceType(pos);
        LogUtils.d(logTag, "listeners::POSITION: " + String.valueOf(pos) + " [" + m_deviceType.toString() + "]");

        // The device type in the tag keeps the log lines of several frame fragments apart.
        logTag = "PSS:FrameFragment+" + m_deviceType.toString();

        LogUtils.i(logTag, "DEVICE TYPE: " + String.valueOf(pos));

        // Without this call onCreateOptionsMenu and onOptionsItemSelected would not be invoked for
        // this fragment.
        setHasOptionsMenu(true);

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_frame, container, false);

        m_Magic = sd.getMagic(m_deviceType, m_Orientation);

        m_HasGlare = m_Magic.hasGlare;
        m_HasShadow = m_Magic.hasShadow;
        m_HasDropShadow = m_Magic.hasDropShadow;

        Orientation defaultOrientation = Orientation.PORTRAIT;
        MainActivity.deviceType current = MainActivity.getAvailableDeviceType(pos);

        prepareView();

        return rootView;
    }

    private void prepareView()
    {
    }

    /**
     * Moves to the next frame in SessionData for the current device and orientation, then reloads
     * it. Readiness is cleared and the menu is invalidated before loadScreenshot starts its
     * thread, so the share and favorite actions stay hidden while the load runs.
     */
    private void shuffleFrame()
    {
        LogUtils.v(logTag, "shuffleFrame");
        SessionData sd = SessionData.getInstance();
        m_FrameIndex = sd.getNextFrame(m_deviceType, m_Orientation);
        if (bitmapOne != null)
        {
            bitmapOne.recycle();
        }
        if (bitmapTwo != null)
        {
            bitmapTwo.recycle();
        }
        if (bitmapThree != null)
        {
            bitmapThree.recycle();
        }

        m_screenshotReady = false;
        invalidateOptionsMenuWrapper();

        loadScreenshot();

        if (bitmapOne != null)
        {
            bitmapOne.recycle();
        }
        if (bitmapTwo != null)
        {
            bitmapTwo.recycle();
        }
        if (bitmapThree != null)
        {
            bitmapThree.recycle();
        }
        try
        {
            // Clearing the fields stops a later reset or shuffle from calling recycle again on
            // these same bitmaps.
            bitmapOne = null;
            bitmapTwo = null;
            bitmapThree = null;
        }
        catch (Exception ex)
        {
            LogUtils.e(logTag, ex.getMessage());
        }
    }

    private void showHelp()
    {
        LogUtils.d(logTag, "showHelp");
        activity.showHelp();
    }

    /**
     * Delegates to the activity so that the menu is rebuilt, which runs onCreateOptionsMenu again
     * against the current m_screenshotReady.
     */
    private void invalidateOptionsMenuWrapper()
    {
        LogUtils.d(logTag, "PHONE INVALIDATE");
        activity.invalidateOptionsMenuWrapper();
    }

    private void runShuffleAnimation()
    {
        Log.v(logTag, "runShuffleAnimation");
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        LogUtils.w(logTag, "LOW_MEMORY");
    }

    /**
     * Only logs the device type; on re-creation onCreateView rebuilds the device type from the
     * fragment arguments instead.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        LogUtils.v(logTag, "onSaveInstanceState");
        if (m_deviceType == null)
        {
            LogUtils.e(logTag, "m_deviceType==null");
        }
        else
        {
            LogUtils.d(logTag, "onSaveInstanceState: " + m_deviceType.toString());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        LogUtils.v(logTag, "onActivityCreated");
    }

    @Override
    public void onResume()
    {
        super.onResume();

        LogUtils.v(logTag, "onResume");

        SessionData sd = SessionData.getInstance();

        LogUtils.d(logTag, "REGISTERING BROADCAST LISTENER [" + m_deviceType.toString() + "]");
        screenshotIntentFilter = new IntentFilter("COM.EXAMPLE.PERFECTSCREENSHOT.BROADCASTFILTER");

        // Unregistering before registering leaves LocalBroadcastManager holding the receiver at
        // most once, whatever state the previous lifecycle left behind.
        try
        {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(screenshotReceiver);
        }
        catch (Exception ex)
        {
            LogUtils.e(logTag, ex.getMessage());
        }
        // Registered on the application context's LocalBroadcastManager, the same instance that
        // onPause and onDestroy unregister from.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(screenshotReceiver,
                screenshotIntentFilter);
        receiverRegistered = true;


        if (m_Orientation == null)
        {
            LogUtils.e(logTag, "m_Orientation==null");
        }

        // Every resume reloads the screenshot at SessionData's current frame, so returning to the
        // fragment shows the latest image.
        if (m_deviceType != null)
        {
            LogUtils.i(logTag, "RETRIEVED: " + m_deviceType.toString());
            m_FrameIndex = sd.getCurrentFrame(m_deviceType, m_Orientation);
            loadScreenshot();
        }
        else
        {
            LogUtils.wtf(logTag, "NULL DEVICE TYPE");
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        LogUtils.d(logTag, "listeners::onPause");
        // The NullPointerException catch covers getActivity() returning null once the fragment is
        // detached.
        try
        {
            receiverRegistered = false;
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(screenshotReceiver);
            LogUtils.d(logTag, "listeners::onPause::DESTROYED");
        }
        catch (NullPointerException npe)
        {
            LogUtils.e(logTag, npe.getMessage());
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LogUtils.d(logTag, "listeners::Destroy");
        // Unregisters again in case onPause did not get as far as doing so.
        try
        {
            receiverRegistered = false;
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(screenshotReceiver);
            LogUtils.d(logTag, "listeners::Destroy::DESTROYED");
        }
        catch (NullPointerException npe)
        {
            LogUtils.e(logTag, npe.getMessage());
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // For an expired app the method returns early, so the menu items keep their visibility
        // from the menu resource.
        if (DateUtils.isAppExpired())
        {
            return;
        }
        LogUtils.v(logTag, "onCreateOptionsMenu");
        SessionData sd = SessionData.getInstance();

        MenuItem item = menu.findItem(R.id.action_share);
        // A fresh share intent is built and attached on every rebuild of the menu, so sharing
        // always uses the frame that is current at that moment.
        m_ShareActionProvider = (ShareActionProvider) item.getActionProvider();
        buildShareIntent();
        m_ShareActionProvider.setShareIntent(shareIntent);

        MenuItem miShuffle = menu.findItem(R.id.action_shuffle);
        MenuItem miRefresh = menu.findItem(R.id.action_refresh);
        MenuItem miFavorite = menu.findItem(R.id.action_favorite);
        MenuItem miPickImage = menu.findItem(R.id.action_pick_image);
        // Until a screenshot is ready only refresh is visible; shuffle stays hidden in both
        // states.
        item.setVisible(false);
        miShuffle.setVisible(false);
        miFavorite.setVisible(false);
        miPickImage.setVisible(false);
        miRefresh.setVisible(true);
        if (m_screenshotReady)//Look to see if data is ready.
        {
            item.setVisible(true);
            miFavorite.setVisible(true);
            miRefresh.setVisible(false);
            miPickImage.setVisible(true);
            LogUtils.v(logTag, "MAX FRAME: " + String.valueOf(sd.getMaxFrame(m_deviceType, m_Orientation)));

        }

        // This is the same item as miFavorite, so the block below overrides the visibility set
        // above. Favorite shows when no favorite is saved or when the saved one differs from this
        // device type, compared case-insensitively, and purge shows whenever a favorite exists.
        // For example, if the saved favorite equals this device, only purge is shown.
        MenuItem miFavoriteDefault = menu.findItem(R.id.action_favorite);
        MenuItem miFavoritePurge = menu.findItem(R.id.action_purge_favorite);

        miFavoriteDefault.setVisible(false);
        miFavoritePurge.setVisible(false);

        if (PreferencesUtil.getFavorite().isEmpty())
        {
            miFavoriteDefault.setVisible(true);
        }
        else
        {
            miFavoritePurge.setVisible(true);
            if (!PreferencesUtil.getFavorite().equalsIgnoreCase(m_deviceType.toString()))
            {
                miFavoriteDefault.setVisible(true);
            }
        }


    }

    private void buildShareIntent()
    {
        LogUtils.v(logTag, "getShareIntent");
        Intent result = new Intent(Intent.ACTION_SEND);
        result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        result.setType("image/*");

        String generatedFile = activity.getCurrentScreenShot(m_deviceType, m_Orientation, m_FrameIndex);

        LogUtils.d(logTag, "SHARE INTENT PATH:" + generatedFile);

        if (!generatedFile.equals(""))
        {

            // Keeps the shared file in a field so that it stays referenced after the intent is
            // built.
            screenshotFile = new File(generatedFile);
            LogUtils.d(logTag, "SHARING:" + generatedFile);

            result.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(screenshotFile));
        }
        else
        {
            LogUtils.d(logTag, "NO IMAGE TO SHARE:" + m_deviceType.toString() + ":" + String.valueOf(m_FrameIndex));
        }

        shareIntent = result;

    }

    /**
     * Needs onCreateOptionsMenu to have run first, since that is where m_ShareActionProvider is
     * assigned.
     */
    public void doShare()
    {
        m_ShareActionProvider.setShareIntent(shareIntent);
    }


    /**
     * Returns false for every item, so the framework treats none of them as consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        SessionData sd = SessionData.getInstance();
        switch (item.getItemId())
        {
            case R.id.action_pick_image:
            {
                LogUtils.v(logTag, m_deviceType.toString() + ": action_pick_image");
                // Readiness is cleared and the menu refreshed before the picker opens, so actions
                // tied to the old image hide while a new one is chosen.
                m_screenshotReady = false;
                invalidateOptionsMenuWrapper();
                activity.startImagePickIntent();
                break;
            }
            case R.id.action_shuffle:
            {
                LogUtils.v(logTag, m_deviceType.toString() + ": action_shuffle");
                shuffleFrame();
                break;
            }
            case R.id.action_share:
            {
                LogUtils.v(logTag, m_deviceType.toString() + ": action_share");
                // Rebuilds the intent from the current frame before pushing it, rather than
                // relying on the intent built at menu creation.
                invalidateOptionsMenuWrapper();
                buildShareIntent();
                doShare();
                break;
            }
            case R.id.action_save:
            {
                LogUtils.v(logTag, m_deviceType.toString() + ": action_save");
                // The activity copies the current device, orientation and frame's file; its
                // boolean result selects the toast.
                boolean copied = activity.copyToPermanentStorage(m_deviceType, m_Orientation, m_FrameIndex);
                if (copied)
                {
                    activity.sendShortToast("Saved to the Screenshots folder.");
                }
                else
                {
                    activity.sendLongToast("Derp! Save failed. :/");
                }
                break;

            }
            case R.id.action_favorite:
            {
                LogUtils.v(logTag, m_deviceType.toString() + ": action_favorite");
                // Stores this device type as the startup default; the refresh that follows then
                // shows purge and hides favorite for this device.
                PreferencesUtil.setFavorite(m_deviceType);
                activity.sendShortToast("When it starts, the app will default to " + m_deviceType.toString());
                invalidateOptionsMenuWrapper();
                break;
            }
            case R.id.action_purge_favorite:
            {
                LogUtils.v(logTag, m_deviceType.toString() + ": action_purge_favorite");
                PreferencesUtil.purgeFavorite();
                activity.sendShortToast("Default cleared");
                invalidateOptionsMenuWrapper();
                break;
            }
            case R.id.action_help:
            {
                LogUtils.v(logTag, m_deviceType.toString() + ": action_help");
                showHelp();
                break;
            }
            case R.id.action_share_app:
                LogUtils.v(logTag, m_deviceType.toString() + ": action_share_app");
                activity.shareApp();
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Recycled around each reload by resetFrame and shuffleFrame.
     */
    Bitmap bitmapOne;
    Bitmap bitmapTwo;
    Bitmap bitmapThree;

    /**
     * Reloads the current frame without advancing it, unlike shuffleFrame, which first asks
     * SessionData for the next one. The bitmap fields are recycled but not set to null.
     */
    private void resetFrame()
    {
        if (bitmapOne != null)
        {
            bitmapOne.recycle();
        }
        if (bitmapTwo != null)
        {
            bitmapTwo.recycle();
        }
        if (bitmapThree != null)
        {
            bitmapThree.recycle();
        }

        m_screenshotReady = false;
        invalidateOptionsMenuWrapper();

        runShuffleAnimation();
        loadScreenshot();

        if (bitmapOne != null)
        {
            bitmapOne.recycle();
        }
        if (bitmapTwo != null)
        {
            bitmapTwo.recycle();
        }
        if (bitmapThree != null)
        {
            bitmapThree.recycle();
        }
    }

    /**
     * Starts ScreenshotLoader on a new thread and returns at once, so the result arrives
     * asynchronously. Only failures in starting the thread reach the error dialog here.
     */
    private void loadScreenshot()
    {
        LogUtils.v(logTag, "loadScreenshot");
        SessionData sd = SessionData.getInstance();
        try
        {
            ScreenshotLoader bw = new ScreenshotLoader(this);
            Thread tw = new Thread(bw);
            tw.start();
        }
        catch (Exception ex)
        {
            if (ex != null)
            {
                String logMessage = "ERROR: " + ex.getMessage() + "\n\n" + LogUtils.e(logTag, ex
                        .getMessage(), ex.getStackTrace());
                activity.showErrorDialog(logMessage);
            }

        }
    }

    private void renderScreenshot()
    {
        LogUtils.v(logTag, "renderScreenshot: " + m_deviceType);
        // An unknown device shows a toast and stops before any frame or orientation lookup.
        if (m_deviceType == MainActivity.deviceType.Unknown)
        {
            activity.sendLongToast("Unknown device");

            return; //STOP LOADING SCREEN HERE IF DEVICE TYPE ISN'T FOUND.
        }

        // Defaults to portrait, so an unreadable or missing image leaves the orientation as
        // portrait.
        m_Orientation = Orientation.PORTRAIT;
        try
        {
            LogUtils.d(logTag, "ma.getCurrentPath(): " + activity.getCurrentPath());
            m_Orientation = getImageOrientation(activity.getCurrentPath());

        }
        catch (IOException e)
        {
            e.printStackTrace();
            LogUtils.e(logTag, e.getMessage());
        }
        SessionData sd = SessionData.getInstance();
        // Frame index and frame count are read again here because the orientation may have
        // changed, and SessionData keys both by orientation.
        m_FrameIndex = sd.getCurrentFrame(m_deviceType, m_Orientation);
        m_maxFrame = sd.getMaxFrame(m_deviceType, m_Orientation);
        LogUtils.d(logTag, "ORIENTATION: " + m_Orientation.toString() + " (" + String.valueOf
                (m_FrameIndex) + ")");
        String temp = activity.getCurrentScreenShot(m_deviceType, m_Orientation, m_FrameIndex);
        // An existing temp screenshot is displayed directly. If the path is empty or the file is
        // missing, the shuffle animation runs (its last argument is true only when the device has
        // frames), a screenshot path is fetched and its bounds are read.
        if (temp.equalsIgnoreCase("") || !new File(temp).exists())
        {
            LogUtils.d(logTag, "TEMP IMAGE NOT FOUND.");
            activity.runShuffleAnimation(m_deviceType, false, sd.getMaxFrame(m_deviceType, m_Orientation) > 0
            );
            try
            {
                String path = activity.getScreenshotPath(m_deviceType, m_Orientation, m_FrameIndex);

                try
                {

                    BitmapFactory.Options bo = activity.getBitmapOptions(path);

                    m_ImageHeight = bo.outHeight;
                    m_ImageWidth = bo.outWidth;
                }
                catch (FileNotFoundException ex)
                {
                    // A missing file reloads the app and returns before m_screenshotReady is set,
                    // so the menu stays in its not-ready state.
                    activity.reloadApp(true, true, "Whoops. An error occurred.");
                    LogUtils.wtf(logTag, ex.getMessage());
                    return;
                }


                // Set before display so that the menu rebuild triggered just below shows the
                // ready-state actions.
                m_screenshotReady = true;

                showScreenshot(path);


                LogUtils.d(logTag, "PHONE INVALIDATE");
                invalidateOptionsMenuWrapper();


                LogUtils.d(logTag, "GENERATED SCREENSHOT: " + path);
            }
            catch (ReloadException re)
            {
                if (re != null)
                {
                    String logMessage = "ERROR: " + re.getMessage() + "\n\n" + LogUtils.e(logTag, re
                            .getMessage(), re.getStackTrace());
                    activity.showErrorDialog(logMessage);
                    activity.reloadApp(true, true, "Whoops. An error occurred.");
                }

            }
        }
        else
        {
            LogUtils.d(logTag, "TEMP IMAGE FOUND: " + temp);
            m_screenshotReady = true;

            showScreenshot(temp);

            invalidateOptionsMenuWrapper();
        }
    }

    /**
     * synchronized serialises calls made from the loader thread. The displayer is posted with
     * runOnUiThread because views may only be touched on the UI thread, and a garbage collection
     * is requested before the display.
     */
    synchronized private void showScreenshot(String path)
    {
        LogUtils.v(logTag, "showScreenshot: " + path);
        System.gc();
        SessionData sd = SessionData.getInstance();
        ScreenshotDisplayer displayer = new ScreenshotDisplayer(this, path, sd);
        activity.runOnUiThread(displayer);
    }

    /**
     * Parses the path as a Uri and opens the file at its path component. A missing file clears the
     * activity's current path and yields PORTRAIT. With inJustDecodeBounds only the dimensions are
     * read, so no pixel memory is allocated. The result is LANDSCAPE only when the width exceeds
     * the height: 1920x1080 gives LANDSCAPE, while 1080x1080 and 1080x1920 give PORTRAIT. A
     * decoding exception shows an error dialog and returns PORTRAIT.
     */
    private Orientation getImageOrientation(String path) throws IOException
    {
        LogUtils.v(logTag, "getImageOrientation: " + path);
        Orientation result = Orientation.PORTRAIT;

        if (path.isEmpty())
        {
            LogUtils.w(logTag, "PATH IS EMPTY");
        }
        else if (path.equalsIgnoreCase(""))
        {
            LogUtils.w(logTag, "PATH==''");
        }
        else
        {

            Uri uri = Uri.parse(path);
            LogUtils.v(logTag, "uri.getPath(): " + uri.getPath());
            File file = new File(uri.getPath());
            if (!file.exists())
            {
                activity.clearCurrentPath();
            }
            else
            {
                try
                {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = true;
                    FileInputStream finput = new FileInputStream(file);
                    BitmapFactory.decodeStream(finput, null, opt);
                    finput.close();

                    int width = opt.outWidth;
                    int height = opt.outHeight;

                    if (width > height)
                    {
                        result = Orientation.LANDSCAPE;
                    }
                }
                catch (FileNotFoundException fex)
                {
                    if (fex != null)
                    {
                        String logMessage = "ERROR: " + fex.getMessage() + "\n\n" + LogUtils.e
                                (logTag, fex.getMessage(), fex.getStackTrace());
                        activity.showErrorDialog(logMessage);
                    }

                }
                catch (Exception ex)
                {
                    if (ex != null)
                    {
                        String logMessage = "ERROR: " + ex.getMessage() + "\n\n" + LogUtils.e
                                (logTag, ex.getMessage(), ex.getStackTrace());
                        activity.showErrorDialog(logMessage);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Set by buildShareIntent to the file most recently attached to the share intent.
     */
    File screenshotFile;
}
