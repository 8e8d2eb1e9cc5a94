package com.daldador.brightpolicelights;

/**
 * DiscreteSlider's tick heights, in the order of the rulerDrawType XML enum.
 */
public enum RulerDrawType {
    /**
     * The ordinal is the XML enum value, so reordering changes what layouts select.
     */
    HIGH_LOW, LOW_HIGH, SAME_HEIGHTS, NONE
}
