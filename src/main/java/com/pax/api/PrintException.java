package com.pax.api;

import pax.util.MonPrinter;

/**
 * Printer error codes are signed bytes: the printer statuses of MonPrinter (busy, out of paper,
 * ...), the font selection codes -1 to -4, and 97 to 100 for encoding, parameter, RPC and support
 * errors.
 */
public class PrintException extends BaseException {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 99 when the exception is built from a plain message.
	 */
	public byte exceptionCode = 99;

	public PrintException(byte exCode) {
		super(searchMessage(exCode));
		exceptionCode = exCode;
	}

	public PrintException(String message) {
		super(message);
	}

	public PrintException(byte exCode, String message) {
		super(message);
		exceptionCode = exCode;
	}

	/**
	 * The looked-up code is narrowed to a byte and its text rebuilt from that byte.
	 */
	protected static PrintException getPrintException(String message) {
		byte exCode = (byte) searchMessage(message);
		PrintException printEx = new PrintException(searchMessage(exCode));
		printEx.exceptionCode = exCode;
		return printEx;
	}

	/**
	 * Unknown codes fall back to their decimal text.
	 */
	private static String searchMessage(byte exCode) {
		String message = "" + exCode;

		switch (exCode) {
		case MonPrinter.PRN_BUSY:
			message = "Printer is busy";
			break;
		case MonPrinter.PRN_PAPEROUT:
			message = "Out of paper";
			break;
		case MonPrinter.PRN_WRONG_PACKAGE:
			message = "The format of print data packet error";
			break;
		case MonPrinter.PRN_FAULT:
			message = "Printer problems";
			break;
		case MonPrinter.PRN_TOOHEAT:
			message = "Printer over heating";
			break;
		case MonPrinter.PRN_UNFINISHED:
			message = "Printing unfinished";
			break;
		case MonPrinter.PRN_NOFONTLIB:
			message = "Lack of font";
			break;
		case MonPrinter.PRN_OUTOFMEMORY:
			message = "Data package is too long";
			break;
		case 97:
			message = "Unsupported encoding";
			break;
		case 98:
			message = "parameter cannot be null";
			break;
		case 99:
			message = "RPC I/O error";
			break;
		case 100:
			message = "Not Support for this device";
			break;
		case 101:
			message = "Not Permission for printer";
			break;
		case 102:
			message = "Rpc busy";
			break;
		default:
			break;
		}
		return message;
	}
}
