package terminal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pax.util.ApComNative;

/**
 * Stand-in for the terminal's JNI library spdevjni (pax.util.ApComNative): the D800's COM0 serial
 * port, whose far end is Periph.apCom. The static initializer loads no library; -19 means the
 * port is not open.
 */
@Implements(value = ApComNative.class, isInAndroidSdk = false)
public class ShadowApComNative {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int open(int baud, int dataBits, byte parity, int stopBits) {
        String attr = Periph.portAttr(baud + "," + dataBits + "," + (char) parity + "," + stopBits);
        if (attr == null) {
            return -2;
        }
        Periph.apCom.attr = attr;
        return 0;
    }

    @Implementation
    protected static int send(byte[] buffer) {
        if (Periph.apCom.attr == null) {
            return -19;
        }
        Periph.apCom.send(buffer, buffer.length);
        return buffer.length;
    }

    /** What the peer has sent, up to length bytes; 0 when nothing came within the time. */
    @Implementation
    protected static int recv(byte[] buffer, int length, long timeout) {
        if (Periph.apCom.attr == null) {
            return -19;
        }
        return Periph.apCom.take(buffer, length, true);
    }

    @Implementation
    protected static int close() {
        Periph.apCom.attr = null;
        return 0;
    }

    @Implementation
    protected static void clear_buffer() {
        Periph.apCom.rx.clear();
        Periph.apCom.pool.reset();
    }

    @Implementation
    protected static int getTxSize() {
        return Periph.apCom.pool.size();
    }
}
