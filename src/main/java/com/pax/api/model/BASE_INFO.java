/*
 * Holds three fixed 256-byte text fields and copies them to and from one flat buffer in the order
 * PN, SN, MAC. The getters and toString decode each field with the platform default charset.
 */
package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BASE_INFO {
	private byte[] paxBasePN = new byte[256];
	private byte[] paxBaseSN = new byte[256];
	private byte[] paxBaseMAC = new byte[256];
	
	public String getBasePN()
    {
	    if (paxBasePN != null) {
		// trim drops leading and trailing characters at or below a space, which includes zero
		// padding bytes.
		return new String(paxBasePN).trim();
	    }
	    return "";
    }
	
	public String getBaseSN()
    {
	    if (paxBaseSN != null) {
		return new String(paxBaseSN).trim();
	    }
	    return "";
    }
	
	public String getBaseMAC()
    {
	    if (paxBaseMAC != null) {
		return new String(paxBaseMAC).trim();
	    }
	    return "";
    }

	
	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(1024);
		ss.clear();
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.put(paxBasePN);
		ss.put(paxBaseSN);
		ss.put(paxBaseMAC);
		// flip sets the limit to the bytes written, so the result is 768 bytes, not 1024.
		ss.flip();
		byte[] ret = new byte[ss.limit()];
		ss.get(ret);
		return ret;
	}

	/**
	 * Reads in the same order that serialToBuffer writes. If bb holds fewer than 768 bytes, get
	 * throws BufferUnderflowException.
	 */
	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.get(paxBasePN);
		ss.get(paxBaseSN);
		ss.get(paxBaseMAC);
	}

	@Override
	public String toString() {
		return "PaxBedInfo [paxBedPN=" + new String(paxBasePN).trim()
		        + ", paxBedSN=" + new String(paxBaseSN).trim()
		        + ", paxBedMAC=" + new String(paxBaseMAC).trim() + "]";
	}
	
}
