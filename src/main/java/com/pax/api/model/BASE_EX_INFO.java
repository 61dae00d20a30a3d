/*
 * Holds base-unit information as fixed-width byte fields that are written to and read from a flat
 * buffer in declaration order, 318 bytes in total. serialFromBuffer fills the arrays from a raw
 * buffer, the getters turn each array into a trimmed string using the platform default charset,
 * and serialToBuffer writes them back in the same order.
 */
package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BASE_EX_INFO {
	


	/**
	 * The array sizes set the layout: 32+20+20+20+16+16+50+16+128 = 318 bytes, and serialToBuffer
	 * and serialFromBuffer must keep this field order.
	 */
	private byte basePN[] = new byte[32]; // 机身型号
	private byte baseSN[] = new byte[20]; // 系统序列号
	private byte baseMAC[] = new byte[20]; // MAC 地址
	private byte baseBoard[] = new byte[20]; // 板子类型
	private byte baseBootVer[] = new byte[16]; // BOOTLOADER 版本信息
	private byte baseMonitorVer[] = new byte[16]; // MONITOR 版本信息
	private byte baseExsn[] = new byte[50]; // 扩展序列号信息
	private byte baseFontInfo[] = new byte[16]; // 字库信息
	private byte reserved[] = new byte[128]; // 保留

	public String getBasePN() {
		// trim() removes every leading and trailing character at or below a space, including NUL
		// padding, so a 32-byte field holding "ABC" followed by 29 zero bytes becomes "ABC".
		if(basePN != null) {
			return new String(basePN).trim();
		}
		
		return "";
	}

	public String getBaseSN() {
		if(baseSN != null) {
			return new String(baseSN).trim();
		}
		
		return "";
	}

	public String getBaseMAC() {
		if(baseMAC != null) {
			return new String(baseMAC).trim();
		}
		
		return "";
	}

	public String getBaseBoard() {
		if(baseBoard != null) {
			return new String(baseBoard).trim();
		}
		
		return "";
	}

	public String getBaseBootVer() {
		if(baseBootVer != null) {
			return new String(baseBootVer).trim();
		}
		
		return "";
	}

	public String getBaseMonitorVer() {
		if(baseMonitorVer != null) {
			return new String(baseMonitorVer).trim();
		}
		return "";
	}

	public String getBaseExsn() {
		if(baseExsn != null) {
			return new String(baseExsn).trim();
		}
		return "";
	}

	public String getBaseFontInfo() {
		if(baseFontInfo != null) {
			return new String(baseFontInfo).trim();
		}
		return "";
	}


	public byte[] serialToBuffer() {
		// The 1024-byte capacity is larger than the 318 bytes written, so the puts cannot
		// overflow. flip sets the limit to the bytes actually written, so the returned array is
		// exactly 318 bytes.
		ByteBuffer ss = ByteBuffer.allocate(1024);
		ss.clear();
		// The byte order has no effect here because only byte arrays are written.
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.put(basePN);
		ss.put(baseSN);
		ss.put(baseMAC);
		ss.put(baseBoard);
		ss.put(baseBootVer);
		ss.put(baseMonitorVer);
		ss.put(baseExsn);
		ss.put(baseFontInfo);
		ss.put(reserved);
		ss.flip();
		byte[] ret = new byte[ss.limit()];
		ss.get(ret);
		return ret;
	}

	public void serialFromBuffer(byte[] bb) {
		// Reads the fields in the same order they are written. bb must hold at least 318 bytes or
		// a get throws BufferUnderflowException, and any bytes after that are ignored.
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.get(basePN);
		ss.get(baseSN);
		ss.get(baseMAC);
		ss.get(baseBoard);
		ss.get(baseBootVer);
		ss.get(baseMonitorVer);
		ss.get(baseExsn);
		ss.get(baseFontInfo);
		ss.get(reserved);
	}
	
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BASE_EX_INFO [basePN=");
		builder.append(getBasePN());
		builder.append(", baseSN=");
		builder.append(getBaseSN());
		builder.append(", baseMAC=");
		builder.append(getBaseMAC());
		builder.append(", baseBoard=");
		builder.append(getBaseBoard());
		builder.append(", baseBootVer=");
		builder.append(getBaseBootVer());
		builder.append(", baseMonitorVer=");
		builder.append(getBaseMonitorVer());
		builder.append(", baseExsn=");
		builder.append(getBaseExsn());
		builder.append(", baseFontInfo=");
		builder.append(getBaseFontInfo());
		builder.append(", reserved=");
		// The reserved bytes have no getter, so they are decoded here in the same way as the other
		// fields.
		builder.append(new String(reserved).trim());
		builder.append("]");
		return builder.toString();
	}
	
}
