package terminal;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * Stand-in for the USB receipt printer at the other end of a UsbDeviceConnection: every bulk
 * transfer out lands in {@link Print#usbReceived}, where a test reads the ESC/POS bytes back.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowUsbPrinterConnection extends ShadowUsbDeviceConnection {

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length,
            int timeout) {
        Print.usbReceived.write(buffer, offset, length);
        return length;
    }
}
