package com.quatevia.barcode.camera;

import android.hardware.Camera;

/**
 * Asks the camera to focus once; posted to the camera thread every few preview frames.
 */
public class AutoFocusTask implements Runnable {
    private DecoderLibrary.Camera1 camera1;

    public AutoFocusTask(DecoderLibrary.Camera1 camera1) {
        this.camera1 = camera1;
    }

    @Override
    public void run() {
        camera1.startAutoFocus2(Camera.Parameters.FOCUS_MODE_AUTO);
    }
}
