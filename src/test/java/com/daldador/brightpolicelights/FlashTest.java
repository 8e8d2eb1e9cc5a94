/*
 * Exercises the three flash back ends against Robolectric's shadow camera services: FlashManager
 * through its getInstance object, FlashLollipop through CameraManager device and capture-session
 * callbacks, and FlashBefore21 through legacy Camera parameters. Each test turns the torch on and
 * off and checks both the object's own isFlashOn flag and the state the shadow service reports. It
 * then checks that release switches the torch off or frees the camera. Work that completes through
 * callbacks becomes visible only after the main looper is idled.
 */
package com.daldador.brightpolicelights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlashTest {
    /**
     * A bare Activity built through setup() serves as the context and permission host; JUnit
     * creates a fresh test instance per test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void marshmallowSwitchesTorchModeAndAsksOnlyMissingPermission() {
        CameraManager cameraManager = MainActivityTest.cameraWithFlash();
        FlashManager flash = FlashManager.getInstance();
        flash.init(activity);
        // Granting CAMERA before takePermissions leaves nothing missing, so no permission request
        // may be recorded.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        flash.takePermissions();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        flash.turnOnFlash();
        assertTrue(flash.isFlashOn());
        // Camera "0" is the id that cameraWithFlash registers, so its shadow torch mode mirrors
        // what FlashManager did.
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        flash.turnOffFlash();
        assertFalse(flash.isFlashOn());
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        // The torch is switched on before release so the next assertion proves release itself
        // turns it off.
        flash.turnOnFlash();
        flash.release();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
    }

    @Test
    public void noCameraWithFlashLeavesTorchOff() {
        FlashManager.getInstance().init(activity);
        FlashManager.getInstance().turnOnFlash();
        assertFalse(FlashManager.getInstance().isFlashOn());

        // With no registered camera, FlashLollipop finds no flash and must not open a device even
        // after the posted callbacks run.
        FlashLollipop lollipop = new FlashLollipop(activity);
        lollipop.turnFlashOn();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lollipop.isFlashOn());
        assertNull(lollipop.cameraDevice);
    }

    @Test
    public void lollipopHoldsCaptureSessionUntilRelease() {
        MainActivityTest.cameraWithFlash();
        FlashLollipop flash = new FlashLollipop(activity);
        flash.turnFlashOn();
        // Opening the device and creating the session finish through callbacks on the main looper,
        // so the torch reads as on only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(flash.isFlashOn());
        assertNotNull(flash.captureSession);
        flash.turnFlashOff();
        assertFalse(flash.isFlashOn());
        // This second turnFlashOn needs no idling, because the capture session kept from the first
        // one is still held.
        flash.turnFlashOn();
        assertTrue(flash.isFlashOn());

        flash.release();
        assertFalse(flash.isFlashOn());
        assertNull(flash.captureSession);
        assertNull(flash.cameraDevice);
    }

    @Test
    public void before21SetsTorchFlashModeOfLegacyCameraInPreview() {
        // The supported flash modes are written through a temporary camera that is released again,
        // so FlashBefore21 can open the camera on its own and find them.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        camera.release();

        FlashBefore21 flash = new FlashBefore21();
        flash.turnFlashOn();
        assertTrue(flash.isFlashOn());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flash.mCamera.getParameters().getFlashMode());
        // The flash mode alone is not enough here; the camera must also be previewing.
        assertTrue(shadowOf(flash.mCamera).isPreviewing());
        flash.turnFlashOff();
        assertFalse(flash.isFlashOn());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash.mCamera.getParameters().getFlashMode());
        // The camera is kept in a local so its released state can be checked after release().
        Camera opened = flash.mCamera;
        flash.release();
        assertTrue(shadowOf(opened).isReleased());

        // a camera with no flash unit lists no flash modes
        parameters.remove("flash-mode-values");
        parameters.remove("flash-mode");
        camera = Camera.open();
        camera.setParameters(parameters);
        camera.release();
        // The same object opens the camera again after release; with no flash modes listed it must
        // stay off.
        flash.turnFlashOn();
        assertFalse(flash.isFlashOn());
    }
}
