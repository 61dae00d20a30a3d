/*
 * Checks the dial-up modem link from CommManager.getModemComm against simulated remotes registered
 * in Periph.remotes. It covers dialing the configured numbers in turn until one answers,
 * exchanging frames, and the error codes for a bad setting or an unconnected link. setUp fixes the
 * numbers, the timeout and the answering remote before each test.
 */
package com.pax.baselib.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.pax.commonlib.comm.CommException;
import com.pax.commonlib.comm.IComm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import terminal.Periph;

@RunWith(RobolectricTestRunner.class)
public class CommModemTest {
    private final CommParam param = CommParam.getInstance();

    @Before
    public void setUp() {
        param.setModemPabx("");
        param.setModemPabxDelay("0");
        // Only the second number, 5551234, has a remote, so dialing has to pass over the first.
        param.setModemTelNo1("5550000");
        param.setModemTelNo2("5551234");
        param.setModemTelNo3("5559999");
        param.setModemByteSetUp("4");
        param.setCommTimeOut("5");
        // the host answers each frame with it reversed
        Periph.remotes.put("5551234", data -> new StringBuilder(new String(data)).reverse().toString().getBytes());
    }

    @Test
    public void modemDialsTheNumbersInTurnAndExchangesFrames() throws Exception {
        CommModem modem = CommManager.getModemComm(RuntimeEnvironment.getApplication());
        modem.connect();
        assertEquals(IComm.ConnectStatus.CONNECTED, modem.getConnectStatus());
        // Periph records which number answered.
        assertEquals("5551234", Periph.modemConnected);
        modem.send("hello".getBytes());
        // The host reverses hello into olleh; recv(2) takes two bytes and the next recv(10)
        // returns the remaining three.
        assertArrayEquals("ol".getBytes(), modem.recv(2));
        assertArrayEquals("leh".getBytes(), modem.recv(10));
        modem.disconnect();
        assertEquals(IComm.ConnectStatus.DISCONNECTED, modem.getConnectStatus());
    }

    @Test
    public void modemFailures() throws Exception {
        CommModem modem = CommManager.getModemComm(RuntimeEnvironment.getApplication());
        // A non-numeric DT1 makes connect fail before any number answers.
        param.setModemDt1("forty");
        assertEquals(-131073, assertThrows(CommException.class, modem::connect).getErrCode());
        param.setModemDt1("40");
        // With no registered remote for any number, connect returns without throwing but leaves
        // the link disconnected; send and recv then each throw their own code.
        param.setModemTelNo2("5558888");
        modem.connect();
        assertEquals(IComm.ConnectStatus.DISCONNECTED, modem.getConnectStatus());
        assertEquals(-131074, assertThrows(CommException.class, () -> modem.send("x".getBytes())).getErrCode());
        assertEquals(-131075, assertThrows(CommException.class, () -> modem.recv(1)).getErrCode());
    }
}
