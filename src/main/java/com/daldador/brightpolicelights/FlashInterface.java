/*
 * Shared torch contract; FlashManager forwards each of its calls to one implementation.
 */
package com.daldador.brightpolicelights;

public interface FlashInterface {

    boolean isFlashOn();

    void refreshPermissions();

    void turnFlashOn();

    void turnFlashOff();

    void release();
}
