/*
 * Lets the user pick the custom background colour on a colour wheel that is linked to opacity,
 * saturation and value bars, starting from the saved colour. Save writes the wheel's colour to
 * SessionData and returns RESULT_OK, which MainActivity answers by switching to the custom colour
 * scheme.
 */
package com.soldalor.pss_common_library;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

/**
 * Picks the custom background colour. Save stores it and turns the custom colour on; Cancel leaves
 * everything as it was.
 */
public class ColorPickerActivity extends AppCompatActivity {
    /**
     * Kept as a field because the Save click handler reads the colour from it after onCreate has
     * returned.
     */
    ColorPicker picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_picker);
        final SessionData sessionData = SessionData.getInstance(this);

        picker = (ColorPicker) findViewById(R.id.picker);
        OpacityBar opacityBar = (OpacityBar) findViewById(R.id.opacitybar);
        SaturationBar saturationBar = (SaturationBar) findViewById(R.id.saturationbar);
        ValueBar valueBar = (ValueBar) findViewById(R.id.valuebar);
        // Attaching the bars lets each one adjust the wheel's colour, so getColor reports the
        // combined result.
        picker.addOpacityBar(opacityBar);
        picker.addSaturationBar(saturationBar);
        picker.addValueBar(valueBar);
        opacityBar.setOnOpacityChangedListener(new ColorPickerOpacityListener(this));
        saturationBar.setOnSaturationChangedListener(new ColorPickerSaturationListener(this));
        valueBar.setOnValueChangedListener(new ColorPickerValueListener(this));
        // The old centre keeps showing the saved colour beside the new choice, for comparison.
        picker.setOldCenterColor(sessionData.getCustomBackgroundColor());
        picker.setColor(sessionData.getCustomBackgroundColor());

        findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is what makes MainActivity switch to the custom colour scheme. Cancel
                // returns RESULT_CANCELED, which MainActivity ignores.
                sessionData.setCustomBackgroundColor(picker.getColor());
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
