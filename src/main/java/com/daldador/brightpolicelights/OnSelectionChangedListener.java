package com.daldador.brightpolicelights;

/**
 * Told the selected index of a DiscreteSlider after a user's touch.
 */
public interface OnSelectionChangedListener {

    /**
     * The selection is a tick index counted from 0, not the value its label shows.
     */
    void onSelectionChanged(int selection);
}
