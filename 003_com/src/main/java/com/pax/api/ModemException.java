/*
 * Exception type for modem operations that carries a byte status code and a readable message. The
 * byte-code constructor looks the message up through searchMessage, and the two-argument
 * constructor takes the caller's text instead. The string-only constructor leaves the code at its
 * default, CONN_ERROR.
 */
package com.pax.api;

/**
 * This class defines exception of modem module.
 * 
 */
public class ModemException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Modem status codes that ModemManager passes straight through from the native call result;
	 * searchMessage gives each one its text.
	 */
	public static final byte MODEM_SEND_BUF_FULL = 1;
	public static final byte MODEM_TELEPHONE_OCCUPIED = 2;
	public static final byte MODEM_NOT_PROPERLY_CONNECTED = 3;
	public static final byte MODEM_UNCONNECTED = 51;
	public static final byte MODEM_BYPASS = -125;
	public static final byte MODEM_CARRIER_WAVE_LOST = 4;
	public static final byte MODEM_NO_RESPONSE = 5;
	public static final byte MODEM_HAVE_START_DIALING = 6;

	public static final byte MODEM_DIAL = 10;
	public static final byte MDOEM_HANGUP_AND_FREE = 11;
	public static final byte MODEM_DATA_REQUEST_DECLINED = 12;
	public static final byte MODEM_LINE_BUSY = 13;

	public static final byte MODEM_NO_PORT = -16;
	public static final byte MODEM_CANCEL_KEY_PRESSED = -3;
	public static final byte MDOEM_INVALID_DATA_LENGTH = -2;

	/**
	 * Codes raised by the API layer itself: 98 for a null argument, 99 when the RPC link fails,
	 * and 100 when the link reports no support.
	 */
	public static final byte ERR_NULL_POINT = 98;
	public static final byte CONN_ERROR = 99;
	public static final byte NOSUPPORT_ERROR = 100;

	/**
	 * Stays CONN_ERROR when only a message is given.
	 */
	public byte exceptionCode = CONN_ERROR;

	/**
	 * Construct a ModemException with the message matching the error code.
	 * @param exCode The error code of modem module.
	 */
	public ModemException(byte exCode) {
		// The message is resolved from the code before the code is stored. For example, code 13
		// gives "Line busy", and an unmapped code gives an empty message.
		super(searchMessage(exCode));
		this.exceptionCode = exCode;

	}

	/**
	 * Construct a ModemException with the specified message.
	 * @param exMsg Exception msg.
	 */
	public ModemException(String exMsg) {
		super(exMsg);
	}

	/**
	 * Construct a ModemException with the specified exception code and exception msg.
	 * @param exCode The exception code of modem module.
	 * @param exMsg Exception msg.
	 */
	public ModemException(byte exCode, String exMsg) {
		super(exMsg);
		this.exceptionCode = exCode;
	}

	/**
	 * Maps a code to its fixed text through a switch on the byte value; codes without a case fall
	 * to default and return the empty string, never null.
	 */
	public static String searchMessage(byte exCode) {
		String message = "";
		switch(exCode){
		case MODEM_SEND_BUF_FULL:
			message = "Sending buffer full";
			break;
		case MODEM_TELEPHONE_OCCUPIED:
			message ="Side telephone has been occupied";
			break;
		case MODEM_NOT_PROPERLY_CONNECTED:
			message = "Telephone line is not properly connected, or paralleled line is occupied";
			break;
		case MODEM_UNCONNECTED:
			message ="Telephone line is not connected";
			break;
		case MODEM_BYPASS:
			message ="Paralleled telephone line is off-hook";
			break;
		case MODEM_CARRIER_WAVE_LOST:
			message ="Carrier wave of telephone lost";
			break;
		case MODEM_NO_RESPONSE:
			message ="No response for dialing";
			break;
		case MODEM_HAVE_START_DIALING:
			message ="Start to send numbers";
			break;
		case MODEM_DIAL:
			message ="Dialing";
			break;
		case MDOEM_HANGUP_AND_FREE:
			message ="Normal hangup and idle";
			break;
		case MODEM_DATA_REQUEST_DECLINED:
			message ="Request of receiving data is denied";
			break;
		case MODEM_LINE_BUSY:
			message ="Line busy";
			break;
		case MODEM_NO_PORT:
			message ="There is no more communication prot available";
			break;
		case MODEM_CANCEL_KEY_PRESSED:
			message ="Press CANCEL key";
			break;
		case MDOEM_INVALID_DATA_LENGTH:
			message ="Invalid data length(len=0 or len>2048) do not send data";
			break;
		case ERR_NULL_POINT:
			message ="parameter cannot be null";
			break;
		case CONN_ERROR:
			message ="RPC I/O error";
			break;
		case NOSUPPORT_ERROR:
			message ="No Support";
			break;
		default:
			break;
	}
		return message;
	}
}
