/*
 * Tests PaymentDeviceManager against Periph's simulated payment module, whose parts are set as a
 * bit mask in Periph.paymentParts. A powered module reports status 0 until wakeup, then the mask;
 * an unpowered one throws RET_NO_POWER with message "No power" from both wakeup and getStatus.
 */
package com.pax.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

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
        // Power alone is not enough; the parts show only after wakeup.
        assertEquals(0, pd.getStatus());
        pd.wakeup();
        assertEquals(Periph.PAY_ICC | Periph.PAY_PINPAD, pd.getStatus());
    }

    @Test
    public void unpoweredModuleAnswersNoPower() throws Exception {
        PaymentDeviceManager pd = PaymentDeviceManager.getInstance();
        pd.controlPower(false);
        PaymentDeviceException e = assertThrows(PaymentDeviceException.class, pd::wakeup);
        assertEquals(PaymentDeviceException.RET_NO_POWER, e.exceptionCode);
        assertEquals("No power", e.getMessage());
        assertEquals(PaymentDeviceException.RET_NO_POWER, assertThrows(PaymentDeviceException.class, pd::getStatus).exceptionCode);
    }
}
