/*
 * Shows one device type's framed screenshot and the options menu that controls it, with the device
 * type chosen from the section number argument. onCreateView resolves the device type, inflates
 * the layout and wires the shuffle button. onResume, shuffles and setting toggles call
 * loadScreenshot, which starts a worker thread running renderScreenshot. That thread detects the
 * orientation of the activity's current image, looks up the frame's Magic object, finds or
 * generates the screenshot path, and hands it to showScreenshot, which posts view updates to the
 * UI thread. The static ma and the imageIsLoaded flag are shared across these paths; each menu
 * rebuild goes through invalidateOptionsMenu and reads imageIsLoaded to decide which actions to
 * offer.
 */
package com.soldalor.perfectscreenshot;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExFragment extends Fragment {
	/**
	 * Starts empty, so log calls from the constructors and onCreate use an empty tag; onCreateView
	 * replaces it with a tag that includes the device type.
	 */
	String TAG = "";

	/**
	 * Null until onCreate restores it from ma.getDefaultScreen() or onCreateView resolves it from
	 * the section number; onPause and onResume check for null before using it.
	 */
	MainActivity.deviceType m_deviceType;
    /**
     * Not written to the saved state; renderScreenshot resets it to PORTRAIT and then derives it
     * from the current image's width and height.
     */
    MainActivity.orientation m_Orientation = MainActivity.orientation.PORTRAIT;
    /**
     * Zero-based index of the frame in SessionData for this device type and orientation;
     * showScreenshot displays it one-based, so frame 0 of max frame 4 shows "1" and "/5".
     */
    int m_currFrame;
    int m_maxFrame;
    /**
     * Pixel size of the generated screenshot, read from its decoded bounds; showScreenshot hides
     * the size labels while the sum of the two is zero or less, as it is before the first read.
     */
    int m_Width;
    int m_Height;
    /**
     * Set by the one-argument constructor or by state restoration, and used only when the section
     * number argument is 0.
     */
    int m_Pos = 0;
    /**
     * Copied from the Magic object in getFrameID and compared in showScreenshot with the user's
     * glare and shadow settings to choose the notice text.
     */
    boolean m_hasGlare;
    boolean m_hasShadow;
    ShareActionProvider m_ShareActionProvider;
    Intent m_ShareIntent;
    /**
     * Set to true just before showScreenshot is called and back to false whenever a reload starts;
     * onCreateOptionsMenu uses it to pick between the progress item and the share, favorite and
     * pick items, and runShuffleAnimation uses it to pick the fade direction.
     */
    boolean imageIsLoaded = false;
    Bitmap full;
    Bitmap fr;
    Bitmap ss;
    /**
     * Static, so it is shared by every instance; it is reassigned from SessionData in each
     * onCreateView and is also used from the worker thread to reach the activity.
     */
    static MainActivity ma;
    /**
     * Holds the file most recently attached to the share intent by getShareIntent.
     */
    File file;

    View m_RootView;
	/**
	 * newInstance writes this key and onCreate and onCreateView read it; a value of 0 there falls
	 * back to m_Pos.
	 */
	static final String ARG_SECTION_NUMBER = "SECTION_NUMBER";
	static final String DEVICE_TYPE_KEY = "DEVICE_TYPE_KEY";

	/**
	 * Used by newInstance and by the framework when it re-creates the fragment; the arguments are
	 * attached separately through setArguments.
	 */
	public ExFragment() {	
		LogUtils.d("ExFragment()", "ExFragment(no params): "+String.valueOf(this.getId()));
	}
	/**
	 * Attaches an empty Bundle, so the section number reads as 0 and the m_Pos fallback applies;
	 * for example, pos 3 gives section 0, and position 3 is used.
	 */
	public ExFragment(int pos) {	
		LogUtils.d("ExFragment()", "ExFragment(pos): "+String.valueOf(pos));
		m_Pos = pos;
		setArguments(new Bundle());
	}
    /**
     * For example, newInstance(2) stores 2 under ARG_SECTION_NUMBER while m_Pos stays 0, so
     * onCreateView resolves position 2.
     */
    public static ExFragment newInstance(int sectionNumber) {        
    	final Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
    	LogUtils.i("ExFragment.newInstance()", String.valueOf(sectionNumber));

    	final ExFragment fragment = new ExFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
    	LogUtils.d(TAG, "onCreate(Bundle savedInstanceState)");
    	
		// On restore, the device type comes from the activity's default screen rather than from
		// the saved string, which is only logged; ma must already have been assigned by an earlier
		// onCreateView, because onCreate runs before this instance's onCreateView.
		if(savedInstanceState!=null){
			if(savedInstanceState.containsKey(DEVICE_TYPE_KEY)) {
				final String devType = savedInstanceState.getString(DEVICE_TYPE_KEY);
				m_Pos = ma.getDefaultScreen();
				m_deviceType = MainActivity.getDeviceType(m_Pos);
				LogUtils.v(TAG, "RESTORING: "+devType);
			}
		}else{
			LogUtils.v(TAG, "NULL INSTANCE STATE");
		}
        int position = getArguments().getInt(ARG_SECTION_NUMBER);
        // A section number of 0 is treated as unset, so any positive m_Pos overrides it; the
        // position computed here is only logged, and onCreateView repeats this rule.
        if(position==0 && m_Pos>0) position = m_Pos;
        LogUtils.i(TAG, "MPOS: "+String.valueOf(m_Pos));
        LogUtils.i(TAG, "POSITION: "+String.valueOf(position));
        super.onCreate(savedInstanceState);
	}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
    	LogUtils.i(TAG, "onCreateView:ARG_SECTION_NUMBER: "+getArguments().getInt(ARG_SECTION_NUMBER));

    	// GET SESSION DATA OBJECT
    	final SessionData sd = SessionData.getInstance();
        // Refreshed on every view creation, so the static field points at the activity that
        // SessionData currently holds.
        ma = SessionData.getMainActivity();

        // SELECT THE CORRECT DEVICE TYPE AS ROUTED FROM THE MAIN ACTIVITY
        int position = getArguments().getInt(ARG_SECTION_NUMBER);
        if(position==0 && m_Pos>0) position = m_Pos;
        LogUtils.i(TAG, "POSITION: "+String.valueOf(position));
        // Overwrites any device type that onCreate restored, so the section number argument
        // decides the final value.
        m_deviceType = MainActivity.getDeviceType(position);
    	TAG = "ExFragment+"+m_deviceType.toString();
        LogUtils.i(TAG, "DEVICE TYPE: "+String.valueOf(position));

        // INITIALIZE THE FRAGMENT
        setHasOptionsMenu(true);
        m_RootView = inflater.inflate(R.layout.fragment_main, container, false);

        // DISPLAY PLACEHOLDER SCREEN
        final ImageView ivShuffleShadow = (ImageView)m_RootView.findViewById(R.id.ivShuffleShadow);
        final ImageView ivImageNotLoaded = (ImageView)m_RootView.findViewById(R.id.ivImageNotLoaded);
        final ImageView ivShuffle = (ImageView)m_RootView.findViewById(R.id.ivShuffle);
        // The placeholder is shown only when the max frame index is above 0; at 0 or below, the
        // shadow, placeholder and shuffle views are all hidden.
        if(sd.getMaxFrame(m_deviceType, m_Orientation)>0) {
            ivShuffleShadow.setVisibility(View.VISIBLE);
            ivImageNotLoaded.setVisibility(View.VISIBLE);
        }else {
        	ivShuffleShadow.setVisibility(View.INVISIBLE);
            ivImageNotLoaded.setVisibility(View.INVISIBLE);
            ivShuffle.setVisibility(View.INVISIBLE);
        }
        // SETUP LISTENERS FOR BUTTONS
        setListeners();

        return m_RootView;
    }

    /**
     * A tap on the on-screen shuffle image takes the same path as the shuffle menu action.
     */
    private void setListeners() {
        final ImageView ivShuffle = (ImageView)m_RootView.findViewById(R.id.ivShuffle);
        ivShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                shuffleFrame();
            }
        });        
    }
    /**
     * Advances SessionData to the next frame, recycles any held bitmaps, marks the image as not
     * loaded and starts a background reload. loadScreenshot returns as soon as its thread starts,
     * so the second round of recycling runs while rendering goes on in the background.
     */
    private void shuffleFrame() {
    	LogUtils.v(TAG, "shuffleFrame");
        final SessionData sd = SessionData.getInstance();

        m_currFrame = sd.getNextFrame(m_deviceType, m_Orientation);        
        if(fr!=null) fr.recycle();
        if(ss!=null) ss.recycle();
        if(full!=null) full.recycle();

        imageIsLoaded = false;
        final ImageView iv = (ImageView)m_RootView.findViewById(R.id.ivShuffle);
        // Disabled so that repeated taps cannot start overlapping loads; the runnable in
        // showScreenshot makes it clickable again once the image is displayed.
        iv.setClickable(false);
		// With imageIsLoaded false, the rebuilt menu shows only the progress item among the image
		// actions.
		invalidateOptionsMenu();
        loadScreenshot();
        if(fr!=null) fr.recycle();
        if(ss!=null) ss.recycle();
        if(full!=null) full.recycle();
	}
	private void showSettings() {
		LogUtils.d(TAG, "showSettings");
		ma.showSettings();
	}
	private void showHelp() {
		LogUtils.d(TAG, "showHelp");
		ma.showHelp();
	}
	/**
	 * Delegates to the activity's wrapper rather than to a framework method, so it needs ma to be
	 * set.
	 */
	private void invalidateOptionsMenu() {
		LogUtils.d(TAG, "PHONE INVALIDATE");
		ma.invalidateOptionsMenuWrapper();
    }
    /**
     * Posted to the UI thread because renderScreenshot calls it from the worker thread. With
     * frames available, an unloaded image fades the shuffle view out and the placeholder in, and a
     * loaded image reverses this; with no frames, all three views are hidden.
     */
    private void runShuffleAnimation() {
        final Runnable runnable = new Runnable() {                                                                                                                                               
            @Override        
            public void run() {                                                                                                                          
            	final ImageView ivShadow = (ImageView)m_RootView.findViewById(R.id.ivShuffleShadow);
                final ImageView ivShuffle = (ImageView)m_RootView.findViewById(R.id.ivShuffle);
                final ImageView ivWhite = (ImageView)m_RootView.findViewById(R.id.ivImageNotLoaded);
            	final SessionData sd = SessionData.getInstance();
                if(sd.getMaxFrame(m_deviceType, m_Orientation)>0) {
                	if(!imageIsLoaded){
			            ivShuffle.startAnimation(AnimationUtils.loadAnimation(ma, R.anim.fade_out));
		                ivWhite.startAnimation(AnimationUtils.loadAnimation(ma, R.anim.fade_in));
                	}else{
                		ivShuffle.startAnimation(AnimationUtils.loadAnimation(ma, R.anim.fade_in));
                        ivWhite.startAnimation(AnimationUtils.loadAnimation(ma, R.anim.fade_out));            		
                	}
                }else {
                	ivShadow.setVisibility(View.INVISIBLE);
                    ivShuffle.setVisibility(View.INVISIBLE);
                    ivWhite.setVisibility(View.INVISIBLE);
                }
            }
        };
        ma.runOnUiThread(runnable);
	}
	
    @Override
    public void onLowMemory(){
    	super.onLowMemory();
    	LogUtils.w(TAG, "LOW_MEMORY");
    }
    
	@Override
	public void onPause() {
    	LogUtils.v(TAG, "onPause");
    	if(m_deviceType==null) LogUtils.d(TAG, "m_deviceType==null");
    	else LogUtils.v(TAG, "m_deviceType=: "+m_deviceType.toString());
    	LogUtils.v(TAG, "getId: "+String.valueOf(this.getId()));

		super.onPause();
    	if(m_deviceType==null) LogUtils.d(TAG, "m_deviceType==null");
    	else LogUtils.v(TAG, "m_deviceType=: "+m_deviceType.toString());
	}
	
	@Override 
    public void onSaveInstanceState(final Bundle outState) {
    	LogUtils.v(TAG, "onSaveInstanceState");
    	if(m_deviceType==null) LogUtils.e(TAG, "m_deviceType==null");
    	else LogUtils.d(TAG, "onSaveInstanceState: "+m_deviceType.toString());
    	super.onSaveInstanceState(outState);                                                                                                                             
    }  
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		LogUtils.v(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onResume() {
		LogUtils.v(TAG, "onResume");
    	final SessionData sd = SessionData.getInstance();
    	if(m_Orientation==null) LogUtils.e(TAG, "m_Orientation==null");
		// Every resume with a known device type triggers a reload; renderScreenshot re-derives the
		// orientation and re-reads the frame, so the frame read here uses the orientation left
		// over from the previous render.
		if(m_deviceType!=null){
	    	LogUtils.i(TAG, "RETRIEVED: "+m_deviceType.toString());
			// RESUME WITH PROPER INFO BY USING NON-STATES MEMBER VARIABLES
			m_currFrame = sd.getCurrentFrame(m_deviceType, m_Orientation);
			loadScreenshot();
		}else {
	    	LogUtils.i(TAG, "NULL DEVICE TYPE");
		}
    	super.onResume();
	}
	@Override
    public void onDestroy() {
    	LogUtils.v(TAG, "onDestroy");
        super.onDestroy();
    }
    /**
     * Rebuilds the share intent on each call, so the share provider points at the current frame's
     * file. While loading, the progress item is visible and share, favorite and pick are hidden;
     * once loaded, the reverse.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    	LogUtils.v(TAG, "onCreateOptionsMenu");

        final SessionData sd = SessionData.getInstance();
        final MenuItem share = menu.findItem(R.id.action_share);
        m_ShareActionProvider = (ShareActionProvider) share.getActionProvider();
        getShareIntent();
        m_ShareActionProvider.setShareIntent(m_ShareIntent);
        final MenuItem shuffle = menu.findItem(R.id.action_shuffle);
        final MenuItem progres = menu.findItem(R.id.menu_progress);
        final MenuItem favorite = menu.findItem(R.id.action_favorite);
        final MenuItem pick = menu.findItem(R.id.action_pick_image);
        // The shuffle item is hidden in both the loading and the loaded state; the shuffle image
        // on screen stays available.
        share.setVisible(false);
        shuffle.setVisible(false);
        favorite.setVisible(false);
        pick.setVisible(false);

        progres.setVisible(true);
        if(imageIsLoaded) {
            share.setVisible(true);
            favorite.setVisible(true);
            progres.setVisible(false);
            pick.setVisible(true);
            LogUtils.v(TAG,  "MAX FRAME: "+String.valueOf(sd.getMaxFrame(m_deviceType, m_Orientation)));
        } 
        final MenuItem menu_use_shadow = menu.findItem(R.id.action_use_shadow);
        menu_use_shadow.setVisible(true);
    	menu_use_shadow.setChecked(sd.getUseShadow());

        final MenuItem menu_use_glare = menu.findItem(R.id.action_use_glare);
        menu_use_glare.setVisible(true);
    	menu_use_glare.setChecked(sd.getUseGlare());

    	// TOGGLE TABLET AND PHONES MENU OPTION
        final MenuItem action_show_tablets = menu.findItem(R.id.action_show_tablets);
        final MenuItem action_show_phones = menu.findItem(R.id.action_show_phones);

        // Exactly one of the two items is visible, the one opposite to the activity's tablet flag,
        // and both check states mirror the show-all setting.
        if(ma.getIsTablet()) {action_show_tablets.setVisible(false); action_show_phones.setVisible(true);}
        else {action_show_tablets.setVisible(true); action_show_phones.setVisible(false);}
		if(sd.getShowAll()) {
	    	action_show_tablets.setChecked(true);
	    	action_show_phones.setChecked(true);
		}
        else { 
	    	action_show_tablets.setChecked(false);
	    	action_show_phones.setChecked(false);
        }

        // ALLOW SETTING THE FAVORITE SCREEN
        final MenuItem set_favorite = menu.findItem(R.id.action_favorite);
        final MenuItem purge_favorite = menu.findItem(R.id.action_purge_favorite);
        set_favorite.setVisible(false); purge_favorite.setVisible(false);
        // With no stored favorite, only "set" is offered; otherwise "purge" is offered, and "set"
        // is offered too only when the stored favorite differs from this device type, ignoring
        // case.
        if(PreferencesUtil.getFavorite().isEmpty()) {
            set_favorite.setVisible(true);
        }else {
        	purge_favorite.setVisible(true); 
        	if(!PreferencesUtil.getFavorite().equalsIgnoreCase(m_deviceType.toString()))
        		set_favorite.setVisible(true);
        }
        
        final MenuItem normal_mem_mode = menu.findItem(R.id.action_normal_memory_mode);
        normal_mem_mode.setVisible(true);
    	// A checked item means the memory mode is not Low.
    	if(sd.getMemMode()==SessionData.memMode.Low) {
    		normal_mem_mode.setChecked(false);
    	}
    	else {
    		normal_mem_mode.setChecked(true);
    	}
        
        super.onCreateOptionsMenu(menu, inflater);
	}
    
    private void getShareIntent(){

		LogUtils.v(TAG, "getShareIntent");
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.setType("image/*");

        final String path = MainActivity.getCurrentScreenShot(m_deviceType, m_Orientation, m_currFrame);
        LogUtils.d(TAG, "SHARE INTENT PATH:" + path);

        if(!path.equals("")) {
	        file = new File(path);
	        LogUtils.d(TAG, "SHARING:" + path);

	        final Uri uri = Uri.fromFile(file);
	        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }else {
	        LogUtils.d(TAG, "NO IMAGE TO SHARE:" + m_deviceType.toString()+":"+String.valueOf(m_currFrame));
        }
        m_ShareIntent = shareIntent;
    }	
    /**
     * The share provider is assigned in onCreateOptionsMenu, so this must run after the menu has
     * been created.
     */
    public void doShare(){
        m_ShareActionProvider.setShareIntent(m_ShareIntent);    	
    }
    /**
     * Returns false in every case, including the items it handles here.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final SessionData sd = SessionData.getInstance();
        final int itemId = item.getItemId();
        switch (itemId) {
            case R.id.action_settings:
            	LogUtils.v(TAG, m_deviceType.toString()+": action_help");
                showSettings();
                break;
            case R.id.action_pick_image:
            	LogUtils.v(TAG, m_deviceType.toString()+": action_pick_image");
                // Marks the image as unloaded so the menu shows progress while the activity's
                // picker runs.
                imageIsLoaded = false;
                invalidateOptionsMenu();
                ma.startImagePickIntent();
                break;
            case R.id.action_shuffle:
            	LogUtils.v(TAG, m_deviceType.toString()+": action_shuffle");
                shuffleFrame();
                break;
            case R.id.action_share:
            	LogUtils.v(TAG, m_deviceType.toString()+": action_share");
                // SHARING IS TICKLISH, SO IT HAS TO BE GENERATED AND SHARED ONTHEFLY WITH ONOPTIONSITEMSELECTED
                invalidateOptionsMenu();
                getShareIntent();
                doShare();
                break;
            case R.id.action_save:
            	LogUtils.v(TAG, m_deviceType.toString()+": action_save");

				// The toast depends only on the boolean returned by the activity's copy.
				if(ma.copyToPermanentStorage(m_deviceType, m_Orientation, m_currFrame)) {
	                ma.sendShortToast("Saved to the Screenshots folder.");
				}else {
					ma.sendLongToast("Derp! Save failed. :/");
				}
                break;

            case R.id.action_use_glare:
            	LogUtils.v(TAG, m_deviceType.toString()+": action_use_glare");
            	// Each setting toggle follows the same steps: flip the setting, reset the session
            	// token, mark the image unloaded, refresh the menu and re-render with the new
            	// setting.
            	if(sd.getUseGlare()) {
            		sd.setUseGlare(false);
            		ma.sendShortToast(getResources().getString(R.string.toast_no_glare));
            	}
        		else {
        			sd.setUseGlare(true);
            		ma.sendShortToast(getResources().getString(R.string.toast_use_glare));
        		}
            	ma.resetSessionToken();
	            imageIsLoaded = false;
	            invalidateOptionsMenu();	        
	            loadScreenshot();
                break;
            case R.id.action_use_shadow:
            	LogUtils.v(TAG, m_deviceType.toString()+": action_use_shadow");
            	if(sd.getUseShadow()) {
            		sd.setUseShadow(false); 
            		ma.sendShortToast(getResources().getString(R.string.toast_no_shadow));
            	}
            	else {
            		sd.setUseShadow(true);
            		ma.sendShortToast(getResources().getString(R.string.toast_use_shadow));
            	}
            	ma.resetSessionToken();
	            imageIsLoaded = false;
	            invalidateOptionsMenu();	        
	            loadScreenshot();
                break;
            case R.id.action_normal_memory_mode:
            	LogUtils.v(TAG, m_deviceType.toString()+": action_low_memory_mode");
            	// Low switches to High; any other mode switches to Low.
            	if(sd.getMemMode()==SessionData.memMode.Low) {
            		sd.setMemMode(SessionData.memMode.High); 
            		ma.sendLongToast(getResources().getString(R.string.toast_high_res_mode));
            	}
            	else {
            		sd.setMemMode(SessionData.memMode.Low);
            		ma.sendLongToast(getResources().getString(R.string.toast_low_res_mode));
            	}
            	ma.resetSessionToken();
	            imageIsLoaded = false;
	            invalidateOptionsMenu();	        
	            loadScreenshot();
                break;
            // Both the tablets and the phones items flip the same show-all flag and then reload
            // the app.
            case R.id.action_show_tablets:
            	LogUtils.v(TAG, m_deviceType.toString()+": action_show_tablets");
				if(sd.getShowAll()) sd.setShowAll(false); 
				else sd.setShowAll(true);
				invalidateOptionsMenu();	        
				ma.reloadApp(false);
                break;
            case R.id.action_show_phones:
            	LogUtils.v(TAG, m_deviceType.toString()+": action_show_phones");
				if(sd.getShowAll()) sd.setShowAll(false); 
				else sd.setShowAll(true);
				invalidateOptionsMenu();	        
				ma.reloadApp(false);
				break;
            case R.id.action_favorite:
            	LogUtils.v(TAG, m_deviceType.toString()+": action_favorite");
                // Stores this fragment's device type; on the next menu build, "set" is hidden and
                // "purge" is shown.
                PreferencesUtil.setFavorite(m_deviceType);
                ma.sendShortToast("When it starts, the app will default to "+m_deviceType.toString());
                invalidateOptionsMenu();
            	break;
            case R.id.action_purge_favorite:
            	LogUtils.v(TAG, m_deviceType.toString()+": action_purge_favorite");
                PreferencesUtil.purgeFavorite();
                ma.sendShortToast("Default cleared");
                invalidateOptionsMenu();
            	break;
            case R.id.action_share_app:
            	LogUtils.v(TAG, m_deviceType.toString()+": action_share_app");
            	ma.shareApp();
            	break;
            case R.id.action_help:
            	LogUtils.v(TAG, m_deviceType.toString()+": action_help");
            	showHelp();
            	break;
        }
        return false;
    }
    
    /**
     * Each call starts a new thread and does not wait for it, so calls can overlap. The catch
     * covers only creating and starting the thread, not failures inside renderScreenshot.
     */
    private void loadScreenshot() {
    	LogUtils.v(TAG, "loadScreenshot");
        try {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                	renderScreenshot();
                }
            };
            final Thread t = new Thread(runnable);
            t.start();
        }catch(Exception e){
			if(e!=null){
    			final String stack = "ERROR: " + e.getMessage() + "\n\n"+LogUtils.e(TAG, e.getMessage(), e.getStackTrace());
				ma.showErrorDialog(stack);
			}
		}
	}
    /**
     * Runs on the worker thread. An unknown device only produces a toast. Otherwise it detects the
     * orientation, reads the frame counts, requires a Magic frame ID, then shows an existing
     * screenshot or generates one first.
     */
    private void renderScreenshot() {
        LogUtils.v(TAG, "renderScreenshot: "+m_deviceType);
        runShuffleAnimation();

        if(m_deviceType == MainActivity.deviceType.Unknown) {
            ma.sendLongToast("Unknown device");
        }else {
        	// RESET THE ORIENTATION
        	// (NOTE: m_Orientation IS *NOT* SAVED FROM ONE LIFE STATE TO THE NEXT)
        	m_Orientation = MainActivity.orientation.PORTRAIT;

            // DISCOVER THE ORIENTATION FROM THE IMAGE
            try{
                LogUtils.d(TAG, "ma.getCurrentPath(): " + ma.getCurrentPath());
            	m_Orientation = getImageOrientation(ma.getCurrentPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
            
            // CHECK MAX AND CURRENT VALUES
            final SessionData sd = SessionData.getInstance();
        	// Read after the orientation is known, because SessionData keys both the current and
        	// the max frame by orientation.
        	m_currFrame = sd.getCurrentFrame(m_deviceType, m_Orientation);
        	m_maxFrame = sd.getMaxFrame(m_deviceType, m_Orientation);
            LogUtils.d(TAG, "ORIENTATION: "+m_Orientation.toString()+" ("+String.valueOf(m_currFrame)+")");
            
            // CHECK TO SEE IF THE FRAME HAS A MAGIC ID
            final int frameID = getFrameID();
            if(frameID==-1) {
                LogUtils.d(TAG, "No known device frame");
            }else {
            	// WE'RE GOOD TO MOVE FORWARD, SO HERE WE GO!                            	

	            LogUtils.d(TAG, "USING FRAME ID: " + String.valueOf(frameID));

	            // A non-empty path means the screenshot already exists and is shown directly;
	            // m_Width and m_Height are not refreshed on this branch and keep their previous
	            // values.
	            String path = MainActivity.getCurrentScreenShot(m_deviceType, m_Orientation, m_currFrame);
	            if(!path.equals("")) {
		            // CHECK TO SEE IF WE'VE ALREADY MADE THE IMAGE
					LogUtils.d(TAG, "TEMP IMAGE FOUND: "+path);

					// SHORT CIRCUIT THE PROCESS BY DISPLAYING THE IMAGE AND QUITTING
		        	imageIsLoaded = true;
		            showScreenshot(path);
					invalidateOptionsMenu();
	            }else {
	            	// WE NEED TO GENERATE THE TEMPORARY IMAGE
	        	    LogUtils.d(TAG, "TEMP IMAGE NOT FOUND.");

	        	    try{
	        	    	// On an IOException the error dialog is shown and the method returns with
	        	    	// imageIsLoaded still false.
	        	    	path = ma.getScreenshotPath(m_deviceType, m_Orientation, m_currFrame);
            		}catch (IOException e){
            			final String stack = "ERROR: " + e.getMessage() + "\n\n"+
            				LogUtils.e(TAG, e.getMessage(), e.getStackTrace());
						ma.showErrorDialog(stack);
						return;
            		}

	            	// GET THE PIXELS FROM THE IMAGE
	        		try{
	        			// A FileNotFoundException is only logged; the dimensions keep their
	        			// previous values and the image is still displayed.
	        			final BitmapFactory.Options o = ma.getBitmapOptions(path);
	        			m_Height = o.outHeight;
	        			m_Width = o.outWidth;
        			} catch(final FileNotFoundException e) {
        			    LogUtils.wtf(TAG, e.getMessage());
        			}
	    	
	    	        //DISPLAY THE IMAGE
		        	imageIsLoaded = true;
		            showScreenshot(path);
	            	
		            LogUtils.d(TAG, "PHONE INVALIDATE");
					invalidateOptionsMenu();
		            LogUtils.d(TAG, "GENERATED SCREENSHOT: "+path);
	            } 
            }
        }
    }
    /**
     * The lock is held only while the runnable is posted; the view updates themselves run later on
     * the UI thread, in the order they were posted.
     */
    private synchronized void showScreenshot(final String path) {
    	// This method should be synchronized so that only one
    	// thread at a time tries to use the drawing system.
    	// TODO: This whole thing should be run in a threaded, 
    	// spinner controlled process.
    	LogUtils.v(TAG, "showScreenshot: "+path);
        final Runnable runnable = new Runnable() {                                                                                                                                               
            @Override        
            public void run() {                                                                                                                          
                try {
	            	//TODO: HAVING SYSTEM GC BUGS ME
	                System.gc();
                    final SessionData sd = SessionData.getInstance();
                    
                    File file = null;
                    final ImageView iv = (ImageView)m_RootView.findViewById(R.id.iv);

                    file = new File(path);
                    LogUtils.d(TAG, "PATH: "+file.getAbsolutePath());
                    // The drawable is decoded from the file on the UI thread.
                    iv.setImageDrawable(Drawable.createFromPath(file.getAbsolutePath()));
                    iv.setVisibility(View.VISIBLE);

                    // Hide the spinner and display the master layer
                    final ProgressBar spinner = (ProgressBar)m_RootView.findViewById(R.id.progressBar);
			        spinner.setVisibility(View.GONE);

					final TextView current = (TextView)m_RootView.findViewById(R.id.tvCurrent);
					final TextView max = (TextView)m_RootView.findViewById(R.id.tvMax);
					// Shown one-based: m_currFrame 2 with m_maxFrame 5 displays "3" and "/6".
					current.setText(String.valueOf(m_currFrame+1));
					max.setText("/" + String.valueOf(m_maxFrame+1));
					current.setVisibility(View.VISIBLE);
					max.setVisibility(View.VISIBLE);

			    	// LET THE USER KNOW THERE'S NO SHADOW FOR THIS IMAGE
			        final TextView noMessage = (TextView)m_RootView.findViewById(R.id.tvNoMessage);
			        noMessage.setVisibility(View.INVISIBLE);
			        if(sd.getUseShadow() && !m_hasShadow) {
			        	noMessage.setText(getResources().getString(R.string.text_no_shadow));
			        	noMessage.setVisibility(View.VISIBLE);
			        }
			        if(sd.getUseGlare() && !m_hasGlare) {
			        	noMessage.setText(getResources().getString(R.string.text_no_glare));
			        	noMessage.setVisibility(View.VISIBLE);
			        }
			        if((sd.getUseGlare()||sd.getUseShadow())&&!m_hasShadow&&!m_hasGlare) {
			        	noMessage.setText(getResources().getString(R.string.text_no_both));
			        	noMessage.setVisibility(View.VISIBLE);
			        }
            		
        			final TextView tvHeight = (TextView)m_RootView.findViewById(R.id.tvHeight);
        			final TextView tvWidth = (TextView)m_RootView.findViewById(R.id.tvWidth);
        			// This block only hides the size labels, and does so when no dimensions have
        			// been read.
        			if(m_Height+m_Width<=0){
        				tvHeight.setVisibility(View.INVISIBLE);
    					tvWidth.setVisibility(View.INVISIBLE);
        			}			           		
	            	final ImageView ivShuffle = (ImageView)m_RootView.findViewById(R.id.ivShuffle);
	            	// With imageIsLoaded now true, the animation fades the shuffle view in and the
	            	// placeholder out; clicks, disabled by shuffleFrame, are enabled again.
	            	runShuffleAnimation();
					ivShuffle.setClickable(true);

                }catch(final OutOfMemoryError e){
        			final String stack = "ERROR: " + e.getMessage() + "\n\n"+LogUtils.e(TAG, e.getMessage(), e.getStackTrace());
					ma.showErrorDialog(stack);
                }catch(final Exception e){
					if(e!=null){
            			final String stack = "ERROR: " + e.getMessage() + "\n\n"+LogUtils.e(TAG, e.getMessage(), e.getStackTrace());
						ma.showErrorDialog(stack);
					}
                }
            }
        };
        ma.runOnUiThread(runnable);
	}
    
    /**
     * Defaults to portrait. The path is parsed as a Uri and its path part is opened as a file. A
     * missing file clears the activity's current path, and failures show an error dialog; both
     * return portrait. Only the bounds are decoded, so no pixel memory is allocated. The result is
     * landscape only when width exceeds height: 1920x1080 gives landscape, and 1080x1080 gives
     * portrait.
     */
    private MainActivity.orientation getImageOrientation(final String path) throws IOException {
    	LogUtils.v(TAG, "getImageOrientation: "+path);
    	MainActivity.orientation or = MainActivity.orientation.PORTRAIT;
    	if(path.isEmpty()) {
    		LogUtils.w(TAG, "PATH IS EMPTY");
    	}else if(path.equalsIgnoreCase("")) {
    		LogUtils.w(TAG, "PATH==''");
    	}else {
            final Uri uri = Uri.parse(path);
        	LogUtils.v(TAG, "uri.getPath(): "+uri.getPath());
            final File f = new File(uri.getPath());
            if(!f.exists()){
            	// SOMETHING ELSE HAS CLAIMED THIS IMAGE AND DELETED IT!
            	// CLEAR THE MAIN ACTIVITY'S CURRENTPATH
            	ma.clearCurrentPath();
            }else{
			try {
	            final BitmapFactory.Options o = new BitmapFactory.Options();
		    	o.inJustDecodeBounds = true;

		    	FileInputStream fis = null;

	            fis = new FileInputStream(f);            	
		    	BitmapFactory.decodeStream(fis, null, o);
		    	fis.close();

				if(o.outWidth>o.outHeight) or = MainActivity.orientation.LANDSCAPE;
            }catch (final FileNotFoundException e) {
				if(e!=null){
	    			final String stack = "ERROR: " + e.getMessage() + "\n\n"+LogUtils.e(TAG, e.getMessage(), e.getStackTrace());
					ma.showErrorDialog(stack);
				}
    		}catch(final Exception e) {
				if(e!=null){
	    			final String stack = "ERROR: " + e.getMessage() + "\n\n"+LogUtils.e(TAG, e.getMessage(), e.getStackTrace());
					ma.showErrorDialog(stack);
				}
    		}
            }
    	}
        
        return or;
    }
    /**
     * Reads the current frame and its Magic object from SessionData. When the object is null, -1
     * is returned and m_hasGlare and m_hasShadow keep their values from the previous frame.
     */
    private int getFrameID() {
    	LogUtils.v(TAG, "getFrameID()");
    	int frameID = -1;
    	final SessionData sd = SessionData.getInstance();
    	m_currFrame = sd.getCurrentFrame(m_deviceType, m_Orientation);
    	LogUtils.v(TAG, "getFrameID(): "+m_deviceType.toString()+" | "+String.valueOf(m_currFrame));

        // GET THE MAGIC ID FOR THE CORRECT FRAME
        final Magic m = sd.getMagicObject(m_deviceType, m_Orientation, m_currFrame);

    	if(m!=null){
            m_hasGlare = m.hasGlare;
            m_hasShadow = m.hasShadow;
    		frameID = m.frameID;
	        LogUtils.i(TAG, "GOT MAGIC FRAMEID:" + frameID);
    	}
    	
    	return frameID;
    }
}
