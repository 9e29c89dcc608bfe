package com.soldalor.perfectscreenshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.soldalor.pss_common_library.utils.FontUtil;

/**
 * Square view of side 384 px: a sweep-gradient ring with a filled circle of radius 96 in the
 * middle showing the current color.
 */
public class ColorPickerDialog$ColorPickerView extends View {
    private Paint ringPaint;
    private ColorPickerDialog$OnColorChangedListener colorChangedListener;
    private ColorPickerDialog$OnColorSpinListener colorSpinListener;
    private Paint centerPaint;
    private Paint indicatorPaint;
    private final int[] gradientColors;
    private boolean centerPressed;
    private boolean centerHighlighted;

    public ColorPickerDialog$ColorPickerView(Context context, ColorPickerDialog$OnColorChangedListener colorChangedListener,
                                             ColorPickerDialog$OnColorSpinListener colorSpinListener,
                                             int intialColor) {
        super(context);
        this.colorChangedListener = colorChangedListener;
        this.colorSpinListener = colorSpinListener;
        // Red sits at both ends so the sweep has no seam where the angle wraps. Eight stops give
        // seven equal segments.
        gradientColors = new int[] {
                0xFFFF0000, 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
        };

        Shader shader = new SweepGradient(0, 0, gradientColors, null);

        this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.ringPaint.setShader(shader);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        // Stroke of 96 gives a ring radius of 192 - 48 = 144, so the ring spans radii 96 to 192.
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
        // Origin moves to the view center, so the gradient's (0,0) center and every coordinate
        // below are centered.
        float r = 192 - this.ringPaint.getStrokeWidth() * 0.5f;
        canvas.translate(192, 192);

        canvas.drawOval(new RectF(-r, -r, r, r), this.ringPaint);
        canvas.drawCircle(0, 0, 192/2, this.centerPaint);

        // The outline has radius 96 + 24 = 120. Alpha is full while the finger is still over the
        // center and half once it slides off. setAlpha alters the color, so it and the FILL style
        // are put back afterwards.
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
        // Fixed 384 x 384 px, with no regard to the measure specs.
        setMeasuredDimension(192*2, 192*2);
    }

    private int lerp(float t, int v1, int v2) {
        return Math.round((v2 - v1) * t) + v1;
    }

    private int interpolateColor(int[] localColors, float unit) {
        // Clamping the ends keeps i + 1 inside the array for every unit in (0, 1).
        if (unit <= 0.0f) {
            return localColors[0];
        } else if (unit >= 1.0f) {
            return localColors[localColors.length - 1];
        }

        // Example: unit 0.5 gives scaled 3.5, so i is 3 and kappa 0.5. Blending blue with cyan
        // gives argb(255, 0, 128, 255).
        float scaledUnit = unit * (localColors.length - 1);
        int i = (int) scaledUnit;
        float kappa = scaledUnit - i;
        int color1 = localColors[i];
        int color2 = localColors[i + 1];

        int lerp1 = lerp(kappa, Color.alpha(color1), Color.alpha(color2));
        int lerp2 = lerp(kappa, Color.red(color1), Color.red(color2));
        int lerp3 = lerp(kappa, Color.green(color1), Color.green(color2));
        int lerp4 = lerp(kappa, Color.blue(color1), Color.blue(color2));

        return Color.argb(lerp1, lerp2, lerp3, lerp4);
    }

    /**
     * Always returns true so MOVE and UP keep arriving after DOWN.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean pointInside;

        float x = event.getX() - 192;
        float y = event.getY() - 192;

        double distance = Math.sqrt(x*x + y*y);
        // 192/2 is integer 96, the center circle's radius. Any point outside it, even beyond the
        // ring, picks by angle.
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
                if (this.centerPressed) {
                    if (this.centerHighlighted != pointInside) {
                        this.centerHighlighted = pointInside;
                        invalidate();
                    }
                } else {
                    // With y growing downward, the angle runs clockwise from 3 o'clock, the same
                    // way the sweep gradient runs.
                    float angle = (float) Math.atan2(y, x);
                    // need to turn angle [-PI ; PI] to unit [0; 1]
                    float unit = angle/6.283185f;
                    if (unit < 0) {
                        // Example: straight up is -PI/2, giving -0.25 and then 0.75.
                        unit += 1;// map [-0.5, 0) to [0.5, 1)
                    }
                    this.centerPaint.setColor(interpolateColor(gradientColors, unit));
                    this.colorSpinListener.colorSpin(this.centerPaint.getColor());
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
                // A color is committed only if the press began and ended on the center. Releasing
                // elsewhere cancels.
                if (this.centerPressed) {
                    if (pointInside) {
                        this.colorChangedListener.colorChanged(this.centerPaint.getColor());
                    }
                    this.centerPressed = false;
                    invalidate();
                }
                break;
        }

        return true;
    }
}
