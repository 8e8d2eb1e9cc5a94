/*
 * Drives MainActivity through Robolectric against a shadow camera that has a flash. It checks the
 * start-up state and the default pattern shown in the RecyclerView, then checks how a single start
 * button toggles playback of that pattern on the on-screen light and the torch together. Time is
 * advanced on the paused main looper, so each assertion lands at a known step of the pattern.
 */
package com.daldador.brightpolicelights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Adds a camera with a flash unit to the shadow camera service and returns the service. */
    static CameraManager cameraWithFlash() {
        CameraManager cameraManager = (CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE);
        // Setting FLASH_INFO_AVAILABLE to true is what makes this camera count as having a flash;
        // "0" is the id the tests then query for torch mode.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager).addCamera("0", characteristics);
        return cameraManager;
    }

    /**
     * Reads the colour of the light view, relying on its background being a ColorDrawable; any
     * other drawable throws ClassCastException.
     */
    private static int lightColor(MainActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.light).getBackground()).getColor();
    }

    @Test
    public void startsWithPatternAndPlaysItOnLightAndTorch() {
        CameraManager cameraManager = cameraWithFlash();
        // setup() runs the activity through create, start and resume, and CAMERA is not granted
        // here, so a permission request is expected.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertNotNull(activity.getSupportActionBar());
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Four cards is the size of the default pattern.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        View start = activity.findViewById(R.id.btnStart);
        start.performClick();
        // Clicking start shows the first step at once: red light with the torch on.
        assertEquals(Color.RED, lightColor(activity));
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        // After 500 ms the second step is black with the torch off, and 100 ms after that the
        // third step is blue with the torch on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Color.BLACK, lightColor(activity));
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Color.BLUE, lightColor(activity));
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        // the loop starts again after the last step
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Color.RED, lightColor(activity));

        // A second click stops playback: the torch goes off at once, and 500 ms later the light is
        // black rather than at a later step.
        start.performClick();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Color.BLACK, lightColor(activity));

        // leaving the app stops playing
        start.performClick();
        // A third click above restarts playback, so teardown runs while it is active, and
        // FlashManager.getInstance() must still report off afterwards.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertFalse(FlashManager.getInstance().isFlashOn());
    }
}
