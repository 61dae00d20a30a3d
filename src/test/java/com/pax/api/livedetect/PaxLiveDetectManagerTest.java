/*
 * Tests the live-detection manager against the service and camera simulated by terminal.Vision,
 * which plays the queued frames in order. The full run gets its options from params and must
 * succeed once the share of changed face pixels reaches matchscore. It saves its pictures and
 * reports through listener, whose callbacks release the done latch. The lite run reports every
 * preview frame and every face found. setUp clears the singleton for each test, and the last tests
 * pin the codes for a missing app or camera and for calls made out of order.
 */
package com.pax.api.livedetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;

import com.pax.livedetect.aidl.IFaceUIManager;
import com.pax.livedetect.aidl.LiveDetectResult;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import terminal.Vision;

@RunWith(RobolectricTestRunner.class)
public class PaxLiveDetectManagerTest {
    /**
     * The ground colour of every frame; the preview check in the lite test recomputes its grey.
     */
    static final int BACK = Color.rgb(40, 60, 90);
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final Context ctx = RuntimeEnvironment.getApplication();
    PaxLiveDetectManager live;
    /**
     * Either callback counts it down once, so await returns on success or on error.
     */
    final CountDownLatch done = new CountDownLatch(1);
    Bundle success;
    String error;

    final OnPaxLiveListener listener = new OnPaxLiveListener() {
        @Override
        public void onSuccess(Bundle obj) {
            success = obj;
            done.countDown();
        }

        @Override
        public void onError(int errCode, String msg) {
            error = errCode + " " + msg;
            done.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        // the manager is a singleton holding the first test's context, binder and state
        Field only = PaxLiveDetectManager.class.getDeclaredField("uniqueInstance");
        only.setAccessible(true);
        only.set(null, null);
        live = PaxLiveDetectManager.getInstance(ctx);
    }

    /** A 240 x 160 camera frame; a 60 x 80 face (skin, two 8 x 8 dark eyes) at x, 30 when x >= 0. */
    static Bitmap frame(int x) {
        // Drawn only when x >= 0, else the frame is plain ground. The eyes fill rows 56 to 63 at
        // columns x+15 to x+22 and x+37 to x+44, the layout picture(8, ...) gives in the face
        // test.
        Bitmap b = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        b.eraseColor(BACK);
        for (int py = 30; x >= 0 && py < 110; py++) {
            for (int px = x; px < x + 60; px++) {
                boolean eye = py >= 56 && py < 64 && (px >= x + 15 && px < x + 23 || px >= x + 37 && px < x + 45);
                b.setPixel(px, py, eye ? Color.rgb(30, 30, 30) : Color.rgb(220, 170, 130));
            }
        }
        return b;
    }

    /**
     * Only matchscore varies between tests. picnumber 2 matches the two files expected in the
     * temporary folder, which picpath names.
     */
    private Bundle params(double matchScore) {
        Bundle p = new Bundle();
        p.putInt("timeout", 2000);
        p.putDouble("matchscore", matchScore);
        p.putInt("timeinterval", 80);
        p.putInt("picnumber", 2);
        p.putString("picpath", tmp.getRoot().getPath());
        return p;
    }

    @Test
    public void aMovingFacePassesAndItsPicturesAreKept() throws Exception {
        Vision.install("PaxLiveDetectService");
        Vision.camera = "USB-CAM-2";
        // Two frames with the face moved 6 pixels to the right.
        Vision.frames.addAll(Arrays.asList(frame(40), frame(46)));
        // getAlgParams already reports the camera model before initLiveDetect.
        assertEquals("USB-CAM-2", live.getAlgParams().getString("cameramodel"));
        live.initLiveDetect();
        live.startLiveDetect(params(0.1), listener);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // moved 6 pixels: 6 columns of the face, and 6 + 6 columns of each eye's 8 rows, changed
        assertEquals((6 * 80 + 2 * 12 * 8) / 4800.0, success.getDouble("score"), 1e-9);
        // That share is 672 / 4800 = 0.14, which clears matchscore 0.1. The pictures are named
        // after the returned uuid, one per picnumber, numbered from 0.
        String uuid = success.getString("uuid");
        assertTrue(new File(tmp.getRoot(), uuid + "_0.jpg").isFile());
        assertTrue(new File(tmp.getRoot(), uuid + "_1.jpg").isFile());
        live.stopLiveDetect();
        live.releaseLiveDetect();
    }

    @Test
    public void theLiteRunPreviewsEveryFrameAndReportsEachFace() throws Exception {
        Vision.install("PaxLiveDetectService");
        Vision.camera = "USB-CAM-2";
        // Face, empty frame, then the face moved 6 pixels, so faces come from frames 0 and 2 only.
        Vision.frames.addAll(Arrays.asList(frame(40), frame(-1), frame(46)));
        List<byte[]> previews = new ArrayList<>();
        List<LiveDetectResult> faces = new ArrayList<>();
        CountDownLatch twoFaces = new CountDownLatch(2);
        Bundle config = new Bundle();
        config.putInt("timeout", 1000);
        live.initLiveDetect(config);
        // The lite run needs this callback; the last test shows the start refused without it.
        live.setLiteUICallback(new PaxPreviewFrame() {
            @Override
            public void onPreviewFrame(byte[] data) {
                previews.add(data);
            }
        });
        live.startLiveLiteDetect(new OnPaxLiveLiteListener() {
            @Override
            public void onFaceDetectData(LiveDetectResult result) {
                faces.add(result);
                twoFaces.countDown();
            }

            @Override
            public void onError(int code, String totalTime) {
                error = code + " " + totalTime;
            }
        });
        assertTrue(twoFaces.await(5, TimeUnit.SECONDS));
        // All three frames are previewed, the empty one too.
        assertEquals(3, previews.size());
        // One byte per pixel: 240 * 160 = 38400.
        assertEquals(240 * 160, previews.get(0).length);
        // The empty frame's first byte is the ground's grey, (11960 + 35220 + 10260) / 1000 = 57.
        assertEquals((299 * 40 + 587 * 60 + 114 * 90) / 1000, previews.get(1)[0] & 0xFF);
        assertEquals(new Rect(40, 30, 100, 110), faces.get(0).getRect());
        assertEquals("0", faces.get(0).getTimestamp());
        assertEquals(new Rect(46, 30, 106, 110), faces.get(1).getRect());
        // Timestamps follow the frame index: 0 for frame 0, and 2 * FRAME_MS for frame 2.
        assertEquals(String.valueOf(2 * Vision.FRAME_MS), faces.get(1).getTimestamp());
        // the face came into an empty frame: all of it changed
        assertEquals(1.0, faces.get(1).getMatchscore(), 1e-9);
        // Quality is an integer percentage of skin pixels: 100 * 4672 / 4800 = 97, truncated from
        // 97.33.
        assertEquals(100 * (4800 - 128) / 4800, faces.get(1).getQuality());
        assertNull(error);
        live.stopLiveDetect();
        live.releaseLiveDetect();
    }

    @Test
    public void aStillPhotoTimesOut() throws Exception {
        Vision.install("PaxLiveDetectService");
        Vision.camera = "USB-CAM-2";
        // Identical frames change nothing, so the score stays at 0, below 0.1.
        Vision.frames.addAll(Arrays.asList(frame(40), frame(40)));
        live.initLiveDetect();
        live.startLiveDetect(params(0.1), listener);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(PaxLiveDetectException.RET_EXEC_ERR + " timeout", error);
        // A failed run saves no pictures.
        assertEquals(0, tmp.getRoot().list().length);
    }

    @Test
    public void theUserStopsTheRunThroughTheUiCallback() throws Exception {
        Vision.install("PaxLiveDetectService");
        Vision.camera = "USB-CAM-2";
        Vision.frames.addAll(Arrays.asList(frame(40), frame(46)));
        live.initLiveDetect();
        // A callback that always reports stop ends the run with an error before any success.
        live.setFaceUICallback(new IFaceUIManager.Stub() {
            @Override
            public boolean isStop() {
                return true;
            }
        });
        live.startLiveDetect(params(0.1), listener);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(PaxLiveDetectException.RET_EXEC_ERR + " stopped by the user", error);
        assertNull(success);
    }

    @Test
    public void callsNeedTheAppACameraAndTheirOrder() throws Exception {
        // With no app installed, init reports no support.
        assertEquals(PaxLiveDetectException.NO_SUPPORT_ERROR, assertThrows(PaxLiveDetectException.class, () -> live.initLiveDetect()).exceptionCode);
        Vision.install("PaxLiveDetectService");
        // With the app but no Vision camera, init fails with the camera error.
        assertEquals(PaxLiveDetectException.RET_CAMERA_ERR, assertThrows(PaxLiveDetectException.class, () -> live.initLiveDetect()).exceptionCode);
        // The camera model comes from a system property; without it the call reports no support.
        // When set, the value is returned unchanged.
        assertEquals(PaxLiveDetectException.NO_SUPPORT_ERROR, assertThrows(PaxLiveDetectException.class, () -> live.getCameraModel()).exceptionCode);
        ShadowSystemProperties.override("persist.system.bctc.camerainfo", "front:USB-CAM-2");
        assertEquals("front:USB-CAM-2", live.getCameraModel());

        Vision.camera = "USB-CAM-2";
        // Stop before start and start before init are refused, in that order of checks.
        assertEquals(PaxLiveDetectException.RET_NOT_START, assertThrows(PaxLiveDetectException.class, () -> live.stopLiveDetect()).exceptionCode);
        assertEquals(PaxLiveDetectException.RET_NOT_INIT, assertThrows(PaxLiveDetectException.class, () -> live.startLiveDetect(params(0.1), listener)).exceptionCode);
        live.initLiveDetect();
        // A matchscore of 1.5 is refused.
        assertEquals(PaxLiveDetectException.ERR_INVALID_ARGUMENT, assertThrows(PaxLiveDetectException.class, () -> live.startLiveDetect(params(1.5), listener)).exceptionCode);
        // No lite UI callback has been set and the listener is null; the start fails with
        // RET_NOT_SETUI.
        assertEquals(PaxLiveDetectException.RET_NOT_SETUI, assertThrows(PaxLiveDetectException.class, () -> live.startLiveLiteDetect(null)).exceptionCode);
    }
}
