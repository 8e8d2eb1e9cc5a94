/*
 * Holds one lazily created shared instance that picks a flash implementation for the running
 * Android version and forwards each call to it. init must run before the other methods, because
 * they all use the implementation it sets.
 */
package com.daldador.brightpolicelights;

import android.app.Activity;
import android.os.Build;

/**
 * Management class for Flash utils
 */
public class FlashManager {

    private static FlashManager mInstance;
    private FlashInterface mCameraUtil;

    public static FlashManager getInstance() {
        if (mInstance == null) {
            mInstance = new FlashManager();
        }
        return mInstance;
    }

    private FlashManager() {

    }

    public void init(Activity activity) {
        // Checks the newest level first: Marshmallow and above, then Lollipop, and otherwise the
        // legacy camera API.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mCameraUtil = new FlashMarshmallow(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCameraUtil = new FlashLollipop(activity);
        } else {
            mCameraUtil = new FlashBefore21();
        }
    }

    public void takePermissions() {
        mCameraUtil.refreshPermissions();
    }

    public boolean isFlashOn() {
        return mCameraUtil.isFlashOn();
    }

    public void release() {
        mCameraUtil.release();
    }

    public void turnOnFlash() {
        mCameraUtil.turnFlashOn();
    }

    public void turnOffFlash() {
        mCameraUtil.turnFlashOff();
    }
}
