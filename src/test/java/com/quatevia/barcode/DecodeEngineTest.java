package com.quatevia.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import terminal.LicenseServer;
import terminal.Scan;

@RunWith(RobolectricTestRunner.class)
public class DecodeEngineTest {
    private static final String KEY = "A1B2C3D4E5F60718293A4B5C6D7E8F90";
    @Rule
    public TemporaryFolder licenceDir = new TemporaryFolder();
    private final Context ctx = RuntimeEnvironment.getApplication();
    /** The codes of the activation outcomes: 0 for success, else the failure's. */
    private final List<Integer> codes = new ArrayList<>();
    private final DecodeEngine.RequestCallback<Object> callback = new DecodeEngine.RequestCallback<Object>() {
        @Override
        public void success(Object result) {
            codes.add(0);
        }

        @Override
        public void fail(ErrorMessage errorMessage) {
            codes.add(errorMessage.getCode());
        }
    };

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static byte[] frame(BarcodeFormat format, String text) {
        return Scan.frame(format, text, 640, 480);
    }

    private static boolean isOn(String name) {
        for (SymbologySettingItem item : DecodeEngine.GetCodeTypeList()) {
            if (item.getName().equals(name)) {
                return item.isEnabled();
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The symbology settings work without a licence. */
    @Test
    public void symbologiesAreSwitchedOnAndOff() {
        DecodeEngine.setCodeTypeOff("QR CODE");
        boolean listedOff = !isOn("QR CODE");
        DecodeEngine.setCodeTypeOn("QR CODE");

        assertTrue(listedOff);
        assertTrue(isOn("QR CODE"));
        assertNotNull(DecodeEngine.getDecodeLibVersion());
        assertFalse(DecodeEngine.setCodeTypeOn("NO SUCH CODE"));
    }

    @Test
    public void activationIsRefusedByTheLicenceServer() throws Exception {
        Files.write(new File(licenceDir.getRoot(), "lic.data").toPath(),
                ("0123456789ABCDEF0123456789ABCDEF\nc2lnbmF0dXJl\n").getBytes());
        List<Boolean> status = new ArrayList<>();
        try (LicenseServer server = new LicenseServer(1066)) {
            DecodeEngine.init(ctx, KEY, licenceDir.getRoot().getPath(), status::add);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("/api/Signature/Activate", server.lastPath);
            assertTrue(server.lastLicense.startsWith(KEY.substring(0, 8)));
            assertTrue(server.lastLicense.endsWith(KEY.substring(8)));
        }
        assertEquals(1, status.size());
        assertFalse(status.get(0));
        assertFalse(DecodeEngine.checkLocalSignature(ctx, licenceDir.getRoot().getPath()));
        // decoding stops at the licence check
        assertNull(DecodeEngine.startDecode(frame(BarcodeFormat.QR_CODE, "pay 12.50 EUR"), 640, 480));
    }

    /** The refusal of the plain activation path is read as the server's answer. */
    @Test
    public void localServerActivationReadsTheRefusal() throws Exception {
        try (LicenseServer server = new LicenseServer(1066)) {
            DecodeEngine.activeByLocalServer(new RequestEntity(ctx, "127.0.0.1:1066", KEY, licenceDir.getRoot().getPath(), callback));
            assertEquals("/api/signature/activate", server.lastPath);
        }
        assertEquals(List.of(10005), codes);
    }

    @Test
    public void initWithoutAUsableKeyOrPathFailsWithoutAsking() throws Exception {
        try (LicenseServer server = new LicenseServer(1066)) {
            DecodeEngine.init(new RequestEntity(ctx, "127.0.0.1", "SHORTKEY", licenceDir.getRoot().getPath(), callback));
            shadowOf(Looper.getMainLooper()).idle();
            DecodeEngine.init(new RequestEntity(ctx, "127.0.0.1", KEY, "", callback));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(server.lastPath);
        }
        assertEquals(List.of(10001, 10002), codes);
    }
}
