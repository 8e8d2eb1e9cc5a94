package com.daldador.brightpolicelights.colorpicker.builder;

import android.content.DialogInterface;

/**
 * Told the selected colour when the colour dialog's positive button is pressed.
 */
public interface ColorPickerClickListener {

    /**
     * allColors is always null from ColorPickerDialogBuilder, and selectedColor is an ARGB int.
     */
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
