package com.quatevia.barcode.camera;

/**
 * Releases the camera on the camera thread.
 */
public class ReleaseCameraTask implements Runnable {
    private DecoderLibrary.Camera1 camera1;

    public ReleaseCameraTask(DecoderLibrary.Camera1 camera1) {
        this.camera1 = camera1;
    }

    @Override
    public void run() {
        camera1.releaseCameraSynchronous();
    }
}
