package terminal;

import com.quatevia.barcode.LicenseMgr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the licence natives of libIGLBarDecoder (com.quatevia.barcode.LicenseMgr): no
 * licence and no signature is ever accepted. Request data is sealed in a form the licence
 * server's stand-in (LicenseServer) reads back: Base64.
 */
@Implements(value = LicenseMgr.class, isInAndroidSdk = false)
public class ShadowLicenseMgr {

    @Implementation
    protected static boolean checkLocalSignature(String securekey, String productKey, String activationCode,
                                                 String digitSig, boolean isFirstRun, String licPath) {
        return false;
    }

    @Implementation
    protected static boolean verifyCloudSignature(String secureKey, String productKey, String signature) {
        return false;
    }

    @Implementation
    protected static String prepareEncryptedCloudRequestData(String jsonData) {
        return Base64.getEncoder().encodeToString(jsonData.getBytes(StandardCharsets.UTF_8));
    }
}
