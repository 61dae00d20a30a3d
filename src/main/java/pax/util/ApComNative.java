/*
 * Declares JNI bindings from spdevjni that open a port by baud rate, parity and data bits, then
 * send, receive, clear and close.
 */
package pax.util;

public class ApComNative{
	// LOAD C INTERFACE LIB
	static {
		System.loadLibrary("spdevjni");
	}

	public native static int open(int port, int baudrate, byte parity, int dataBits); 
	public native static int send(byte[] buffer);
	public native static int recv(byte[] buffer, int length, long time_out);
	public native static int close(); 
	public native static void clear_buffer();
	public native static int getTxSize();
}
