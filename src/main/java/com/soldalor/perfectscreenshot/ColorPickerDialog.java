/*
 * Shows a color-choosing dialog built from an inflated layout holding a hex text field, preset
 * swatch buttons and a custom color wheel. The wheel draws a hue ring around a disc filled with
 * the current color. Dragging on the ring recolors the disc and reports each color through the
 * spin listener. Releasing a press that began and ended on the disc reports the color through the
 * changed listener. The wheel gets handlers built around this dialog, while the caller's listeners
 * stay in fields reachable through the static accessors.
 */
package com.soldalor.perfectscreenshot;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldalor.perfectscreenshot.utils.FontHelper;
import com.soldalor.perfectscreenshot.utils.FontHelper$enRobotFont;
import com.soldalor.perfectscreenshot.utils.PreferencesUtil;
import com.soldalor.pss_common_library.utils.FontUtil;

import unnamed.ColorChangedHandler;
import unnamed.ColorSpinHandler;
import unnamed.HexInputActionListener;
import unnamed.ButtonClickListener;

public class ColorPickerDialog extends Dialog {

    /**
     * Caller's listener, stored here and read back through the static accessor rather than handed
     * to the wheel.
     */
    private OnColorChangedListener colorChangedListener;

    private OnColorSpinListener colorSpinListener;

    /**
     * Only seeds the wheel's center disc; the hex field is filled from the stored background color
     * instead.
     */
    private int initialColor;

    public static OnColorChangedListener getColorChangedListener(ColorPickerDialog dialog) {
        return dialog.colorChangedListener;
    }

    public static OnColorSpinListener getColorSpinListener(ColorPickerDialog dialog) {
        return dialog.colorSpinListener;
    }

    public ColorPickerDialog(Context context, OnColorChangedListener colorChangedListener,OnColorSpinListener colorSpinListener,
                             int initialColor) {
        super(context);
        this.colorChangedListener = colorChangedListener;
        this.colorSpinListener = colorSpinListener;
        this.initialColor = initialColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout rl = (RelativeLayout)inflater.inflate(R.layout.colorpicker_dialog, null);

        final EditText hexInput = (EditText)rl.findViewById(R.id.hexInput);
        // Keeps only the low 24 bits, dropping alpha, and prints six uppercase hex digits: a
        // stored 0xFF3366CC shows as 3366CC.
        hexInput.setText(String.format("%06X", (0xFFFFFF & PreferencesUtil.getBackgroundColor())));

        // The wheel receives handlers built around this dialog, not the caller's listeners; the
        // spin handler also gets the hex field.
        OnColorChangedListener l = new ColorChangedHandler(this);
        OnColorSpinListener d = new ColorSpinHandler(this, hexInput);
        final ColorPickerView colorpickerview = new ColorPickerView(getContext(), l,d, initialColor);

        // Registered after the wheel exists because the handler is given both the field and the
        // wheel.
        hexInput.setOnEditorActionListener(new HexInputActionListener(this, hexInput, colorpickerview));

        OnClickListener buttonListener = new ButtonClickListener(this);


        RelativeLayout rlColorPicker = (RelativeLayout)rl.findViewById(R.id.test_id_colorpicker);
        rlColorPicker.addView(colorpickerview);

        setContentView(rl);

        TextView dialogTitle = (TextView)rl.findViewById(R.id.title_label);
        Typeface roboto = FontHelper.getRobotoTypeface(FontHelper$enRobotFont.condensedItalic);
        dialogTitle.setTypeface(roboto);

        rl.findViewById(R.id.white).setOnClickListener(buttonListener);
        rl.findViewById(R.id.silver).setOnClickListener(buttonListener);
        rl.findViewById(R.id.grey).setOnClickListener(buttonListener);
        rl.findViewById(R.id.black).setOnClickListener(buttonListener);
        rl.findViewById(R.id.yellow).setOnClickListener(buttonListener);
        rl.findViewById(R.id.orange).setOnClickListener(buttonListener);
        rl.findViewById(R.id.red).setOnClickListener(buttonListener);
        rl.findViewById(R.id.fuschia).setOnClickListener(buttonListener);
        rl.findViewById(R.id.purple).setOnClickListener(buttonListener);
        rl.findViewById(R.id.transparent).setOnClickListener(buttonListener);
        rl.findViewById(R.id.nophoto).setOnClickListener(buttonListener);
        rl.findViewById(R.id.nophoto2).setOnClickListener(buttonListener);
        rl.findViewById(R.id.nophoto_sign).setOnClickListener(buttonListener);
        rl.findViewById(R.id.maroon).setOnClickListener(buttonListener);
        rl.findViewById(R.id.aqua).setOnClickListener(buttonListener);
        rl.findViewById(R.id.montra).setOnClickListener(buttonListener);
        rl.findViewById(R.id.apollo).setOnClickListener(buttonListener);
        rl.findViewById(R.id.flax).setOnClickListener(buttonListener);
        rl.findViewById(R.id.blue).setOnClickListener(buttonListener);
        rl.findViewById(R.id.navy).setOnClickListener(buttonListener);

        this.setTitle("Select a color");
    }

