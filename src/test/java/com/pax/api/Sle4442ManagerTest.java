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
public class Sle4442ManagerTest {
    private static final byte[] ATR = {(byte) 0xA2, 0x13, 0x10, (byte) 0x91};
    private static final byte[] PSC = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    private static final byte[] WRONG = {1, 2, 3};
    private Sle4442Manager m;

    @Before
    public void insertCard() throws Exception {
        MemCards.sle4442 = new MemCards.Sle4442(0, ATR, PSC);
        m = Sle4442Manager.getInstance();
        m.Sle4442Open(0);
    }

    @Test
    public void writesReadsBackProtectsAndUpdatesPsc() throws Exception {
        assertArrayEquals(ATR, m.Sle4442Reset(0));
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xFF}, m.Sle4442ReadMMem(0, 0, 2));
        m.Sle4442VerifySc(0, PSC);
        m.Sle4442WriteMMem(0, 2, 3, new byte[]{0x11, 0x22, 0x33, 0x44});
        assertArrayEquals(new byte[]{(byte) 0xFF, 0x11, 0x22, 0x33, (byte) 0xFF}, m.Sle4442ReadMMem(0, 1, 5));
        m.Sle4442WriteProMMem(0, 2, 2, new byte[]{0x11, 0x22});
        assertArrayEquals(new byte[]{(byte) 0xF3, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}, m.Sle4442ReadProMMem(0));
        assertEquals(Sle4442Exception.SLE4442_RdWr_ERR,
                assertThrows(Sle4442Exception.class, () -> m.Sle4442WriteMMem(0, 3, 1, new byte[]{0})).exceptionCode);
        m.Sle4442WriteMMem(0, 4, 1, new byte[]{0x44});

        m.Sle4442UpdateSc(0, WRONG);
        m.Sle4442Reset(0);
        assertEquals(Sle4442Exception.SLE4442_VER_SC_ERR, assertThrows(Sle4442Exception.class, () -> m.Sle4442VerifySc(0, PSC)).exceptionCode);
        m.Sle4442VerifySc(0, WRONG);
    }

    @Test
    public void wrongPscUsesThreeTriesThenLocks() throws Exception {
        m.Sle4442Reset(0);
        assertEquals(Sle4442Exception.SLE4442_VER_SC_ERR, assertThrows(Sle4442Exception.class, () -> m.Sle4442VerifySc(0, WRONG)).exceptionCode);
        m.Sle4442VerifySc(0, PSC);
        for (int i = 0; i < 2; i++) {
            assertEquals(Sle4442Exception.SLE4442_VER_SC_ERR, assertThrows(Sle4442Exception.class, () -> m.Sle4442VerifySc(0, WRONG)).exceptionCode);
        }
        assertEquals(Sle4442Exception.SLE4442_CARD_LOCK, assertThrows(Sle4442Exception.class, () -> m.Sle4442VerifySc(0, WRONG)).exceptionCode);
        assertEquals(Sle4442Exception.SLE4442_CARD_LOCK, assertThrows(Sle4442Exception.class, () -> m.Sle4442VerifySc(0, PSC)).exceptionCode);
    }

    @Test
    public void refusesBeforeResetWithoutPscOrOutsideMemory() throws Exception {
        assertEquals(Sle4442Exception.SLE4442_CARD_NOT_RESET, assertThrows(Sle4442Exception.class, () -> m.Sle4442ReadMMem(0, 0, 1)).exceptionCode);
        m.Sle4442Reset(0);
        assertEquals(Sle4442Exception.SLE4442_VER_SC_ERR,
                assertThrows(Sle4442Exception.class, () -> m.Sle4442WriteMMem(0, 40, 1, new byte[]{0})).exceptionCode);
        assertEquals(Sle4442Exception.SLE4442_UP_SC_ERR, assertThrows(Sle4442Exception.class, () -> m.Sle4442UpdateSc(0, WRONG)).exceptionCode);
        assertEquals(Sle4442Exception.SLE4442_SIZE_EXCEED, assertThrows(Sle4442Exception.class, () -> m.Sle4442ReadMMem(0, 250, 7)).exceptionCode);
        m.Sle4442VerifySc(0, PSC);
        assertEquals(Sle4442Exception.SLE4442_RdWr_ERR,
                assertThrows(Sle4442Exception.class, () -> m.Sle4442WriteProMMem(0, 0, 1, new byte[]{0})).exceptionCode);
        assertEquals(Sle4442Exception.SLE4442_SIZE_EXCEED,
                assertThrows(Sle4442Exception.class, () -> m.Sle4442WriteProMMem(0, 31, 2, new byte[]{0, 0})).exceptionCode);
        m.Sle4442Close(0);
        assertEquals(Sle4442Exception.SLE4442_NOT_OPEN, assertThrows(Sle4442Exception.class, () -> m.Sle4442Reset(0)).exceptionCode);
        assertEquals(Sle4442Exception.SLE4442_SLOT_ERR, assertThrows(Sle4442Exception.class, () -> m.Sle4442Open(1)).exceptionCode);
    }
}
