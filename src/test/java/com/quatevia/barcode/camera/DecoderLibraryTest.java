package com.quatevia.barcode.camera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.quatevia.barcode.SymbologyData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import terminal.Scan;

@RunWith(RobolectricTestRunner.class)
public class DecoderLibraryTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    /** The preview's surface is shown on the screen. */
    private static void surfaceShown(SurfaceView preview) {
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** The camera's frames reach the licensed decoder, which finds no code without a licence. */
    @Test
    public void cameraDecodeStopsAtTheLicenceCheck() throws Exception {
        DecoderLibrary library = DecoderLibrary.sharedObject(ctx);
        BlockingQueue<SymbologyData> decoded = new ArrayBlockingQueue<>(4);
        library.setCallback(decoded::add);
        SurfaceView preview = (SurfaceView) library.getCameraPreview();

        library.startCameraPreview();
        surfaceShown(preview);
        Scan.showToCamera(BarcodeFormat.QR_CODE, "shelf B-12");
        library.startDecoding();
        assertTrue(Scan.cameraFrame());
        SymbologyData data = decoded.poll(500, TimeUnit.MILLISECONDS);
        library.stopDecoding();
        library.closeCamera();
        shadowOf(Looper.getMainLooper()).idle();
        library.closeSharedObject();

        assertNull(data);
    }

    @Test
    public void aClosedLibraryRefusesCalls() {
        DecoderLibrary library = DecoderLibrary.sharedObject(ctx);
        library.closeSharedObject();
        assertThrows(IllegalStateException.class, library::startDecoding);
        assertFalse(Scan.cameraFrame());
    }
}
