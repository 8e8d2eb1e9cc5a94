/*
 * Fluent builder that collects settings on an AlertDialog.Builder and on a vertical container
 * whose first child is the colour wheel, then assembles the dialog in build. The positive button
 * reads the wheel's selected colour at click time, and the optional lightness slider, added as the
 * container's second child, writes the HSV value back into the wheel. Settings the slider reads,
 * such as the initial colour, must be applied before build.
 */
package com.daldador.brightpolicelights.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.daldador.brightpolicelights.colorpicker.ColorPickerView;
import com.daldador.brightpolicelights.colorpicker.OnColorSelectedListener;

/**
 * Builds an AlertDialog holding a ColorPickerView and, if asked, a lightness slider under it.
 */
public class ColorPickerDialogBuilder {
    private AlertDialog.Builder builder;
    private LinearLayout pickerContainer;
    private ColorPickerView colorPickerView;
    private boolean isLightnessSliderEnabled = false;

    /**
     * Private so that instances come only from with.
     */
    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        pickerContainer = new LinearLayout(context);
        pickerContainer.setOrientation(LinearLayout.VERTICAL);
        colorPickerView = new ColorPickerView(context);
        pickerContainer.addView(colorPickerView);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        colorPickerView.setInitialColor(initialColor);
        return this;
    }

    /**
     * FLOWER is the only wheel the view draws.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        colorPickerView.setDensity(density);
        return this;
    }

    public ColorPickerDialogBuilder lightnessSliderOnly() {
        isLightnessSliderEnabled = true;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener onColorSelectedListener) {
        colorPickerView.setOnColorSelectedListener(onColorSelectedListener);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, final ColorPickerClickListener onClickListener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The colour is read when the button is pressed, so it reflects the last touch or
                // slider move; no colour list is passed.
                onClickListener.onClick(dialog, colorPickerView.getSelectedColor(), null);
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener onClickListener) {
        builder.setNegativeButton(text, onClickListener);
        return this;
    }

    public AlertDialog build() {
        if (isLightnessSliderEnabled) {
            SeekBar lightnessSlider = new SeekBar(builder.getContext());
            lightnessSlider.setMax(100);
            // The slider's 0 to 100 maps lightness 0 to 1 and starts from the wheel's current
            // value; a lightness of 0.73 starts at progress 73.
            lightnessSlider.setProgress(Math.round(colorPickerView.getLightness() * 100));
            lightnessSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user moves change the wheel, since setLightness also marks the colour
                    // as picked and a programmatic progress change must not do that.
                    if (fromUser)
                        colorPickerView.setLightness(progress / 100f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            pickerContainer.addView(lightnessSlider);
        }
        // The container, with the wheel and any slider, becomes the dialog's custom view.
        builder.setView(pickerContainer);
        return builder.create();
    }
}
