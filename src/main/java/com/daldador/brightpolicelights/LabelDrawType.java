package com.daldador.brightpolicelights;

/**
 * Where DiscreteSlider draws labels or units, in the order of the labelDrawType and unitDrawType
 * XML enums; NONE comes first, so it is the default.
 */
public enum LabelDrawType {
    /**
     * The ordinal is the XML enum value, so reordering changes what layouts select.
     */
    NONE, SELECTION, SELECTION_MIN, SELECTION_MAX, SELECTION_MIN_MAX, MIN, MAX, MIN_MAX, ALL
}
