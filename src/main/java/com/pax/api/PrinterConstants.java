package com.pax.api;

/**
 * ESC/POS commands of the USB receipt printer.
 */
public class PrinterConstants {
	/** ESC @: clears the buffer and restores the default settings. */
	public static final byte[] INIT_PRINTER = { 0x1B, 0x40 };
	/** GS V 0: full cut. */
	public static final byte[] FullCut = { 0x1D, 0x56, 0x00 };
	/** GS V 1: partial cut. */
	public static final byte[] HalfCut = { 0x1D, 0x56, 0x01 };
}
