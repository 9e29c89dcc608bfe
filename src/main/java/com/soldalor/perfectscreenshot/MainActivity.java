/*
 * Builds framed screenshots: it places a user-picked or shared image, or a bundled sample, inside
 * a device frame. Each tab is a subscribed device that has a local JSON description. onCreate sets
 * up ads, the device lists, the tabs and the shared SessionData singleton, then passes any
 * incoming image to redirectToPath, which validates it, records its path and session token, and
 * starts a background loader. getScreenshotPath layers background, shadows, frame, the scaled
 * image and glare into one padded PNG in the temp folder, named from the session token, device,
 * frame id and orientation, and getCurrentScreenShot finds that file again by rebuilding the same
 * name. Generating a new session token is how every cached composite is invalidated, so it follows
 * each change of image, colour or device set; much of the shared state sits in static fields.
 */
package com.soldalor.perfectscreenshot;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.graphics.Palette;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.JsonParseException;
import com.soldalor.perfectscreenshot.OBJECTS.DevicesList;
import com.soldalor.perfectscreenshot.OBJECTS.FrameDetails;
import com.soldalor.perfectscreenshot.OBJECTS.FrameList;
import com.soldalor.perfectscreenshot.OBJECTS.Magic;
import com.soldalor.perfectscreenshot.OBJECTS.fontObj;
import com.soldalor.perfectscreenshot.exceptions.ReloadException;
import com.soldalor.perfectscreenshot.utils.Crypto;
import com.soldalor.perfectscreenshot.utils.DateUtils;
import com.soldalor.perfectscreenshot.utils.FontHelper;
import com.soldalor.perfectscreenshot.utils.LogUtils;
import com.soldalor.perfectscreenshot.utils.PreferencesUtil;
import com.soldalor.perfectscreenshot.utils.PssJson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import unnamed.InterstitialAdListener;
import unnamed.ColorPickerRunnable;
import unnamed.ScreenShotLoaderThread;
import unnamed.ShuffleAnimationRunnable;
import unnamed.ScreenShotBitmapLoader;
import unnamed.ToastRunnable;
import unnamed.BroadcastRunnable;
import unnamed.OptionsMenuRefreshRunnable;
import unnamed.DeviceListLoaderThread;
import unnamed.DeviceSyncThread;
import unnamed.UiRefreshRunnable;
import unnamed.ImageClickListener;
import unnamed.MessageRunnable;
import unnamed.ReloadRunnable;
import unnamed.FirstLabelClickListener;
import unnamed.SecondLabelClickListener;
import unnamed.TabPageChangeListener;
import unnamed.FadeAnimationListener;
import unnamed.AnimationStartRunnable;
import unnamed.ErrorDialogRunnable;
import unnamed.FadeDirection;
import unnamed.Orientation;

/**
 * Serves as the action bar tab listener, the colour picker callback and the notice dialog
 * listener; the helper runnables and listeners in onCreate and elsewhere are built with this
 * instance so they can call back into its public methods.
 */
