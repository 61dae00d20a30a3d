/*
 * Robolectric tests of AT88SC102Manager on the simulated card in MemCards.at102, built with
 * security code SC and erase keys EZ1 and EZ2; before each test the card is powered on and reset.
 * The tests check which zones can be written, read or erased before and after the security code is
 * verified, fuses are blown and keys are presented.
 */
package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import terminal.MemCards;
import terminal.MemCards.At102;

@RunWith(RobolectricTestRunner.class)
public class AT88SC102ManagerTest {
    private static final byte[] SC = {(byte) 0xF0, 0x0F};
    private static final byte[] EZ1 = {1, 2, 3, 4, 5, 6};
    private static final byte[] EZ2 = {7, 8, 9, 10};
    private AT88SC102Manager m;

    @Before
    public void insertCard() throws Exception {
        MemCards.at102 = new At102(0, SC, EZ1, EZ2);
        m = AT88SC102Manager.getInstance();
        m.AT88SC102PowerOn(0);
        m.AT88SC102Reset(0);
    }

    private static byte[] ff(int n) {
        byte[] b = new byte[n];
        Arrays.fill(b, (byte) 0xFF);
        return b;
    }

    @Test
    public void writesZonesThenBlowsIssuerFuseAndErasesWithKey() throws Exception {
        byte[] iz = {'I', 'S', 'S', 'U', 'E', 'R', '0', '1'};
        m.AT88SC102VerifySC(0, SC);
        m.AT88SC102WriteIZ(0, iz);
        m.AT88SC102WriteAZSL1(0, 0, 4, new byte[]{0x55, 0x66});
        assertArrayEquals(iz, m.AT88SC102ReadString(0, At102.IZ, 8));
        // The write at offset 4 of AZ1 shows at AZ1+4 and AZ1+5 between 0xFF bytes, so the offset
        // counts bytes from AZ1.
        assertArrayEquals(new byte[]{(byte) 0xFF, 0x55, 0x66, (byte) 0xFF}, m.AT88SC102ReadString(0, At102.AZ1 + 3, 4));

        // After fuse 2 is blown, neither AZ1 through WriteAZSL1 nor the issuer zone can be
        // written, but AZ1 can still be erased with EZ1 and written through WriteAZSL2.
        m.AT88SC102FusePGM(0, 2);
        assertEquals(AT88SC102Exception.AT88SC102_NO_ALLOW,
                assertThrows(AT88SC102Exception.class, () -> m.AT88SC102WriteAZSL1(0, 0, 0, new byte[]{1})).exceptionCode);
        assertEquals(AT88SC102Exception.AT88SC102_NO_ALLOW,
                assertThrows(AT88SC102Exception.class, () -> m.AT88SC102WriteIZ(0, new byte[8])).exceptionCode);
        m.AT88SC102EraseAZSL2(0, 0, EZ1);
        assertArrayEquals(ff(64), m.AT88SC102ReadString(0, At102.AZ1, 64));
        m.AT88SC102WriteAZSL2(0, 0, 0, new byte[]{0x12, 0x34});
        assertArrayEquals(new byte[]{0x12, 0x34}, m.AT88SC102ReadString(0, At102.AZ1, 2));
        // EZ1 itself reads back as 0xFF after the erase.
        assertArrayEquals(ff(6), m.AT88SC102ReadString(0, At102.EZ1, 6));
    }

    @Test
    public void wrongScUsesFourTriesThenAllowsNothing() throws Exception {
        // Four wrong codes each fail with SCV_ERR; after them even the right code and a CPZ write
        // are refused.
        for (int i = 0; i < 4; i++) {
            assertEquals(AT88SC102Exception.AT88SC102_SCV_ERR,
                    assertThrows(AT88SC102Exception.class, () -> m.AT88SC102VerifySC(0, new byte[2])).exceptionCode);
        }
        assertEquals(AT88SC102Exception.AT88SC102_NO_ALLOW, assertThrows(AT88SC102Exception.class, () -> m.AT88SC102VerifySC(0, SC)).exceptionCode);
        assertEquals(AT88SC102Exception.AT88SC102_NO_ALLOW,
                assertThrows(AT88SC102Exception.class, () -> m.AT88SC102WriteCPZ(0, new byte[8])).exceptionCode);
    }

    @Test
    public void secretsShowOnlyAfterScAndEraseKeysAreChecked() throws Exception {
        // MTZ reads back without the code, while SC reads as 0xFF until it is verified.
        m.AT88SC102WriteMTZ(0, new byte[]{0x5A, (byte) 0xA5});
        assertArrayEquals(new byte[]{0x5A, (byte) 0xA5}, m.AT88SC102ReadString(0, At102.MTZ, 2));
        assertArrayEquals(ff(2), m.AT88SC102ReadString(0, At102.SC, 2));
        m.AT88SC102VerifySC(0, SC);
        assertArrayEquals(SC, m.AT88SC102ReadString(0, At102.SC, 2));

        // A zero key is refused for either zone, with the error naming that zone's key.
        assertEquals(AT88SC102Exception.AT88SC102_EZ1V_ERR,
                assertThrows(AT88SC102Exception.class, () -> m.AT88SC102EraseAZSL2(0, 0, new byte[6])).exceptionCode);
        assertEquals(AT88SC102Exception.AT88SC102_EZ2V_ERR,
                assertThrows(AT88SC102Exception.class, () -> m.AT88SC102EraseAZSL2(0, 1, new byte[4])).exceptionCode);
        // With EC2 starting with 1 and fuse 1 blown, AZ2 can be erased with EZ2 once; the second
        // erase fails.
        byte[] ec2 = new byte[16];
        ec2[0] = 1;
        m.AT88SC102WriteEC2(0, ec2);
        m.AT88SC102FusePGM(0, 1);
        m.AT88SC102EraseAZSL2(0, 1, EZ2);
        assertEquals(AT88SC102Exception.AT88SC102_EZ2V_ERR,
                assertThrows(AT88SC102Exception.class, () -> m.AT88SC102EraseAZSL2(0, 1, EZ2)).exceptionCode);

        m.AT88SC102WriteAZSL1(0, 1, 0, new byte[]{1});
        // After BlockErWrite(0, 0) the byte just written to AZ2 reads 0xFF; after BlockErWrite(0,
        // 1), writing AZ2 is refused.
        m.AT88SC102BlockErWrite(0, 0);
        assertArrayEquals(ff(1), m.AT88SC102ReadString(0, At102.AZ2, 1));
        m.AT88SC102BlockErWrite(0, 1);
        assertEquals(AT88SC102Exception.AT88SC102_NO_ALLOW,
                assertThrows(AT88SC102Exception.class, () -> m.AT88SC102WriteAZSL1(0, 1, 0, new byte[]{1})).exceptionCode);
        // After power off, even a read fails with NO_POWER.
        m.AT88SC102PowerOff(0);
        assertEquals(AT88SC102Exception.AT88SC102_NO_POWER,
                assertThrows(AT88SC102Exception.class, () -> m.AT88SC102ReadString(0, 0, 1)).exceptionCode);
    }
}
