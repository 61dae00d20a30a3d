package terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * The stand-in terminal's scanners: what a person shows them (a printed code: an image made with
 * zxing) and what each scanner keeps. Every scanner reads an image by decoding it for real with
 * zxing; what comes back is what is printed on it, nothing else. The scan head reads only the
 * formats that its symbology map (kept by the settings service) leaves on.
 */
public class Scan {
    public static final int FRAME_WIDTH = 640;
    public static final int FRAME_HEIGHT = 480;

    /** Images shown to the scan head, the scanner gun and the scanner app, in turn. */
    static final ArrayDeque<byte[]> shown = new ArrayDeque<>();
    /** The image held in front of the camera; null when there is none. */
    static byte[] cameraImage;
    static Camera previewingCamera;

    static final List<String> SCANNER_APP_ACTIONS = Arrays.asList(
            "com.pax.zxing.client.android.CaptureActivity", "com.pax.codecorp.CortexScan", "com.pax.scanner.SanIt",
            "com.pax.scanner.Scans", "com.pax.scanner.LiveScan", "com.google.zxing.client.android.CaptureActivity",
            "com.pax.moto.scanner.CaptureActivity");
    static BroadcastReceiver scannerAppControl;

    static boolean headOpen;
    /** Light of each LED of the scan head (index: 1 on, 0 off). */
    public static final Map<Byte, Byte> headLights = new HashMap<>();

    static boolean gunOpen;
    static String gunRead;

    /** The quatevia decoder's symbologies by its names, each on or off. */
    static final Map<String, Boolean> symbologies = new LinkedHashMap<>();
    static final List<String> DECODER_NAMES = Arrays.asList("UPC-A", "UPC-E", "EAN-13", "EAN-8", "C39", "C128",
            "I25", "C93", "GS1 DATABAR", "PDF417", "MAXICODE", "QR CODE", "DATA MATRIX", "AZTEC", "CodaBar");

    static {
        reset();
    }

    static void reset() {
        shown.clear();
        cameraImage = null;
        previewingCamera = null;
        scannerAppControl = null;
        headOpen = false;
        headLights.clear();
        gunOpen = false;
        gunRead = null;
        symbologies.clear();
        for (String name : DECODER_NAMES) {
            symbologies.put(name, true);
        }
    }

    /** A person shows a code printed with text to the scanners. */
    public static void show(BarcodeFormat format, String text) {
        shown.add(frame(format, text, FRAME_WIDTH, FRAME_HEIGHT));
    }

    /** A person shows a blank sheet (no code on it) to the scanners. */
    public static void showBlank() {
        byte[] blank = new byte[FRAME_WIDTH * FRAME_HEIGHT];
        Arrays.fill(blank, (byte) 0xFF);
        shown.add(blank);
    }

    /** A person holds a code printed with text in front of the camera. */
    public static void showToCamera(BarcodeFormat format, String text) {
        cameraImage = frame(format, text, FRAME_WIDTH, FRAME_HEIGHT);
    }

    /**
     * The camera delivers one preview frame (NV21: the luminance of what it sees, then the
     * chroma) to the app; false when no camera is previewing.
     */
    public static boolean cameraFrame() {
        if (previewingCamera == null) {
            return false;
        }
        Camera.Size size = previewingCamera.getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 0x80);
        Arrays.fill(nv21, 0, size.width * size.height, (byte) 0xFF);
        if (cameraImage != null) {
            for (int y = 0; y < Math.min(size.height, FRAME_HEIGHT); y++) {
                System.arraycopy(cameraImage, y * FRAME_WIDTH, nv21, y * size.width, Math.min(size.width, FRAME_WIDTH));
            }
        }
        ((ShadowCamera) Shadows.shadowOf(previewingCamera)).invokePreviewCallback(nv21);
        return true;
    }

    /** A luminance frame (one byte a pixel, white paper) with the code printed in its middle. */
    public static byte[] frame(BarcodeFormat format, String text, int width, int height) {
        boolean square = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC).contains(format);
        BitMatrix code;
        try {
            code = new MultiFormatWriter().encode(text, format, width * 3 / 4, square ? height * 3 / 4 : height / 3,
                    Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        byte[] frame = new byte[width * height];
        Arrays.fill(frame, (byte) 0xFF);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    /** What zxing reads in a width x height luminance frame among formats; null when nothing. */
    static Result decode(byte[] frame, int width, int height, Collection<BarcodeFormat> formats) {
        if (formats.isEmpty() || frame.length < width * height) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false))), hints);
        } catch (NotFoundException e) {
            return null;
        }
    }

    /** The next image shown to a scanner, read by it; null when none was shown. */
    static Result readShown() {
        return readShown(EnumSet.allOf(BarcodeFormat.class));
    }

    /** The next image shown to a scanner, read among formats only; null when none was shown. */
    static Result readShown(Collection<BarcodeFormat> formats) {
        byte[] frame = shown.poll();
        return frame == null ? null : decode(frame, FRAME_WIDTH, FRAME_HEIGHT, formats);
    }

    /** The formats the scan head reads: those its symbology map leaves on (1), by format name. */
    static List<BarcodeFormat> headFormats() {
        Map<?, ?> map = ((SettingsManagerService) ShadowPaxServiceManager.service("SettingsManagerService")).barcodeMap;
        return EnumSet.allOf(BarcodeFormat.class).stream().filter(f -> Objects.equals(map.get(f.name()), 1)).collect(Collectors.toList());
    }

    /**
     * The terminal's scanner app, started by the intent the scanner manager sent last (by one of
     * the scanner app's actions): it tells the caller it runs, reads the images shown to it (up to
     * MaxScanBatchItems, one when that is not above 0) and sends each code's text and format; it
     * closes when it has read them all, or on a cancel from the caller. Returns the number of
     * codes sent, -1 when no scanner app was started.
     */
    public static int scannerApp() {
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null || !SCANNER_APP_ACTIONS.contains(started.getAction())) {
            return -1;
        }
        Context ctx = RuntimeEnvironment.getApplication();
        scannerAppControl = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent in) {
                if ("cancel".equals(in.getStringExtra("action")) && scannerAppControl != null) {
                    context.sendBroadcast(new Intent("com.pax.barcode.receiver").putExtra("action", "cancel"));
                    closeScannerApp(context);
                }
            }
        };
        ctx.registerReceiver(scannerAppControl, new IntentFilter("com.pax.barcode.Action"), Context.RECEIVER_EXPORTED);
        ctx.sendBroadcast(new Intent("com.pax.barcode.receiver").putExtra("action", "resume"));
        int max = started.getIntExtra("MaxScanBatchItems", -1);
        int limit = max > 0 ? max : 1;
        int sent = 0;
        Result result;
        while (sent < limit && (result = readShown()) != null) {
            ctx.sendBroadcast(new Intent("com.pax.barcode.receiver")
                    .putExtra("format", result.getBarcodeFormat().name())
                    .putExtra("content", result.getText()));
            sent++;
        }
        if (sent == limit) {
            closeScannerApp(ctx);
        }
        return sent;
    }

    private static void closeScannerApp(Context ctx) {
        ctx.unregisterReceiver(scannerAppControl);
        scannerAppControl = null;
        ctx.sendBroadcast(new Intent("com.pax.barcode.receiver").putExtra("action", "destory"));
    }
}
