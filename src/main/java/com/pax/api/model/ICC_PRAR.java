package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Contact card slot parameters, read with iccSetup mode 'r' and written with 'w': the card
 * voltage (1 = 5V, 2 = 3V, 3 = 1.8V), the standard (0 = EMV, 1 = ISO 7816) and the baud rate.
 */
public class ICC_PRAR {
	public byte vcc;
	public byte standard;
	public int baudRate;

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(6);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.put(vcc);
		ss.put(standard);
		ss.putInt(baudRate);
		return ss.array();
	}

	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		vcc = ss.get();
		standard = ss.get();
		baudRate = ss.getInt();
	}
}
