package terminal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import pax.util.ScannerGunControl;

/**
 * Stand-in for the scanner gun on the terminal's USB port (pax.util.ScannerGunControl's natives):
 * it reads the images a person shows it (Scan.show) and gives back the code printed on each.
 */
@Implements(value = ScannerGunControl.class, isInAndroidSdk = false)
public class ShadowScannerGunControl {
    @RealObject
    private ScannerGunControl real;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int ScanOpen() {
        if (Scan.gunOpen) {
            return -1;
        }
        Scan.gunOpen = true;
        return 0;
    }

    /** -3 not open; -1 with isTimeout when nothing was shown; -4 when the image holds no code. */
    @Implementation
    protected int ScanStart() {
        real.isTimeout = false;
        if (!Scan.gunOpen) {
            return -3;
        }
        if (Scan.shown.isEmpty()) {
            real.isTimeout = true;
            return -1;
        }
        com.google.zxing.Result read = Scan.readShown();
        if (read == null) {
            return -4;
        }
        Scan.gunRead = read.getText();
        return 0;
    }

    @Implementation
    protected String ScanRead() {
        String read = Scan.gunRead;
        Scan.gunRead = null;
        return read;
    }

    @Implementation
    protected void ScanStop() {
        Scan.gunRead = null;
    }

    @Implementation
    protected void ScanClose() {
        Scan.gunOpen = false;
        Scan.gunRead = null;
    }
}
