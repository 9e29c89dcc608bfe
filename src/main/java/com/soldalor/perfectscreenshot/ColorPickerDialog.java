package com.soldalor.perfectscreenshot;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldalor.perfectscreenshot.utils.FontHelper;
import com.soldalor.perfectscreenshot.utils.FontHelper$enRobotFont;
import com.soldalor.perfectscreenshot.utils.PreferencesUtil;

import unnamed.ColorChangedHandler;
import unnamed.ColorSpinHandler;
import unnamed.HexInputActionListener;
import unnamed.ButtonClickListener;

/**
 * Dialog hosting a hue ring, a hex text field and a row of preset color buttons. Picks go to the
 * listeners passed to the constructor.
 */
public class ColorPickerDialog extends Dialog {

    private ColorPickerDialog$OnColorChangedListener colorChangedListener;

    private ColorPickerDialog$OnColorSpinListener colorSpinListener;

    private int initialColor;

    /**
     * Exposes the private listener to code outside this class. It returns whatever the constructor
     * received, null included.
     */
    public static ColorPickerDialog$OnColorChangedListener getColorChangedListener(ColorPickerDialog dialog) {
        return dialog.colorChangedListener;
    }

    public static ColorPickerDialog$OnColorSpinListener getColorSpinListener(ColorPickerDialog dialog) {
        return dialog.colorSpinListener;
    }

    public ColorPickerDialog(Context context, ColorPickerDialog$OnColorChangedListener colorChangedListener,ColorPickerDialog$OnColorSpinListener colorSpinListener,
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
        // A null root means the layout's own root params are not applied. The finished tree is
        // installed later by setContentView.
        RelativeLayout rl = (RelativeLayout)inflater.inflate(R.layout.colorpicker_dialog, null);

        final EditText hexInput = (EditText)rl.findViewById(R.id.hexInput);
        // The mask drops the alpha byte and %06X zero-pads to six digits, so 0xFF00FF00 shows as
        // "00FF00".
        hexInput.setText(String.format("%06X", (0xFFFFFF & PreferencesUtil.getBackgroundColor())));

        ColorPickerDialog$OnColorChangedListener l = new ColorChangedHandler(this);
        ColorPickerDialog$OnColorSpinListener d = new ColorSpinHandler(this, hexInput);
        // The ring reports through handler objects bound to this dialog rather than straight to
        // the caller's listeners.
        final ColorPickerDialog$ColorPickerView colorpickerview = new ColorPickerDialog$ColorPickerView(getContext(), l,d, initialColor);

        // The editor action on the hex field is wired to the ring view so typed values can reach
        // it.
        hexInput.setOnEditorActionListener(new HexInputActionListener(this, hexInput, colorpickerview));

        // One listener is shared by every preset button below, so it has to tell them apart by the
        // clicked view.
        OnClickListener buttonListener = new ButtonClickListener(this);


        RelativeLayout rlColorPicker = (RelativeLayout)rl.findViewById(R.id.test_id_colorpicker);
        rlColorPicker.addView(colorpickerview);

        // Views are looked up on rl directly, so those lookups work both before and after this
        // call.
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
}
