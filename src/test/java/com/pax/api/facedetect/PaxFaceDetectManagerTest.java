/*
 * Runs the face-detection manager under Robolectric against engines that terminal.Vision installs
 * by service name, feeding it synthetic bitmaps built by picture and fill. setUp clears the static
 * singleton by reflection, so each test gets a manager built from its own context. One test walks
 * the full path: init, setDetectConfig, faceDetect, then the feature and compare calls. The others
 * pin the error codes from setAppId and init, and show how detection follows the config, the
 * picture and release.
 */
package com.pax.api.facedetect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import terminal.Vision;

@RunWith(RobolectricTestRunner.class)
public class PaxFaceDetectManagerTest {
    static final int SKIN = Color.rgb(220, 170, 130);
    static final int EYE = Color.rgb(30, 30, 30);
    final Context ctx = RuntimeEnvironment.getApplication();
    PaxFaceDetectManager face;

    @Before
    public void setUp() throws Exception {
        // the manager is a singleton holding the first test's context and binder
        Field only = PaxFaceDetectManager.class.getDeclaredField("uniqueInstance");
        // setAccessible lets the reflective write through whatever the field's access level is.
        // Writing null makes the getInstance call below build a new manager instead of returning
        // the previous test's one.
        only.setAccessible(true);
        only.set(null, null);
        face = PaxFaceDetectManager.getInstance(ctx);
    }

