/*
 * Switches the torch through the CameraManager's own torch mode, with no capture session:
 * turnFlashOn looks up and caches the first camera reporting a flash unit, then on and off set its
 * torch directly, and torchModeOn mirrors the last call that succeeded. The static lookup is also
 * used by FlashLollipop.
 */
package com.daldador.brightpolicelights;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * Torch mode of the camera2 CameraManager, API 23 and up.
 */
public class FlashMarshmallow implements FlashInterface {
    Activity activity;
    CameraManager cameraManager;
    String cameraId;
    private boolean torchModeOn = false;

    public FlashMarshmallow(Activity activity) {
        this.activity = activity;
        cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * Id of the first camera with a flash unit, or null if there is none.
     */
    static String findFlashCamera(CameraManager cameraManager) throws CameraAccessException {
        for (String id : cameraManager.getCameraIdList()) {
            // FLASH_INFO_AVAILABLE may be absent; Boolean.TRUE.equals treats a null like false
            // instead of failing on unboxing.
            if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                return id;
            }
        }
        return null;
    }

    @Override
    public boolean isFlashOn() {
        return torchModeOn;
    }

    @Override
    public void turnFlashOn() throws RuntimeException {
        try {
            if (cameraId == null) {
                cameraId = findFlashCamera(cameraManager);
            }
            // Without a flash unit nothing happens and torchModeOn stays false.
            if (cameraId != null) {
                // The flag is set only after setTorchMode returns, so a failed call leaves
                // torchModeOn unchanged.
                cameraManager.setTorchMode(cameraId, true);
                torchModeOn = true;
            }
        } catch (CameraAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void turnFlashOff() throws RuntimeException {
        // torchModeOn becomes true only after a camera id was found, so cameraId is non-null here.
        if (torchModeOn) {
            try {
                cameraManager.setTorchMode(cameraId, false);
                torchModeOn = false;
            } catch (CameraAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void release() {
        turnFlashOff();
    }

    @Override
    public void refreshPermissions() {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Asks only while CAMERA is not granted; the result arrives at the activity under
            // request code 0.
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
        }
    }
}
