/*
 * Checks DiscreteSlider on its own, outside any layout: that every custom XML attribute reaches
 * its getter, that the ruler period stays at one or more, and, by counting rendered pixels of a
 * colour, that the progress line and labels are drawn only once enabled.
 */
package com.daldador.brightpolicelights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class DiscreteSliderTest {

    @Test
    public void readsEachXmlAttribute() {
        // Each colour attribute gets a distinct value, so a mix-up between two of them fails; enum
        // attributes are given by their XML names.
        DiscreteSlider slider = new DiscreteSlider(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rulerColor, "#FF000001")
                .addAttribute(R.attr.progressLineColor, "#FF000002")
                .addAttribute(R.attr.pointerColor, "#FF000003")
                .addAttribute(R.attr.textColor, "#FF000004")
                .addAttribute(R.attr.textSize, "20px")
                .addAttribute(R.attr.rulerTypePeriod, "5")
                .addAttribute(R.attr.drawProgressLine, "true")
                .addAttribute(R.attr.unitName, "s")
                .addAttribute(R.attr.sliderTheme, "oval_line")
                .addAttribute(R.attr.rulerDrawType, "same_heights")
                .addAttribute(R.attr.labelDrawType, "min_max")
                .addAttribute(R.attr.unitDrawType, "selection_max")
                .build());
        assertEquals(0xFF000001, slider.getRulerColor());
        assertEquals(0xFF000002, slider.getProgressLineColor());
        assertEquals(0xFF000003, slider.getPointerColor());
        assertEquals(0xFF000004, slider.getTextColor());
        assertEquals(5, slider.getRulerTypePeriod());
        assertTrue(slider.isDrawProgressLine());
        assertEquals("s", slider.getUnitName());
        assertEquals(Theme.OVAL_LINE, slider.getTheme());
        assertEquals(RulerDrawType.SAME_HEIGHTS, slider.getRulerDrawType());
        assertEquals(LabelDrawType.MIN_MAX, slider.getLabelDrawType());
        assertEquals(LabelDrawType.SELECTION_MAX, slider.getUnitDrawType());
    }

    @Test(expected = IllegalArgumentException.class)
    public void rulerTypePeriodMustBePositive() {
        // A zero from XML must not throw; only the setter call below is expected to throw.
        DiscreteSlider slider = new DiscreteSlider(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rulerTypePeriod, "0").build());
        // zero from XML is raised to one
        assertEquals(1, slider.getRulerTypePeriod());
        // This call must throw IllegalArgumentException for the test to pass.
        slider.setRulerTypePeriod(0);
    }

    /** Counts the drawn pixels of the colour, at any coverage of the transparent bitmap. */
    private static int countPixels(View view, int color) {
        // Drawing needs a laid-out view; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // Only the RGB bits are compared and any non-zero alpha counts, so partly covered
                // edge pixels of a shape still count.
                if (Color.alpha(pixel) > 0 && (pixel & 0xFFFFFF) == (color & 0xFFFFFF)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * NATIVE graphics render real pixels; without them the counts would not reflect what was
     * drawn.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sliderWithNothingSetDrawsProgressLineAndTextOnlyAsAsked() {
        DiscreteSlider slider = new DiscreteSlider(RuntimeEnvironment.getApplication());
        // Measuring and laying out by hand gives the slider a 400 by 100 size, since it has no
        // parent to do it.
        slider.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 400, 100);
        slider.setSelection(10);
        assertEquals(LabelDrawType.NONE, slider.getUnitDrawType());
        // With defaults neither green nor black appears; green is expected only after the progress
        // line is turned on.
        assertEquals(0, countPixels(slider, Color.GREEN));
        assertEquals(0, countPixels(slider, Color.BLACK));

        slider.setDrawProgressLine(true);
        slider.setLabelDrawType(LabelDrawType.ALL);
        // A text colour distinct from the rest proves the labels are drawn once ALL is set, while
        // black still never appears.
        slider.setTextColor(Color.MAGENTA);
        assertTrue(countPixels(slider, Color.GREEN) > 0);
        assertTrue(countPixels(slider, Color.MAGENTA) > 0);
        assertEquals(0, countPixels(slider, Color.BLACK));
    }
}