    /** A 240 x 160 picture on a blue-grey ground: a face in each box, two eyes of eye x eye pixels. */
    static Bitmap picture(int eye, Rect... faces) {
        // Faces are drawn in argument order, so a later box paints over an earlier one. Each eye
        // sits a third of the way down the box and a quarter of its width in from one side. For
        // Rect(40, 30, 100, 110) with eye 8, both eyes span rows 56 to 63, at columns 55 to 62 and
        // 77 to 84. With no boxes, the result is the plain ground.
        Bitmap b = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(40, 60, 90));
        for (Rect f : faces) {
            fill(b, f, SKIN);
            int y = f.top + f.height() / 3;
            fill(b, new Rect(f.left + f.width() / 4, y, f.left + f.width() / 4 + eye, y + eye), EYE);
            fill(b, new Rect(f.right - f.width() / 4 - eye, y, f.right - f.width() / 4, y + eye), EYE);
        }
        return b;
    }

    /**
     * Right and bottom are exclusive, as in Rect. Nothing is clipped, so the rectangle must lie
     * inside the bitmap.
     */
    static void fill(Bitmap b, Rect r, int color) {
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                b.setPixel(x, y, color);
            }
        }
    }

    /**
     * Integer luma with weights 0.299, 0.587 and 0.114 scaled by 1000, truncated toward zero. SKIN
     * gives (65780 + 99790 + 14820) / 1000 = 180, and EYE gives 30.
     */
    static int grey(int c) {
        return (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
    }

    @Test
    public void findsAFaceTakesItsFeatureAndComparesFaces() throws Exception {
        Vision.install("PaxFaceDetectServiceBF");
        face.init(0);
        PaxFaceConfig config = new PaxFaceConfig();
        // Turns on every optional output, so the detected face carries a feature, quality,
        // brightness and points for the checks below.
        config.enableFeature = config.enableQuality = config.enableBrightness = config.enablePoints = true;
        face.setDetectConfig(config);
        Bitmap me = picture(8, new Rect(40, 30, 100, 110));

        List<PaxFaceInfo> found = face.faceDetect(me);
        assertEquals(1, found.size());
        PaxFaceInfo info = found.get(0);
        PaxFaceInfo.FaceRectangle box = info.getRectangle();
        assertEquals(new Rect(40, 30, 100, 110), new Rect(box.getX(), box.getY(), box.getX() + box.getWidth(), box.getY() + box.getHeight()));
        // The 60 x 80 box holds 4800 pixels, less two 8 x 8 eyes, which leaves 4672 skin pixels.
        // Quality is expected as that share, about 0.973.
        int skin = 60 * 80 - 2 * 8 * 8;
        assertEquals(skin / 4800f, info.getQuality(), 1e-6f);
        // Brightness is expected as the mean grey over the box: (4672 * 180 + 128 * 30) / 4800 =
        // 844800 / 4800 = 176.
        assertEquals((skin * grey(SKIN) + 128 * grey(EYE)) / 4800f, info.getBrightness(), 1e-3f);
        assertEquals(2, info.getPoints().length);
        float[] feature = face.extractFaceFeature(me);
        // A delta of 0 requires the feature stored by faceDetect to match extractFaceFeature's
        // exactly.
        assertArrayEquals(info.getFeature(), feature, 0f);

        // The second face differs in place, in size (80 x 120) and in eye size (16), so its
        // feature differs too.
        Bitmap other = picture(16, new Rect(120, 20, 200, 140));
        assertEquals(1f, face.faceCompareBitmap(me, me), 1e-6f);
        float differ = face.faceCompareBitmap(me, other);
        assertTrue(differ < 0.95f);
        // The three compare paths, bitmap to bitmap, feature to feature and bitmap to feature,
        // must give the same score.
        assertEquals(differ, face.faceCompareFeature(feature, face.extractFaceFeature(other)), 1e-6f);
        assertEquals(differ, face.faceCompare(other, feature), 1e-6f);
        face.release();
    }

    @Test
    public void theLicenceCheckRefusesTheAppId() {
        Vision.install("PaxFaceDetectServiceBF");
        // Neither app id passes. The first is refused with code 98, the second with the
        // not-authorised code.
        assertEquals(98, assertThrows(PaxFaceDetectException.class, () -> face.setAppId("12345")).exceptionCode);
        assertEquals(PaxFaceDetectException.RET_DEVICE_NOT_AUTH_ERR, assertThrows(PaxFaceDetectException.class, () -> face.setAppId("A1B2C3")).exceptionCode);
    }

    @Test
    public void anEngineMustBeInstalledAndComeUp() {
        // Engine 3 is refused with 98. Engine 1, with no engine app installed, fails with 100.
        assertEquals(98, assertThrows(PaxFaceDetectException.class, () -> face.init(3)).exceptionCode);
        assertEquals(100, assertThrows(PaxFaceDetectException.class, () -> face.init(1)).exceptionCode);
        // installed, but its service never registers within the 30 polls
        PackageInfo silent = new PackageInfo();
        silent.packageName = "com.paxsz.tencentiai";
        shadowOf(ctx.getPackageManager()).installPackage(silent);
        assertEquals(1, assertThrows(PaxFaceDetectException.class, () -> face.init(1)).exceptionCode);
    }

    @Test
    public void detectionFollowsTheConfigAndTheEngineState() throws Exception {
        Vision.install("PaxFaceDetectServiceCW");
        // Engine 2 with the default config returns one face only. Of the 50 x 60 and 100 x 130
        // boxes, the larger one at x 100 is returned.
        face.init(2);
        Bitmap two = picture(6, new Rect(10, 10, 60, 70), new Rect(100, 20, 200, 150));
        List<PaxFaceInfo> found = face.faceDetect(two);
        assertEquals(1, found.size());
        assertEquals(100, found.get(0).getRectangle().getX());
        PaxFaceConfig all = new PaxFaceConfig();
        all.enableMultipleFaces = true;
        face.setDetectConfig(all);
        assertEquals(2, face.faceDetect(two).size());

        // A picture with no boxes is just the ground, and detection reports that no face was
        // found.
        assertEquals(PaxFaceDetectException.RET_NO_FACE_ERR, assertThrows(PaxFaceDetectException.class, () -> face.faceDetect(picture(0))).exceptionCode);
        // 1200 x 1200 is refused as too large before any face is looked for.
        assertEquals(PaxFaceDetectException.PIC_TOO_LARGE_ERR,
                assertThrows(PaxFaceDetectException.class, () -> face.faceDetect(Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888))).exceptionCode);
        face.release();
        // After release, the same picture that detected two faces is refused as not initialised.
        assertEquals(PaxFaceDetectException.RET_NOT_INIT, assertThrows(PaxFaceDetectException.class, () -> face.faceDetect(two)).exceptionCode);
    }
}
