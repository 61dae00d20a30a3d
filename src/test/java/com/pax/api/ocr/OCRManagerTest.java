/*
 * Checks OCRManager reading a passport's machine-readable zone through the OCR service app, as
 * terminal.Vision plays it. Each test resets the singleton, installs the service, sets a camera
 * and then calls openOcr, startOcrPreview, stopOcrPreview and closeOcr in that order. The parsed
 * result reaches the test through an IOCRListener that counts down a latch. The last test walks
 * through the error codes for a missing app, a bad licence id, no camera, and calls made twice or
 * out of order.
 */
package com.pax.api.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import terminal.Vision;

@RunWith(RobolectricTestRunner.class)
public class OCRManagerTest {
    /** The specimen passport zone of ICAO 9303. */
    static final String L1 = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<";
    /**
     * Under the ICAO layout this line holds the document number in characters 0-8 with its check
     * digit at 9. Then come nationality at 10-12, birth date at 13-18 with check 19, sex at 20 and
     * expiry at 21-26 with check 27. The personal-number check and the composite check are the
     * last two characters.
     */
    static final String L2 = "L898902C36UTO7408122F1204159ZE184226B<<<<<10";
    final Context ctx = RuntimeEnvironment.getApplication();
    OCRManager ocr;
    /**
     * The latch is released by the first callback only. Each test makes a new one, because JUnit
     * builds a new test object for every test.
     */
    final CountDownLatch read = new CountDownLatch(1);
    /**
     * Written on the callback's thread and read only after the latch has been awaited.
     */
    int timeCost;
    OCRResult result;

    final IOCRListener listener = new IOCRListener() {
        @Override
        public void ocrOnRead(int time, OCRResult r) {
            timeCost = time;
            result = r;
            read.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        // the manager is a singleton holding the first test's context, binder and state
        Field only = OCRManager.class.getDeclaredField("uniqueInstance");
        only.setAccessible(true);
        only.set(null, null);
        ocr = OCRManager.getInstance(ctx);
    }

    /**
     * The zone is shown only after the preview has started, so the read is driven by the running
     * preview.
     */
    private OCRMRZResult readPassport(String line2) throws Exception {
        Vision.install("com.pax.OCRService");
        Vision.camera = "BACK-CAM";
        ocr.openOcr();
        ocr.startOcrPreview(CredentialsType.TYPE_MRZ, listener, 2000);
        Vision.document = new String[] {L1, line2};
        // The five-second bound makes a read that never finishes fail the test instead of hanging
        // it.
        assertTrue(read.await(5, TimeUnit.SECONDS));
        ocr.stopOcrPreview();
        ocr.closeOcr();
        // Every successful read here is a TYPE_MRZ result, which makes the cast to OCRMRZResult
        // below valid.
        assertEquals(CredentialsType.TYPE_MRZ, result.credentialsType);
        return (OCRMRZResult) result;
    }

    @Test
    public void readsAPassportsMachineReadableZone() throws Exception {
        OCRMRZResult mrz = readPassport(L2);
        assertEquals(L1, mrz.getMRZ1());
        assertEquals(L2, mrz.getMRZ2());
        assertEquals("P", mrz.getPassportType());
        assertEquals("L898902C3", mrz.getPassportNo());
        assertEquals("ERIKSSON ANNA MARIA", mrz.getEnglishName());
        assertEquals("ERIKSSON", mrz.getFamilyName());
        assertEquals("ANNA MARIA", mrz.getGivenName());
        assertEquals("F", mrz.getSex());
        assertEquals("740812", mrz.getBirthDate());
        assertEquals("120415", mrz.getExpireDate());
        assertEquals("UTO", mrz.getSignCountryCode());
        assertEquals("UTO", mrz.getNationalCode());
        // An empty error number means every check digit matched.
        assertEquals("", mrz.getErrorNo());
    }

    @Test
    public void aWrongCheckDigitIsReported() throws Exception {
        // the number's check digit 6 read as 5: the number (1) and the composite (8) fail
        assertEquals("9", readPassport(L2.replace("L898902C36", "L898902C35")).getErrorNo());
    }

    @Test
    public void nothingReadableEndsWithTheTimeout() throws Exception {
        Vision.install("com.pax.OCRService");
        Vision.camera = "BACK-CAM";
        ocr.openOcr();
        // This text holds no zone, so with a 50 ms limit the preview ends by timing out.
        Vision.document = new String[] {"NOT A ZONE"};
        ocr.startOcrPreview(CredentialsType.TYPE_MRZ, listener, 50);
        assertTrue(read.await(5, TimeUnit.SECONDS));
        // On timeout, the listener gets the time limit as the elapsed time and a null result.
        assertEquals(50, timeCost);
        assertNull(result);
    }

    @Test
    public void theAppTheLicenceTheCameraAndTheOrderOfCalls() throws Exception {
        // With no OCR app installed at all, openOcr fails with code 100.
        assertEquals(100, assertThrows(OCRException.class, () -> ocr.openOcr()).exceptionCode);
        // installed, but its service never registers within the 30 polls
        PackageInfo silent = new PackageInfo();
        silent.packageName = "com.pax.credentials.ocr";
        shadowOf(ctx.getPackageManager()).installPackage(silent);
        assertEquals(OCRException.SERVICE_NOT_AVAILABLE, assertThrows(OCRException.class, () -> ocr.openOcr()).exceptionCode);
        Vision.install("com.pax.OCRService");
        // A four-character id gives 98, while a six-character one gets through to the service and
        // is refused there.
        assertEquals(98, assertThrows(OCRException.class, () -> ocr.setAuthId("A1B2")).exceptionCode);
        assertEquals(OCRException.REQUEST_INFORMATION_ERROR, assertThrows(OCRException.class, () -> ocr.setAuthId("A1B2C3")).exceptionCode);
        // Without a camera reported, opening fails on the camera id.
        assertEquals(OCRException.CAMERA_ID_ERROR, assertThrows(OCRException.class, () -> ocr.openOcr()).exceptionCode);
        Vision.camera = "BACK-CAM";
        // Setting preview parameters before openOcr gives -21.
        assertEquals(-21, assertThrows(OCRException.class, () -> ocr.setOcrPreviewParam(new Bundle())).exceptionCode);
        ocr.openOcr();
        // A second openOcr gives -20, a stop with no preview running gives -23, and below a second
        // start gives -22.
        assertEquals(-20, assertThrows(OCRException.class, () -> ocr.openOcr()).exceptionCode);
        assertEquals(-23, assertThrows(OCRException.class, () -> ocr.stopOcrPreview()).exceptionCode);
        // Only TYPE_MRZ is accepted here, so TYPE_PASSPORT is refused.
        assertEquals(OCRException.CREDENTIALS_TYPE_ERROR,
                assertThrows(OCRException.class, () -> ocr.startOcrPreview(CredentialsType.TYPE_PASSPORT, listener, 2000)).exceptionCode);
        // A time limit of 0 is refused.
        assertEquals(OCRException.TIME_VALUE_ERROR, assertThrows(OCRException.class, () -> ocr.startOcrPreview(CredentialsType.TYPE_MRZ, listener, 0)).exceptionCode);
        ocr.startOcrPreview(CredentialsType.TYPE_MRZ, listener, 2000);
        assertEquals(-22, assertThrows(OCRException.class, () -> ocr.startOcrPreview(CredentialsType.TYPE_MRZ, listener, 2000)).exceptionCode);
        ocr.closeOcr();
    }
}
