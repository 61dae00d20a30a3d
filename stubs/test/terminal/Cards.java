package terminal;

import android.graphics.Bitmap;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;
import com.pax.api.model.ICC_PRAR;
import com.pax.api.model.PICC_PARA;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the terminal's card readers behind paxapijni: the magstripe head, the contact card
 * slots, the contactless field (with an outside reader for card emulation) and the resident ID
 * card read in that field. A test plays the cardholder (swipe, insert, tap); the natives in
 * ShadowOsPaxApi answer from this state.
 */
public class Cards {

    /** A chip's ISO 7816-4 applications: each answers SELECT by name and READ RECORD from its data. */
    public static class Chip {
        final byte[] atr;
        final Map<String, byte[]> fci = new HashMap<>();
        final Map<String, byte[]> records = new HashMap<>();
        String selected;
        byte[] pending;

        public Chip(byte[] atr) {
            this.atr = atr;
        }

        public Chip app(byte[] aid, byte[] fciTemplate) {
            fci.put(hex(aid), fciTemplate);
            return this;
        }

        public Chip record(byte[] aid, int sfi, int rec, byte[] data) {
            records.put(hex(aid) + "/" + sfi + "/" + rec, data);
            return this;
        }

        /** Answers a command APDU with data and SW1 SW2; a T=0 card answers 61xx to a command with data. */
        byte[] transmit(byte[] apdu, boolean t0) {
            if (apdu.length < 4) {
                return sw(0x6700);
            }
            int lc = apdu.length > 5 ? apdu[4] & 0xFF : 0;
            byte[] data = Arrays.copyOfRange(apdu, 5, 5 + lc);
            byte[] out = null;
            if (apdu[0] != 0) {
                return sw(0x6E00);
            } else if (apdu[1] == (byte) 0xA4 && apdu[2] == 4) {
                for (String aid : fci.keySet()) {
                    if (aid.startsWith(hex(data))) {
                        selected = aid;
                        out = fci.get(aid);
                    }
                }
                if (out == null) {
                    return sw(0x6A82);
                }
            } else if (apdu[1] == (byte) 0xB2) {
                out = records.get(selected + "/" + ((apdu[3] & 0xFF) >> 3) + "/" + (apdu[2] & 0xFF));
                if (out == null) {
                    return sw(0x6A83);
                }
            } else if (apdu[1] == (byte) 0xC0 && pending != null) {
                out = pending;
                pending = null;
                return cat(out, sw(0x9000));
            } else {
                return sw(0x6D00);
            }
            if (t0 && lc > 0) {
                pending = out;
                return sw(0x6100 | out.length);
            }
            return cat(out, sw(0x9000));
        }
    }

    /** A contactless card: type 'A', 'B', 'M' (Mifare Classic), 'F' (Felica) or 'V' (ISO 15693). */
    public static class Tag {
        final char type;
        final byte[] uid;
        Chip chip;
        IdCard idCard;
        final byte[][] blocks = new byte[64][16];

        public Tag(char type, byte[] uid) {
            this.type = type;
            this.uid = uid;
            for (int s = 0; s < 16; s++) {
                keys(s, hexBytes("FFFFFFFFFFFF"), hexBytes("FFFFFFFFFFFF"));
            }
        }

        public Tag chip(Chip c) {
            chip = c;
            return this;
        }

        public Tag idCard(IdCard card) {
            idCard = card;
            return this;
        }

        public Tag block(int n, byte[] data) {
            blocks[n] = Arrays.copyOf(data, 16);
            return this;
        }

        /** Writes a Mifare sector trailer: key A, the transport access bits, key B. */
        public Tag keys(int sector, byte[] keyA, byte[] keyB) {
            return block(sector * 4 + 3, cat(keyA, hexBytes("FF078069"), keyB));
        }

        public byte[] block(int n) {
            return blocks[n];
        }
    }

    /** What is printed on a resident ID card, its photo and the images of its two faces. */
    public static class IdCard {
        public String name, sex, ethnicity, birth, address, cardNo, authority, period, dn;
        public Bitmap photo, front, back;
    }

    /** A reader outside the terminal, talking to it while it emulates a card. */
    public static class Reader {
        final Deque<byte[]> toSend = new ArrayDeque<>();
        public final List<byte[]> received = new ArrayList<>();
        public byte[] sawNfcId;
        public char sawType;

