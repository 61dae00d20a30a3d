package example;

import static org.junit.Assert.assertEquals;

import com.pax.api.BaseSystemManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import terminal.Core;

/** The README's example: a caller reads the terminal's serial number and sets and reads its clock. */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {
    @Test
    public void readSerialNumberAndClock() throws Exception {
        Core.sn = "82345678"; // the stand-in terminal's serial number

        BaseSystemManager sys = BaseSystemManager.getInstance();
        sys.setTime("261216093000");
        System.out.println("serial number: " + sys.readSN());
        System.out.println("clock: " + sys.getTime());

        assertEquals("82345678", sys.readSN());
    }
}
