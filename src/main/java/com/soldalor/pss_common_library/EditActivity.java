/*
 * Lets the user adjust a framed screenshot preview and redraws it after each change. onCreate
 * copies the current screen's layer bitmaps and the session's saved adjustment values into fields,
 * seeds the seek bars from them and wires the listeners. A user slider move, an arrow click within
 * its limit or a color choice updates a field and calls renderPreview, which rebuilds the
 * composite from the current screen's layers and posts it to the UI thread. Tab taps go through
 * toggleUI, which keeps selectedControl and opens or closes panels with circular reveals or alpha
 * fades. A Timer started in onCreate and cancelled in onDestroy runs EditHideTimerTask every 100
 * ms, while lastIndicatorTime holds the deadline for fading the value indicator.
 */
package com.soldalor.pss_common_library;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.soldalor.pss_common_library.objects.FrameDetails;
import com.soldalor.pss_common_library.objects.Magic;
import com.soldalor.pss_common_library.utils.FileUtil;
import com.soldalor.pss_common_library.utils.ImageUtil;
import com.soldalor.pss_common_library.utils.LogUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;

/**
 * Activity for adjusting the framed screenshot preview (rotation, position,
 * shadow, transparency and device color)
 */
public class EditActivity extends ActionBarActivity
{
    /**
     * Adjustment state read by renderPreview. These starting values only hold until onCreate
     * copies the saved session values over them. Rotations are signed and sit on their seek bars
     * at 180 + value, so rotX 0 shows as progress 180. A value of 100 leaves scale and shadowScale
     * unresized, and a shadowAlpha of 255 leaves the drop shadow untouched in renderPreview.
     */
    int rotX, rotY, rotZ, rotD = 100, alpha = 255, scale = 100, screenLeftRightPercent = 50, screenDownUpPercent = 50, shadowScale = 100,
        shadowLeftRightPercent = 45, shadowDownUpPercent = 55, shadowAlpha = 255, alphaBackground = 255;
    /**
     * Source of isChameleonFrame, which decides whether the device layer is recolored, whether the
     * color row or tab is shown and whether onCreate clears deviceColor.
     */
    private FrameDetails frameDetails;
    /**
     * Naked selects the renderPreview path that uses the bare screenshot with rotation and no
     * device frame; it also shows the rotate and distort controls.
     */
    private MainActivity.DeviceType deviceType;
    private MainActivity.Orientation orientation;
    /**
     * Color used for a chameleon frame in renderPreview. onCreate zeroes it for other frames, but
     * updateColorBox reloads it from the session, and drawColorBox overwrites it with the color of
     * whichever box is selected.
     */
    private int deviceColor;
    SessionData.AdvancedCustomizations advancedCustomizations;
    /**
     * Latest composite from renderPreview, handed to the UI thread through EditSetBitmapRunnable.
     */
    Bitmap previewBitmap;
    SessionData sessionData;
    private Magic magic;
    /**
     * Static, so it is shared by every instance of this activity and outlives it; onCreate reloads
     * it from the session, and renderPreview and updateColorBox read it.
     */
    static SessionData.CurrentScreen currentScreen = null;
    ImageView editImageView;
    /**
     * Read once from the session in onCreate; these flags decide which layers renderPreview draws
     * and which panels or tabs are shown.
     */
    private boolean useShadow;
    private boolean useDropShadow;
    private boolean useCustomImage;
    private boolean useGlare;
    /**
     * Working copies of the layers. renderPreview reassigns each of the six from currentScreen
     * before changing them, so every render starts from the current screen's bitmaps rather than
     * the previous render's output.
     */
    private Bitmap editScreenshot;
    private Bitmap editGlare;
    private Bitmap editDevice;
    private Bitmap editShadow;
    private Bitmap editDropShadow;
    private Bitmap editBackground;
    /**
     * Set only on the Naked path, where the drop shadow is laid onto a blank canvas of its own
     * size before the screenshot is combined with it.
     */
    private Bitmap dropShadowComposite;
    /**
     * Name of the open tab, or "" when none. toggleUI sets it to the tapped name, or clears it
     * when the same tab is tapped again.
     */
    private String selectedControl = "";
    String selectedColorName;
    /**
     * Epoch milliseconds after which the indicator may fade. showIndicator and
     * hideIndicatorIfExpired each move it 2000 ms past the current time.
     */
    long lastIndicatorTime = 0;
    /**
     * Created in onCreate and cancelled in onDestroy.
     */
    private Timer indicatorTimer;
    /**
     * Maps each tab label to its panel name. isInit is false here, so toggleUI animates the panels
     * it closes.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            switch (id)
            {
                case R.id.tvRotate:
                    toggleUI("ROTATE", false);
                    break;
                case R.id.tvMove:
                    toggleUI("MOVE", false);
                    break;
                case R.id.tvShadow:
                    toggleUI("SHADOW", false);
                    break;
                case R.id.tvTweak:
                    toggleUI("TWEAK", false);
                    break;
                case R.id.tvChameleon:
                    toggleUI("CHAMELEON", false);
                    break;
            }
        }
    };
    private final View.OnClickListener buttonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            switch (id)
            {
                // Each arrow steps its angle by one until it reaches the listed limit, re-syncs
                // the bar to 180 + angle and re-renders. At the limit it only moves focus.
                case R.id.Xleft:
                    // For example, with rotX at -100 a further left tap changes nothing. From -99
                    // it drops to -100 and the bar moves to progress 80.
                    if (rotX > -100)
                    {
                        rotX--;
                        ((SeekBar) findViewById(R.id.seekBarX)).setProgress(180 + rotX);
                        renderPreview();
                    }
                    break;
                case R.id.XRight:
                    if (rotX < 100)
                    {
                        rotX++;
                        ((SeekBar) findViewById(R.id.seekBarX)).setProgress(180 + rotX);
                        renderPreview();
                    }
                    break;
                case R.id.Yleft:
                    if (rotY > -97)
                    {
                        rotY--;
                        ((SeekBar) findViewById(R.id.seekBarY)).setProgress(180 + rotY);
                        renderPreview();
                    }
                    break;
                case R.id.YRight:
                    if (rotY < 97)
                    {
                        rotY++;
                        ((SeekBar) findViewById(R.id.seekBarY)).setProgress(180 + rotY);
                        renderPreview();
                    }
                    break;
                case R.id.Zleft:
                    if (rotZ > -171)
                    {
                        rotZ--;
                        ((SeekBar) findViewById(R.id.seekBarZ)).setProgress((180 + rotZ));
                        renderPreview();
                    }
                    break;
                case R.id.ZRight:
                    if (rotZ < 171)
                    {
                        rotZ++;
                        ((SeekBar) findViewById(R.id.seekBarZ)).setProgress(360 - (180 - rotZ));
                        renderPreview();
                    }
                    break;
            }
            // Runs after every arrow click, including those at a limit, so focus moves to the
            // spinner holder even when nothing changed.
            findViewById(R.id.llSpinnerHolder).requestFocus();
            findViewById(R.id.llSpinnerHolder).requestFocusFromTouch();
        }
    };
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // Only user drags are applied. The arrow buttons' setProgress calls also fire this
            // callback, with fromUser false, and are skipped so they neither overwrite a field nor
            // render twice.
            if (fromUser)
            {
                int id = seekBar.getId();
                switch (id)
                {
                    case R.id.seekBarScale:
                        scale = progress;
                        break;
                    case R.id.seekBarX:
                        // Removes the 180 offset: progress 150 gives rotX -30. No clamp is applied
                        // here, so the range comes from the bar's maximum rather than from the
                        // arrow limits.
                        rotX = (progress - 180);
                        break;
                    case R.id.seekBarY:
                        rotY = (progress - 180);
                        break;
                    case R.id.seekBarZ:
                        rotZ = (progress - 180);
                        break;
                    case R.id.seekBarD:
                        rotD = progress;
                        break;
                    case R.id.seekBarAlpha:
                        alpha = progress;
                        break;
                    case R.id.seekBarAlphaBg:
                        alphaBackground = progress;
                        break;
                    case R.id.seekBarLr:
                        screenLeftRightPercent = progress;
                        break;
                    case R.id.seekBarUd:
                        screenDownUpPercent = progress;
                        break;
                    case R.id.seekBarShadowScale:
                        shadowScale = progress;
                        break;
                    case R.id.seekBarShadowLeftRight:
                        shadowLeftRightPercent = progress;
                        break;
                    case R.id.seekBarShadowUpDown:
                        shadowDownUpPercent = progress;
                        break;
                    case R.id.seekBarShadowAlpha:
                        shadowAlpha = progress;
                        break;
                }
                // Each move rebuilds the whole preview on the thread that delivers the callback,
                // which is the UI thread.
                renderPreview();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
        }
    };
    /**
     * Each box passes its session color key to updateColorBox, which stores it as the preference,
     * redraws the boxes and renders.
     */
    private final View.OnClickListener colorClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            switch (id)
            {
                case R.id.color_white:
                    updateColorBox("SMART_COLOR_WHITE");
                    break;
                case R.id.smart_vibrant:
                    updateColorBox("SMART_COLOR_VIBRANT");
                    break;
                case R.id.smart_vibrant_light:
                    updateColorBox("SMART_COLOR_VIBRANT_LIGHT");
                    break;
                case R.id.smart_vibrant_dark:
                    updateColorBox("SMART_COLOR_VIBRANT_DARK");
                    break;
                case R.id.color_black:
                    updateColorBox("SMART_COLOR_BLACK");
                    break;
                case R.id.smart_muted:
                    updateColorBox("SMART_COLOR_MUTED");
                    break;
                case R.id.smart_muted_light:
                    updateColorBox("SMART_COLOR_MUTED_LIGHT");
                    break;
                case R.id.smart_muted_dark:
                    updateColorBox("SMART_COLOR_MUTED_DARK");
                    break;
            }
        }
    };

    // fades out the indicator once its display time has passed
    void hideIndicatorIfExpired()
    {
        Calendar now = Calendar.getInstance();
        // Once the deadline has passed it moves 2000 ms ahead, so repeated checks start a fade at
        // most once per two seconds; fadeView also returns at once if the indicator is already
        // hidden. Example: shown at t, checks before t+2000 do nothing, and the check at t+2000
        // fades it and sets the deadline to t+4000.
        if (now.getTimeInMillis() >= lastIndicatorTime)
        {
            lastIndicatorTime = now.getTimeInMillis() + 2000;
            fadeView(findViewById(R.id.tvIndicator), MainActivity.Fade.OUT);
        }
    }

    /**
     * Posts the bitmap through runOnUiThread, so a caller on another thread never sets the view
     * itself.
     */
    void showBitmap(ImageView view, Bitmap bitmap)
    {
        runOnUiThread(new EditShowBitmapRunnable(this, view, bitmap));
    }

    /**
     * Shows the values of the slider group that tag names: ROTATE, MOVE, SHADOW, or the others.
     */
    void getSliderValues(String tag)
    {
        // Matching ignores case. TWEAK and any other tag, CHAMELEON included, fall through to the
        // last line, which shows scale and both opacities.
        if (tag.equalsIgnoreCase("ROTATE"))
            showIndicator("X=" + rotX + " | Y=" + rotY + " | Z=" + rotZ + " | Distort=" + rotD);
        else if (tag.equalsIgnoreCase("MOVE"))
            showIndicator("LR=" + screenLeftRightPercent + " | UD=" + screenDownUpPercent);
        else if (tag.equalsIgnoreCase("SHADOW"))
            showIndicator("Scale=" + shadowScale + " | LR=" + shadowLeftRightPercent + " | UD=" + shadowDownUpPercent + " | Opacity=" + shadowAlpha);
        else
            showIndicator("Scale=" + scale + " | Opacity=" + alpha + " | Bg Opacity=" + alphaBackground);
    }

    // shows the indicator text and keeps it visible for the next two seconds
    void showIndicator(String text)
    {
        // Sets the text and visibility directly, so it must be called on the UI thread. The new
        // two-second deadline decides when a later check fades the indicator.
        lastIndicatorTime = Calendar.getInstance().getTimeInMillis() + 2000;
        View indicator = findViewById(R.id.tvIndicator);
        ((TextView) indicator).setText(text);
        indicator.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sessionData = SessionData.getInstance(this);
        // currentScreen must not be null, because its fields are read below without a check.
        currentScreen = sessionData.getCurrentScreen();
        // Sets the first deadline, so a check about two seconds after opening fades the indicator.
        lastIndicatorTime = Calendar.getInstance().getTimeInMillis() + 2000;
        setContentView(R.layout.activity_edit);
        // Checks the indicator every 100 ms, first after 100 ms, on the Timer's own thread, once
        // the indicator exists, until onDestroy cancels it.
        indicatorTimer = new Timer();
        indicatorTimer.scheduleAtFixedRate(new EditHideTimerTask(this), 100, 100);
        // start ad loading
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // A default request with no extra targeting. The banner is made visible straight away
        // rather than once it loads.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        findViewById(R.id.adView).setVisibility(View.VISIBLE);
        deviceType = currentScreen.deviceType;
        orientation = currentScreen.orientation;
        magic = MainActivity.m_Magic;
        advancedCustomizations = sessionData.getAdvancedCustomizations();
        // Copies the saved adjustments into the fields that the listeners and renderPreview use.
        rotX = advancedCustomizations.rotX;
        rotY = advancedCustomizations.rotY;
        rotZ = advancedCustomizations.rotZ;
        rotD = advancedCustomizations.rotD;
        alpha = advancedCustomizations.alpha;
        alphaBackground = advancedCustomizations.alphaBackground;
        screenLeftRightPercent = advancedCustomizations.screenLeftRightPercent;
        screenDownUpPercent = advancedCustomizations.screenDownUpPercent;
        scale = advancedCustomizations.scale;
        deviceColor = advancedCustomizations.deviceColor;
        shadowScale = advancedCustomizations.shadowScale;
        shadowLeftRightPercent = advancedCustomizations.shadowLeftRightPercent;
        shadowDownUpPercent = advancedCustomizations.shadowDownUpPercent;
        shadowAlpha = advancedCustomizations.shadowAlpha;
        frameDetails = currentScreen.frameDetails;
        // Non-chameleon frames start with no device color.
        if (!frameDetails.isChameleonFrame()) deviceColor = 0;
        useGlare = sessionData.getUseGlare();
        useShadow = sessionData.getUseShadow();
        useDropShadow = sessionData.getUseDropShadow();
        useCustomImage = sessionData.getUseCustomImage();
        editImageView = (ImageView) findViewById(R.id.editImageView);

        try
        {
            // Loads the wallpaper and resizes it with LANDSCAPE and 1126.0. An IOException, or any
            // other exception after it, is logged and leaves editBackground null.
            editBackground = ImageUtil.getBitmapFromPath(FileUtil.getWallpaperFile(), false);
            editBackground = ImageUtil.getResizedBitmap(editBackground, MainActivity.Orientation.LANDSCAPE, 1126.0);
        }
        catch (IOException e)
        {
            LogUtil.e("EditActivity", e.getMessage(), e.getStackTrace());
            editBackground = null;
        }
        catch (Exception e)
        {
            LogUtil.e("EditActivity", e.getMessage(), e.getStackTrace());
            editBackground = null;
        }
        // Layers come straight from the current screen, and renderPreview fetches them again on
        // each call.
        editScreenshot = currentScreen.editSS;
        editDevice = currentScreen.editDevice;
        editGlare = currentScreen.editGlare;
        editShadow = currentScreen.editShadow;
        editDropShadow = currentScreen.editDropShadow;
        // Without a base screenshot only the toast is shown. No preview is rendered and none of
        // the listeners below are attached, save and cancel included.
        if (editScreenshot == null)
        {
            sendLongToast(getString(R.string.edit_image_null_base_screenshot));
        }
        else
        {
            // tint the full screen background with the muted color of the current screen
            ((ImageView) findViewById(R.id.ivCurrentScreenBackgroundFilter)).setBackgroundColor(currentScreen.getColor(currentScreen.COLOR_ID_MUTED));
            // Started on its own thread, so it runs alongside the rest of onCreate.
            EditBlurRunnable blurRunnable = new EditBlurRunnable(this);
            new Thread(blurRunnable).start();
            // Recolors the device. updateColorBox with an empty name then loads the saved color
            // instead of storing one, and ends with the first renderPreview using the values
            // copied above.
            applyChameleonColor();
            // initialize the color picker
            updateColorBox("");
            // the seek bars
            SeekBar seekbar = (SeekBar) findViewById(R.id.seekBarScale);
            // Each bar gets its progress before its listener is attached, so these starting values
            // trigger no listener call.
            seekbar.setProgress(scale);
            seekbar.setOnSeekBarChangeListener(seekBarListener);
            seekbar = (SeekBar) findViewById(R.id.seekBarAlpha);
            seekbar.setProgress(alpha);
            seekbar.setOnSeekBarChangeListener(seekBarListener);
            seekbar = (SeekBar) findViewById(R.id.seekBarAlphaBg);
            seekbar.setProgress(alphaBackground);
            seekbar.setOnSeekBarChangeListener(seekBarListener);
            seekbar = (SeekBar) findViewById(R.id.seekBarLr);
            seekbar.setProgress(screenLeftRightPercent);
            seekbar.setOnSeekBarChangeListener(seekBarListener);
            seekbar = (SeekBar) findViewById(R.id.seekBarUd);
            seekbar.setProgress(screenDownUpPercent);
            seekbar.setOnSeekBarChangeListener(seekBarListener);
            seekbar = (SeekBar) findViewById(R.id.seekBarD);
            seekbar.setProgress(rotD);
            seekbar.setOnSeekBarChangeListener(seekBarListener);
            seekbar = (SeekBar) findViewById(R.id.seekBarX);
            // The rotation bars use the same 180 offset that the listener removes: rotX -20 is set
            // as progress 160.
            seekbar.setProgress(180 + rotX);
            seekbar.setOnSeekBarChangeListener(seekBarListener);
            seekbar = (SeekBar) findViewById(R.id.seekBarY);
            seekbar.setProgress(180 + rotY);
            seekbar.setOnSeekBarChangeListener(seekBarListener);
            seekbar = (SeekBar) findViewById(R.id.seekBarZ);
            seekbar.setProgress(180 + rotZ);
            seekbar.setOnSeekBarChangeListener(seekBarListener);
            seekbar = (SeekBar) findViewById(R.id.seekBarShadowScale);
            seekbar.setProgress(shadowScale);
            seekbar.setOnSeekBarChangeListener(seekBarListener);
            seekbar = (SeekBar) findViewById(R.id.seekBarShadowLeftRight);
            seekbar.setProgress(shadowLeftRightPercent);
            seekbar.setOnSeekBarChangeListener(seekBarListener);
            seekbar = (SeekBar) findViewById(R.id.seekBarShadowUpDown);
            seekbar.setProgress(shadowDownUpPercent);
            seekbar.setOnSeekBarChangeListener(seekBarListener);
            seekbar = (SeekBar) findViewById(R.id.seekBarShadowAlpha);
            seekbar.setProgress(shadowAlpha);
            seekbar.setOnSeekBarChangeListener(seekBarListener);
            // save and cancel actions
            View currentView = findViewById(R.id.tvSave);
            // The save and cancel handlers receive this activity.
            currentView.setOnClickListener(new EditSaveListener(this));
            currentView = findViewById(R.id.tvCancel);
            currentView.setOnClickListener(new EditBackListener(this));
            // x, y, z left/right buttons
            currentView = findViewById(R.id.Xleft);
            currentView.setOnClickListener(buttonClickListener);
            currentView = findViewById(R.id.XRight);
            currentView.setOnClickListener(buttonClickListener);
            currentView = findViewById(R.id.Yleft);
            currentView.setOnClickListener(buttonClickListener);
            currentView = findViewById(R.id.YRight);
            currentView.setOnClickListener(buttonClickListener);
            currentView = findViewById(R.id.Zleft);
            currentView.setOnClickListener(buttonClickListener);
            currentView = findViewById(R.id.ZRight);
            currentView.setOnClickListener(buttonClickListener);
            // color selection listeners
            currentView = findViewById(R.id.color_white);
            currentView.setOnClickListener(colorClickListener);
            currentView = findViewById(R.id.smart_vibrant);
            currentView.setOnClickListener(colorClickListener);
            currentView = findViewById(R.id.smart_vibrant_light);
            currentView.setOnClickListener(colorClickListener);
            currentView = findViewById(R.id.smart_vibrant_dark);
            currentView.setOnClickListener(colorClickListener);
            currentView = findViewById(R.id.smart_muted);
            currentView.setOnClickListener(colorClickListener);
            currentView = findViewById(R.id.color_black);
            currentView.setOnClickListener(colorClickListener);
            currentView = findViewById(R.id.smart_muted_light);
            currentView.setOnClickListener(colorClickListener);
            currentView = findViewById(R.id.smart_muted_dark);
            currentView.setOnClickListener(colorClickListener);
            // Tab labels; each tap goes to toggleUI.
            currentView = findViewById(R.id.tvRotate);
            currentView.setOnClickListener(tabClickListener);
            currentView = findViewById(R.id.tvMove);
            currentView.setOnClickListener(tabClickListener);
            currentView = findViewById(R.id.tvShadow);
            currentView.setOnClickListener(tabClickListener);
            currentView = findViewById(R.id.tvTweak);
            currentView.setOnClickListener(tabClickListener);
            currentView = findViewById(R.id.tvChameleon);
            currentView.setOnClickListener(tabClickListener);
            LogUtil.i("EditActivity", "buildUIControls");
            // A resource flag picks between two setups. On the large landscape layout every panel
            // is set visible or gone up front; otherwise the tab labels are shown or hidden
            // instead.
            boolean isLargeScreen = getResources().getBoolean(R.bool.isLargeLand);
            if (isLargeScreen)
            {
                int visibility = View.GONE;
                // Rotation rows appear only for the Naked device type.
                if (deviceType == MainActivity.DeviceType.Naked) visibility = View.VISIBLE;
                findViewById(R.id.llRotate).setVisibility(visibility);
                findViewById(R.id.rlX).setVisibility(visibility);
                findViewById(R.id.rlY).setVisibility(visibility);
                findViewById(R.id.rlZ).setVisibility(visibility);
                // The shadow panel needs drop shadows enabled and a drop shadow layer.
                // editDropShadow here holds what renderPreview left it after the render triggered
                // by updateColorBox above.
                visibility = (useDropShadow && editDropShadow != null) ? View.VISIBLE : View.GONE;
                findViewById(R.id.llShadow).setVisibility(visibility);
                // The first render above has already replaced editBackground with
                // currentScreen.editBg, so this test reads that bitmap. The move panel and the
                // scale and background opacity rows appear only with a custom image.
                visibility = (useCustomImage && editBackground != null) ? View.VISIBLE : View.GONE;
                findViewById(R.id.llMove).setVisibility(visibility);
                findViewById(R.id.llTweak).setVisibility(View.VISIBLE);
                findViewById(R.id.rlAlpha).setVisibility(View.VISIBLE);
                visibility = (useCustomImage && editBackground != null) ? View.VISIBLE : View.GONE;
                if (visibility == View.VISIBLE)
                {
                    findViewById(R.id.rlScale).setVisibility(visibility);
                    findViewById(R.id.rlAlphaBg).setVisibility(visibility);
                }
                else
                {
                    findViewById(R.id.rlScale).setVisibility(View.GONE);
                    findViewById(R.id.rlAlphaBg).setVisibility(View.GONE);
                }
                // The distort row belongs to the Naked path, the only path that passes rotD to
                // rotateBitmap.
                if (deviceType == MainActivity.DeviceType.Naked)
                    findViewById(R.id.rlD).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.rlD).setVisibility(View.GONE);
                // The color row appears only for chameleon frames.
                if (frameDetails.isChameleonFrame())
                    findViewById(R.id.rlChameleon).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.rlChameleon).setVisibility(View.GONE);
            }
            else
            {
                TextView rotateView = ((TextView) findViewById(R.id.tvRotate));
                TextView moveView = ((TextView) findViewById(R.id.tvMove));
                TextView tweakView = ((TextView) findViewById(R.id.tvTweak));
                TextView shadowView = ((TextView) findViewById(R.id.tvShadow));
                TextView chameleonView = ((TextView) findViewById(R.id.tvChameleon));
                // On this layout the tweak tab and the alpha row are shown for every device type.
                tweakView.setVisibility(View.VISIBLE);
                if (frameDetails.isChameleonFrame())
                {
                    chameleonView.setVisibility(View.VISIBLE);
                    if (isLargeScreen) toggleUI("CHAMELEON", true);
                }
                else
                {
                    chameleonView.setVisibility(View.GONE);
                }
                // Naked devices get the rotate tab and the distort row; others lose both.
                if (deviceType == MainActivity.DeviceType.Naked)
                {
                    if (isLargeScreen) toggleUI("ROTATE", true);
                    rotateView.setVisibility(View.VISIBLE);
                    if (isLargeScreen) toggleUI("SHADOW", true);
                    findViewById(R.id.rlD).setVisibility(View.VISIBLE);
                }
                else
                {
                    rotateView.setVisibility(View.GONE);
                    findViewById(R.id.rlD).setVisibility(View.GONE);
                }
                // The shadow tab needs drop shadows enabled and a drop shadow layer, as on the
                // large layout.
                if (useDropShadow && editDropShadow != null)
                {
                    if (isLargeScreen) toggleUI("SHADOW", true);
                    shadowView.setVisibility(View.VISIBLE);
                }
                else
                {
                    shadowView.setVisibility(View.GONE);
                }
                // A custom image shows the move tab and the scale and background opacity rows.
                // Without one, only the move tab and the background opacity row are hidden, and
                // rlScale keeps the visibility the layout gave it.
                if (useCustomImage && editBackground != null)
                {
                    if (isLargeScreen) toggleUI("MOVE", true);
                    moveView.setVisibility(View.VISIBLE);
                    findViewById(R.id.rlScale).setVisibility(View.VISIBLE);
                    findViewById(R.id.rlAlphaBg).setVisibility(View.VISIBLE);
                }
                else
                {
                    moveView.setVisibility(View.GONE);
                    findViewById(R.id.rlAlphaBg).setVisibility(View.GONE);
                }
                if (isLargeScreen) toggleUI("TWEAK", true);
                tweakView.setVisibility(View.VISIBLE);
                findViewById(R.id.rlAlpha).setVisibility(View.VISIBLE);
                if (isLargeScreen)
                {
                    rotateView.setVisibility(View.GONE);
                    moveView.setVisibility(View.GONE);
                    tweakView.setVisibility(View.GONE);
                    shadowView.setVisibility(View.GONE);
                    chameleonView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Tints the device layer with the saved preference at 255, only for chameleon frames that have
     * a device layer. renderPreview refetches editDevice from currentScreen and tints it with
     * deviceColor, so this tint lasts only until the next render.
     */
    private void applyChameleonColor()
    {
        if (frameDetails.isChameleonFrame() && (editDevice != null))
        {
            editDevice = ImageUtil.colorBitmap(editDevice, sessionData.getSmartDeviceColorPreferenceInt(), 255);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the Timer so its thread does not keep running the indicator task after the
        // activity is gone.
        indicatorTimer.cancel();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Stores a new color choice, or with "" reads the saved one, then redraws the eight boxes,
     * recolors the device and renders. The box whose key equals selectedColorName, ignoring case,
     * sets deviceColor in drawColorBox; if no key matches, deviceColor keeps its last value.
     */
    final void updateColorBox(final String newColorName)
    {
        LogUtil.i("EditActivity", "updateColorBox: " + newColorName);
        // Color selection code
        SessionData sessionData = SessionData.getInstance(this);
        // An empty name means load rather than store. Only the load path also takes deviceColor
        // from the stored preference.
        if (!newColorName.isEmpty())
        {
            sessionData.setSmartDeviceColorPreference(newColorName);
            selectedColorName = newColorName;
        }
        else
        {
            selectedColorName = sessionData.getSmartDeviceColorPreference();
            deviceColor = sessionData.getSmartDeviceColorPreferenceInt();
        }
        // Tints for the selection mark: the white box gets a black mark and every other box a
        // white one. parseColor gives six-digit colors full alpha, so black is 0xFF000000, not
        // zero, and drawColorBox always applies the tint here.
        int white = Color.parseColor("#FFFFFF");
        int black = Color.parseColor("#000000");
        // Every box gets empty top text. The eight keys match the ones colorClickListener sends.
        drawColorBox(findViewById(R.id.color_white), "", "White", Color.parseColor("#FFFFFF"), selectedColorName.equalsIgnoreCase("SMART_COLOR_WHITE"), black);
        drawColorBox(findViewById(R.id.smart_vibrant), "", "Vibrant", currentScreen.getColor(currentScreen.COLOR_ID_VIBRANT), selectedColorName.equalsIgnoreCase("SMART_COLOR_VIBRANT"), white);
        drawColorBox(findViewById(R.id.smart_vibrant_light), "", "Vibrant Light", currentScreen.getColor(currentScreen.COLOR_ID_VIBRANT_LIGHT), selectedColorName.equalsIgnoreCase("SMART_COLOR_VIBRANT_LIGHT"), white);
        drawColorBox(findViewById(R.id.smart_vibrant_dark), "", "Vibrant Dark", currentScreen.getColor(currentScreen.COLOR_ID_VIBRANT_DARK), selectedColorName.equalsIgnoreCase("SMART_COLOR_VIBRANT_DARK"), white);
        drawColorBox(findViewById(R.id.color_black), "", "Black", Color.parseColor("#000000"), selectedColorName.equalsIgnoreCase("SMART_COLOR_BLACK"), white);
        drawColorBox(findViewById(R.id.smart_muted), "", "Muted", currentScreen.getColor(currentScreen.COLOR_ID_MUTED), selectedColorName.equalsIgnoreCase("SMART_COLOR_MUTED"), white);
        drawColorBox(findViewById(R.id.smart_muted_light), "", "Muted Light", currentScreen.getColor(currentScreen.COLOR_ID_MUTED_LIGHT), selectedColorName.equalsIgnoreCase("SMART_COLOR_MUTED_LIGHT"), white);
        drawColorBox(findViewById(R.id.smart_muted_dark), "", "Muted Dark", currentScreen.getColor(currentScreen.COLOR_ID_MUTED_DARK), selectedColorName.equalsIgnoreCase("SMART_COLOR_MUTED_DARK"), white);
        // colorize the virtual device
        applyChameleonColor();
        // render the preview
        renderPreview();
    }

    /**
     * Fills one color box with its background color, labels and selection mark, and writes
     * deviceColor when the box is selected.
     */
    private void drawColorBox(View v, String topText, String bottomText, int color, boolean isSelected, int colorForSelection)
    {
        LogUtil.i("EditActivity", "tt: " + topText + "; bt: " + bottomText + "; c" + color + "; s" + isSelected);
        ((TextView) v.findViewById(R.id.background)).setBackgroundColor(color);
        ((TextView) v.findViewById(R.id.color_text_top)).setText(topText);
        TextView currentView = (TextView) v.findViewById(R.id.color_text_bottom);
        currentView.setText(bottomText);
        // Labels other than "Vibrant" and "Custom Color" are grayed. The test ignores case, so
        // "Vibrant Light" turns gray while "Vibrant" keeps its current text color.
        if (!bottomText.equalsIgnoreCase("Vibrant") && !bottomText.equalsIgnoreCase("Custom Color"))
        {
            currentView.setTextColor(getColor(getApplicationContext(), R.color.gray));
        }
        // selection icon: reveal it when selected, hide it otherwise
        ImageView iv = (ImageView) v.findViewById(R.id.isSelected);
        // A zero color skips the tint.
        if (colorForSelection != 0) iv = ImageUtil.tintImageView(iv, colorForSelection);
        if (isSelected)
        {
            LogUtil.d("EditActivity", "FADING IN: " + bottomText + " (" + color + ")");
            // This is how a chosen color reaches renderPreview, which updateColorBox calls after
            // drawing the boxes.
            deviceColor = color;
            reveal(iv);
        }
        else
        {
            LogUtil.d("EditActivity", "FADING OUT: " + bottomText);
            hide(iv);
        }
    }

    /**
     * Resolves a color resource through ContextCompat; used for the gray and orange tab label
     * colors.
     */
    public static final int getColor(Context context, int id)
    {
        final int version = Build.VERSION.SDK_INT;
        return ContextCompat.getColor(context, id);
    }

    /**
     * Opens or closes one panel. A tab that is not yet selected turns orange and its panel is
     * revealed; tapping the selected tab grays it and hides its panel with a circular animation.
     * The other labels go gray, and unless isInit is true the other panels fade out. For example,
     * tapping MOVE twice from none first reveals llMove and sets selectedControl to MOVE, then
     * hides it and clears selectedControl.
     */
    private void toggleUI(String which, boolean isInit)
    {
        LogUtil.i("EditActivity", "toggleUI: " + which);
        TextView rotateView = (TextView) findViewById(R.id.tvRotate);
        TextView moveView = (TextView) findViewById(R.id.tvMove);
        TextView tweakView = (TextView) findViewById(R.id.tvTweak);
        TextView shadowView = (TextView) findViewById(R.id.tvShadow);
        TextView chameleonView = (TextView) findViewById(R.id.tvChameleon);
        // The branches are separate if statements, but the names differ so at most one runs. An
        // unknown name changes no view and only updates selectedControl.
        if (which.equalsIgnoreCase("ROTATE"))
        {
            if (selectedControl.equalsIgnoreCase("ROTATE"))
                rotateView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            else rotateView.setTextColor(getColor(getApplicationContext(), R.color.holoOrangeDark));
            moveView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            tweakView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            shadowView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            chameleonView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            // hide ours
            if (selectedControl.equalsIgnoreCase("ROTATE"))
            {
                if (!isInit) hide(findViewById(R.id.llRotate), true);
            } // show ours
            else reveal(findViewById(R.id.llRotate));
            // hide others
            if (!isInit)
            {
                hide(findViewById(R.id.llMove));
                hide(findViewById(R.id.llTweak));
                hide(findViewById(R.id.llShadow));
                hide(findViewById(R.id.rlChameleon));
            }
        }
        if (which.equalsIgnoreCase("MOVE"))
        {
            rotateView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            if (selectedControl.equalsIgnoreCase("MOVE"))
                moveView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            else moveView.setTextColor(getColor(getApplicationContext(), R.color.holoOrangeDark));
            tweakView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            shadowView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            chameleonView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            if (!isInit) hide(findViewById(R.id.llRotate));
            if (selectedControl.equalsIgnoreCase("MOVE"))
            {
                if (!isInit) hide(findViewById(R.id.llMove), true);
            }
            else reveal(findViewById(R.id.llMove));
            if (!isInit)
            {
                hide(findViewById(R.id.llTweak));
                hide(findViewById(R.id.llShadow));
                hide(findViewById(R.id.rlChameleon));
            }
        }
        if (which.equalsIgnoreCase("TWEAK"))
        {
            rotateView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            moveView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            if (selectedControl.equalsIgnoreCase(which))
                tweakView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            else tweakView.setTextColor(getColor(getApplicationContext(), R.color.holoOrangeDark));
            shadowView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            chameleonView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            if (!isInit)
            {
                hide(findViewById(R.id.llRotate));
                hide(findViewById(R.id.llMove));
            }
            if (selectedControl.equalsIgnoreCase(which))
            {
                if (!isInit) hide(findViewById(R.id.llTweak), true);
            }
            else reveal(findViewById(R.id.llTweak));
            if (!isInit)
            {
                hide(findViewById(R.id.llShadow));
                hide(findViewById(R.id.rlChameleon));
            }
        }
        if (which.equalsIgnoreCase("SHADOW"))
        {
            rotateView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            moveView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            tweakView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            if (selectedControl.equalsIgnoreCase("SHADOW"))
                shadowView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            else shadowView.setTextColor(getColor(getApplicationContext(), R.color.holoOrangeDark));
            chameleonView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            if (!isInit)
            {
                hide(findViewById(R.id.llRotate));
                hide(findViewById(R.id.llMove));
                hide(findViewById(R.id.llTweak));
            }
            if (selectedControl.equalsIgnoreCase("SHADOW"))
            {
                if (!isInit) hide(findViewById(R.id.llShadow), true);
            }
            else reveal(findViewById(R.id.llShadow));
            // Unlike the other branches, this one hides the chameleon row even when isInit is
            // true.
            hide(findViewById(R.id.rlChameleon));
        }
        if (which.equalsIgnoreCase("CHAMELEON"))
        {
            rotateView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            moveView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            tweakView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            shadowView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            if (selectedControl.equalsIgnoreCase("CHAMELEON"))
                chameleonView.setTextColor(getColor(getApplicationContext(), R.color.gray));
            else
                chameleonView.setTextColor(getColor(getApplicationContext(), R.color.holoOrangeDark));
            if (!isInit)
            {
                hide(findViewById(R.id.llRotate));
                hide(findViewById(R.id.llMove));
                hide(findViewById(R.id.llTweak));
                hide(findViewById(R.id.llShadow));
            }
            if (selectedControl.equalsIgnoreCase("CHAMELEON"))
            {
                if (!isInit) hide(findViewById(R.id.rlChameleon), true);
            }
            else reveal(findViewById(R.id.rlChameleon));
        }
        // For example, "SHADOW" becomes "" when it is already selected; otherwise it replaces any
        // other selection.
        if (selectedControl.equalsIgnoreCase(which))
            selectedControl = "";
        else
            selectedControl = which;
    }

    /**
     * Reveals a view with a circular animation on API 21 and later, where createCircularReveal
     * exists. It falls back to an alpha fade on earlier versions or when creating the animator
     * throws.
     */
    public void reveal(final View v)
    {
        LogUtil.i("EditActivity", "reveal");
        if (Build.VERSION.SDK_INT > 20)
        {
            try
            {
                // Views that are already visible are left alone. The circle grows from the center
                // to the larger side: a 400 by 300 view starts at (200, 150) and ends at radius
                // 400.
                if (v.getVisibility() != View.VISIBLE)
                {
                    LogUtil.i("EditActivity", "doCircularReveal");
                    Animator anim = android.view.ViewAnimationUtils.createCircularReveal(v, v.getWidth() / 2, v.getHeight() / 2, 0, Math.max(v.getWidth(), v.getHeight()));
                    // The animation is started through runOnUiThread.
                    runOnUiThread(new EditShowAnimRunnable(this, v, anim));
                }
            }
            catch (final Exception e)
            {
                fadeView(v, MainActivity.Fade.IN);
            }
        }
        else
        {
            fadeView(v, MainActivity.Fade.IN);
        }
    }

    /**
     * A plain fade out, used for panels closed as a side effect of opening another.
     */
    public void hide(final View v)
    {
        LogUtil.i("EditActivity", "hide");
        fadeView(v, MainActivity.Fade.OUT);
    }

    /**
     * With fancy set, shrinks the view in a circle toward its center on API 21 and later.
     * Otherwise, or before 21, or when the animator throws, it fades the view out.
     */
    public void hide(final View v, boolean fancy)
    {
        LogUtil.i("EditActivity", "hide");
        if (!fancy)
        {
            fadeView(v, MainActivity.Fade.OUT);
        }
        else
        {
            if (Build.VERSION.SDK_INT > 20)
            {
                try
                {
                    // Skipped when the view is already INVISIBLE. The radius runs from the larger
                    // side down to 0.
                    if (v.getVisibility() != View.INVISIBLE)
                    {
                        LogUtil.i("EditActivity", "doCircularHide");
                        Animator anim = ViewAnimationUtils.createCircularReveal(v, v.getWidth() / 2, v.getHeight() / 2, Math.max(v.getWidth(), v.getHeight()), 0);
                        runOnUiThread(new EditHideAnimRunnable(this, anim, v));
                    }
                }
                catch (final Exception e)
                {
                    fadeView(v, MainActivity.Fade.OUT);
                }
            }
            else
            {
                fadeView(v, MainActivity.Fade.OUT);
            }
        }
    }

    /**
     * Runs a 250 ms alpha change. EditFadeListener receives the direction and the view for the
     * animation's callbacks.
     */
    void fadeView(final View v, final MainActivity.Fade direction)
    {
        // Returns at once when the view is already where the fade would take it: fading out a view
        // that is INVISIBLE or GONE, or fading in one that is VISIBLE.
        if (
                (direction == MainActivity.Fade.OUT && (v.getVisibility() == View.INVISIBLE || v.getVisibility() == View.GONE))
                        ||
                        (direction == MainActivity.Fade.IN && v.getVisibility() == View.VISIBLE)
                )
        {
            return;
        }
        Animation anim;
        if (direction == MainActivity.Fade.OUT)
        {
            anim = new AlphaAnimation(1.0f, 0.0f);
        }
        else
        {
            anim = new AlphaAnimation(0.0f, 1.0f);
        }
        anim.setDuration(250); //You can manage the time of the blink with this parameter
        anim.setAnimationListener(new EditFadeListener(this, direction, v));
        // The animation is started on the UI thread through EditStartAnimRunnable.
        runOnUiThread(new EditStartAnimRunnable(this, v, anim));
    }

    /**
     * Applies opacity and color to the current screen's layers. It then composes either the bare,
     * possibly rotated screenshot with its drop shadow (Naked) or the framed screenshot with
     * glare, shadow and drop shadow. The custom background and background color come last, and the
     * result is posted. All bitmap work runs on the calling thread.
     */
    final void renderPreview()
    {
        // Always start from the current screen's images
        editScreenshot = currentScreen.editSS;
        editDevice = currentScreen.editDevice;
        // Only one layer takes alpha. A chameleon device is recolored with deviceColor at that
        // alpha, a Naked device fades the screenshot, and any other device fades the frame.
        if (frameDetails.isChameleonFrame())
        {
            editDevice = ImageUtil.colorBitmap(editDevice, deviceColor, alpha);
        }
        else if (deviceType == MainActivity.DeviceType.Naked)
        {
            editScreenshot = ImageUtil.setAlpha(editScreenshot, alpha);
        }
        else
        {
            editDevice = ImageUtil.setAlpha(editDevice, alpha);
        }
        editGlare = currentScreen.editGlare;
        editShadow = currentScreen.editShadow;
        editDropShadow = currentScreen.editDropShadow;
        // The custom background is also refetched, so the background alpha below is applied to a
        // fresh bitmap each time.
        editBackground = currentScreen.editBg;
        if (useDropShadow && (editDropShadow != null))
        {
            // make it semi-transparent
            if (shadowAlpha != 255)
            {
                // At 255 the layer is used unchanged.
                editDropShadow = ImageUtil.setAlpha(editDropShadow, shadowAlpha);
            }
        }
        if (deviceType == MainActivity.DeviceType.Naked)
        {
            // With all three angles at zero the rotation step is skipped.
            if ((rotX == 0) && (rotY == 0) && (rotZ == 0))
            {
                previewBitmap = editScreenshot;
                if (useDropShadow && (editDropShadow != null))
                {
                    // A shadowScale of 100 skips the resize.
                    if (shadowScale != 100)
                    {
                        editDropShadow = ImageUtil.getResizedBitmap(editDropShadow, shadowScale);
                    }
                    // The shadow is centered on a blank canvas of its own size, offset by the
                    // shadow percentages, and the screenshot is combined with that canvas. On this
                    // unrotated path the result is then squared.
                    dropShadowComposite = ImageUtil.createBitmap(editDropShadow.getWidth(), editDropShadow.getHeight(), editDropShadow.getConfig());
                    dropShadowComposite = ImageUtil.combineImages(dropShadowComposite, editDropShadow, ImageUtil.SizeMatch.NONE, ImageUtil.OffsetType.CENTER, shadowDownUpPercent, shadowLeftRightPercent, 0);
                    previewBitmap = ImageUtil.combineImages(dropShadowComposite, previewBitmap, ImageUtil.SizeMatch.NONE);
                }
                previewBitmap = ImageUtil.getSquare(previewBitmap);
            }
            else
            {
                // we have no shadow, no device, etc. Just rotate the screenshot
                previewBitmap = ImageUtil.rotateBitmap(editScreenshot, rotX, rotY, rotZ, (rotD / 4), 0);
                if (useDropShadow && (editDropShadow != null))
                {
                    // The shadow turns by the same angles as the screenshot so the two stay
                    // aligned. On this path it is resized after rotating.
                    Bitmap rotatedShadow = ImageUtil.rotateBitmap(editDropShadow, rotX, rotY, rotZ, (rotD / 4), 0);
                    if (shadowScale != 100)
                    {
                        rotatedShadow = ImageUtil.getResizedBitmap(rotatedShadow, shadowScale);
                    }
                    dropShadowComposite = ImageUtil.createBitmap(rotatedShadow.getWidth(), rotatedShadow.getHeight(), rotatedShadow.getConfig());
                    dropShadowComposite = ImageUtil.combineImages(dropShadowComposite, rotatedShadow, ImageUtil.SizeMatch.NONE, ImageUtil.OffsetType.CENTER, shadowDownUpPercent, shadowLeftRightPercent, 0);
                    previewBitmap = ImageUtil.combineImages(dropShadowComposite, previewBitmap, ImageUtil.SizeMatch.NONE);
                }
            }
        }
        else
        {
            // Framed path: the screenshot is placed on the device frame.
            previewBitmap = editScreenshot;
            // When both MainActivity offsets are zero, the frame's magic percentages place the
            // screenshot from the top left; otherwise the offsets place it from the center.
            if ((MainActivity.downOffset == 0) && (MainActivity.leftOffset == 0))
                previewBitmap = ImageUtil.combineImages(editDevice, previewBitmap, ImageUtil.SizeMatch.NONE, ImageUtil.OffsetType.TOPLEFT, magic.getDownPercent(), magic.getLeftPercent(), 0);
            else
                previewBitmap = ImageUtil.combineImages(editDevice, previewBitmap, ImageUtil.SizeMatch.NONE, ImageUtil.OffsetType.CENTER, MainActivity.downOffset, MainActivity.leftOffset, 0);
            // Glare is combined first and the plain shadow second, each only when enabled and
            // present.
            if (useGlare && (editGlare != null))
            {
                previewBitmap = ImageUtil.combineImages(previewBitmap, editGlare, ImageUtil.SizeMatch.NONE);
            }
            if (useShadow && (editShadow != null))
            {
                previewBitmap = ImageUtil.combineImages(editShadow, previewBitmap, ImageUtil.SizeMatch.NONE);
            }
            // sometimes we want to give the screenshot a "drop shadow" that appears to float over the wallpaper
            if (useDropShadow && (editDropShadow != null))
            {
                // Squared before the drop shadow so the canvas below takes the square's size.
                previewBitmap = ImageUtil.getSquare(previewBitmap);
                if (shadowScale != 100)
                {
                    editDropShadow = ImageUtil.getResizedBitmap(editDropShadow, shadowScale);
                }
                // place the shadow on a canvas the size of the preview, offset by the shadow percentages
                editDropShadow = ImageUtil.combineImages(ImageUtil.createBitmap(previewBitmap.getWidth(), previewBitmap.getHeight(), previewBitmap.getConfig()), editDropShadow, ImageUtil.SizeMatch.NONE, ImageUtil.OffsetType.CENTER, shadowDownUpPercent, shadowLeftRightPercent, 0);
                previewBitmap = ImageUtil.combineImages(editDropShadow, previewBitmap, ImageUtil.SizeMatch.NONE);
            }
            // Without a drop shadow drawn the squaring happens here, so every framed path ends square.
            if (!useDropShadow || (editDropShadow == null))
            {
                previewBitmap = ImageUtil.getSquare(previewBitmap);
            }
        }
        if (useCustomImage && (editBackground != null))
        {
            // Scale resizes against the preview height: an 800 px tall preview at scale 75 gives
            // 600.0, passed with PORTRAIT to getResizedBitmap.
            if (scale != 100)
            {
                double width = previewBitmap.getHeight() * ((double) scale) / 100.0;
                previewBitmap = ImageUtil.getResizedBitmap(previewBitmap, MainActivity.Orientation.PORTRAIT, width);
            }
            // Background opacity is applied, then the preview is centered on the background and
            // offset by the move percentages.
            editBackground = ImageUtil.setAlpha(editBackground, alphaBackground);
            previewBitmap = ImageUtil.combineImages(editBackground, previewBitmap, ImageUtil.SizeMatch.NONE, ImageUtil.OffsetType.CENTER, screenDownUpPercent, screenLeftRightPercent, 0);
        }
        // A value of 0 means no background color fill.
        if (MainActivity.m_BackgroundColor != 0)
        {
            previewBitmap = ImageUtil.drawBackgroundColor(previewBitmap, MainActivity.m_BackgroundColor);
        }
        // The finished bitmap is handed over on the UI thread.
        runOnUiThread(new EditSetBitmapRunnable(this));
    }

    /**
     * Always shows the paid-app toast and returns false.
     */
    public boolean isPaidApp()
    {
        sendShortToast("This feature is available in the paid app.");
        return false;
    }

    public void sendShortToast(String string)
    {
        showToast(Toast.LENGTH_SHORT, string);
    }

    public void sendLongToast(String string)
    {
        showToast(Toast.LENGTH_LONG, string);
    }

    /**
     * Both senders route through runOnUiThread, so they can be called from any thread.
     */
    private void showToast(int length, String string)
    {
        runOnUiThread(new EditToastRunnable(this, string, length));
    }
}