        public Reader(byte[]... frames) {
            toSend.addAll(Arrays.asList(frames));
        }
    }

    // magstripe
    static boolean magOpen;
    public static String magVersion;
    static String[] swiped;
    static int magFlag;
    // contact slots 0..5
    static final Chip[] slots = new Chip[6];
    static final boolean[] powered = new boolean[6];
    static final boolean[] autoResp = new boolean[6];
    static final ICC_PRAR[] slotPara = new ICC_PRAR[6];
    /** The user card slot's (slot 0) light, and its lock on the card in it. */
    public static boolean iccLight, iccLocked;
    // contactless
    static boolean piccOpen;
    static Tag inField;
    static Tag active;
    static int authSector;
    static char protocol;
    static PICC_PARA piccPara;
    public static int piccLeds;
    static Reader reader;
    static byte[] listenNfcId;

    static {
        reset();
    }

    static void reset() {
        magOpen = false;
        magVersion = "MAG V1.00";
        swiped = null;
        magFlag = 0;
        Arrays.fill(slots, null);
        Arrays.fill(powered, false);
        Arrays.fill(autoResp, true);
        iccLight = iccLocked = false;
        for (int i = 0; i < slotPara.length; i++) {
            slotPara[i] = new ICC_PRAR();
            slotPara[i].vcc = 1;
            slotPara[i].baudRate = 9600;
        }
        piccOpen = false;
        inField = active = null;
        authSector = -1;
        protocol = 'A';
        piccPara = new PICC_PARA();
        piccPara.drv_ver = "V1.00".getBytes();
        System.arraycopy("2026.01.01".getBytes(), 0, piccPara.drv_date, 0, 10);
        piccPara.a_conduct_val = 0x3F;
        piccPara.card_buffer_val = 256;
        piccPara.wait_retry_limit_val = 1;
        piccLeds = 0;
        reader = null;
        listenNfcId = null;
    }

    // ---------------- the cardholder ----------------

    /** Swipes a card with tracks 1 to 4 (null or missing: the track is blank). An unopened head reads nothing. */
    public static void swipe(String... tracks) {
        if (magOpen) {
            swiped = Arrays.copyOf(tracks, 4);
        }
    }

    public static void insert(int slot, Chip card) {
        slots[slot] = card;
        powered[slot] = false;
    }

    public static void pullOut(int slot) {
        slots[slot] = null;
    }

    public static void tap(Tag card) {
        inField = card;
    }

    public static void takeAway() {
        inField = null;
    }

    public static void readerNear(Reader r) {
        reader = r;
    }

    // ---------------- magstripe ----------------

    static byte magSwiped() {
        return (byte) (swiped != null ? 0 : 0xFF);
    }

    static int magStatus() {
        return swiped != null ? 3 : 0;
    }

    /**
     * Fills the tracks and returns bit n-1 for each track n read. A track that magSetup asks to be
     * ISO-parity (bits 3..5) and holds a character outside its ISO set is dropped and sets bit
     * n+3, as does a track that magSetup requires (bits 0..2) and that is blank; then only the
     * error bits return.
     */
    static byte magRead(byte[]... tracks) {
        String[] card = swiped;
        swiped = null;
        if (card == null) {
            return 0;
        }
        int ok = 0, bad = 0;
        for (int i = 0; i < tracks.length; i++) {
            String t = card[i];
            int lo = i == 0 ? 0x20 : 0x30, hi = i == 0 ? 0x5F : 0x3F;
            boolean parity = i > 2 || (magFlag & (8 << i)) == 0 || t == null
                    || t.chars().allMatch(c -> c >= lo && c <= hi);
            if (t != null && !t.isEmpty() && parity) {
                byte[] b = t.getBytes();
                System.arraycopy(b, 0, tracks[i], 0, b.length);
                ok |= 1 << i;
            } else if (!parity || i < 3 && (magFlag & (1 << i)) != 0) {
                bad |= 0x10 << i;
            }
        }
        return (byte) ((magFlag & 7 & ~ok) != 0 ? bad : ok | bad);
    }

    static int magSetup(byte flag) {
        magFlag = flag & 0x3F;
        return 0;
    }

