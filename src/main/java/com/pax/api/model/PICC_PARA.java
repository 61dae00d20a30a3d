package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Contactless reader parameters, read with setup mode 'r' and written with 'w'. The driver version
 * and date are read only; a setting is written only when its _w flag is 1.
 */
public class PICC_PARA {
	public byte[] drv_ver = new byte[5];
	public byte[] drv_date = new byte[12];
	public byte a_conduct_w;
	public byte a_conduct_val;
	public byte card_buffer_w;
	public int card_buffer_val;
	public byte wait_retry_limit_w;
	public int wait_retry_limit_val;
	public byte[] reserved = new byte[8];

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(41);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.put(drv_ver);
		ss.put(drv_date);
		ss.put(a_conduct_w);
		ss.put(a_conduct_val);
		ss.put(card_buffer_w);
		ss.putInt(card_buffer_val);
		ss.put(wait_retry_limit_w);
		ss.putInt(wait_retry_limit_val);
		ss.put(reserved);
		return ss.array();
	}

	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.get(drv_ver);
		ss.get(drv_date);
		a_conduct_w = ss.get();
		a_conduct_val = ss.get();
		card_buffer_w = ss.get();
		card_buffer_val = ss.getInt();
		wait_retry_limit_w = ss.get();
		wait_retry_limit_val = ss.getInt();
		ss.get(reserved);
	}
}
