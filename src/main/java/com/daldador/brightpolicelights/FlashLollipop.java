/*
 * Lights the torch through an open camera capture session: the first turnFlashOn finds a camera
 * with a flash unit, opens it with an offscreen surface and, once the session is configured, sends
 * a repeating request whose flash mode follows torchModeOn. Later on and off calls only replace
 * that repeating request. Opening is asynchronous, so torchModeOn holds the wanted state and is
 * read when the session arrives; calls made while the camera is still opening take effect then.
 * release closes everything, and the next turnFlashOn opens the camera again.
 */
package com.daldador.brightpolicelights;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.view.Surface;

import java.util.Arrays;

/**
 * camera2 apis for API 21 and 22: the torch is a repeating request of an open capture session.
 */
public class FlashLollipop implements FlashInterface {
    CameraManager cameraManager;
    String cameraId;
    CameraDevice cameraDevice;
    CameraCaptureSession captureSession;
    SurfaceTexture surfaceTexture;
    Surface surface;
    private boolean torchModeOn = false;

    public FlashLollipop(Activity activity) {
        cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public boolean isFlashOn() {
        return torchModeOn;
    }

    @Override
    public void turnFlashOn() throws RuntimeException {
        try {
            if (cameraId == null) {
                cameraId = FlashMarshmallow.findFlashCamera(cameraManager);
            }
            // Without a flash unit nothing happens and torchModeOn stays false.
            if (cameraId != null) {
                torchModeOn = true;
                // A null surface means the camera has not been opened since construction or the
                // last release; otherwise the request is resent, or, if the session is still being
                // created, onConfigured sends it.
                if (surface == null) {
                    openCamera();
                } else {
                    setRepeatingRequest();
                }
            }
        } catch (CameraAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void turnFlashOff() throws RuntimeException {
        if (torchModeOn) {
            torchModeOn = false;
            // If the session is not configured yet, setRepeatingRequest returns at once and
            // onConfigured later sends the off state instead.
            setRepeatingRequest();
        }
    }

    /**
     * Opens the camera once; the session sets the torch as soon as it is configured.
     */
    private void openCamera() throws CameraAccessException {
        // The session needs an output target; a surface over a SurfaceTexture gives one without
        // any preview on screen.
        surfaceTexture = new SurfaceTexture(0);
        surface = new Surface(surfaceTexture);
        cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                cameraDevice = camera;
                try {
                    // The session callbacks run on a Handler bound to the looper of the thread
                    // running onOpened.
                    camera.createCaptureSession(Arrays.asList(surface), new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            captureSession = session;
                            setRepeatingRequest();
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                        }
                    }, new Handler());
                } catch (CameraAccessException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
                // Losing the camera resets every field, so the next turnFlashOn starts a fresh
                // open.
                release();
            }

            @Override
            public void onError(CameraDevice camera, int error) {
                release();
            }
        }, null);
    }

    private void setRepeatingRequest() throws RuntimeException {
        if (captureSession == null) {
            return;
        }
        try {
            // A new request is built each time from the current torchModeOn; setting it as the
            // repeating request replaces the previous one, which is how the torch is switched.
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            builder.set(CaptureRequest.FLASH_MODE, torchModeOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            captureSession.setRepeatingRequest(builder.build(), null, null);
        } catch (CameraAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void release() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (surface != null) {
            surface.release();
            surfaceTexture.release();
            surface = null;
        }
        torchModeOn = false;
    }

    @Override
    public void refreshPermissions() {

    }
}