    // ---------------- contact slots ----------------

    /** 0 when slot holds a powered card, else its error: 4 no such slot, -1 not powered, 2 card pulled out. */
    static int slotState(int slot) {
        if (slot < 0 || slot >= slots.length) {
            return 4;
        }
        return !powered[slot] ? -1 : slots[slot] == null ? 2 : 0;
    }

    static byte iccInit(byte slot, byte[] atr) {
        if (slot < 0 || slot >= slots.length) {
            return 4;
        }
        Chip c = slots[slot];
        if (c == null) {
            return -1;
        }
        c.selected = null;
        c.pending = null;
        atr[0] = (byte) c.atr.length;
        System.arraycopy(c.atr, 0, atr, 1, c.atr.length);
        powered[slot] = true;
        return 0;
    }

    /** Locks or unlocks the card in the user card slot; -1 when no card is in. */
    static byte iccLock(boolean lock) {
        if (slots[0] == null) {
            return -1;
        }
        iccLocked = lock;
        return 0;
    }

    static byte iccDetect(byte slot) {
        return (byte) (slot < 0 || slot >= slots.length ? 4 : slots[slot] != null ? 0 : -1);
    }

    /** Sends an APDU to the card in slot; with auto response the reader fetches a 61xx answer itself. */
    static byte[] iccTransmit(int slot, byte[] apdu) {
        byte[] r = slots[slot].transmit(apdu, true);
        if (autoResp[slot] && r.length == 2 && r[0] == 0x61) {
            r = slots[slot].transmit(new byte[] {0, (byte) 0xC0, 0, 0, r[1]}, true);
        }
        return r;
    }

    static byte iccIsoCommand(byte slot, byte[] send, byte[] recv) {
        int st = slotState(slot);
        APDU_SEND s = new APDU_SEND();
        s.serialFromBuffer(send);
        if (st == 0 && s.Lc > 255) {
            st = 5;
        }
        if (st != 0) {
            return (byte) st;
        }
        toResp(iccTransmit(slot, toApdu(s)), recv);
        return 0;
    }

    static int iccCmdExchange(byte slot, int len, byte[] in, int[] outLen, byte[] out) {
        int st = slotState(slot);
        if (st == 0) {
            byte[] r = iccTransmit(slot, Arrays.copyOf(in, len));
            System.arraycopy(r, 0, out, 0, r.length);
            outLen[0] = r.length;
        }
        return st;
    }

    static int iccSetup(byte slot, byte mode, byte[] para) {
        if (slot < 0 || slot >= slots.length) {
            return 4;
        }
        if (mode == 'w' || mode == 'W') {
            slotPara[slot].serialFromBuffer(para);
        } else {
            byte[] b = slotPara[slot].serialToBuffer();
            System.arraycopy(b, 0, para, 0, b.length);
        }
        return 0;
    }

    // ---------------- contactless ----------------

    /** 0 when the field is on and a detected card is still in it, else 2 (field off) or 3 (no card). */
    static int fieldState() {
        return !piccOpen ? 2 : active == null || active != inField ? 3 : 0;
    }

    static byte piccSetup(byte mode, byte[] buf) {
        if (mode == 'w' || mode == 'W') {
            PICC_PARA p = new PICC_PARA();
            p.serialFromBuffer(buf);
            if (p.a_conduct_w == 1) {
                piccPara.a_conduct_val = p.a_conduct_val;
            }
            if (p.card_buffer_w == 1) {
                piccPara.card_buffer_val = p.card_buffer_val;
            }
            if (p.wait_retry_limit_w == 1) {
                piccPara.wait_retry_limit_val = p.wait_retry_limit_val;
            }
            piccPara.reserved = p.reserved;
        } else {
            byte[] b = piccPara.serialToBuffer();
            System.arraycopy(b, 0, buf, 0, b.length);
        }
        return 0;
    }

