package terminal;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the memory cards in the terminal's card reader, as the paxapijni natives of the
 * "memory cards" section of ShadowOsPaxApi drive them: SLE4428, SLE4442, AT24Cxx, AT88SC102,
 * AT88SC153 and AT88SC1608. Each card keeps its memory and the protection its chip enforces: PIN
 * or PSC with an error counter, protection bits, zones with their keys and fuses, passwords and
 * authentication. A test inserts a card by setting the field of its kind (null: no such card in
 * the reader), as the person at the terminal would, and reads the card's state back.
 */
public class MemCards {
    public static Sle4428 sle4428;
    public static Sle4442 sle4442;
    public static At24 at24;
    public static At102 at102;
    public static Crypto at153;
    public static Crypto at1608;

    static void reset() {
        sle4428 = null;
        sle4442 = null;
        at24 = null;
        at102 = null;
        at153 = null;
        at1608 = null;
    }

    /** 0 when addr..addr+len lies in a memory of size bytes; else addrErr (bad start) or lenErr. */
    static int range(int addr, int len, int size, int addrErr, int lenErr) {
        if (addr < 0 || addr >= size) {
            return addrErr;
        }
        return len <= 0 || addr + len > size ? lenErr : 0;
    }

    static byte[] erased(int size) {
        byte[] b = new byte[size];
        Arrays.fill(b, (byte) 0xFF);
        return b;
    }

    /**
     * The stand-in's own F2 of the CryptoMemory authentication (the chip maker's F2 is not had):
     * HMAC-SHA256 keyed with the secret seed Gc over the cryptogram Ci and the host's random Q0.
     * Bytes 0-7 are Q1, the challenge the host sends, and bytes 8-15 are Q2, the card's next Ci.
     * The cards below and the CryptoF2 natives both compute it.
     */
    public static byte[] f2(byte[] ci, byte[] gc, byte[] q0) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(gc, "HmacSHA256"));
            mac.update(ci, 0, 8);
            return Arrays.copyOf(mac.doFinal(Arrays.copyOf(q0, 8)), 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * SLE4428: 1 KiB, a protection bit a byte (read back as 0 for a protected byte, as the chip
     * does), a 2-byte PIN and an error counter of 8 tries. Writes need the PIN, and a protected
     * byte is never written again.
     */
    public static class Sle4428 {
        public final int slot;
        public final byte[] atr;
        public final byte[] mem = erased(1024);
        public final boolean[] protect = new boolean[1024];
        public byte[] pin;
        public int tries = 8;
        boolean open;
        boolean verified;

        public Sle4428(int slot, byte[] atr, byte[] pin) {
            this.slot = slot;
            this.atr = atr;
            this.pin = pin;
        }
    }

    /**
     * SLE4442: 256 bytes, of which the first 32 have a protection bit (bit i of the 4-byte
     * protection memory is 1 while byte i is writable), a 3-byte PSC and 3 tries.
     */
    public static class Sle4442 {
        public final int slot;
        public final byte[] atr;
        public final byte[] mem = erased(256);
        public final boolean[] protect = new boolean[32];
        public byte[] psc;
        public int tries = 3;
        boolean open;
        boolean reset;
        boolean verified;

        public Sle4442(int slot, byte[] atr, byte[] psc) {
            this.slot = slot;
            this.atr = atr;
            this.psc = psc;
        }
    }

    /** AT24Cxx EEPROM: card type xx (1..1024, in Kbit) gives xx * 128 bytes; devAddr is its I2C address. */
    public static class At24 {
        public final int cardType;
        public final byte devAddr;
        public final byte[] mem;
        boolean open;

        public At24(int cardType, byte devAddr) {
            this.cardType = cardType;
            this.devAddr = devAddr;
            this.mem = erased(cardType * 128);
        }
    }

    /**
     * AT88SC102: its memory map in bytes, each zone at the offset below. The security code SC
     * opens writes (4 tries); the issuer fuse ends security level 1, after which an application
     * zone is erased with its erase key (EZ1, EZ2; with the EC2EN fuse each AZ2 erase uses a bit
     * of EC2) and only programmed (bits 1 to 0) after. SC and the erase keys read as FF unless the
     * SC is verified in level 1.
     */
    public static class At102 {
        /** FZ at 0, SCAC at 12 and MFZ at 178 are not written here. */
        public static final int IZ = 2, SC = 10, CPZ = 14, AZ1 = 22, EZ1 = 86, AZ2 = 92, EZ2 = 156,
                EC2 = 160, MTZ = 176, SIZE = 188;
        /** The fuses FusePGM blows: 0 manufacturer, 1 EC2EN, 2 issuer. */
        public final boolean[] fuses = new boolean[3];
        public final int slot;
        public final byte[] mem = erased(SIZE);
        public int tries = 4;
        public boolean azReadOnly;
        boolean power;
        boolean verified;

        public At102(int slot, byte[] sc, byte[] ez1, byte[] ez2) {
            this.slot = slot;
            System.arraycopy(sc, 0, mem, SC, 2);
            System.arraycopy(ez1, 0, mem, EZ1, 6);
            System.arraycopy(ez2, 0, mem, EZ2, 4);
        }

        boolean level2() {
            return fuses[2];
        }
    }

    /**
     * AT88SC153 (3 user zones of 64 bytes, a 64-byte configuration zone, 2 password sets) and
     * AT88SC1608 (8 user zones of 256 bytes, selected with SetUZA, a 128-byte configuration zone,
     * 8 password sets). User zone z is guarded by password set z where there is one: its read
     * password (rwp 1) opens reads, its write password (rwp 0) reads and writes; each password has
     * 4 tries. The cryptogram Ci stands at CI in the configuration zone, the secret seed Gc is never
     * readable; authentication (4 tries) renews Ci. The configuration zone is written only while
     * fuse bit 0 (personalisation) is intact; fuses read 07 until blown.
     */
    public static class Crypto {
        public static final int CI = 0x20;
        public final int channel;
        public final byte[] atr;
        public final byte[][] zones;
        public final byte[] config;
        /** [set][0] write password, [set][1] read password. */
        public final byte[][][] passwords;
        public final int[][] tries;
        public byte[] gc;
        public int authTries = 4;
        public int fuses = 7;
        public boolean authenticated;
        final boolean[][] granted;
        int zone;
        byte[] q0;
        boolean open;

        public Crypto(boolean at1608, int channel, byte[] atr, byte[] ci, byte[] gc) {
            int n = at1608 ? 8 : 3;
            int sets = at1608 ? 8 : 2;
            this.channel = channel;
            this.atr = atr;
            this.gc = gc;
            zones = new byte[n][];
            for (int i = 0; i < n; i++) {
                zones[i] = erased(at1608 ? 256 : 64);
            }
            config = erased(at1608 ? 128 : 64);
            System.arraycopy(ci, 0, config, CI, 8);
            passwords = new byte[sets][2][];
            tries = new int[sets][2];
            granted = new boolean[sets][2];
            for (int[] t : tries) {
                Arrays.fill(t, 4);
            }
        }

        /** 0 when user zone z may be read (write false) or written, else -1 (the card NACKs). */
        int access(int z, boolean write) {
            if (z >= granted.length) {
                return 0;
            }
            return granted[z][0] || !write && granted[z][1] ? 0 : -1;
        }

        void close() {
            open = false;
            authenticated = false;
            q0 = null;
            for (boolean[] g : granted) {
                Arrays.fill(g, false);
            }
        }
    }
}
