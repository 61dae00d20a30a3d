package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An ISO 7816 command APDU: CLA INS P1 P2, Lc bytes of data, and Le (the expected answer length).
 */
public class APDU_SEND {
	public byte[] Command = new byte[4];
	public short Lc;
	public byte[] DataIn = new byte[512];
	public short Le;

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(520);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.put(Command);
		ss.putShort(Lc);
		ss.put(DataIn);
		ss.putShort(Le);
		return ss.array();
	}

	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.get(Command);
		Lc = ss.getShort();
		ss.get(DataIn);
		Le = ss.getShort();
	}
}
