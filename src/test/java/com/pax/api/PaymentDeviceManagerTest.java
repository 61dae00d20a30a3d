package com.pax.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import terminal.Periph;

@RunWith(RobolectricTestRunner.class)
public class PaymentDeviceManagerTest {


    @Test
    public void poweredModuleReportsItsPartsOnceAwake() throws Exception {
        Periph.paymentParts = Periph.PAY_ICC | Periph.PAY_PINPAD;
        PaymentDeviceManager pd = PaymentDeviceManager.getInstance();
        pd.controlPower(true);
        assertEquals(0, pd.getStatus());
        pd.wakeup();
        assertEquals(Periph.PAY_ICC | Periph.PAY_PINPAD, pd.getStatus());
    }

    @Test
    public void unpoweredModuleAnswersNoPower() throws Exception {
        PaymentDeviceManager pd = PaymentDeviceManager.getInstance();
        pd.controlPower(false);
        try {
            pd.wakeup();
            fail();
        } catch (PaymentDeviceException e) {
            assertEquals(PaymentDeviceException.RET_NO_POWER, e.exceptionCode);
            assertEquals("No power", e.getMessage());
        }
        try {
            pd.getStatus();
            fail();
        } catch (PaymentDeviceException e) {
            assertEquals(PaymentDeviceException.RET_NO_POWER, e.exceptionCode);
        }
    }
}
