/*
 * Drives the camera flash as a torch through the legacy Camera API. getFlashMode opens the camera
 * on first use, attaches a preview texture, and refreshes the cached parameters and supported
 * modes, which turnFlashOn then reads. turnFlashOn switches to torch mode and starts the preview;
 * turnFlashOff sets the mode to off and stops the preview. release frees the camera, so the next
 * turnFlashOn opens it again. The torchModeOn flag records the state that these methods set.
 */
package com.daldador.brightpolicelights;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

/**
 * Standard Camera apis
 */
public class FlashBefore21 implements FlashInterface {
    Camera mCamera;
    Camera.Parameters cameraParameters;
    List<String> flashModes;
    boolean torchSupported;
    private boolean torchModeOn = false;


    /**
     * Opens the camera only while mCamera is null and then reuses it. An IOException from
     * attaching the texture is rethrown unchecked. Each call re-reads the parameters, so
     * turnFlashOn sees the current mode list.
     */
    private String getFlashMode() throws RuntimeException {
        if (mCamera == null) {
            mCamera = Camera.open();
            try {
                // The preview, which many devices need to light the torch, starts only on a surface.
                mCamera.setPreviewTexture(new SurfaceTexture(0));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        cameraParameters = mCamera.getParameters();
        flashModes = cameraParameters.getSupportedFlashModes();
        return cameraParameters.getFlashMode();
    }

    @Override
    public boolean isFlashOn() {
        return torchModeOn;
    }

    @Override
    public void turnFlashOn() throws RuntimeException {
        String currentFlashMode = getFlashMode();
        // Does nothing when the camera already reports torch mode or when torch is not among the
        // supported modes, so torchModeOn keeps its previous value.
        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(currentFlashMode)) {
            if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(cameraParameters);
                mCamera.startPreview();
                torchSupported = true;
                torchModeOn = true;
            }
        }
    }

    @Override
    public void turnFlashOff() throws RuntimeException {
        // Acts only after turnFlashOn has set the flag. It fetches fresh parameters before writing
        // the off mode.
        if (torchModeOn) {
            if (mCamera != null && cameraParameters != null) {
                cameraParameters = mCamera.getParameters();
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(cameraParameters);
                mCamera.stopPreview();
                torchModeOn = false;
            }
        }
    }

    @Override
    public void release() {
        // Does nothing when no camera is open. Clearing mCamera lets a later getFlashMode open a
        // new one.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            torchModeOn = false;
        }
    }

    @Override
    public void refreshPermissions() {

    }
}
