package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for ZBar's ImageScanner (its JNI library cannot load here): scans a Y800 image for
 * codes by handing it to zxing. setConfig honours ENABLE (0) per symbology or for all (symbology
 * 0); the other settings (e.g. 64 uncertainty, 256/257 density) are kept but zxing needs none.
 */
public class ImageScanner {
    public static final int CFG_ENABLE = 0;

    private static final Map<BarcodeFormat, Integer> TYPES = new EnumMap<BarcodeFormat, Integer>(BarcodeFormat.class);

    static {
        TYPES.put(BarcodeFormat.EAN_8, Symbol.EAN8);
        TYPES.put(BarcodeFormat.UPC_E, Symbol.UPCE);
        TYPES.put(BarcodeFormat.UPC_A, Symbol.UPCA);
        TYPES.put(BarcodeFormat.EAN_13, Symbol.EAN13);
        TYPES.put(BarcodeFormat.ITF, Symbol.I25);
        TYPES.put(BarcodeFormat.RSS_14, Symbol.DATABAR);
        TYPES.put(BarcodeFormat.RSS_EXPANDED, Symbol.DATABAR_EXP);
        TYPES.put(BarcodeFormat.CODABAR, Symbol.CODABAR);
        TYPES.put(BarcodeFormat.CODE_39, Symbol.CODE39);
        TYPES.put(BarcodeFormat.PDF_417, Symbol.PDF417);
        TYPES.put(BarcodeFormat.QR_CODE, Symbol.QRCODE);
        TYPES.put(BarcodeFormat.CODE_93, Symbol.CODE93);
        TYPES.put(BarcodeFormat.CODE_128, Symbol.CODE128);
    }

    /** symbology -> (config -> value); symbology 0 holds the values set for all. */
    private final Map<Integer, Map<Integer, Integer>> config = new HashMap<Integer, Map<Integer, Integer>>();
    private SymbolSet results = new SymbolSet();

    /**
     * ZBar applies a setting made for symbology 0 to every symbology. This stub gets the same
     * effect by dropping each per-symbology value of that setting and keeping the value under 0.
     * Of all settings only CFG_ENABLE is read back, so, unlike in ZBar, density, uncertainty and
     * the rest change nothing here.
     */
    public void setConfig(int symbology, int cfg, int value) {
        if (symbology == 0) {
            for (Map<Integer, Integer> c : config.values()) {
                c.remove(cfg);
            }
        }
        Map<Integer, Integer> c = config.get(symbology);
        if (c == null) {
            c = new HashMap<Integer, Integer>();
            config.put(symbology, c);
        }
        c.put(cfg, value);
    }

    private boolean isEnabled(int type) {
        Map<Integer, Integer> own = config.get(type);
        if (own != null && own.containsKey(CFG_ENABLE)) {
            return own.get(CFG_ENABLE) != 0;
        }
        Map<Integer, Integer> all = config.get(0);
        return all == null || !all.containsKey(CFG_ENABLE) || all.get(CFG_ENABLE) != 0;
    }

    /**
     * Returns the number of codes found; getResults then holds them.
     */
    public int scanImage(Image image) {
        results = new SymbolSet();
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        for (Map.Entry<BarcodeFormat, Integer> e : TYPES.entrySet()) {
            if (isEnabled(e.getValue())) {
                formats.add(e.getKey());
            }
        }
        // Unlike ZBar, which scans only Y800 or GREY images and returns -1 for any other format,
        // this stub never checks image.format and never returns -1. Zero stands for both no
        // enabled symbology and no code found.
        if (formats.isEmpty() || image.data == null) {
            return 0;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(image.data,
                image.width, image.height, 0, 0, image.width, image.height, false)));
        try {
            for (Result r : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints)) {
                results.symbols.add(new Symbol(TYPES.get(r.getBarcodeFormat()), r.getText(),
                        r.getText().getBytes(StandardCharsets.UTF_8)));
            }
        } catch (NotFoundException e) {
            return 0;
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }

    public void destroy() {
        config.clear();
        results = new SymbolSet();
    }
}
