package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An ISO 7816 response APDU: LenOut bytes of data and the status word SWA SWB. An empty one
 * serialises to full size, since that array is the buffer the terminal answers in.
 */
public class APDU_RESP {
	public short LenOut;
	public byte[] DataOut = new byte[512];
	public byte SWA;
	public byte SWB;

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(516);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.putShort(LenOut);
		ss.put(DataOut);
		ss.put(SWA);
		ss.put(SWB);
		return ss.array();
	}

	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		LenOut = ss.getShort();
		ss.get(DataOut);
		SWA = ss.get();
		SWB = ss.get();
	}
}
