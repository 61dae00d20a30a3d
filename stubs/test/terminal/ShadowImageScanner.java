package terminal;

import com.google.zxing.Result;
import com.quatevia.barcode.ImageScanner;
import com.quatevia.barcode.SymbologyData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the decoder natives of libIGLBarDecoder behind com.quatevia.barcode.ImageScanner.
 * The decoder finds nothing while the library holds no licence, and here it never holds one (the
 * licence natives are ShadowLicenseMgr's and refuse every licence and signature): a scan reports
 * no code and there is no result to read.
 */
@Implements(value = ImageScanner.class, isInAndroidSdk = false)
public class ShadowImageScanner {

    @Implementation
    protected static int create() {
        return 1;
    }

    @Implementation
    protected int scanImage(byte[] bytes, int width, int height, int handle) {
        return 0;
    }

    @Implementation
    protected SymbologyData getResult(int handle) {
        return null;
    }

    @Implementation
    protected String getVersionName() {
        String version = Result.class.getPackage().getImplementationVersion();
        return version == null ? "zxing" : "zxing " + version;
    }

    @Implementation
    protected int kill(int handle) {
        return 0;
    }
}
