package com.quatevia.barcode.camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Told when a focus run ends; the next run is started by the preview frames (AutoFocusTask).
 */
public class CameraAutoFocusCallback implements Camera.AutoFocusCallback {

    public CameraAutoFocusCallback(DecoderLibrary decoderLibrary, DecoderLibrary.Camera1 camera1, Handler handler) {
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        DebugLog.logDebug("DL.Camera1", "onAutoFocus(" + success + ")");
    }
}