public class MainActivity extends Activity implements
		ActionBar.TabListener,
		ColorPickerDialog.OnColorChangedListener,
		OkCancelDialogFragment.NoticeDialogListener{

	/**
	 * Action names and the intent filter used by sendAppBroadcast through the local broadcaster;
	 * receivers must match these exact strings.
	 */
	public static final String BROADCAST_ACTION_STATUS = "STATUS";
	/**
	 * When an incoming intent carries this extra, onCreate launches the image picker and returns
	 * before the rest of its setup.
	 */
	public static final String IMAGE_PICK_COMMAND = "IMAGE_PICK_COMMAND";
	public static final String BROADCAST_ACTION_SHUFFLE = "SHUFFLE";
    public static final String BROADCAST_ACTION_RELOAD = "RELOAD";
	public static final String BROADCAST_INTENT_FILTER = "COM.EXAMPLE.PERFECTSCREENSHOT.BROADCASTFILTER";
	
	public static String RELOAD_APP_EXCEPTION_MESSAGE = "An error occurred.";
	public static String logTag = "PSS:MainActivity";
	/**
	 * Assigned in onCreate from the application context, so it is null until the first onCreate
	 * has run.
	 */
	public static LocalBroadcastManager mBroadcaster;
    /**
     * Gates checkDeviceFile in onCreate so it runs once per process; reloadApp with a session
     * reset and the reload menu item set it back to false.
     */
    public static boolean deviceCheckDone = false;
    /**
     * Cleared by reloadApp when the session is reset.
     */
    public static boolean screenShotsLoaded = false;

    /**
     * Request code for the gallery pick; onActivityResult only handles results carrying this
     * value, and getPickImageCode exposes it to the helpers that start the pick.
     */
    static int pickImageCode =	425876;
	static int sessionCode =	493373;

	/**
	 * Master list in a fixed order, built once while null by loadDeviceTypes; its indices are what
	 * PreferencesUtil.getFavorite stores and what getDeviceType(int) and getDevicePos use, so
	 * reordering it changes which saved favorite maps to which device.
	 */
	private static List<deviceType> deviceList = null;
    /**
     * Tab order, rebuilt by setupTabs from the subscribed devices that have a JSON file; positions
     * here are tab and pager positions, not deviceList positions.
     */
    private static List<deviceType> availableDevices;
	/**
	 * Static, so it is shared by every instance of the activity.
	 */
	private static List<FrameFragment> fragments = new ArrayList<FrameFragment>();
	private static String appPackage = "com.example.perfectscreenshot";
	/**
	 * Pixel cap on each side of a frame in low-memory mode, applied by getLowMemFrame.
	 */
	private static int lowMemMaxSize = 1100;
	private static int maxDecodeSize = 3600;
	private static int sampleCountLimit = 15;
	/**
	 * Set by loadDeviceTypes from Build.MODEL; getDefaultScreen falls back to it when no saved
	 * favorite matches a tab.
	 */
	private static deviceType currentDevice;
	/**
	 * Device of the visible page; shuffle animations and load notifications for any other device
	 * are ignored.
	 */
	private static deviceType selectedDevice;
	private static Orientation orientation;
	/**
	 * Logged by updateShuffleViews; nothing in the code shown here assigns it.
	 */
	private static boolean shuffleControlsShown = false;
	/**
	 * Resource id of the sample image chosen for this run; -1 means none picked yet, and reloadApp
	 * resets it so a new sample can be drawn.
	 */
	private static int randomSampleId = -1;
	private static boolean isTablet;
	private static deviceType lastDevice;

	private static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	private static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
	private static AdView bannerAd;
	private InterstitialAd interstitialAd;
	/**
	 * Decoded user image reused by getScreenshotPath for every device so the file is not decoded
	 * again per frame; onPause recycles and clears it, and a null value makes getScreenshotPath
	 * decode from the session path instead.
	 */
	private static Bitmap screenShotBitmap;

    SectionsPagerAdapter pagerAdapter;
    ViewPager viewPager;

	/* NOTIFY USER OF EXCEPTIONS */
	private static boolean errorDialogsEnabled = false;

	public static List<deviceType> getDeviceList(){
		return deviceList;
	}

	/**
	 * Returns the index of the named device in deviceList. For example, with deviceList starting
	 * DroidTurbo, GalaxyNexus, Generic, looking up Generic increments pos to 0, 1, 2 and breaks at
	 * 2. A name that resolves to Unknown skips the loop and returns -1.
	 */
	public static int getDevicePos(String deviceName){
		deviceType foundDevice = getDeviceType(deviceName);
		int pos = -1;
		if(foundDevice != deviceType.Unknown){
			for(deviceType dt : deviceList){
				pos++;
				if(foundDevice == dt){
					break;
				}
			}
		}
		return pos;
	}

    @Override
	public void onLowMemory(){
		super.onLowMemory();
		LogUtils.w(logTag, "LOW_MEMORY");
	}

    @Override
	protected void onPause(){
		super.onPause();
		LogUtils.v(logTag, "onPause");
		try{
			screenShotBitmap.recycle();
		}catch(Exception ex){
			LogUtils.e(logTag, ex.getMessage());
		}finally{
			screenShotBitmap = null;
		}
	}

    @Override
	protected void onResume() {
		super.onResume();
		LogUtils.v(logTag, "onResume");
		this.displayInterstitial();
	}

    @Override
	protected void onDestroy(){
		super.onDestroy();

		screenShotBitmap = null;

		SessionData sessionData = SessionData.getInstance();
		sessionData.generateSessionToken();
		sessionData.clearScreenShotPath();

		LogUtils.v(logTag, "onDestroy");
	}

    @Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		LogUtils.d(logTag, "START ***onNewIntent***");
		this.processSharedIntent(intent);
		LogUtils.d(logTag, "END ***onNewIntent***");
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(DateUtils.isAppExpired()) {
			//don't add any menu items
		}else{
			getMenuInflater().inflate(R.menu.menu_main, menu);
			MenuItem reloadItem = (MenuItem) menu.findItem(R.id.action_reload_app);
			reloadItem.setVisible(false);
		}
		return true;
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.action_pick_background_color:
				LogUtils.v(logTag, currentDevice.toString() + ": action_pick_background_color");
				showColorPickerDialog();
				return false;
			case R.id.action_settings:
				LogUtils.v(logTag, currentDevice.toString() + ": action_settings");
				this.showSettings();
				return false;
			case R.id.action_reload_app:
				LogUtils.v(logTag, currentDevice.toString() + ": action_reload_app");
				deviceCheckDone = false;
				this.reloadApp(true,true);
				return false;
			case R.id.action_manage_subscriptions:
				LogUtils.v(logTag, currentDevice.toString() + ": action_manage_subscriptions");
				this.showSelectedDevicesActivity();
				return false;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Set before anything else because nukeApp, getDefaultScreen and setupTabs all read or
		// write preferences.
		PreferencesUtil.setContext(getApplicationContext());
		Log.v(logTag, "onCreate");
		MainActivity.orientation =	Orientation.PORTRAIT;
		// An expired build wipes saved devices, colour, favorite and the assets folder before
		// anything is loaded from them.
		if (DateUtils.isAppExpired()){
			nukeApp();
		}

		try{
			m_appVersion = getAppVersion();
		} catch(PackageManager.NameNotFoundException nnfe){
			//don't care what was there
		}

		setContentView(R.layout.activity_main);

		/* INIT ADS / LOAD IF NEEDED */
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId(bannerAdUnitId);
        LinearLayout adContainer = (LinearLayout) this.findViewById(R.id.adContainer);
        adContainer.addView(bannerAd);
        AdRequest request = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                .build();
        bannerAd.loadAd(request);

		/* Load all the valid device types */
		this.loadDeviceTypes();

		//initialize session data
		SessionData sd = SessionData.getInstance();

		//initialize interstitial ad
		interstitialAd = new InterstitialAd(this);
		// The unit id is set before initInterstitialAd issues the first load request.
		interstitialAd.setAdUnitId(interstitialAdUnitId);

		//setup the first ad request
		this.initInterstitialAd();

		//give this activity to the singleton
		SessionData.setMainActivity(this);

		/*ASSETS FOLDER: /Pictures/perfectscreenshot_assets */
		/*Check that the assets dir has the json defaults file*/
		if (!deviceCheckDone){
			// Runs only while the static flag is false, so a recreated activity in the same
			// process skips the check.
			this.checkDeviceFile();
		}

		// Wires the shuffle image; the view must already be inflated.
		this.setupImageClick();

		// Starts the background screenshot loader after the session token exists.
		this.initializeScreenShots();

		/* LOAD DEFAULT DEVICE TYPE */
		deviceType detectedDevice = this.getDeviceType();

		/* SETUP THE TAB CONTROL / FRAGMENTS */
		this.loadFonts();
		// setupTabs fills availableDevices; selectDeviceTab and the final selectedDevice lookup
		// index into that list, so they must follow it.
		this.setupTabs();
		this.selectDeviceTab(this.getDefaultDeviceType());
		this.setupTextClicks();
		LogUtils.v(logTag, detectedDevice.toString());

		/* ENABLE BROADCASTER */
		mBroadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

		Intent thisIntent = getIntent();

		/* LOAD SIZE (tablet or phone) */
		isTablet = this.getResources().getBoolean(R.bool.isTablet);

		/* LOAD THE BITMAP FROM THE INTENT */
		if( thisIntent != null){
			// The picker path returns early, which skips setting selectedDevice and the expiry
			// toast; onActivityResult continues from the picked image instead.
			if(thisIntent.hasExtra(MainActivity.IMAGE_PICK_COMMAND)) {
				LogUtils.d(logTag, "IMAGE_PICK_COMMAND");
				this.startImagePickIntent();

				return;
			}else{

				LogUtils.d(logTag,"INTENT.getType(): "      + thisIntent.getType());
				LogUtils.d(logTag,"INTENT.getAction(): "    + thisIntent.getAction());
				LogUtils.d(logTag,"INTENT.getDataString(): " + thisIntent.getDataString());
				if(thisIntent.getData() != null) {
					LogUtils.d(logTag, "INTENT.getData: " + thisIntent.getData().toString());
				}

				// A share sends the image as the EXTRA_STREAM extra; with no such extra the
				// activity keeps the sample or the previous path.
				Uri imageUri = (Uri)thisIntent.getParcelableExtra(Intent.EXTRA_STREAM);
				if(imageUri != null){
					LogUtils.d(logTag,"INTENT.getParcelableExtra: " + imageUri.toString());
					this.processSharedIntent(thisIntent);
				}else{
					LogUtils.w(logTag,"INTENT.getParcelableExtra: NULL");
				}
			}
		}

		/* SETUP DEFAULT SELECTED DEVICE */
		selectedDevice = availableDevices.get(this.getActionBar().getSelectedTab().getPosition());

		/* IS THE APP EXPIRED? */
		if (DateUtils.isAppExpired()){
			this.sendLongToast("This version is expired. Please update from Google Play");
		}

		LogUtils.d(logTag, "OnCreate() DONE");
	}

	/**
	 * -------------------
	 * SCREEN SHOT:START
	 * ------------------
	 */

	private void initializeScreenShots(){
		// Makes sure a session token exists, then loads screenshots on a new thread so decoding
		// and composing stay off the UI thread.
		LogUtils.v(logTag, "initializeScreenShots");

		SessionData sd = SessionData.getInstance();
		if(sd.getSessionToken() == "") {
			sd.generateSessionToken();
		}

		ScreenShotLoaderThread gst = new ScreenShotLoaderThread(this);
		Thread t = new Thread(gst);
		t.start();
	}

	/**
	 * Deletes temp files left from earlier sessions. For example, with token "abc",
	 * "abc_D_0_P.png" is kept, "xyz_D_0_P.png" is deleted, and ".nomedia" is always kept so the
	 * media scanner keeps skipping the folder. Nothing happens when there is no token or no temp
	 * folder.
	 */
	private void purgeOldScreenshots(){
		LogUtils.v(logTag, "purgeOldScreenshots");
		SessionData sessionData = SessionData.getInstance();
		if(sessionData.getSessionToken().equals("")){
			return;
		}
		File tmpDir = getTmpDir();
		if(tmpDir != null && tmpDir.exists()){
			String[] temp = tmpDir.list();
			File f;
			for (int i = 0; i < temp.length; i++) {
			    if(!new File(tmpDir, temp[i]).getName().startsWith(sessionData.getSessionToken())
						&& !new File(tmpDir, temp[i]).getAbsolutePath().endsWith(".nomedia")) {
				    f = new File(tmpDir, temp[i]);
				    f.delete();
					LogUtils.v(logTag,"DELETED: " + f.getName() + ":" + f.getAbsolutePath());
				}
			}
		}

	}

	/**
	 * Copies the cached composite for this device, orientation and frame into the public
	 * Pictures/Screenshots folder. It returns true only when the copy succeeds; if no composite
	 * with the current token exists, or the copy fails, it returns false.
	 */
	public boolean copyToPermanentStorage(deviceType deviceType, Orientation orientation, int frameId){

		LogUtils.v(logTag,"copyToPermanentStorage");
		boolean isCopied = false;
		String path = getCurrentScreenShot(deviceType,orientation,frameId);
		if(!path.isEmpty()) {
			File f = new File(path);
			if (f.exists()) {
				// The destination folder is created on demand; the file keeps its session-token
				// name.
				File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
				if (!dest.exists()) {
					dest.mkdirs();
				}

				LogUtils.v(logTag,"f.getName: " + f.getName());
				File destFile = new File(dest.getPath(), f.getName());

				try {
					copyFile(f, destFile);
					// The media-scan broadcast makes the copied file appear in gallery apps;
					// without it the file exists on disk but may not be listed.
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(destFile);
					mediaScanIntent.setData(contentUri);
					this.sendBroadcast(mediaScanIntent);
					isCopied = true;
				} catch (IOException ioe) {
					this.showErrorDialog("ERROR: " + ioe.getMessage() + "\n\n" + LogUtils.e(logTag, ioe.getMessage(), ioe.getStackTrace()));

				}
			}
		}

		return isCopied;
	}

	/**
	 * Both streams are closed by the try-with-resources even when the transfer throws; the
	 * IOException is passed up to the caller.
	 */
	private static void copyFile(File src, File dst) throws IOException {
		LogUtils.v(logTag,"copy");
		try (FileInputStream inStream = new FileInputStream(src);
			 FileOutputStream outStream = new FileOutputStream(dst)) {
			FileChannel inChannel = inStream.getChannel();
			FileChannel outChannel = outStream.getChannel();
			// Requests the whole source size, starting at offset 0, in a single channel transfer.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		}
	}

	/**
	 * Always refreshes currentDevice from the model. The list itself is rebuilt only while
	 * deviceList is null, which reloadApp forces by clearing it first.
	 */
	private void loadDeviceTypes(){
 		currentDevice = this.getDeviceType();
		if(MainActivity.deviceList == null) {
			MainActivity.deviceList = new ArrayList<deviceType>();
			MainActivity.deviceList.add(deviceType.DroidTurbo);
			MainActivity.deviceList.add(deviceType.GalaxyNexus);
			MainActivity.deviceList.add(deviceType.Generic);
			MainActivity.deviceList.add(deviceType.GalaxyS3);
			MainActivity.deviceList.add(deviceType.GalaxyS4);
			MainActivity.deviceList.add(deviceType.GalaxyS5);
            MainActivity.deviceList.add(deviceType.GalaxyS6);
            MainActivity.deviceList.add(deviceType.GalaxyTab84);
            MainActivity.deviceList.add(deviceType.GalaxyTab105);
            MainActivity.deviceList.add(deviceType.GalaxyTab122);
			MainActivity.deviceList.add(deviceType.HTCOneM7);
			MainActivity.deviceList.add(deviceType.HTCOneM8);
			MainActivity.deviceList.add(deviceType.LGG2);
			MainActivity.deviceList.add(deviceType.LGG3);
			MainActivity.deviceList.add(deviceType.LGG4);
			MainActivity.deviceList.add(deviceType.MotoG);
            MainActivity.deviceList.add(deviceType.MotoG2014);
			MainActivity.deviceList.add(deviceType.MotoX);
            MainActivity.deviceList.add(deviceType.MotoX2014);
			MainActivity.deviceList.add(deviceType.Nexus4);
			MainActivity.deviceList.add(deviceType.Nexus5);
            MainActivity.deviceList.add(deviceType.Nexus6);
			MainActivity.deviceList.add(deviceType.Nexus7);
			MainActivity.deviceList.add(deviceType.Nexus72013);
            MainActivity.deviceList.add(deviceType.Nexus9);
			MainActivity.deviceList.add(deviceType.Nexus10);
			MainActivity.deviceList.add(deviceType.Note2);
			MainActivity.deviceList.add(deviceType.Note3);
			MainActivity.deviceList.add(deviceType.Note4);
            MainActivity.deviceList.add(deviceType.OnePlusOne);
			MainActivity.deviceList.add(deviceType.Razr);
		    MainActivity.deviceList.add(deviceType.XPERIAZ1);
            MainActivity.deviceList.add(deviceType.XPERIAZ2);
            MainActivity.deviceList.add(deviceType.XPERIAZ3);

		}
	}


    /**
     * -------------------
     * INTENTS:START
     * ------------------
     */


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Handles only the image-pick request code. Any exception in the chain shows the error
		// dialog and the screenshot-error toast, and super is called afterwards in every path that
		// does not return early.
		LogUtils.v(logTag, "onActivityResult: " + String.valueOf(requestCode));
        try {

			if ((requestCode == pickImageCode)) {
				if (intent != null && intent.getData() != null) {
					List<Uri> paths = new ArrayList<Uri>();
					paths = this.parseUri(intent);

					// Works out the media id from the last path segment. For example, "image:1234"
					// splits to "1234", while a plain "1234" is used unchanged.
					String path = paths.get(0).getLastPathSegment();
					String id = "";
					String isPhone = path;
					if (isPhone.contains(":")) {
						id = path.split(":")[1];
					}else{
						id = path;
					}

					final String[] imageColumns = {MediaStore.Images.Media.DATA};
					final String imageOrderBy = null;

					Uri imageUri = this.getImageUri();
					// Looks up the file path stored for that id in the media provider chosen by
					// getImageUri; an empty cursor leaves path empty, which the existence check
					// below rejects.
					Cursor cursor = this.managedQuery(imageUri, imageColumns, MediaStore.Images.Media._ID + "=?", new String[]{id}, imageOrderBy);
					path = "";
					if (cursor.moveToFirst()) {
						path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					}

					if(!new File(path).exists()){
						this.sendLongToast("That image could not be read. Please try again (1).");
						return;
					}

					//make sure the image can be decoded
					try{
						// BitmapFactory reports an outWidth of -1 when it cannot read the image
						// bounds, so this rejects files that exist but do not decode.
						if(this.getBitmapOptions(path).outWidth == -1){
							this.sendLongToast("That image could not be loaded. Please try again (2).");
							return;
						}
					}catch(Exception ex){
						this.sendLongToast("That image could not be loaded. Please try again (3).");
						return;
					}

					screenShotBitmap = null;
					try {
						// Decodes the image up front so that, if decoding fails, the user gets a
						// toast and the session stays unchanged.
						screenShotBitmap = this.getBitmapFromPath(deviceType.Generic, path, true);
					}catch(Exception ex){
						this.sendLongToast("That image could not be loaded. Please try again (4).");
						return;
					}

					SessionData sd = SessionData.getInstance();
					sd.setScreenShotPath(path);
					// A new token after setting the path means no earlier composite file matches,
					// so every frame is rebuilt for the new image.
					sd.generateSessionToken();

					this.pendingDefaultScreen = true;

					// Passes false as firstRedirect, so redirectToPath does not change the visible
					// page.
					redirectToPath(path, false);
				}
			}
		}
		catch(java.lang.ArrayIndexOutOfBoundsException eib){
			this.showErrorDialog("ERROR: " + eib.getMessage() + "\n\n" +  LogUtils.e(logTag, eib.getMessage(), eib.getStackTrace()));
			this.sendLongToast(this.getResources().getString(R.string.error_getting_screen_shot));
		}catch(Exception ex){
			if(ex == null){
				return;
			}
			this.showErrorDialog("ERROR: " + ex.getMessage() + "\n\n" +  LogUtils.e(logTag, ex.getMessage(), ex.getStackTrace()));
			this.sendLongToast(this.getResources().getString(R.string.error_getting_screen_shot));
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Returns a one-element list holding the intent's data Uri; the caller reads only element 0.
	 */
	private List<Uri> parseUri(Intent intent){
		LogUtils.v(logTag, "parseUri");
		List<Uri> uris = new ArrayList<Uri>();
		Uri data = intent.getData();
		LogUtils.d(logTag, "getLastPathSegment:" + data.getLastPathSegment());
		LogUtils.d(logTag, "getLastPathSegment.split():" + data.getLastPathSegment().split(":"));
		uris.add(data);
		return uris;
	}


	/**
	 * Moves the pager to the tab whose device equals the argument, forcing the move. If the device
	 * is not in availableDevices, nothing happens.
	 */
	private void selectDeviceTab(deviceType p_deviceType){

		// GET THE INDEX OF THE SELECTED TAB
		int i =0;
		for(deviceType dt : availableDevices){
			if(p_deviceType == dt) {
				setCurrentPage(i, true);
				break;
			}
			i++;
		}
	}

	/**
	 * Resolves a content Uri to a file path. An empty result clears the session path, so the
	 * samples are used; a null Uri moves to the default page and marks a pending default screen.
	 */
	private void redirectToUri(Uri imageUri){
		LogUtils.v(logTag, "doScreenRedirect (Uri):");
		/* SETUP THE SCREEN */
		SessionData sd = SessionData.getInstance();

		if(imageUri != null) {
			LogUtils.d(logTag, "imageUri.path         : " + imageUri.getPath());
			String path = this.getRealPathFromUri(this.getApplicationContext(), imageUri);
			LogUtils.v(logTag, "path                  : " + path);
			LogUtils.v(logTag, "sd.getScreenShotPath(): " + sd.getScreenShotPath());
			if (path.equalsIgnoreCase("")) {
				this.sendLongToast(this.getResources().getString(R.string.error_getting_screen_shot));
				sd.clearScreenShotPath();
				LogUtils.d(logTag, "DEFAULT SCREEN: " + getDefaultScreen());
			}else{
				// Whether the page also moves depends on SessionData's first-redirect state.
				redirectToPath(path, sd.isFirstRedirect());
			}
		}else {
			LogUtils.v(logTag, "imageUri is NULL");
			this.setCurrentPage(this.getDefaultScreen(),sd.isFirstRedirect());
			this.pendingDefaultScreen = true;
		}
	}

    /* SHUFFLE */

	private void shuffle(){
		this.sendAppBroadcast(BROADCAST_ACTION_SHUFFLE);
	}

	/**
	 * Load results for devices other than the visible one are ignored. A failure hides the shuffle
	 * and white overlay views right away instead of fading them.
	 */
	public void notifyImageIsLoaded(deviceType deviceType, boolean loaded){
		if(selectedDevice == deviceType){
			if(loaded) {
				this.runShuffleAnimation(deviceType, true, loaded);
			}else{
				((ImageView) this.findViewById(R.id.ivShuffle)).setVisibility(View.INVISIBLE);
				((ImageView) this.findViewById(R.id.ivWhite)).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Callable from worker threads: the device check runs on the caller's thread, and the view
	 * changes are posted to the UI thread.
	 */
	public void runShuffleAnimation(deviceType deviceType, boolean imageIsLoaded, boolean showShuffleControls){
		if(deviceType == this.selectedDevice) {
			runOnUiThread(new ShuffleAnimationRunnable(this, imageIsLoaded, showShuffleControls));
		}
	}

	/**
	 * Sets overlay visibility: a loaded image with controls fades the shuffle button in and the
	 * white cover out; a loaded image without controls fades both out; while loading, the white
	 * cover fades in and the shuffle button out. The shadow is handled first and only when
	 * controls are shown, either hidden outright or faded in depending on the hideShuffleShadow
	 * resource.
	 */
	private void updateShuffleViews(boolean imageIsLoaded, boolean showShuffleControls){
		LogUtils.v(logTag, "runShuffleAnimation");

		final ImageView ivShadow = (ImageView) this.findViewById(R.id.ivShadow);
		final ImageView ivShuffle = (ImageView) this.findViewById(R.id.ivShuffle);
		final ImageView ivWhite   = (ImageView) this.findViewById(R.id.ivWhite);

		LogUtils.d(logTag, "m_selectedDevice:              " + this.selectedDevice.toString());
		LogUtils.d(logTag, "imageIsLoaded:                 " + imageIsLoaded);
		LogUtils.d(logTag, "showShuffleControls:           " + showShuffleControls);
		LogUtils.d(logTag, "m_ShuffleControlsAlreadyShown: " + shuffleControlsShown);
		LogUtils.d(logTag, "ivShuffle: " + String.valueOf(ivShuffle.getVisibility() == View.VISIBLE));
		LogUtils.d(logTag, "ivShadow : " + String.valueOf(ivShadow.getVisibility() == View.VISIBLE));
		LogUtils.d(logTag, "ivWhite  : " + String.valueOf(ivWhite.getVisibility() == View.VISIBLE));

		if (showShuffleControls){
			boolean hideShadow = this.getResources().getBoolean(R.bool.hideShuffleShadow);
			if(hideShadow){
				ivShadow.setVisibility(View.INVISIBLE);
			}else{
				this.fadeView(ivShadow, FadeDirection.IN);
			}
		}

		if(ivShuffle.getVisibility() != View.VISIBLE){
			if(ivWhite.getVisibility() == View.VISIBLE){
			}
		}

		if(imageIsLoaded == true){
			if (showShuffleControls == false){
				this.fadeView(ivWhite, FadeDirection.OUT);
				this.fadeView(ivShuffle, FadeDirection.OUT);
			}else{
				this.fadeView(ivShuffle, FadeDirection.IN);
				this.fadeView(ivWhite, FadeDirection.OUT);
			}
		}else{
			this.fadeView(ivWhite, FadeDirection.IN);
			this.fadeView(ivShuffle, FadeDirection.OUT);
		}
	}

	/**
	 * Validates a local image path, updates the session's path and token, decodes the image into
	 * the shared bitmap and starts the bitmap loader thread. The page changes only on a first
	 * redirect. Each failure returns with a numbered toast, leaving the loader unstarted.
	 */
	private void redirectToPath(String path, boolean firstRedirect){

		LogUtils.v(logTag, "doScreenRedirect (String): >" + path + "<");
		/* VALIDATE THE FILE */
		boolean validExtension = false;

		// The extension check ignores case, so "IMG.JPG" passes while "shot.webp" is refused
		// before the file is even checked.
		if (path.toLowerCase().endsWith(".png")) {
			validExtension = true;
		}
		if (path.toLowerCase().endsWith(".jpg")) {
			validExtension = true;
		}
		if (path.toLowerCase().endsWith(".jpeg")) {
			validExtension = true;
		}

		if (validExtension == false) {
			this.sendLongToast("Only local .png or .jpg images can be used at this time. (10)");
			return;
		} else{
			if(new File(path).exists() == false){
				this.sendLongToast("Whoops, that image could not be read. Please try again. (11) ");
				return;
			}
		}

		/* SET THE SCREEN SHOT PATH */
		SessionData sd = SessionData.getInstance();
		LogUtils.v(logTag, "sd.getScreenShotPath(): " + sd.getScreenShotPath());

		// On a first redirect a different path replaces the stored one and gets a new token; the
		// local path is then taken from the session, so both always agree before the check below.
		if(firstRedirect) {
			if (!path.equalsIgnoreCase(sd.getScreenShotPath())) {
				LogUtils.d(logTag, "UNEQUAL PATHS [1]");
				sd.generateSessionToken();
				sd.setScreenShotPath(path);
			}
			path = sd.getScreenShotPath();
		}

		// Any remaining path change also gets a new token, so composites cached under the old
		// token are no longer found by getCurrentScreenShot.
		if (!path.equalsIgnoreCase(sd.getScreenShotPath())) {
			LogUtils.d(logTag, "UNEQUAL PATHS [2]");
			sd.generateSessionToken();
			sd.setScreenShotPath(path);
		}

		LogUtils.v(logTag, "PATH: " + sd.getScreenShotPath());
		sd.setScreenShotPath(path);

		try {
			// If decoding fails, the path is cleared and the token renewed, so the previous
			// image's composites are not shown for a path that could not be read.
			screenShotBitmap = this.getBitmapFromPath(deviceType.Generic, path, true);
		}catch(IOException ioex){
			//FAIL
			screenShotBitmap = null;
			sd.generateSessionToken();
			sd.clearScreenShotPath();
			this.sendLongToast("Whoops, that image could not be read. Please try again (12). ");
			return;
		}

		// Composing runs on its own thread; this method returns before the composites exist.
		ScreenShotBitmapLoader ssbl = new ScreenShotBitmapLoader(this);
		Thread t = new Thread(ssbl);
		t.start();

		if(firstRedirect) {
			this.setCurrentPage(this.getDefaultScreen(), firstRedirect);
		}
	}

	/**
	 * Converts the default tab index into its device; it relies on availableDevices already being
	 * built by setupTabs.
	 */
	public deviceType getDefaultDeviceType(){
		int defScreen = this.getDefaultScreen();
		return (deviceType) availableDevices.get(defScreen);
	}

	/**
	 * The priority is the saved favorite, then the detected device, then 0. The index is a
	 * position in availableDevices, the tabs' list.
	 */
	public int getDefaultScreen(){
		deviceType defaultDevice = deviceType.Unknown;
		int i = 0;
		// The favorite is a deviceList index, but matching is by label against availableDevices,
		// so the return value is a tab index. For example, a favorite of 20 is Nexus5 in
		// deviceList; with tabs [Generic, Nexus5] the loop stops at i = 1. A favorite missing from
		// the tabs leaves the flag set, and the detected-device loop restarts i from 0.
		int devicePos = PreferencesUtil.getFavorite();
		defaultDevice = this.getDeviceType(devicePos);
		boolean useGenericDefault = true;

		List<deviceType> subDevices = availableDevices;

		if (defaultDevice != deviceType.Unknown){
			for(deviceType sdt : subDevices) {
				if (defaultDevice.label.equalsIgnoreCase(sdt.label)) {
					useGenericDefault = false;
					LogUtils.d(logTag, "FOUND FAVORITE: " + sdt.toString());
					break;
				}
				i++;
			}
		}

		if (useGenericDefault == true){
			i = 0;
			for (deviceType cdt : subDevices){
			    if (currentDevice.label.equalsIgnoreCase(cdt.label)){
					useGenericDefault = false;
					break;
				}
			    i++;
			}
		}

		if (useGenericDefault){
			i = 0;
		}

		return i;
	}

	//WRAP FOR USE IN FRAGMENTS

    public void resetSessionToken(){
		SessionData.getInstance().generateSessionToken();
	}

	/**
	 * Opens an email chooser prefilled with Build.MODEL so an unrecognised device can be reported.
	 */
	public void shareDeviceType(){
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[0]);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Device Build Model: " + Build.MODEL);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "{Hi. You're seeing this option because I don't know what type of device you are using (like HTC One M8, Nexus 5, Note 3). If you want, please tell me. It will help me set your default device.");
		startActivity(Intent.createChooser(emailIntent, "Send Email"));
	}

	/**
	 * Read from a resource boolean in onCreate; false until then.
	 */
	public boolean getIsTablet(){
		return isTablet;
	}

	/**
	 * Opens a share chooser with fixed subject and text.
	 */
	public void shareApp() {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "I'm enjoying using #perfectScreenshot. You should check it out!");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.perfectscreenshot");
		startActivity(Intent.createChooser(sharingIntent, "Share Perfect Screenshot"));
	}

	/**
	 * An empty string here means no user image is set; getScreenshotPath then uses a bundled
	 * sample.
	 */
	public String getCurrentPath(){
		return SessionData.getInstance().getScreenShotPath();
	}

	public void clearCurrentPath(){
		SessionData.getInstance().clearScreenShotPath();
	}

	/**
	 * Reads the DATA column for the Uri. It returns "" when the query fails, the column is
	 * missing, or the file it names does not exist, and the cursor is always closed.
	 */
	private String getRealPathFromUri(Context context, Uri contentUri) {
		String result = "";
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			result = cursor.getString(column_index);
			if(new File(result).exists() == false){
				result = "";
			}
		}catch(Exception ex){
			this.showErrorDialog("ERROR: " + ex.getMessage() + "\n\n" + LogUtils.e(logTag, ex.getMessage(), ex.getStackTrace()));
			result = "";
		}finally{
			if(cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Builds the same name that getCurrentScreenShot looks for, minus the extension that
	 * saveBitmap adds. For example, token "abc", device text "D", frame 2 and orientation text "P"
	 * give "abc_D_2_P", saved as "abc_D_2_P.png" in the temp folder. A failed save returns "".
	 */
	private String saveCurrentScreenshot(deviceType deviceType, int frameId, Orientation orientation, Bitmap bitmap){
		LogUtils.v(logTag, "saveCurrentScreenshot: " + deviceType.toString());
		SessionData sd = SessionData.getInstance();
		String filePath = "";
		String fileName = sd.getSessionToken() + "_" + deviceType.toString() + "_" + String.valueOf(frameId) + "_" + orientation.toString();

		try{
			filePath = this.saveBitmap(fileName, bitmap, false);
		} catch(FileNotFoundException fnfe){
			this.showErrorDialog("ERROR: " + fnfe.getMessage() + "\n\n" +  LogUtils.e(logTag, fnfe.getMessage(), fnfe.getStackTrace()));
		}
		return filePath;
	}

	/**
	 * Writes the bitmap at quality 100 to the temp folder, or to the assets folder when the flag
	 * is set, and returns its absolute path. The result is "" when the folder is unavailable,
	 * compression throws, or the .nomedia marker or the stream close fails.
	 */
	private String saveBitmap(String fileName, Bitmap bitmap, boolean useAssetsDir) throws FileNotFoundException {
		File dir;
		if (!useAssetsDir){
			dir = getTmpDir();
		}else{
			dir = getAssetsDir();
		}

		String filePath;
		if (dir == null){
			filePath = "";
		}else{
			if (!dir.exists()){
				dir.mkdirs();
			}

			// A .nomedia file keeps the media scanner from indexing the folder, so temporary
			// composites do not appear in gallery apps. It is written only when it is missing.
			File noMediaFile = new File(dir.getPath(), ".nomedia");
			if (noMediaFile.exists()){
				LogUtils.i(logTag, ".no media appears to exist already, returning without writing a new file");
			}else{
				FileOutputStream noMediaStream = new FileOutputStream(noMediaFile);
				try {
					noMediaStream.write(0);
					noMediaStream.close();
				}catch(IOException ioex){
					this.showErrorDialog("ERROR: " + ioex.getMessage() + "\n\n" +  LogUtils.e(logTag, ioex.getMessage(), ioex.getStackTrace()));
					return "";
				}
			}

			// Any name not ending in "png" or "jpg" gets ".png" appended. For example, "abc_D_2_P"
			// becomes "abc_D_2_P.png" and is compressed as PNG.
			if (!fileName.toLowerCase().endsWith("png") && !fileName.toLowerCase().endsWith("jpg")){
				fileName = fileName + ".png";
			}

			File imageFile = new File(dir.getPath() + File.separator + fileName);
			filePath = imageFile.getAbsolutePath();
			FileOutputStream imageStream = new FileOutputStream(imageFile);
			try {
				if (fileName.toLowerCase().endsWith("png")){
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageStream);
				}
				if (fileName.toLowerCase().endsWith("jpg")){
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageStream);
				}
				if (fileName.toLowerCase().endsWith("jpeg")){
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageStream);
				}
			}catch(Exception ex){
				LogUtils.e(logTag, ex.getMessage());
				return "";
			}

			try {
				imageStream.flush();
				imageStream.close();
			}catch(IOException ioex){
				this.showErrorDialog("ERROR: " + ioex.getMessage() + "\n\n" +  LogUtils.e(logTag, ioex.getMessage(), ioex.getStackTrace()));
				return "";
			}
			LogUtils.v(logTag, "SAVE COMPLETE: " + filePath);
		}
		return filePath;
	}

	/**
	 * -------------------
	 * SCREEN SHOT:END
	 * ------------------
	 */

	public String getOrientation(){
		String currentOrientationText;
		boolean isLandScape = this.getResources().getBoolean(R.bool.isLandscape);

		if (isLandScape){
			currentOrientationText = "LANDSCAPE";
		}else{
			currentOrientationText = "PORTRAIT";
		}

		return currentOrientationText;
	}

	/**
	 * Rebuilds the cache file name that saveCurrentScreenshot and saveBitmap produce and returns
	 * its absolute path if the file exists, or "" otherwise. A token change therefore makes every
	 * earlier composite invisible to this lookup.
	 */
	public static String getCurrentScreenShot(deviceType deviceType, Orientation orientation, int frameId){
		LogUtils.v(logTag, "getCurrentScreenShot");

		// Side effect: the static orientation is overwritten with whatever the caller passes.
		MainActivity.orientation = orientation;

		File tmpDir = getTmpDir();
		if (tmpDir == null) return "";
		String fileName = null;
		SessionData sd = SessionData.getInstance();

		fileName = sd.getSessionToken() + "_" + deviceType.toString() + "_" + String.valueOf(frameId) + "_" + orientation.toString() + ".png";

		LogUtils.v(logTag,"CHECKING FOR: " + tmpDir.getPath() + File.separator + fileName);
		// getFile returns null for a missing file, so the null and the not-exists branches both
		// give "".
		File f = getFile(tmpDir.getPath() + File.separator + fileName);
		String path;
		if (f == null){
			LogUtils.v(logTag,"NULL");
			path = "";
		}else{
			if (f.exists()){
				LogUtils.v(logTag,"FOUND");
				path = f.getAbsolutePath();
			}else{
				LogUtils.v(logTag,"NOT FOUND");
				path = "";
			}
		}
		return path;
	}

	/**
	 * Parses the path as a Uri and uses its path part, returning the File only if it exists and
	 * null otherwise; the getTmpDir call also creates the temp folder as a side effect.
	 */
	public static File getFile(String filePath){
		File tmpDir = getTmpDir();
		Uri fileUri = Uri.parse(filePath);
		File file = new File(fileUri.getPath());
		if (file.exists()){
			return file;
		}
		return null;
	}

	/**
	 * Same lookup as getFile but joins folder and name first, and returns null when the file is
	 * absent.
	 */
	public File getTempFile(String folderPath, String fileName){
		getTmpDir();
		Uri fileUri = Uri.parse(folderPath + File.separator + fileName);
		File file = new File(fileUri.getPath());
		if (file.exists()){
			return file;
		}
		return null;
	}

	/**
	 * Never checks existence; callers test exists() themselves. A null assets folder makes the
	 * File constructor treat the name as a relative path.
	 */
	public static File getAssetsFile(String assetName){
		File assetsDir = getAssetsDir();
		File file = new File(assetsDir, assetName);
		return file;
	}

	/**
	 * Creates Pictures/perfectscreenshot_tmp on demand and returns null if it still does not
	 * exist, for example when external storage is not writable; callers must handle null.
	 */
	private static File getTmpDir(){
		File externalFilesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "perfectscreenshot_tmp");
		if (!externalFilesDir.exists()){
			externalFilesDir.mkdirs();
		}

		if (externalFilesDir.exists() == false){
			LogUtils.wtf(logTag, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + "perfectscreenshot_tmp");
			LogUtils.wtf(logTag, "\t\tNOT BUILT");
			return null;
		}

		return externalFilesDir;
	}

	/**
	 * Same as getTmpDir for the assets folder, but also rewrites an empty .nomedia file on every
	 * successful call so downloaded frames stay out of the gallery.
	 */
	private static File getAssetsDir(){

		File externalFilesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "perfectscreenshot_assets");
		if (!externalFilesDir.exists()){
			externalFilesDir.mkdirs();
		}

		if (externalFilesDir.exists() == false){
			LogUtils.wtf(logTag, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + "perfectscreenshot_assets");
			LogUtils.wtf(logTag, "\t\tNOT BUILT");
			return null;
		}else{
			try{
				String blankFileName = ".nomedia";
				File blankFile = new File(externalFilesDir, blankFileName);
				FileOutputStream fOut = new FileOutputStream(blankFile, false);
				PrintStream ps = new PrintStream(fOut);
				ps.print("");
				ps.close();
				fOut.close();
				LogUtils.d(logTag, "WROTE FILE: " + blankFile.getAbsolutePath());
			}catch(IOException ioEx){
				LogUtils.wtf(logTag, ioEx.toString());
			}
		}

		return externalFilesDir;
	}

	/**
	 * -------------------
	 * SCREEN SHOT:ADJUST
	 * ------------------
	 */

	public static String renameFile(String oldFileName, String newFileName){

		// Renames within the assets folder. It returns "" if the old file is missing, otherwise
		// the old file's absolute path; the result of renameTo is ignored, so success is not
		// reported.
		File oldFile = getAssetsFile(oldFileName);
		if(!oldFile.exists()){
			//file was not there, nothing to do
			return "";
		}else{
			File newFile = getAssetsFile(newFileName);
			oldFile.renameTo(newFile);
			return oldFile.getAbsolutePath();
		}
	}

	public static deviceType getDeviceType (int devicePosition){
		// Indexes deviceList, the fixed master list; compare getAvailableDeviceType, which indexes
		// the tab list. The two index spaces differ, and a position outside the list throws
		// IndexOutOfBoundsException.
		return (deviceType)deviceList.get(devicePosition);
	}

	public static deviceType getAvailableDeviceType (int devicePosition){
		return (deviceType)availableDevices.get(devicePosition);
	}

    /**
     * Stores a downloaded frame image in the assets folder, where getScreenshotPath later looks it
     * up by the file names given in the magic object.
     */
    public static boolean saveDownloadedImage(Bitmap bmp, String fileName){

		File dest = getAssetsDir();
		return saveBitmapPng(bmp, new File(dest, fileName));
	}

	private static void deleteFileWithLog(File f){

		if(f.exists()){
			f.delete();
			LogUtils.d(logTag, "DELETED " + f.getName());
		}else{
			LogUtils.d(logTag, "NOT DELETED " + f.getName() + " [DOES NOT EXIST]");
		}
	}

	/**
	 * Removes a device's frame, glare, shadow and drop-shadow images for every listed frame, then
	 * its JSON file; missing files are only logged.
	 */
	public static void deleteDeviceImages(FrameList frameList){

		for(FrameDetails fd : frameList.FrameDetailsList){
			deleteFileWithLog(getAssetsFile(fd.FrameImage));
			deleteFileWithLog(getAssetsFile(fd.GlareImage));
			deleteFileWithLog(getAssetsFile(fd.ShadowImage));
			deleteFileWithLog(getAssetsFile(fd.DropShadowImage));
		}

		deleteFileWithLog(getAssetsFile(frameList.DeviceName + ".json"));

	}

	/**
	 * True when the named file is absent from the assets folder.
	 */
	public static boolean fileNotFound(String fileName){
		File f = new File(getAssetsDir(), fileName);
		return !f.exists();
	}

	/**
	 * Decides whether a downloaded image must be fetched again. It returns true when the device
	 * has no local JSON, when the frame name is not in it, or when the stored hash for the
	 * requested image type differs, ignoring case, from the new one. Matching hashes give false.
	 */
	public static boolean frameImageIsUpdated(String deviceName, FrameDetails deviceFrame, ImageType imageType){

		boolean isUpdated = false;
		boolean entryFound = false;

		String deviceListJson = readJsonFile(deviceName + ".json");
		if(deviceListJson.isEmpty()) {
			isUpdated = true;
		}else{
			FrameList jsonList = PssJson.toFrameList(deviceListJson);

			FrameDetails jsonFrame = new FrameDetails();
			for(FrameDetails fd: jsonList.FrameDetailsList){
				if (fd.FrameName.equalsIgnoreCase(deviceFrame.FrameName)){

					/* found frame */
					jsonFrame = fd;

					entryFound = true;
					break;
				}
			}

			if (!entryFound) {
				isUpdated = true;
			} else {

				/* if not frame, must be glare,shadow, or dropshadow */
				if (imageType == ImageType.Frame) {
					if (!jsonFrame.FrameHash.equalsIgnoreCase(deviceFrame.FrameHash)) {
						isUpdated = true;
					}
				} else if (imageType == ImageType.Glare) {
					if (!jsonFrame.GlareHash.equalsIgnoreCase(deviceFrame.GlareHash)) {
						isUpdated = true;
					}

				} else if (imageType == ImageType.Shadow) {
					if (!jsonFrame.ShadowHash.equalsIgnoreCase(deviceFrame.ShadowHash)) {
						isUpdated = true;
					}
				} else if (imageType == ImageType.DropShadow) {
					if (!jsonFrame.DropShadowHash.equalsIgnoreCase(deviceFrame.DropShadowHash)) {
						isUpdated = true;
					}
				}
			}
		}
		return isUpdated;
	}


	/**
	 * Overwrites, not appends, the named file in the assets folder; IO errors are only logged, so
	 * callers cannot tell whether it was written.
	 */
	public static void writeTextFile(String fileNameWithExtension, String textToWrite) {

		LogUtils.v(logTag, "writeTextFile: " + fileNameWithExtension);


		try {

			String fileName = fileNameWithExtension;

			//get the dir
			File assetsDir = getAssetsDir();

			//create the file
			File blankFile = new File(assetsDir, fileName);

			//open the output stream and write the text
			FileOutputStream fOut = new FileOutputStream(blankFile, false);
			PrintStream ps = new PrintStream(fOut);
			ps.print(textToWrite);
			ps.close();
			fOut.close();
			LogUtils.d(logTag, "WROTE FILE: " + blankFile.getAbsolutePath());

		}catch(IOException ioEx){

			LogUtils.wtf(logTag, ioEx.toString());

		}

	}
	
	public static String readJsonFile(deviceType deviceType){
		return readJsonFile(deviceType.toString() + ".json");
	}
	
	/**
	 * Returns the file's text with each line followed by the platform line separator, or "" when
	 * the file is missing or unreadable. Callers treat "" as "no JSON for this device": setupTabs
	 * then drops the tab and frameImageIsUpdated reports an update.
	 */
	public static String readJsonFile(String fileNameWithExtension){


		LogUtils.i(logTag, "readJsonFile: " + fileNameWithExtension);

		try {
			String fileName = fileNameWithExtension;

			//get the dir
			File assetsDir = getAssetsDir();

			//create the file
			File f = new File(assetsDir, fileName);

			//open the text file
			BufferedReader reader = new BufferedReader(new FileReader (f.getAbsolutePath()));
			String         line = null;
			StringBuffer strBuff = new StringBuffer("");
			String lineSep = System.getProperty("line.separator");
			while( ( line = reader.readLine() ) != null ) {
			    strBuff.append(line + lineSep);
			}
			reader.close();
			LogUtils.d(logTag, "READ JSON FILE: " + strBuff.toString());
			return strBuff.toString();

		}catch(FileNotFoundException fnfe){

			LogUtils.w(logTag, "NOMEDIA:FileNotFoundException1: " + fileNameWithExtension + fnfe.getMessage());
			return "";

		}catch(IOException ioe){

			LogUtils.w(logTag, "NOMEDIA:IOException1: " + fileNameWithExtension + ioe.getMessage());
			return "";
		}
	}


	private void startDeviceSync(){
		// Runs the device sync on a new thread and returns immediately.
		DeviceSyncThread dst = new DeviceSyncThread(this);
		Thread t = new Thread(dst);
		t.start();
	}

	/**
	 * Integer resources hold values scaled by 10000. For example, 2500 becomes 0.25, the same
	 * scale getScreenshotPath uses for the magic ratios.
	 */
	public double getMagicNumber(int id){
		Resources myResources = getApplicationContext().getResources();
		int in = myResources.getInteger(id);
		return (double)Double.valueOf(in) / 10000;
	}

	/**
	 * Maps Build.MODEL to a known device. Whitespace is removed and the text uppercased first, so
	 * "Nexus 5" becomes "NEXUS5" and matches "Nexus5" case-insensitively. Branches are tried in
	 * order and the first match wins, using substring tests for vendor codes (for example
	 * "SM-G900V" gives GalaxyS5) and exact matches after the HTC block. Anything else stays
	 * Unknown.
	 */
	public deviceType getDeviceType(){
		deviceType modelType = deviceType.Unknown;
		String model = Build.MODEL;
		model = model.replaceAll("\\s+", "").toUpperCase();

		if (model.contains("SCH-N7")){
			modelType = deviceType.Note2;
		}else if (model.contains("GT-N7")){
			modelType = deviceType.Note2;
		}else if (model.contains("SM-N900")) {
			modelType = deviceType.Note3;
		}else if (model.contains("SM-N750")) {
			modelType = deviceType.Note3;
		}else if (model.contains("GT-IXXX")) {
			modelType = deviceType.GalaxyS3;
		}else if (model.contains("GT-I950")) {
            modelType = deviceType.GalaxyS4;
		}else if (model.contains("SGH-I337")) {
            modelType = deviceType.GalaxyS4;
		}else if (model.contains("SGH-M919")) {
            modelType = deviceType.GalaxyS4;
		}else if (model.contains("SGH-S970")) {
            modelType = deviceType.GalaxyS4;
		}else if (model.contains("SGH-M919")) {
            modelType = deviceType.GalaxyS4;
		}else if (model.contains("SCH-I545")) {
            modelType = deviceType.GalaxyS4;
		}else if (model.contains("GT-I950")) {
            modelType = deviceType.GalaxyS4;
		}else if (model.contains("SM-G900")) {
            modelType = deviceType.GalaxyS5;
		}else if (model.contains("HTC")) {
			if (model.contains("802")) {
                modelType = deviceType.HTCOneM7;
			} else if (model.contains("ONE")) {
                modelType = deviceType.HTCOneM7;
			} else if (model.contains("PN071")) {
                modelType = deviceType.HTCOneM7;
			} else if (model.contains("M8")) {
                modelType = deviceType.HTCOneM8;
			} else if (model.contains("0P6B")) {
                modelType = deviceType.HTCOneM8;
			}else{
                modelType = deviceType.HTCOneM7;
			}
		}else if (model.equalsIgnoreCase("LGG2")) {
            modelType = deviceType.LGG2;
		}else if (model.equalsIgnoreCase("LGG3")) {
            modelType = deviceType.LGG3;
		}else if (model.equalsIgnoreCase("MotoG")) {
            modelType = deviceType.MotoG;
		}else if (model.equalsIgnoreCase("XT1045")) {
            modelType = deviceType.MotoG;
		}else if (model.equalsIgnoreCase("MotoX")) {
            modelType = deviceType.MotoX;
		}else if (model.equalsIgnoreCase("XT1060")) {
            modelType = deviceType.MotoX;
		}else if (model.equalsIgnoreCase("Nexus4")) {
            modelType = deviceType.Nexus4;
		}else if (model.equalsIgnoreCase("Nexus5")) {
            modelType = deviceType.Nexus5;
		}else if (model.equalsIgnoreCase("Nexus7")) {
            modelType = deviceType.Nexus72013;
		}else if (model.equalsIgnoreCase("Nexus10")) {
            modelType = deviceType.Nexus10;
		}else if (model.equalsIgnoreCase("One+")) {
            modelType = deviceType.OnePlusOne;
		}else if (model.equalsIgnoreCase("OnePlus")) {
            modelType = deviceType.OnePlusOne;
		}else if (model.equalsIgnoreCase("Razr")) {
            modelType = deviceType.Razr;
		}

		return modelType;
	}


	@Override

	
	private void setupImageClick(){

        // The shuffle image handles taps through ImageClickListener, which is given this activity.
        ImageView iv = (ImageView) this.findViewById(R.id.ivShuffle);
		iv.setOnClickListener(new ImageClickListener(this));

	}

	/**
	 * Shows the message as a short toast, then performs the same reload as the two-argument form.
	 */
	public void reloadApp(boolean p_resetSession, boolean p_resetPath, String message){
		this.sendShortToast(message);
		reloadApp(p_resetSession, p_resetPath);
	}


	/**
	 * Clears and rebuilds the device list and the sample choice. A session reset clears both
	 * static flags, generates a new token and rechecks the device file before the screenshot
	 * loader starts, so the loader sees the new token. The UI reload and the menu refresh are
	 * posted to the UI thread at the end.
	 */
	public void reloadApp(boolean p_resetSession, boolean p_resetPath){
		LogUtils.v(logTag, "reloadApp");

		this.deviceList = null;
		this.randomSampleId = -1;
		this.loadDeviceTypes();

		if(p_resetSession) {
			screenShotsLoaded = false;
            deviceCheckDone = false;
		}

		SessionData sd = SessionData.getInstance();
		// Clears the stored last-ad date on every reload, not only when the session is reset.
		PreferencesUtil.setLastAdDate("");
        if(p_resetSession) {
            sd.generateSessionToken();
            checkDeviceFile();
			LogUtils.d(logTag, "AFTER checkDeviceFile");
        }

		if(p_resetPath){
			sd.clearScreenShotPath();
		}

		this.initializeScreenShots();
		LogUtils.d(logTag, "AFTER initializeScreenShots");

		runOnUiThread(new ReloadRunnable(this));

		this.invalidateOptionsMenuWrapper();

	}

	/**
	 * A new token makes every cached composite miss, so changed settings such as the background
	 * colour are applied on the next render; the path is kept unless asked otherwise.
	 */
	public void reloadScreenshots(boolean p_resetPath){
		SessionData sd = SessionData.getInstance();
		sd.generateSessionToken();
		if(p_resetPath) {
			sd.clearScreenShotPath();
		}
		this.invalidateOptionsMenuWrapper();
	}

	/**
	 * Clears selected devices, background colour and favorite, then deletes the whole assets
	 * folder, returning deleteDir's result.
	 */
	public boolean nukeApp(){
		PreferencesUtil.clearSelectedDevices();
		PreferencesUtil.clearBackgroundColor();
		PreferencesUtil.purgeFavorite();
		return deleteDir(getAssetsDir());
	}

	/**
	 * Deletes depth-first and stops at the first child that fails, returning false and leaving the
	 * rest in place. A plain file is deleted and reported as true whatever delete returns. It
	 * expects a non-null File.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
				LogUtils.d(logTag, "DELETED : " + children[i]);
			}
			// The directory is now empty so delete it
			return dir.delete();
		}
		dir.delete();
		return true;
	}

	/**
	 * Replaces deviceList.json in the assets folder with the bundled devicelist raw resource,
	 * copied line by line. An IO failure is only logged, and the old file may already have been
	 * deleted by then.
	 */
	public void reloadDefaultList(){
		LogUtils.v(logTag, "reloadDefaultList");

		String jsonText = "";

		/* OPEN THE LOCAL JSON FILE */
		File outputFile = null;

		/* DELETE THE OLD */
		File f = getAssetsFile("deviceList.json");
		if(f.exists()){
			if(f.delete()){
				LogUtils.d(logTag,"Deleted Json");
			};
		}

		outputFile = getAssetsFile("deviceList.json");

		try{
			/* GET DEFAULT JSON */
			InputStream inputStream = getResources().openRawResource(R.raw.devicelist);

			InputStreamReader inputreader = null;
			inputreader = new InputStreamReader(inputStream);
			BufferedReader buffreader = new BufferedReader(inputreader);
			String line;
			StringBuffer strBuff = new StringBuffer("");
			String lineSep = System.getProperty("line.separator");
			while(( line = buffreader.readLine()) != null) {
				strBuff.append(line + lineSep);
			}
			buffreader.close();
			jsonText = strBuff.toString();

			/* SAVE THE LOCAL JSON FILE */
			FileOutputStream fOut = new FileOutputStream(outputFile, false);
			PrintStream ps = new PrintStream(fOut);
			ps.print(jsonText);
			ps.close();
			fOut.close();

			LogUtils.v(logTag, "WROTE JSON FILE: " + outputFile.getAbsolutePath());

		}catch(FileNotFoundException fnfe){
			LogUtils.e(logTag, "nukeApp.NOMEDIA:FileNotFoundException" + fnfe.getMessage());
			return;
		}catch(IOException ioe){
			LogUtils.e(logTag, "nukeApp.NOMEDIA:IOException" + ioe.getMessage());
			return;
		}

	}

    /**
     * -------------------
     * INTERSTITIAL AD:START
     * ------------------
     */

	private void initInterstitialAd(){
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		// Requests the first interstitial, then attaches the listener that handles later ad
		// events.
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new InterstitialAdListener(this));
	}

	/**
	 * Shows the interstitial only once it has loaded, and then only when the session forces it or
	 * Crypto.getRandomNumber returns 0 for the session's ad value; otherwise nothing happens.
	 */
	public void displayInterstitial(){
		LogUtils.v(logTag, "INTER:displayInterstitial()");
		if(interstitialAd.isLoaded()){
			SessionData sd = SessionData.getInstance();
			LogUtils.v(logTag, "INTER.isLoaded()");
			int randomNumber = Crypto.getRandomNumber(sd.getAdRand());
			LogUtils.v(logTag,"INTER.getForceInterstitial()" + String.valueOf(sd.getForceInterstitial()));
			LogUtils.v(logTag,"INTER.getRandomNumber()" + String.valueOf(randomNumber));
			if (sd.getForceInterstitial() || randomNumber == 0) {
				interstitialAd.show();
			}
		}else{
			LogUtils.d(logTag, "INTER:NOT LOADED");
		}
	}

    /**
     * -------------------
     * INTERSTITIAL AD:END
     * ------------------
     */

	private void setupTextClicks(){
		// Each label gets its own listener class, both built with this activity.
		TextView tv = (TextView) findViewById( R.id.leftLabelTextView );
		tv.setOnClickListener(new FirstLabelClickListener(this));

		tv = (TextView) findViewById( R.id.rightLabelTextView );
		tv.setOnClickListener(new SecondLabelClickListener(this));
	}

	public int getPickImageCode(){
		return pickImageCode;
	}

	/**
	 * Uses the internal media store when external storage is not mounted, otherwise the external
	 * one.
	 */
	private Uri getImageUri(){
		if(!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		} else {
			return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
	}

	/**
	 * Builds availableDevices from the subscribed devices that have a readable local JSON file,
	 * falling back to Generic, so the list is never empty. It then sets up the pager adapter and
	 * one action-bar tab per adapter page, in the same order.
	 */
	private void setupTabs(){

		SessionData sd = SessionData.getInstance();

        availableDevices = new ArrayList<deviceType>();
        List<deviceType> subDevices = PreferencesUtil.getSubscribedDevices(true);
        for(deviceType subDevice: subDevices){
            String json = readJsonFile(subDevice);
            if (!json.isEmpty()) {
                availableDevices.add(subDevice);
            }
        }

        if(availableDevices.size() == 0){
            availableDevices.add(deviceType.Generic);
        }

		// Set up the action bar.
		final ActionBar actionBar = getActionBar();

		// Specify that we will be displaying tabs in the action bar.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowTitleEnabled(true);

		actionBar.removeAllTabs();

		// Create the adapter that will return a fragment for each section.
		pagerAdapter = new SectionsPagerAdapter(this, getFragmentManager());

		// Set up the ViewPager with the sections adapter.
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);

        // When swiping between different sections, select the corresponding tab.
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this, actionBar, sd));

		// Clears again right before adding, so repeated calls do not leave duplicate tabs.
		actionBar.removeAllTabs();
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(i)).setTabListener(this));
		}

		LogUtils.v(logTag, "LOADED TABS");

        // Marks tabs as ready in the shared session state once every tab has been added.
        sd.tabsAreLoaded();
	}

	/**
	 * -------------------
	 * BROADCASTER:START
	 * ------------------
	 */

	private void sendAppBroadcast(String action){
		// Logs the selected device, which must already be set, then delivers the broadcast from
		// the UI thread.
		LogUtils.v(logTag, "sendAppBroadcast: " + action + ":" + selectedDevice.toString());
		runOnUiThread(new BroadcastRunnable(this, action));
	}

	/**
	 * -------------------
	 * BROADCASTER:END
	 * ------------------
	 */

	private boolean pendingDefaultScreen = false;
	/**
	 * Moves the pager and updates selectedDevice. A forced redirect always moves; otherwise it
	 * moves only on SessionData's first redirect. A position outside availableDevices triggers a
	 * full reload with a session reset but the path kept.
	 */
	private void setCurrentPage(int pos, boolean redirect){
		LogUtils.v(logTag, "setPage: " + String.valueOf(pos) + ": " + redirect);

		this.loadDeviceTypes();

		SessionData sd = SessionData.getInstance();
		if (redirect){
            try {
                selectedDevice = availableDevices.get(pos);
                viewPager.setCurrentItem(pos);
            }catch(IndexOutOfBoundsException iobe) {
				LogUtils.e(logTag, "force: " + iobe.getMessage());
				this.reloadApp(true, false);
            }
		}else {
			if (sd.isFirstRedirect()) {
                try {
                    selectedDevice = availableDevices.get(pos);
                    viewPager.setCurrentItem(pos);
                }catch(IndexOutOfBoundsException iobe) {
					LogUtils.e(logTag, "sd.isFirstRedirect(): " + iobe.getMessage());
					this.reloadApp(true, false);
                }
			}
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	public void showSettings(){
		startActivity(new Intent(this, SettingsActivity.class));
	}

	public void showSelectedDevicesActivity(){
		startActivity(new Intent(this, UpdateActivity.class));
	}

	public void showHelp(){
		startActivity(new Intent(this, HelpActivity.class));
	}

	@Override
	public final void colorChanged(int color) {
		PreferencesUtil.setBackgroundColor(color);
		this.reloadScreenshots(false);
	}

	public void showColorPickerDialog(){
		// Shown through a runnable on the UI thread, so worker threads may call it.
		runOnUiThread(new ColorPickerRunnable(this));
	}

	private void postMessage(String message){
		runOnUiThread(new MessageRunnable(this, message));
	}

	private void refreshUi(){
		runOnUiThread(new UiRefreshRunnable(this));
	}

	public void invalidateOptionsMenuWrapper(){
		LogUtils.v(logTag, "MA:invalidateOptionsMenuWrapper");
		// Posted to the UI thread so worker threads such as the reload path can request a menu
		// refresh.
		runOnUiThread(new OptionsMenuRefreshRunnable(this));
	}

	/**
	 * Accepts a path only if it is non-empty, exists, and has bounds that BitmapFactory can read;
	 * any exception while reading counts as invalid.
	 */
	public boolean isImageFilePathValid(String path){
		LogUtils.d(logTag,"isImageFilePathValid: " + path);
		if(path.isEmpty()){
			LogUtils.w(logTag,"IS EMPTY");
			return false;
		}

		if(!new File(path).exists()){
			LogUtils.w(logTag,"PATH DOES NOT EXIST");
			return false;
		}
		try {
			if (this.getBitmapOptions(path).outWidth == -1){
				LogUtils.w(logTag,"COULD NOT DECODE INTO BITMAP");
				return false;
			}
		}catch(Exception ex){
			LogUtils.w(logTag,"COULD NOT DECODE INTO BITMAP");
			return false;
		}

		return true;
	}

	/**
	 * Composes and saves one framed image and returns its temp path. It layers a background fill,
	 * the optional shadow and drop shadow, the frame, the screenshot scaled into the screen area,
	 * an optional second frame pass and optional glare, then adds padding. It is synchronized on
	 * this activity, so concurrent loader threads compose one at a time while sharing
	 * screenShotBitmap. Missing settings, frame or image raise ReloadException.
	 */
	public synchronized String getScreenshotPath(deviceType type, Orientation frameOrientation, int frameId) throws ReloadException {
		LogUtils.v(logTag, "=========================================================================================================");
		LogUtils.v(logTag, "getScreenshotPath:START:" + type.toString().toUpperCase() + ":" + frameOrientation.toString() + ":" + String.valueOf(frameId));

		SessionData sd = SessionData.getInstance();
		Bitmap screenShot = null;
		File assetsDir = getAssetsDir();
		Magic magic = sd.getMagicObject(type, frameOrientation, frameId);
		String framePath;
		double leftRatio;
		double downRatio;
		double heightRatio;
		double widthRatio;

		/* LOAD THE FRAME SETTINGS */
		try {
			// The null check throws a NullPointerException, which the catch below turns into a
			// ReloadException after showing the error dialog.
			if (magic == null){
				throw new NullPointerException("NullPointerException: magic 'm' not set.");
			}
			File frameFile = new File(assetsDir, magic.frameImage);
			if (!frameFile.exists()){
				LogUtils.e(logTag, "MISSING FRAME FILE: " + type.toString() + "::" + frameFile.getAbsolutePath());
				throw new ReloadException("MISSING FRAME FILE: " + type.toString() + "::" + frameFile.getAbsolutePath());
			}
			framePath = frameFile.getAbsolutePath();
			// Magic values are stored multiplied by 10000. For example, left 1200 gives 0.12,
			// which on a 1000 px wide frame places the screenshot 120 px from the left.
			leftRatio = magic.left / 10000.0;
			downRatio = magic.down / 10000.0;
			heightRatio = magic.height / 10000.0;
			widthRatio = magic.width / 10000.0;
		}catch(NullPointerException npe){
			this.showErrorDialog(type.toString() + ": ERROR: " + npe.getMessage() + "\n\n" + LogUtils.e(logTag, npe.getMessage(), npe.getStackTrace()));
			throw new ReloadException(npe.getMessage(), npe.getStackTrace());
		}

		/* LOAD THE FRAME IMAGE */
		Bitmap frame;
		try {
			frame = this.getBitmapFromPath(type, framePath, false);
		}catch(IOException ioex){
			this.showErrorDialog(type.toString() + ": ERROR: " + ioex.getMessage() + "\n\n" + LogUtils.e(logTag, ioex.getMessage(), ioex.getStackTrace()));
			throw new ReloadException(ioex.getMessage(), ioex.getStackTrace());
		}
		if (frame == null){
			throw new ReloadException("Null frame: " + type.toString());
		}
		LogUtils.d(logTag, type.toString() + ": ORIGINAL FRAME: " + String.valueOf(frame.getWidth() + "x" + String.valueOf(frame.getHeight() + " BYTES: " + String.valueOf(frame.getByteCount()))));

		// In low-memory mode the frame is shrunk before anything else is sized from it, so
		// padding, the canvas and screen placement all follow the smaller frame.
		if (sd.getMemMode() == SessionData.memMode.Low){
			frame = this.getLowMemFrame(frame);
			if (frame == null){
				throw new ReloadException("getLowMemFrame fail: " + type.toString());
			}
			LogUtils.i(logTag, type.toString() + ": RE-SIZED FRAME: " + String.valueOf(frame.getWidth() + "x" + String.valueOf(frame.getHeight() + " BYTES: " + String.valueOf(frame.getByteCount()))));
		}
		if (frame == null){
			throw new ReloadException("Null frame after resize: " + type.toString());
		}

		/* EXTRA PADDING AROUND THE FRAME */
		int frameWidth = frame.getWidth();
		int frameHeight = frame.getHeight();
		int increasedWidth = PreferencesUtil.getIncreasedWidth();
		int increasedHeight = PreferencesUtil.getIncreasedHeight();
		int padX;
		if (increasedWidth > 0){
			// Padding is a percentage of the frame split over both sides. For example, a width
			// increase of 10 on a 1000 px frame gives (int)(0.1 × 1000) / 2 = 50 px each side, so
			// the padded image is 1100 px wide.
			padX = (int) (increasedWidth / 100.0 * frameWidth) / 2;
		}else{
			padX = 0;
		}
		int padY;
		if (increasedHeight > 0){
			padY = (int) (increasedHeight / 100.0 * frameHeight) / 2;
		}else{
			padY = 0;
		}
		Bitmap.Config config = frame.getConfig();

		/* LOAD THE SCREEN SHOT */
		if (this.getCurrentPath().equals("")){
			try {
				screenShot = this.decodeResource(type, this.getRandomSample());
			}catch(Exception ex){
				LogUtils.e(logTag, "Error getting random sample" + ex.getMessage());
				try {
					screenShot = this.decodeResource(type, R.drawable.pss_help);
				}catch(Exception ex2){
					LogUtils.e(logTag, "Error getting pss_help" + ex2.getMessage());
				}
			}
		}else{
			try {
				if (screenShotBitmap != null){
					screenShot = screenShotBitmap;
					LogUtils.i(logTag, "Got bitmap from m_screenShotBitmap: " + type.toString());
				}else{
					LogUtils.w(logTag, "m_screenShotBitmap was NULL");
					screenShot = this.getBitmapFromPath(type, this.getCurrentPath(), false);
				}
			}catch(IOException ioex){
				LogUtils.e(logTag, ioex.getMessage());
				try {
					screenShot = this.decodeResource(type, this.getRandomSample());
				}catch(Exception ex){
					LogUtils.e(logTag, "Error getting pss_help" + ex.getMessage());
				}
			}
		}

		if (screenShot == null){
			this.sendShortToast("Oops. Restarting app...");
			throw new ReloadException("Could not get screen shot bitmap " + this.getCurrentPath());
		}
		// Keeps the original, unscaled image for the next device; the resized copy made below is
		// what gets recycled at the end.
		screenShotBitmap = screenShot;

		/* BACKGROUND COLOR */
		int backgroundColor = PreferencesUtil.getBackgroundColor();
		String smartColor = sd.getSmartColorPreference();
		// Unless smart colour is off, the background comes from the image palette. Only the
		// vibrant setting changes it, using the saved colour when no vibrant swatch is found.
		if (!smartColor.equalsIgnoreCase("SMART_COLOR_OFF")){
			Palette palette = Palette.generate(screenShot);
			if (smartColor.equalsIgnoreCase("SMART_COLOR_VIBRANT")){
				backgroundColor = palette.getVibrantColor(PreferencesUtil.getBackgroundColor());
			}
		}
		LogUtils.i(logTag, type.toString() + ": GOT FRAME.");

		// The working canvas is exactly frame-sized, so ratios applied to the frame width and to
		// the canvas width give the same pixels.
		Bitmap framed = createBitmap(frameWidth, frameHeight, config);
		Canvas canvas = new Canvas(framed);
		canvas.drawColor(backgroundColor);

		/* SHADOW */
		if (sd.getUseShadow()){
			try {
				if (magic.hasShadow){
					File shadowFile = new File(assetsDir, magic.shadowImage);
					if (shadowFile.exists()){
						// getResizedBitmap takes height before width; passing the canvas height
						// then width stretches the shadow to the full frame size.
						canvas.drawBitmap(this.getResizedBitmap(this.getBitmapFromPath(type, shadowFile.getAbsolutePath(), false), canvas.getHeight(), canvas.getWidth()), new Matrix(), null);
						LogUtils.i(logTag, type.toString() + ":  WROTE SHADOW");
					}else{
						LogUtils.e(logTag, "MISSING SHADOW FILE: " + type.toString() + "::" + shadowFile.getAbsolutePath());
					}
				}
			}catch(Exception ex){
				LogUtils.e(logTag, ex.getMessage());
			}
		}

		/* DROP SHADOW */
		if (sd.getUseDropShadow()){
			try {
				if (magic.hasDropShadow){
					File dropShadowFile = new File(assetsDir, magic.dropShadowImage);
					if (dropShadowFile.exists()){
						canvas.drawBitmap(this.getResizedBitmap(this.getBitmapFromPath(type, dropShadowFile.getAbsolutePath(), false), canvas.getHeight(), canvas.getWidth()), new Matrix(), null);
						LogUtils.i(logTag, type.toString() + ":  WROTE DROP SHADOW");
					}else{
						LogUtils.e(logTag, "MISSING DROP SHADOW FILE: " + type.toString() + "::" + dropShadowFile.getAbsolutePath());
					}
				}
			}catch(Exception ex){
				LogUtils.e(logTag, ex.getMessage());
			}
		}

		/* FRAME */
		canvas.drawBitmap(frame, new Matrix(), null);

		LogUtils.i(logTag, "LEFT: " + String.valueOf(leftRatio));
		LogUtils.i(logTag, "DOWN: " + String.valueOf(downRatio));
		LogUtils.i(logTag, "HEIGHT: " + String.valueOf(heightRatio));
		LogUtils.i(logTag, "WIDTH: " + String.valueOf(widthRatio));

		// Left and down offsets come from the frame size, while height and width come from the
		// canvas; both are frame-sized here. For example, ratios of 0.1 and 0.8 on a 1000 px wide
		// frame put a 800 px wide image at x = 100.
		double left = leftRatio * frame.getWidth();
		double down = downRatio * frame.getHeight();
		try {
			/* SCREEN SHOT INSIDE THE FRAME */
			double height = heightRatio * canvas.getHeight();
			double width = widthRatio * canvas.getWidth();
			LogUtils.d(logTag, type.toString() + ": Height: " + String.valueOf(height));
			LogUtils.d(logTag, type.toString() + ": Width: " + String.valueOf(width));
			LogUtils.d(logTag, type.toString() + ": Left: " + String.valueOf(left));
			LogUtils.d(logTag, type.toString() + ": Down: " + String.valueOf(down));
			screenShot = this.getResizedBitmap(screenShot, (int) height, (int) width);
			LogUtils.v(logTag, type.toString() + ": BEFORE CANVAS.DRAWBITMAP");
			canvas.drawBitmap(screenShot, (int) left, (int) down, null);
			LogUtils.v(logTag, type.toString() + ": AFTER CANVAS.DRAWBITMAP");

			// Some frames are drawn a second time over the screenshot, so parts of the frame that
			// overlap the screen, such as rounded corners, stay visible.
			if (magic.doubleFrame){
				LogUtils.i(logTag, type.toString() + ": ADDED FRAME ON TOP OF IMAGE");
				canvas.drawBitmap(frame, new Matrix(), null);
			}

			/* GLARE */
			if (sd.getUseGlare() && magic.hasGlare){
				File glareFile = new File(assetsDir, magic.glareImage);
				if (glareFile.exists()){
					canvas.drawBitmap(this.getResizedBitmap(this.getBitmapFromPath(type, glareFile.getAbsolutePath(), false), canvas.getHeight(), canvas.getWidth()), new Matrix(), null);
					LogUtils.i(logTag, type.toString() + ":  WROTE GLARE");
				}else{
					LogUtils.e(logTag, "MISSING GLARE FILE: " + type.toString() + "::" + glareFile.getAbsolutePath());
				}
			}
		}catch(Exception ex){
			this.showErrorDialog(type.toString() + ": ERROR: " + ex.getMessage() + "\n\n" + LogUtils.e(logTag, ex.getMessage(), ex.getStackTrace()));
		}

		LogUtils.d(logTag, type.toString() + ": TOTAL MEM (BEFORE): " + String.valueOf(Runtime.getRuntime().totalMemory()));
		LogUtils.d(logTag, type.toString() + ": FREE MEM  (BEFORE): " + String.valueOf(Runtime.getRuntime().freeMemory()));

		/* ADD THE PADDING AND SAVE */
		Bitmap padded = createBitmap(padX * 2 + frameWidth, padY * 2 + frameHeight, config);
		Canvas paddedCanvas = new Canvas(padded);
		paddedCanvas.drawColor(backgroundColor);
		paddedCanvas.drawBitmap(framed, padX, padY, null);

		// A save that fails or produces an unreadable file is logged and toasted, but the path is
		// still returned; callers get "" when the save itself returned nothing.
		String path = this.saveCurrentScreenshot(type, frameId, frameOrientation, padded);
		if (!this.isImageFilePathValid(path)){
			LogUtils.wtf(logTag, type.toString() + ": SAVE FAIL\npath=" + path);
			this.sendShortToast(type.toString() + ": SAVE FAIL: path=" + path);
		}
		LogUtils.i(logTag, type.toString() + ": SAVE COMPLETE");

		// Recycles every bitmap made here, plus the resized screenshot, to free native memory
		// before the next device; the cached original in screenShotBitmap is not recycled.
		framed.recycle();
		screenShot.recycle();
		frame.recycle();
		padded.recycle();

		return path;
	}

	/**
	 * Picks one of six bundled samples once and then keeps returning it, so all device tabs show
	 * the same sample until reloadApp resets the id.
	 */
	private int getRandomSample(){
		if (randomSampleId > -1){
			return randomSampleId;
		}

		int randomNumber = Crypto.getRandomNumber(6);
		LogUtils.d(logTag, "getRandomSample: " + String.valueOf(randomNumber));
		if (randomNumber == 0){
			randomSampleId = R.drawable.sample_1;
		}
		if (randomNumber == 1){
			randomSampleId = R.drawable.sample_2;
		}
		if (randomNumber == 2){
			randomSampleId = R.drawable.sample_3;
		}
		if (randomNumber == 3){
			randomSampleId = R.drawable.sample_4;
		}
		if (randomNumber == 4){
			randomSampleId = R.drawable.sample_5;
		}
		if (randomNumber == 5){
			randomSampleId = R.drawable.sample_6;
		}
		return randomSampleId;
	}

	/**
	 * Scales the frame so neither side exceeds lowMemMaxSize, keeping its aspect ratio. For
	 * example, 2200 high by 1000 wide gives factor 0.5 and becomes 1100 by 500; 800 high by 1500
	 * wide gives factor 1100/1500 and becomes 586 by 1100. A recycled input makes getResizedBitmap
	 * return null, which the caller checks.
	 */
	public synchronized Bitmap getLowMemFrame(Bitmap bmp)throws ReloadException{
		LogUtils.i(logTag, "getLowMemFrame");
		LogUtils.i(logTag, String.valueOf(bmp.getHeight() + "x" + String.valueOf(bmp.getWidth())));
		/* SHRINK THE FRAME SO NEITHER SIDE EXCEEDS lowMemMaxSize */

		double d;
		int i;
		if (bmp.getHeight() > lowMemMaxSize){
			d = (double)lowMemMaxSize / (double)bmp.getHeight();
			i = (int)((double)bmp.getWidth() * d);
			LogUtils.d(logTag,"d:" + String.valueOf(d));
			LogUtils.d(logTag,"i:" + String.valueOf(i));
			bmp = this.getResizedBitmap(bmp, lowMemMaxSize, i);
		}
		if (bmp.getWidth() > lowMemMaxSize){
			d = (double)lowMemMaxSize / (double)bmp.getWidth();
			i = (int)((double)bmp.getHeight() * d);
			LogUtils.d(logTag,"d:" + String.valueOf(d));
			LogUtils.d(logTag,"i:" + String.valueOf(i));
			bmp =  this.getResizedBitmap(bmp, i, lowMemMaxSize);
		}
		LogUtils.i(logTag, String.valueOf(bmp.getHeight() + "x" + String.valueOf(bmp.getWidth())));
		return bmp;
	}

	/**
	 * Scales to the requested height and width, in that argument order, using separate factors per
	 * axis, so the aspect ratio is not preserved. For example, 1000 wide to 500 wide gives a width
	 * factor of 0.5. It returns null for a recycled input and wraps creation errors in
	 * ReloadException.
	 */
	public synchronized Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth)throws ReloadException {
	    LogUtils.i(logTag, "getResizedBitmap: " + String.valueOf(newHeight) + "x" + String.valueOf(newWidth));
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = null;
		if (bm.isRecycled() == false) {
			try {
				resizedBitmap = Bitmap.createBitmap(
						bm, 0, 0, width, height, matrix, false);
			}catch(Exception ex){
				throw new ReloadException(ex.getMessage(), ex.getStackTrace());
			}
		}else{
			LogUtils.e(logTag, "RECYCLED BITMAP");
		}

		return resizedBitmap;
	}

	/**
	 * Decodes only the image bounds, with no pixel memory allocated, so callers can check outWidth
	 * (-1 when unreadable) cheaply. A missing file throws FileNotFoundException before any decode.
	 */
	public BitmapFactory.Options getBitmapOptions(String imagePath)throws FileNotFoundException{
		File f = new File(imagePath);
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		FileInputStream inputStream = new FileInputStream(f);
		BitmapFactory.decodeStream(inputStream, null, o);
		try {
			inputStream.close();
		}catch(IOException ioex){
			LogUtils.e(logTag,ioex.getMessage());
		}
		return o;
	}

}
