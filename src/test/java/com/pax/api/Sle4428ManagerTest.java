package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import terminal.MemCards;

@RunWith(RobolectricTestRunner.class)
public class Sle4428ManagerTest {
    private static final byte[] ATR = {(byte) 0x92, 0x23, 0x10, (byte) 0x91};
    private static final byte[] PIN = {0x12, 0x34};
    private Sle4428Manager m;

    @Before
    public void insertCard() throws Exception {
        MemCards.sle4428 = new MemCards.Sle4428(1, ATR, PIN);
        m = Sle4428Manager.getInstance();
        m.Sle4428Open((byte) 1);
    }

    @Test
    public void writesReadsBackProtectsAndChangesPin() throws Exception {
        assertArrayEquals(ATR, m.Sle4428Reset((byte) 1));
        assertArrayEquals(ATR, m.Sle4428IccInit((byte) 1));
        m.Sle4428VerifyPin((byte) 1, PIN);
        byte[] data = {1, 2, 3, 4, 5, 6};
        m.Sle4428WriteWithoutPB((byte) 1, (short) 100, (short) 4, data);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, m.Sle4428ReadWithoutPB((byte) 1, (short) 100, (short) 4));
        m.Sle4428WriteWithPB((byte) 1, (short) 104, (short) 2, new byte[]{9, 8});
        m.Sle4428SetPB((byte) 1, (short) 100, (short) 1, new byte[]{1});
        assertArrayEquals(new byte[]{1, 2, 3, 4, 9, 8, 0, 1, 1, 1, 0, 0},
                m.Sle4428ReadWithPB((byte) 1, (short) 100, (short) 6));
        assertEquals(Sle4428Exception.SLE4428_RDWR_ERR,
                assertThrows(Sle4428Exception.class, () -> m.Sle4428WriteWithoutPB((byte) 1, (short) 99, (short) 2, new byte[]{7, 7})).exceptionCode);

        m.Sle4428EditPin((byte) 1, new byte[]{0x56, 0x78});
        m.Sle4428Reset((byte) 1);
        assertEquals(Sle4428Exception.SLE4428_PSC_ERR, assertThrows(Sle4428Exception.class, () -> m.Sle4428VerifyPin((byte) 1, PIN)).exceptionCode);
        m.Sle4428VerifyPin((byte) 1, new byte[]{0x56, 0x78});
        assertEquals(8, m.Sle4428ReadPinCounter((byte) 1));
    }

    @Test
    public void wrongPinUsesTriesUntilLocked() throws Exception {
        assertEquals(Sle4428Exception.SLE4428_PSC_ERR,
                assertThrows(Sle4428Exception.class, () -> m.Sle4428VerifyPin((byte) 1, new byte[]{0, 0})).exceptionCode);
        assertEquals(7, m.Sle4428ReadPinCounter((byte) 1));
        m.Sle4428VerifyPin((byte) 1, PIN);
        assertEquals(8, m.Sle4428ReadPinCounter((byte) 1));
        m.Sle4428EditPinCounter((byte) 1, (byte) 1);
        assertEquals(Sle4428Exception.SLE4428_CARD_LOCKED_ERR,
                assertThrows(Sle4428Exception.class, () -> m.Sle4428VerifyPin((byte) 1, new byte[]{0, 0})).exceptionCode);
        assertEquals(Sle4428Exception.SLE4428_CARD_LOCKED_ERR,
                assertThrows(Sle4428Exception.class, () -> m.Sle4428VerifyPin((byte) 1, PIN)).exceptionCode);
        assertEquals(0, m.Sle4428ReadPinCounter((byte) 1));
    }

    @Test
    public void refusesWithoutPinOutsideMemoryOrOnOtherCard() throws Exception {
        assertEquals(Sle4428Exception.SLE4428_PSC_ERR,
                assertThrows(Sle4428Exception.class, () -> m.Sle4428WriteWithoutPB((byte) 1, (short) 0, (short) 1, new byte[]{1})).exceptionCode);
        assertEquals(Sle4428Exception.SLE4428_PSC_ERR,
                assertThrows(Sle4428Exception.class, () -> m.Sle4428EditPin((byte) 1, new byte[]{0, 0})).exceptionCode);
        m.Sle4428VerifyPin((byte) 1, PIN);
        assertEquals(Sle4428Exception.SLE4428_RDWR_ERR,
                assertThrows(Sle4428Exception.class, () -> m.Sle4428SetPB((byte) 1, (short) 0, (short) 1, new byte[]{1})).exceptionCode);
        assertEquals(Sle4428Exception.SLE4428_LEN_RDWR_ERR,
                assertThrows(Sle4428Exception.class, () -> m.Sle4428ReadWithoutPB((byte) 1, (short) 1020, (short) 8)).exceptionCode);
        assertEquals(Sle4428Exception.SLE4428_ADDR_RDWR_ERR,
                assertThrows(Sle4428Exception.class, () -> m.Sle4428ReadWithoutPB((byte) 1, (short) 1024, (short) 1)).exceptionCode);
        assertEquals(Sle4428Exception.SLE4428_SLOT_ERR, assertThrows(Sle4428Exception.class, () -> m.Sle4428Open((byte) 0)).exceptionCode);
        m.Sle4428Close((byte) 1);
        assertEquals(Sle4428Exception.SLE4428_VCC_ERR, assertThrows(Sle4428Exception.class, () -> m.Sle4428ReadPinCounter((byte) 1)).exceptionCode);
        MemCards.sle4428 = null;
        assertEquals(Sle4428Exception.SLE4428_CARD_OUT_ERR, assertThrows(Sle4428Exception.class, () -> m.Sle4428Open((byte) 1)).exceptionCode);
    }
}
