package com.daldador.brightpolicelights.colorpicker;

/**
 * Told the colour of the dot a user has just picked on a ColorPickerView.
 */
public interface OnColorSelectedListener {

    /**
     * selectedColor is an ARGB int, sent on ACTION_UP only.
     */
    void onColorSelected(int selectedColor);
}
