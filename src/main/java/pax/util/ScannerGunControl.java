package pax.util;

/**
 * The scanner gun on the terminal's USB port, driven through the terminal's JNI library as
 * OsPaxApi is. One instance serves the whole process.
 */
public class ScannerGunControl {
	static {
		// A terminal without the library fails on its first call instead of at class load.
		try {
			System.loadLibrary("paxapijni");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static ScannerGunControl instance = null;

	/**
	 * Set by ScanStart: true when it returned because no code was read within the gun's timeout.
	 */
	public boolean isTimeout = false;

	private ScannerGunControl() {
	}

	public static synchronized ScannerGunControl getInstance() {
		if (instance == null) {
			instance = new ScannerGunControl();
		}
		return instance;
	}

	/** 0 opened, -1 already open, -3 USB communication error, -4 scanner version not read. */
	public native int ScanOpen();

	/** Waits for a code; a negative value is an error (-1 with isTimeout set: nothing read). */
	public native int ScanStart();

	/** The code read by the last ScanStart, or null when there is none. */
	public native String ScanRead();

	public native void ScanStop();

	public native void ScanClose();
}
