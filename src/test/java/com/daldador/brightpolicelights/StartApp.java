/*
 * Plays the pattern step by step on the paused main looper, printing each step's light colour and
 * torch state, then draws the decor view into a bitmap and writes it to a file.
 */
package com.daldador.brightpolicelights;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Starts the app in Robolectric, plays the default pattern once and saves the screen as
 * target/screen.png. README's start command runs it; the test run leaves it out and it asserts
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivityTest.cameraWithFlash();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnStart).performClick();
        ArrayList<PatternElement> elements = ((CardAdapter) ((RecyclerView)
                activity.findViewById(R.id.recyclerView)).getAdapter()).elements;
        // Each pass prints the step currently shown and then advances the looper by that element's
        // duration, so the next pass sees the following element.
        for (PatternElement el : elements) {
            int light = ((ColorDrawable) activity.findViewById(R.id.light).getBackground()).getColor();
            // Masking with 0xFFFFFF drops the alpha byte, so %06X prints only the RGB part; for
            // example, opaque red 0xFFFF0000 prints as FF0000.
            System.out.printf("light #%06X, torch %s, for %d ms%n", light & 0xFFFFFF,
                    FlashManager.getInstance().isFlashOn() ? "on" : "off", el.getDuration());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(el.getDuration()));
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view has a size because setup() laid it out, and native graphics mode makes
        // draw() put real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create the target directory, so it must already exist or a
        // FileNotFoundException ends the run.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as target/screen.png");
    }
}