    /**
     * Finds the card in the field: mode 0 any ISO 14443 card, 'A' (with Mifare), 'B' or 'M'. A type
     * A card with a chip gives its ATS (the chip's answer to reset, its first byte the length) in other.
     */
    static byte piccDetect(byte mode, byte[] type, byte[] serial, byte[] cid, byte[] other) {
        if (!piccOpen) {
            return 2;
        }
        Tag t = inField;
        if (t == null || "ABM".indexOf(t.type) < 0
                || !(mode == 0 || mode == t.type || mode == 'A' && t.type == 'M')) {
            return 3;
        }
        type[0] = (byte) t.type;
        serial[0] = (byte) t.uid.length;
        System.arraycopy(t.uid, 0, serial, 1, t.uid.length);
        cid[0] = 0;
        if (t.type == 'A' && t.chip != null) {
            System.arraycopy(t.chip.atr, 0, other, 0, t.chip.atr.length);
        }
        active = t;
        authSector = -1;
        protocol = 'A';
        return 0;
    }

    static byte piccIsoCommand(byte[] send, byte[] recv) {
        int st = fieldState();
        if (st == 0 && active.chip == null) {
            st = 0x1C;
        }
        if (st != 0) {
            return (byte) st;
        }
        APDU_SEND s = new APDU_SEND();
        s.serialFromBuffer(send);
        toResp(active.chip.transmit(toApdu(s), false), recv);
        return 0;
    }

    /**
     * Exchanges a raw frame in the current protocol: an ISO 14443-4 APDU with the detected card, a
     * Felica POLLING (answered with IDm and PMm) or an ISO 15693 INVENTORY (answered with the UID,
     * low byte first). No answer is a timeout (0x15).
     */
    static byte piccCmdExchange(int len, byte[] in, int[] rxLen, byte[] rx) {
        byte[] f = Arrays.copyOf(in, len);
        byte[] r = null;
        Tag t = inField;
        if (!piccOpen) {
            return 2;
        } else if (protocol == 'F') {
            if (t != null && t.type == 'F' && f.length > 1 && f[1] == 0) {
                r = cat(new byte[] {0x12, 1}, t.uid, new byte[8]);
            }
        } else if (protocol == 'V') {
            if (t != null && t.type == 'V' && f.length > 1 && f[1] == 1) {
                byte[] uid = t.uid.clone();
                for (int i = 0; i < uid.length; i++) {
                    uid[i] = t.uid[uid.length - 1 - i];
                }
                r = cat(new byte[2], uid);
            }
        } else {
            int st = fieldState();
            if (st != 0) {
                return (byte) st;
            }
            r = active.chip != null ? active.chip.transmit(f, false) : null;
        }
        if (r == null) {
            return 0x15;
        }
        System.arraycopy(r, 0, rx, 0, r.length);
        rxLen[0] = r.length;
        return 0;
    }

    static byte piccInit(char proto, boolean paramsOk) {
        if (!piccOpen) {
            return 2;
        }
        if (!paramsOk) {
            return 1;
        }
        protocol = proto;
        active = null;
        return 0;
    }

    /** Remove: 'h' halts the card; other modes wait for it to leave and report 6 while it is in the field. */
    static byte piccRemove(byte flag) {
        if (!piccOpen) {
            return 2;
        }
        if (flag != 'h' && flag != 'H' && inField != null) {
            return 6;
        }
        active = null;
        return 0;
    }

    // ---------------- Mifare Classic ----------------

    static int m1State(int blk) {
        int st = fieldState();
        return st != 0 ? st : active.type != 'M' ? 0x1C : blk < 0 || blk > 63 ? 1 : 0;
    }

    static byte m1Authority(byte mode, byte blk, byte[] key, byte[] uid) {
        int st = m1State(blk);
        if (st != 0) {
            return (byte) st;
        }
        byte[] trailer = active.blocks[blk / 4 * 4 + 3];
        int off = mode == 'A' || mode == 'a' ? 0 : 10;
        authSector = -1;
        if (!Arrays.equals(Arrays.copyOf(uid, 4), Arrays.copyOf(active.uid, 4))
                || !Arrays.equals(Arrays.copyOf(key, 6), Arrays.copyOfRange(trailer, off, off + 6))) {
            return 0x18;
        }
        authSector = blk / 4;
        return 0;
    }

    /** 0 when blocks lie in the authenticated sector. */
    static int m1Access(int... blks) {
        for (int b : blks) {
            int st = m1State(b);
            if (st != 0 || b / 4 != authSector) {
                return st != 0 ? st : 0x19;
            }
        }
        return 0;
    }

