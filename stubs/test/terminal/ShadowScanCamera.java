package terminal;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the terminal's camera (android.hardware.Camera): Robolectric's camera, which also
 * tells Scan which camera is previewing, so that Scan.cameraFrame delivers to it what it sees.
 */
@Implements(Camera.class)
public class ShadowScanCamera extends ShadowCamera {
    @RealObject
    private Camera real;

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        Scan.previewingCamera = real;
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        if (Scan.previewingCamera == real) {
            Scan.previewingCamera = null;
        }
    }

    @Implementation
    @Override
    protected void release() {
        stopPreview();
        super.release();
    }
}
