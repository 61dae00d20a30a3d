package com.quatevia.barcode.camera;

/**
 * Stops the camera preview on the camera thread.
 */
public class StopPreviewTask implements Runnable {
    private DecoderLibrary.Camera1 camera1;

    public StopPreviewTask(DecoderLibrary.Camera1 camera1) {
        this.camera1 = camera1;
    }

    @Override
    public void run() {
        camera1.stopPreviewSynchronous();
    }
}