    static byte m1ReadBlock(byte blk, byte[] out) {
        int st = m1Access(blk);
        if (st == 0) {
            System.arraycopy(active.blocks[blk], 0, out, 0, 16);
        }
        return (byte) st;
    }

    static byte m1WriteBlock(byte blk, byte[] data) {
        int st = m1Access(blk);
        if (st == 0) {
            active.blocks[blk] = Arrays.copyOf(data, 16);
        }
        return (byte) st;
    }

    /** Value operation: '+' adds, '-' subtracts, '>' copies the source's value to the destination block. */
    static byte m1Operate(byte op, byte src, byte[] value, byte dst) {
        int st = m1Access(src, dst);
        if (st != 0 || op != '+' && op != '-' && op != '>') {
            return (byte) (st != 0 ? st : 1);
        }
        ByteBuffer b = ByteBuffer.wrap(active.blocks[src]).order(ByteOrder.LITTLE_ENDIAN);
        int v = b.getInt(0);
        if (b.getInt(4) != ~v || b.getInt(8) != v || b.get(12) != (byte) ~b.get(13)
                || b.get(12) != b.get(14) || b.get(13) != b.get(15)) {
            return 0x1A;
        }
        int d = value == null ? 0 : ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).getInt();
        v = op == '+' ? v + d : op == '-' ? v - d : v;
        ByteBuffer w = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        w.putInt(v).putInt(~v).putInt(v).put(dst).put((byte) ~dst).put(dst).put((byte) ~dst);
        active.blocks[dst] = w.array();
        return 0;
    }

    // ---------------- card emulation ----------------

    static int emulateSetListenPara(byte[] nfcId) {
        if (!piccOpen) {
            return 2;
        }
        listenNfcId = nfcId;
        return 0;
    }

    /** Waits as a card for the outside reader: it selects the card and sends its first frame. */
    static int emulateListen(byte[] buf, int[] len) {
        if (!piccOpen || listenNfcId == null) {
            return !piccOpen ? 2 : 1;
        }
        if (reader == null) {
            return 0x15;
        }
        reader.sawNfcId = listenNfcId;
        reader.sawType = 'A';
        return emulateReceive(buf, len);
    }

    static int emulateReceive(byte[] buf, int[] len) {
        byte[] f = reader == null || reader.sawNfcId == null ? null : reader.toSend.poll();
        if (f == null) {
            return 0x15;
        }
        System.arraycopy(f, 0, buf, 0, f.length);
        len[0] = f.length;
        return 0;
    }

    static int emulateSend(byte[] buf, int len) {
        if (reader == null || reader.sawNfcId == null) {
            return 0x15;
        }
        reader.received.add(Arrays.copyOf(buf, len));
        return 0;
    }

    /** Shows the outside reader a type B card; -5 when no reader is there to see it. */
    static int simulateTypeB() {
        if (!piccOpen) {
            return 2;
        }
        if (reader == null) {
            return -5;
        }
        reader.sawType = 'B';
        return 0;
    }

    // ---------------- helpers ----------------

    static byte[] toApdu(APDU_SEND s) {
        byte[] a = Arrays.copyOf(s.Command, 4);
        if (s.Lc > 0) {
            a = cat(a, new byte[] {(byte) s.Lc}, Arrays.copyOf(s.DataIn, s.Lc));
        }
        return s.Le > 0 ? cat(a, new byte[] {(byte) s.Le}) : a;
    }

    static void toResp(byte[] r, byte[] recv) {
        APDU_RESP resp = new APDU_RESP();
        resp.LenOut = (short) (r.length - 2);
        System.arraycopy(r, 0, resp.DataOut, 0, r.length - 2);
        resp.SWA = r[r.length - 2];
        resp.SWB = r[r.length - 1];
        byte[] b = resp.serialToBuffer();
        System.arraycopy(b, 0, recv, 0, b.length);
    }

    static byte[] sw(int sw) {
        return new byte[] {(byte) (sw >> 8), (byte) sw};
    }

    public static byte[] cat(byte[]... parts) {
        byte[] out = new byte[0];
        for (byte[] p : parts) {
            int n = out.length;
            out = Arrays.copyOf(out, n + p.length);
            System.arraycopy(p, 0, out, n, p.length);
        }
        return out;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }

    public static byte[] hexBytes(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
