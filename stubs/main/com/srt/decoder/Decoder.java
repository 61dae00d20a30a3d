package com.srt.decoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the SRT decoder SDK's Decoder (a vendor SDK with native code that can't be had):
 * decodes luminance frames by handing them to zxing, for the symbologies switched on by their
 * engine ids (e.g. 17 QR, 3 Code 128, 10 EAN-13). The search and attempt limits are kept; zxing
 * needs neither.
 */
public class Decoder {
    private static final Map<BarcodeFormat, Integer> IDS = new EnumMap<BarcodeFormat, Integer>(BarcodeFormat.class);
    private static final Map<BarcodeFormat, Character> CODE_IDS = new EnumMap<BarcodeFormat, Character>(BarcodeFormat.class);

    static {
        put(BarcodeFormat.AZTEC, 0, 'z');
        put(BarcodeFormat.CODABAR, 1, 'a');
        put(BarcodeFormat.CODE_128, 3, 'j');
        put(BarcodeFormat.CODE_39, 4, 'b');
        put(BarcodeFormat.CODE_93, 6, 'i');
        put(BarcodeFormat.DATA_MATRIX, 8, 'w');
        put(BarcodeFormat.EAN_8, 9, 'D');
        put(BarcodeFormat.EAN_13, 10, 'd');
        put(BarcodeFormat.ITF, 11, 'e');
        put(BarcodeFormat.MAXICODE, 12, 'x');
        put(BarcodeFormat.PDF_417, 15, 'r');
        put(BarcodeFormat.QR_CODE, 17, 's');
        put(BarcodeFormat.RSS_14, 18, 'y');
        put(BarcodeFormat.UPC_A, 19, 'c');
        put(BarcodeFormat.UPC_E, 20, 'E');
    }

    private static void put(BarcodeFormat format, int id, char codeId) {
        IDS.put(format, id);
        CODE_IDS.put(format, codeId);
    }

    private final Set<Integer> enabled = new HashSet<Integer>();
    private int width;
    private int height;
    private int searchLimit;
    private int attemptLimit;

    /**
     * Returns 1 when the engine is ready for frames of width x height.
     */
    public int InitDecoderEngine(int width, int height) {
        this.width = width;
        this.height = height;
        return width > 0 && height > 0 ? 1 : 0;
    }

    public void setDecodeSearchLimit(int limit) {
        searchLimit = limit;
    }

    public void setDecodeAttemptLimit(int limit) {
        attemptLimit = limit;
    }

    public void enableSymbology(int id) {
        enabled.add(id);
    }

    public void disableSymbology(int id) {
        enabled.remove(id);
    }

    /**
     * Fills result with the code found in data (a width x height luminance frame) and returns its
     * length, 0 when none is found.
     */
    public int RunDecodeImage(byte[] data, DecodeResult result, int width, int height) {
        result.length = 0;
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        for (Map.Entry<BarcodeFormat, Integer> e : IDS.entrySet()) {
            if (enabled.contains(e.getValue())) {
                formats.add(e.getKey());
            }
        }
        if (formats.isEmpty() || data == null || data.length < width * height) {
            return 0;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result r = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))), hints);
            result.byteBarcodeData = r.getText().getBytes(StandardCharsets.UTF_8);
            result.length = result.byteBarcodeData.length;
            result.codeId = (byte) CODE_IDS.get(r.getBarcodeFormat()).charValue();
        } catch (NotFoundException e) {
            return 0;
        }
        return result.length;
    }

    public void disconnectFromDecoder() {
        enabled.clear();
    }
}
