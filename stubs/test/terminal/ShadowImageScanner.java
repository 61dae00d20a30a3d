package terminal;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quatevia.barcode.ImageScanner;
import com.quatevia.barcode.SymbologyData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the decoder natives of libIGLBarDecoder behind com.quatevia.barcode.ImageScanner:
 * scans a luminance frame with zxing for the symbologies switched on (SymbologySetting) and
 * hands out each code found as the native does, with the decoder's names ("QR CODE", "C128",
 * "EAN-13", ...). It holds no licence check of its own (the licence natives are
 * ShadowLicenseMgr's and always refuse).
 */
@Implements(value = ImageScanner.class, isInAndroidSdk = false)
public class ShadowImageScanner {
    private static final ArrayDeque<SymbologyData> results = new ArrayDeque<>();

    @Implementation
    protected static int create() {
        return 1;
    }

    @Implementation
    protected int scanImage(byte[] bytes, int width, int height, int handle) {
        results.clear();
        List<BarcodeFormat> formats = new ArrayList<>();
        for (Map.Entry<BarcodeFormat, String> e : Scan.DECODER_NAMES.entrySet()) {
            if (Scan.symbologies.get(e.getValue())) {
                formats.add(e.getKey());
            }
        }
        Result read = Scan.decode(bytes, width, height, formats);
        if (read == null) {
            return 0;
        }
        String name = Scan.DECODER_NAMES.get(read.getBarcodeFormat());
        byte[] data = read.getText().getBytes(StandardCharsets.UTF_8);
        SymbologyData symbol = new SymbologyData();
        ReflectionHelpers.setField(symbol, "mCode", new ArrayList<>(Scan.symbologies.keySet()).indexOf(name) + 1);
        ReflectionHelpers.setField(symbol, "mByteCount", data.length);
        symbol.setmName(name);
        symbol.setmData(read.getText());
        symbol.setmBytes(data);
        results.add(symbol);
        return results.size();
    }

    @Implementation
    protected SymbologyData getResult(int handle) {
        return results.poll();
    }

    @Implementation
    protected String getVersionName() {
        String version = Result.class.getPackage().getImplementationVersion();
        return version == null ? "zxing" : "zxing " + version;
    }

    @Implementation
    protected int kill(int handle) {
        results.clear();
        return 0;
    }
}