    public interface OnColorChangedListener {
        void colorChanged (int color);
    }

    public interface OnColorSpinListener {
        void colorSpin (int color);
    }

    /**
     * Fixed-size wheel: 192 is the outer radius, 96 the disc radius, with a 96-pixel ring between
     * them.
     */
    public static class ColorPickerView extends View {
        private Paint ringPaint;
        private OnColorChangedListener colorChangedListener;
        private OnColorSpinListener colorSpinListener;
        private Paint centerPaint;
        private Paint indicatorPaint;
        private final int[] gradientColors;
        private boolean centerPressed;
        private boolean centerHighlighted;

        public ColorPickerView(Context context, OnColorChangedListener colorChangedListener,
                               OnColorSpinListener colorSpinListener,
                               int intialColor) {
            super(context);
            this.colorChangedListener = colorChangedListener;
            this.colorSpinListener = colorSpinListener;
            // Eight evenly spaced stops with red first and last, so the ring closes without a
            // seam; onTouchEvent interpolates over this same array, so a picked color matches the
            // ring under the finger.
            gradientColors = new int[] {
                    0xFFFF0000, 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
            };

            // Centered at the origin because onDraw translates the canvas to the view's center
            // first.
            Shader shader = new SweepGradient(0, 0, gradientColors, null);

            this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.ringPaint.setShader(shader);
            this.ringPaint.setStyle(Paint.Style.STROKE);
            // A 96-wide stroke on radius 144 covers radii 96 to 192, from the disc edge to the
            // view edge.
            this.ringPaint.setStrokeWidth(192f*0.5f);

            this.centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.centerPaint.setColor(intialColor);
            this.centerPaint.setStrokeWidth(24);

            this.indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.indicatorPaint.setColor(0xFF00FF00);
            this.indicatorPaint.setStrokeWidth(1);
        }

        public void setColor(int color) {
            this.centerPaint.setColor(color);
        }

        protected void onDraw(Canvas canvas) {
            float r = 192 - this.ringPaint.getStrokeWidth() * 0.5f;
            canvas.translate(192, 192);

            canvas.drawOval(new RectF(-r, -r, r, r), this.ringPaint);
            canvas.drawCircle(0, 0, 192/2, this.centerPaint);

            // While pressed, a halo is drawn at radius 96 + 24 = 120, opaque while the finger is
            // over the disc and half transparent once it slides off.
            if (this.centerPressed) {
                int currentCenterColor = this.centerPaint.getColor();
                this.centerPaint.setStyle(Paint.Style.STROKE);

                if (this.centerHighlighted) {
                    this.centerPaint.setAlpha(0xFF);
                } else {
                    this.centerPaint.setAlpha(0x80);
                }
                canvas.drawCircle(0, 0,
                        192/2+this.centerPaint.getStrokeWidth(), this.centerPaint);

                // setAlpha changed the stored color, so the saved color and fill style are
                // restored for the next draw.
                this.centerPaint.setStyle(Paint.Style.FILL);
                this.centerPaint.setColor(currentCenterColor);
            }

            Paint transparentTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            transparentTextPaint.setTypeface(FontUtil.getRobotoTypeface(FontUtil.enRobotFont.bold));
            transparentTextPaint.setTextSize(72);
            transparentTextPaint.setColor(Color.BLACK);
            TextView transparentText = new TextView(this.getContext());
            transparentText.setText("Transparent");
        }

        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Always 384 by 384, whatever the parent's specs allow.
            setMeasuredDimension(192*2, 192*2);
        }

