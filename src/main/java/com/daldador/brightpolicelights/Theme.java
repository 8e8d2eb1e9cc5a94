package com.daldador.brightpolicelights;

/**
 * DiscreteSlider's pointer and ruler shapes, in the order of the sliderTheme XML enum.
 */
public enum Theme {
    /**
     * The ordinal is the XML enum value, so reordering changes what layouts select.
     */
    LINE, OVAL, LINE_OVAL, OVAL_LINE
}
