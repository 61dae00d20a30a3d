package com.quatevia.barcode.camera;

import android.hardware.Camera;

import java.util.List;

public class CameraUtil {

    /**
     * Sets the camera's preview size to its supported size nearest to width x height (that size
     * itself when the camera offers it).
     */
    public static void applyPreviewSize(Camera camera, int width, int height) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return;
        }
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width - width) + Math.abs(size.height - height)
                    < Math.abs(best.width - width) + Math.abs(best.height - height)) {
                best = size;
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        camera.setParameters(parameters);
    }
}