        /**
         * Rounds the scaled difference before adding v1: t = 0.5 from 0 to 255 gives round(127.5)
         * = 128.
         */
        private int lerp(float t, int v1, int v2) {
            return Math.round((v2 - v1) * t) + v1;
        }

        /**
         * Blends each channel between the two stops around unit. With eight stops, unit 0.5 scales
         * to 3.5, halfway from blue to cyan, giving 0xFF0080FF. Values at or past the ends return
         * the end stops, which also keeps i + 1 in range.
         */
        private int interpolateColor(int[] localColors, float unit) {
            if (unit <= 0.0f) {
                return localColors[0];
            } else if (unit >= 1.0f) {
                return localColors[localColors.length - 1];
            }

            float scaledUnit = unit * (localColors.length - 1);
            int i = (int) scaledUnit;
            float kappa = scaledUnit - i;
            int color1 = localColors[i];
            int color2 = localColors[i + 1];

            int alpha = lerp(kappa, Color.alpha(color1), Color.alpha(color2));
            int red = lerp(kappa, Color.red(color1), Color.red(color2));
            int green = lerp(kappa, Color.green(color1), Color.green(color2));
            int blue = lerp(kappa, Color.blue(color1), Color.blue(color2));

            return Color.argb(alpha, red, green, blue);
        }

        public boolean onTouchEvent(MotionEvent event) {
            boolean pointInside;

            // Shifts touch coordinates so the wheel center is the origin, matching the translated
            // canvas.
            float x = event.getX() - 192;
            float y = event.getY() - 192;

            double distance = Math.sqrt(x*x + y*y);
            // Integer division gives 96; any point farther out, even beyond the ring's outer edge,
            // counts as a ring touch.
            pointInside = (distance <= 192/2);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.centerPressed = pointInside;

                    if (pointInside) {
                        this.centerHighlighted = true;
                        invalidate();
                        break;
                    }
                    // a touch on the ring picks a color right away

                case MotionEvent.ACTION_MOVE:
                    // A press that began on the disc never changes color; it only toggles the
                    // highlight as the finger crosses the disc edge, redrawing just when that
                    // changes.
                    if (this.centerPressed) {
                        if (this.centerHighlighted != pointInside) {
                            this.centerHighlighted = pointInside;
                            invalidate();
                        }
                    } else {
                        // With screen y pointing down, atan2 grows clockwise from the right, the
                        // direction the sweep gradient runs.
                        float angle = (float) Math.atan2(y, x);
                        // need to turn angle [-PI ; PI] to unit [0; 1]
                        float unit = angle/6.283185f;
                        // Straight up gives -PI/2, so unit -0.25 becomes 0.75, scaling to 5.25: a
                        // quarter of the way from green to yellow, 0xFF40FF00.
                        if (unit < 0) {
                            unit += 1;// map [-0.5, 0) to [0.5, 1)
                        }
                        this.centerPaint.setColor(interpolateColor(gradientColors, unit));
                        this.colorSpinListener.colorSpin(this.centerPaint.getColor());
                        invalidate();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // The color is committed only when the press started and ended on the disc;
                    // sliding off before release just clears the press.
                    if (this.centerPressed) {
                        if (pointInside) {
                            this.colorChangedListener.colorChanged(this.centerPaint.getColor());
                        }
                        this.centerPressed = false;
                        invalidate();
                    }
                    break;
            }

            // Returning true for every event keeps the rest of the gesture coming to this view.
            return true;
        }
    }
}
