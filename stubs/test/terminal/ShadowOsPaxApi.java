package terminal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;

import pax.util.OsPaxApi;

/**
 * Stand-in for the terminal's JNI library paxapijni (pax.util.OsPaxApi): each native that a job
 * calls answers from the stand-in terminal's state, which the tests set as a person at the
 * terminal would. The static initializer loads no library.
 */
@Implements(value = OsPaxApi.class, isInAndroidSdk = false)
public class ShadowOsPaxApi {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Resetter
    public static void reset() {
        Core.reset();
        // one line an area: XxxState.reset();
        Crypto.reset();
        Misc.reset();
    }

    // ---------------- RPC link and system (BaseSystemManager) ----------------

    // ---------------- card readers: magstripe, contact IC, contactless ----------------

    // ---------------- memory cards ----------------

    // ---------------- keypad, ports, modem, files, payment module, base, customer display ----------------

    // ---------------- PED ----------------

    // ---------------- PED schemes and sessions ----------------

    // ---------------- software crypto, card-data encryption ----------------

    @Implementation
    protected static int Des(byte[] in, byte[] out, int len, byte[] key, byte mode) throws IOException {
        return Crypto.des(in, out, len, key, mode);
    }

    @Implementation
    protected static int Tdes(byte[] in, byte[] out, int len, byte[] key, int keyLen, byte mode) throws IOException {
        return Crypto.tdes(in, out, len, key, keyLen, mode);
    }

    @Implementation
    protected static int AES(byte[] in, byte[] out, byte[] key, int keyLen, byte mode) throws IOException {
        return Crypto.aes(in, out, key, keyLen, mode);
    }

    @Implementation
    protected static void Hash(byte[] in, int len, byte[] out) throws IOException {
        Crypto.hash(in, len, out);
    }

    @Implementation
    protected static int RSAKeyPairGen(byte[] pub, byte[] priv, int bits, int e) throws IOException {
        return Crypto.rsaKeyPairGen(pub, priv, bits, e);
    }

    @Implementation
    protected static int RSAKeyPairVerify(byte[] pub, byte[] priv) throws IOException {
        return Crypto.rsaKeyPairVerify(pub, priv);
    }

    @Implementation
    protected static int RSARecover(byte[] mod, int modLen, byte[] exp, int expLen, byte[] in, byte[] out) throws IOException {
        return Crypto.rsaRecover(mod, modLen, exp, expLen, in, out);
    }

    @Implementation
    protected static int VpInitContext(byte mode, byte[] identity, byte[] paramsFile, int[] rollover) throws IOException {
        return Crypto.vpInit(mode, identity, paramsFile, null, null, rollover);
    }

    @Implementation
    protected static int VpInitContextNoSigFile(byte mode, byte[] identity, byte[] params, int[] rollover) throws IOException {
        return Crypto.vpInit(mode, identity, null, params, null, rollover);
    }

    @Implementation
    protected static int VpInitContextWithAuthInfo(byte mode, byte[] identity, byte[] paramsFile, byte[] tid, int[] rollover) throws IOException {
        return Crypto.vpInit(mode, identity, paramsFile, null, tid, rollover);
    }

    @Implementation
    protected static int VpSetKeyPeriod(int period) throws IOException {
        return Crypto.vpSetKeyPeriod(period);
    }

    @Implementation
    protected static int VpRetrieveEtb(byte[] out, int[] len) throws IOException {
        return Crypto.vpRetrieveEtb(null, out, len);
    }

    @Implementation
    protected static int VpRetrieveEtb_E(byte mode, byte[] out, int[] len) throws IOException {
        return Crypto.vpRetrieveEtb(mode, out, len);
    }

    @Implementation
    protected static int VpEncryptData(int type, byte[] data, byte[] out, int[] len) throws IOException {
        return Crypto.vpEncrypt(null, data, out, len);
    }

    @Implementation
    protected static int VpEncryptData_E(byte mode, int type, byte[] data, byte[] out, int[] len) throws IOException {
        return Crypto.vpEncrypt(mode, data, out, len);
    }

    @Implementation
    protected static int VpEncryptDataNoSigFile(int type, byte[] data, byte[] out, int[] len) throws IOException {
        return Crypto.vpEncrypt(null, data, out, len);
    }

    @Implementation
    protected static int VpEncryptDataNoSigFile_E(byte mode, int type, byte[] data, byte[] out, int[] len) throws IOException {
        return Crypto.vpEncrypt(mode, data, out, len);
    }

    @Implementation
    protected static int VpGenerateTerminalEnrollmentETB(byte mode, byte[] out, int[] len) throws IOException {
        return Crypto.vpEnrollment(mode, out, len);
    }

    @Implementation
    protected static int VpGenerateTerminalAuthVerificationHash(byte mode, byte[] out, int[] len) throws IOException {
        return Crypto.vpAuthHash(mode, out, len);
    }

    @Implementation
    protected static int VpGetVersionInfo(byte[] protocol, int[] sdk, byte[] pos) throws IOException {
        return Crypto.vpVersion(protocol, sdk, pos);
    }

    @Implementation
    protected static int VpSetIdle() throws IOException {
        return Crypto.vpSetIdle();
    }

    @Implementation
    protected static int VpSetIdleNoSigFile() throws IOException {
        return Crypto.vpSetIdle();
    }

    @Implementation
    protected static int VpDestroyContext() throws IOException {
        return Crypto.vpDestroy();
    }

    @Implementation
    protected static int TaInitContext(int idx, byte[] pubKey, byte[] merchantId) throws IOException {
        return Crypto.taInit(idx, pubKey, merchantId);
    }

    @Implementation
    protected static int TaEncryptData(int idx, byte[] in, byte[] out, int[] len, byte[] merchantId) throws IOException {
        return Crypto.taEncrypt(idx, in, out, len, merchantId);
    }

    @Implementation
    protected static int TaDestroyContext(int idx) throws IOException {
        return Crypto.taDestroy(idx);
    }

    // ---------------- printing ----------------

    // ---------------- scanning ----------------

    // ---------------- MiscSettings ----------------

    @Implementation
    protected static void chmod(String file, short mode) throws IOException {
        Misc.chmod(file, mode);
    }

    @Implementation
    protected static void setKeyboardLayoutLandscape(boolean landscape) throws IOException {
        Misc.keyboardLandscape = landscape;
    }

    @Implementation
    protected static int setKeyboardLayoutInfo(byte[] texts) throws IOException {
        if (texts == null) {
            throw new IOException("EINVAL");
        }
        Misc.keyboardLayout = texts.clone();
        return 0;
    }

    @Implementation
    protected static int getAppLogs(String dir, String name, String type) {
        return Misc.appLogs(dir, name, type);
    }

    @Implementation
    protected static int Q20DataExchange(byte[] in, byte[] out, int[] length) {
        return Misc.exchange(Misc.q20, in, out, length);
    }

    @Implementation
    protected static int transDataSubDevice(byte[] in, byte[] out, int[] length) {
        return Misc.exchange(Misc.subDevice, in, out, length);
    }

    // ---------------- network ----------------

    // ---------------- vision, baselib ----------------
}
