/*
 * Drives the ModemManager singleton against simulated far ends in Periph.remotes, each mapping a
 * dialled number to a function from sent frame to reply. A test dials, checks modemCheck, sends
 * with modemTxd, reads the reply whole with modemRxd or byte by byte with modemAsyncGet, then ends
 * with onHook or modemReset; others cover AT commands, failed dials and send-length bounds.
 */
package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.pax.api.model.COMM_PARA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import terminal.Periph;

@RunWith(RobolectricTestRunner.class)
public class ModemManagerTest {

    @Test
    public void dialSendReceiveAndHangUp() throws Exception {
        // the far end answers each frame with it reversed
        Periph.remotes.put("5551234", data -> {
            // Builds the reply back to front, so byte i of the reply is byte length-1-i of the
            // frame.
            byte[] r = new byte[data.length];
            for (int i = 0; i < data.length; i++) {
                r[i] = data[data.length - 1 - i];
            }
            return r;
        });
        ModemManager modem = ModemManager.getInstance();
        COMM_PARA para = new COMM_PARA();
        para.DTIMES = 3;
        modem.modemDial(para, "5551234", (byte) 1);
        // Zero is the status the test expects once the call is up.
        assertEquals(0, modem.modemCheck());

        byte[] frame = new byte[300];
        for (int i = 0; i < frame.length; i++) {
            // The cast wraps past 127, so frame[299] is (byte) 299, which is 43, and back[0] must
            // be 43.
            frame[i] = (byte) i;
        }
        modem.modemTxd(frame);
        byte[] back = modem.modemRxd();
        assertEquals(300, back.length);
        assertEquals(frame[0], back[299]);
        assertEquals(frame[299], back[0]);
        modem.modemTxd("AB".getBytes());
        // The two bytes "AB" come back as "BA", so the first async read gives 'B', the second 'A',
        // and a third finds nothing left and throws.
        assertEquals('B', modem.modemAsyncGet());
        assertEquals('A', modem.modemAsyncGet());
        assertEquals(ModemException.MODEM_DATA_REQUEST_DECLINED, assertThrows(ModemException.class, modem::modemAsyncGet).exceptionCode);

        modem.onHook();
        assertEquals(ModemException.MDOEM_HANGUP_AND_FREE, modem.modemCheck());
    }

    @Test
    public void anAtCommandGetsTheModemsReply() throws Exception {
        ModemManager modem = ModemManager.getInstance();
        assertEquals("OK", new String(modem.modemExCommand("AT&F", (short) 100)));
        // A command the modem rejects throws code 3 rather than returning a reply.
        assertEquals(3, assertThrows(ModemException.class, () -> modem.modemExCommand("DIAL", (short) 100)).exceptionCode);
    }

    @Test
    public void dialFailures() throws Exception {
        ModemManager modem = ModemManager.getInstance();
        // A null COMM_PARA is accepted here, and the failed call shows up in modemCheck rather
        // than as an exception from modemDial.
        modem.modemDial(null, "5550000", (byte) 1);
        assertEquals(ModemException.MODEM_NO_RESPONSE, modem.modemCheck());
        assertEquals(ModemException.MODEM_NO_RESPONSE, assertThrows(ModemException.class, () -> modem.modemTxd("hello".getBytes())).exceptionCode);

        // With the line flag cleared, modemDial itself throws instead of leaving a failed status.
        Periph.phoneLine = false;
        assertEquals(ModemException.MODEM_NOT_PROPERLY_CONNECTED,
                assertThrows(ModemException.class, () -> modem.modemDial(null, "5551234", (byte) 1)).exceptionCode);
    }

    @Test
    public void sendLengthMustBeOneTo2048() throws Exception {
        Periph.remotes.put("77", data -> data);
        ModemManager modem = ModemManager.getInstance();
        modem.modemDial(null, "77", (byte) 1);
        assertEquals(ModemException.MDOEM_INVALID_DATA_LENGTH, assertThrows(ModemException.class, () -> modem.modemTxd(new byte[0])).exceptionCode);
        assertEquals(ModemException.MDOEM_INVALID_DATA_LENGTH,
                assertThrows(ModemException.class, () -> modem.modemTxd(new byte[2049])).exceptionCode);
        byte[] full = new byte[2048];
        Arrays.fill(full, (byte) 0x5A);
        modem.modemTxd(full);
        assertArrayEquals(full, modem.modemRxd());
        modem.modemReset();
        assertEquals(ModemException.MDOEM_HANGUP_AND_FREE, modem.modemCheck());
    }
}
