package terminal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * Stand-in for the USB host's permission dialog: requestPermission keeps the caller's
 * PendingIntent; {@link #answer} plays the user's choice and sends the result back to it, as the
 * system does.
 */
@Implements(UsbManager.class)
public class ShadowUsbPermission extends ShadowUsbManager {
    private static UsbDevice asked;
    private static PendingIntent reply;

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pi) {
        asked = device;
        reply = pi;
    }

    /** The user answers the pending dialog: allow or deny. False if no dialog is showing. */
    public static boolean answer(boolean allow) throws PendingIntent.CanceledException {
        if (reply == null) {
            return false;
        }
        Context context = RuntimeEnvironment.getApplication();
        UsbManager usb = context.getSystemService(UsbManager.class);
        if (allow) {
            ((ShadowUsbManager) Shadow.extract(usb)).addOrUpdateUsbDevice(asked, true);
        }
        Intent result = new Intent().putExtra(UsbManager.EXTRA_DEVICE, asked)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, allow);
        PendingIntent pi = reply;
        reply = null;
        pi.send(context, 0, result);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    static void resetDialog() {
        asked = null;
        reply = null;
    }
}
