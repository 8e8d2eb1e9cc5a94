/*
 * Drives the real MainActivity and its card list under Robolectric and checks, through the shared
 * elements list, how each card control edits the pattern: adding colours and pauses, the step
 * limit, deleting, the flash box, the duration slider and the colour dialog. Each test starts from
 * the four default steps, and the helpers idle the main looper before reading views so that posted
 * work has run.
 */
package com.daldador.brightpolicelights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldador.brightpolicelights.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Editing the pattern on its cards, from the start's activity. The tall screen shows every card of
 * the default pattern.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CardAdapterTest {
    private MainActivity activity;
    private RecyclerView recyclerView;
    private ArrayList<PatternElement> elements;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Read from the adapter rather than the activity, so the assertions see the list the cards
        // edit.
        elements = ((CardAdapter) recyclerView.getAdapter()).elements;
    }

    private View card(int position, int id) {
        // Idling first lets pending RecyclerView layout finish, so the view holder for a
        // just-added position exists.
        shadowOf(Looper.getMainLooper()).idle();
        return recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String snackbarText() {
        shadowOf(Looper.getMainLooper()).idle();
        View text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void assertElement(PatternElement el, int duration, int color, boolean flash) {
        assertEquals(duration, el.getDuration());
        assertEquals(color, el.getColor());
        assertEquals(flash, el.isFlash());
    }

    @Test
    public void addColorCopiesNearestPrecedingColorAfterTheCard() {
        // Card 3 is a pause, so the nearest colour at or before it is card 2 (blue, 500 ms, torch
        // on); the copy lands at index 4 and is numbered 5.
        card(3, R.id.btnAddColor).performClick();
        assertEquals(5, elements.size());
        assertElement(elements.get(4), 500, Color.BLUE, true);
        assertEquals("5.", ((TextView) card(4, R.id.tv_number)).getText().toString());

        // a pause at the first card: the defaults
        elements.get(0).setColor(Color.rgb(0, 0, 0));
        // With card 0 turned black no colour precedes it, and the new step is expected as 50 ms,
        // red, torch off.
        card(0, R.id.btnAddColor).performClick();
        assertElement(elements.get(1), 50, Color.RED, false);
        assertEquals("2.", ((TextView) card(1, R.id.tv_number)).getText().toString());
    }

    @Test
    public void addPauseTakesDurationAndFlashOfNearestPrecedingPause() {
        elements.get(1).setFlash(true);
        // Card 2 is blue, so the nearest pause at or before it is card 1, now with the torch on;
        // its 100 ms and flash are copied into index 3.
        card(2, R.id.btnAddPause).performClick();
        assertEquals(5, elements.size());
        assertElement(elements.get(3), 100, Color.rgb(0, 0, 0), true);

        // No pause lies at or before card 0, yet the new pause at index 1 is expected with 500 ms
        // and the torch on, the values card 0 holds.
        card(0, R.id.btnAddPause).performClick();
        assertElement(elements.get(1), 500, Color.rgb(0, 0, 0), true);
    }

    @Test
    public void addingStopsAtOneHundredSteps() {
        // 4 defaults plus 96 copies make 100 steps; the copies share one object, which is enough
        // for counting.
        elements.addAll(Collections.nCopies(96, elements.get(0)));
        recyclerView.getAdapter().notifyDataSetChanged();
        card(0, R.id.btnAddColor).performClick();
        card(0, R.id.btnAddPause).performClick();
        assertEquals(100, elements.size());
        assertEquals("More than 100 elements not allowed.", snackbarText());
    }

    @Test
    public void deleteRemovesTheCardButKeepsTheLast() {
        // Removing the first pause shifts blue from index 2 to 1, and no warning appears.
        card(1, R.id.btnDelete).performClick();
        assertEquals(3, elements.size());
        assertEquals(Color.BLUE, elements.get(1).getColor());
        assertEquals(null, snackbarText());

        card(2, R.id.btnDelete).performClick();
        card(1, R.id.btnDelete).performClick();
        // With a single step left the delete is refused: red stays and the warning snackbar
        // appears.
        card(0, R.id.btnDelete).performClick();
        assertEquals(1, elements.size());
        assertEquals(Color.RED, elements.get(0).getColor());
        assertEquals(activity.getString(R.string.remove_last_warning), snackbarText());
    }

    @Test
    public void flashBoxSetsOnlyItsOwnStep() {
        // Each click toggles one step, card 1 from off and card 2 from on; cards 0 and 3 must keep
        // their own values.
        card(1, R.id.cbFlash).performClick();
        card(2, R.id.cbFlash).performClick();
        assertTrue(elements.get(1).isFlash());
        assertFalse(elements.get(2).isFlash());
        assertTrue(elements.get(0).isFlash());
        assertFalse(elements.get(3).isFlash());
    }

    @Test
    public void sliderStoresTheDurationItShows() {
        DiscreteSlider slider = (DiscreteSlider) card(0, R.id.csTime);
        // The width between the paddings split into 23 gaps, so ticks 0 to 23 sit at paddingLeft +
        // n * unit.
        float unit = (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight()) / 23f;
        // a tap on the first tick, "0.05", of the card bound at "0.5"
        assertEquals(9, slider.getSelection());
        touch(slider, MotionEvent.ACTION_DOWN, slider.getPaddingLeft(), 20);
        touch(slider, MotionEvent.ACTION_UP, slider.getPaddingLeft(), 20);
        assertEquals(50, elements.get(0).getDuration());
        // a tap a little left of the tick of "1.5"
        float x = slider.getPaddingLeft() + unit * 19.7f;
        touch(slider, MotionEvent.ACTION_DOWN, x, 20);
        touch(slider, MotionEvent.ACTION_UP, x, 20);
        // Tick 20 is the nearest to 19.7 units and is the one selected; the card stores it as 1500
        // ms.
        assertEquals(20, slider.getSelection());
        assertEquals(1500, elements.get(0).getDuration());

        // a drag to the last tick, "3"
        touch(slider, MotionEvent.ACTION_DOWN, x, 20);
        // A move past the end of the track must settle on the last tick, 23, stored as 3000 ms.
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth(), 20);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth(), 20);
        assertEquals(23, slider.getSelection());
        assertEquals(3000, elements.get(0).getDuration());
    }

    private AlertDialog openColorDialog(int position) {
        card(position, R.id.btnColor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colorDialogOkStoresPickedColorAndCancelKeepsIt() {
        AlertDialog dialog = openColorDialog(1);
        // The picker container is the custom view's first child; the test expects the wheel and
        // then a lightness slider inside it.
        ViewGroup picker = (ViewGroup) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        ColorPickerView wheel = (ColorPickerView) picker.getChildAt(0);
        View lightness = picker.getChildAt(1);
        // the dot of hue 120 on the outer ring, then the lightness slider to its top
        double r = 7 * wheel.getWidth() / 2.0 / 8;
        touch(wheel, MotionEvent.ACTION_UP, (float) (wheel.getWidth() / 2.0 + r * Math.cos(2 * Math.PI / 3)),
                (float) (wheel.getHeight() / 2.0 - r * Math.sin(2 * Math.PI / 3)));
        // At its right end the slider reaches 100, lightness 1, so the pick is HSV(120, 1, 1),
        // which is Color.GREEN.
        touch(lightness, MotionEvent.ACTION_DOWN, lightness.getWidth(), 5);
        touch(lightness, MotionEvent.ACTION_UP, lightness.getWidth(), 5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        View button = card(1, R.id.btnColor);
        assertEquals(Color.GREEN, elements.get(1).getColor());
        Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        assertEquals(Color.GREEN, bitmap.getPixel(button.getWidth() / 2, button.getHeight() / 2));

        dialog = openColorDialog(0);
        picker = (ViewGroup) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        // A pick in the corner followed by the negative button must leave card 0 red.
        touch(picker.getChildAt(0), MotionEvent.ACTION_UP, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, elements.get(0).getColor());

        // OK with nothing picked returns the wheel's initial colour, so red is kept again.
        openColorDialog(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, elements.get(0).getColor());
    }
}
