package terminal;

import com.pax.api.model.ST_KCV_INFO;
import com.pax.api.model.ST_KEY_INFO;
import com.pax.baselib.pinpad.PinPadException;
import com.pax.baselib.pinpad.PinPadExternalExtend;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the external PIN pad (EPP) behind the natives of PinPadExternalExtend (libraries
 * "paxapi" and "pinpad"): its own TDES key store by (type, index), the crypto it does with those
 * keys, and PIN entry on the stand-in keypad (Ped.keyIn). Mode bytes: bit 7 set decrypts; bits
 * 0-2 give the key length used (1: 8, 3: 16, 7: 24 bytes), bits 4-6 the working key's (0: 8,
 * 3: 16, 7: 24). A working key is the master key's ECB encryption or decryption of the value
 * sent. MACs are CBC-MACs, PIN blocks ISO 9564 format 0 (modes 1 and 4; others are not
 * supported). The PIN timeout is in tens of milliseconds. Failures throw PinPadException with
 * the PED's codes. Its screen keeps each line's text (screen); strings are keyed in on the keypad.
 */
@Implements(value = PinPadExternalExtend.class, isInAndroidSdk = false)
public class ShadowPinPadExternalExtend {
    static final Map<Integer, byte[]> keys = new HashMap<>();
    /** The pad's screen: the text of each line shown, by line. */
    public static final Map<Integer, String> screen = new HashMap<>();

    @Implementation
    protected static void __staticInitializer__() {
    }

    private interface Command<T> {
        T run();
    }

    private static <T> T epp(Command<T> c) throws PinPadException {
        try {
            return c.run();
        } catch (Ped.Fail f) {
            throw new PinPadException(PinPadException.sdkExceptionToPinPadException(f.code));
        }
    }

    private static int len(int bits) {
        return bits == 0 ? 8 : bits == 3 ? 16 : bits == 7 ? 24 : 0;
    }

    /** The first len bytes (-1: all) of the key of that type and index (-301 none, -314 too short). */
    private static Ped.Key key(int type, int idx, int len) {
        byte[] k = keys.get(type << 8 | idx & 0xFF);
        if (k == null) {
            throw new Ped.Fail(Ped.NO_KEY);
        }
        if (len == 0 || k.length < len) {
            throw new Ped.Fail(Ped.KEY_LEN);
        }
        return new Ped.Key(len < 0 ? k : Arrays.copyOf(k, len), Ped.TDES);
    }

    private static Void store(ST_KEY_INFO info, byte[] value, ST_KCV_INFO kcv) {
        if (value.length != 8 && value.length != 16 && value.length != 24) {
            throw new Ped.Fail(Ped.KEY_LEN);
        }
        Ped.checkKcv(new Ped.Key(value, Ped.TDES), kcv.serialToBuffer());
        keys.put(info.ucDstKeyType << 8 | info.ucDstKeyIdx & 0xFF, value);
        return null;
    }

    /** A master key in clear (source index 0) or encrypted under the TLK or TMK at the source index. */
    @Implementation
    protected void writeMKey(ST_KEY_INFO info, ST_KCV_INFO kcv) throws PinPadException {
        epp(() -> {
            byte[] value = Arrays.copyOf(info.aucDstKeyValue, info.iDstKeyLen);
            if (info.ucSrcKeyIdx != 0) {
                value = Ped.crypt(key(info.ucSrcKeyType, info.ucSrcKeyIdx, -1), "ECB", null, value, false);
            }
            return store(info, value, kcv);
        });
    }

    @Implementation
    protected void writeWKey(ST_KEY_INFO info, ST_KCV_INFO kcv, byte mode) throws PinPadException {
        epp(() -> {
            Ped.Key master = key(info.ucSrcKeyType, info.ucSrcKeyIdx, len(mode & 7));
            if (info.iDstKeyLen != len(mode >> 4 & 7)) {
                throw new Ped.Fail(Ped.KEY_LEN);
            }
            byte[] value = Arrays.copyOf(info.aucDstKeyValue, info.iDstKeyLen);
            return store(info, Ped.crypt(master, "ECB", null, value, (mode & 0x80) == 0), kcv);
        });
    }

    @Implementation
    protected byte[] getMac(byte keyIndex, byte[] data, int datalen, byte mode) throws PinPadException {
        return epp(() -> Ped.mac(key(Ped.TAK, keyIndex, len(mode & 7)), Arrays.copyOf(data, datalen), 0));
    }

    @Implementation
    protected byte[] calcDes(byte keyIdx, byte[] dataIn, int datalen, byte desMode) throws PinPadException {
        return epp(() -> Ped.crypt(key(Ped.TDK, keyIdx, len(desMode & 7)), "ECB", null,
                Arrays.copyOf(dataIn, datalen), (desMode & 0x80) == 0));
    }

    /** pinLen holds the shortest and the longest PIN allowed. */
    @Implementation
    protected byte[] getPinBlock(byte keyIndex, byte[] pinLen, byte[] panBlock, byte mode, int timeout)
            throws PinPadException {
        return epp(() -> {
            if ((mode & 0x0F) != 1 && (mode & 0x0F) != 4) {
                throw new Ped.Fail(Ped.UNSUPPORTED);
            }
            Ped.Key k = key(Ped.TPK, keyIndex, (mode & 0x0F) == 4 ? 16 : len(mode >> 4 & 7));
            StringBuilder lens = new StringBuilder();
            for (int l = pinLen[0]; l <= pinLen[1]; l++) {
                lens.append(lens.length() == 0 ? "" : ",").append(l);
            }
            String pin = Ped.enterPin(lens.toString().getBytes(), timeout * 10L, false);
            return Ped.crypt(k, "ECB", null, Ped.pinBlock(0, pin, panBlock), true);
        });
    }

    /** Shows text on a line from column col, over what the line showed there. */
    @Implementation
    protected byte srcPrint(byte line, byte col, byte[] data) {
        StringBuilder row = new StringBuilder(screen.getOrDefault((int) line, ""));
        String text = Core.cString(data);
        while (row.length() < col + text.length()) {
            row.append(' ');
        }
        row.replace(col, col + text.length(), text);
        screen.put((int) line, row.toString());
        return 0;
    }

    @Implementation
    protected byte scrClrLine(byte line) {
        screen.remove((int) line);
        return 0;
    }

    /**
     * Takes the keys pressed until ENTER with minLen..maxLen characters (BACKSPACE_CLEAR takes the
     * last one back); null on CANCEL or when no key comes for a minute.
     */
    @Implementation
    protected byte[] inputString(byte minLen, byte maxLen, byte mode) {
        StringBuilder in = new StringBuilder();
        try {
            while (true) {
                Integer k = Ped.keypad.poll(60, TimeUnit.SECONDS);
                if (k == null || k == Ped.ESC_CANCEL) {
                    return null;
                } else if (k == Ped.ENTER && in.length() >= minLen) {
                    return in.toString().getBytes();
                } else if (k == Ped.BACKSPACE_CLEAR && in.length() > 0) {
                    in.setLength(in.length() - 1);
                } else if (k >= ' ' && k < 0x7F && in.length() < maxLen) {
                    in.append((char) (int) k);
                }
            }
        } catch (InterruptedException e) {
            return null;
        }
    }
}
