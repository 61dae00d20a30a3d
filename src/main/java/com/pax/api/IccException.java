/*
 * Exception for IC card failures that carries a byte exceptionCode and a message taken from a
 * fixed table. Codes 1 to 7 and -1 are card-side conditions, 98 to 102 cover bad parameters, RPC,
 * support, permission and busy errors, and any other code gives its decimal text.
 */
package com.pax.api;

public class IccException extends BaseException {
	private static final long serialVersionUID = 1L;

	public static final byte TIMEOUT = 1;
	public static final byte PULLOUT_CARD = 2;
	public static final byte PARITY_ERR = 3;
	public static final byte CHANNEL_ERR = 4;
	public static final byte DATA_LEN_OUT = 5;
	public static final byte PROTOCOL_ERR = 6;

	public static final byte NO_RESET_CARD = 7;

	public static final byte NOT_CALL = -1;
	/**
	 * The public constructors set it at once; the private one leaves 99 until getIccException
	 * overwrites it.
	 */
	public byte exceptionCode = 99;

	public IccException(byte exCode) {
		super(searchMessage(exCode));
		this.exceptionCode = exCode;
	}

	private IccException(String message) {
		super(message);
	}
	
	/**
	 * Maps the message to a code with the String searchMessage overload, then rebuilds the message
	 * from that code, so the stored text is the table entry for the code rather than the text
	 * passed in.
	 */
	public static IccException getIccException(String message) {
		byte exCode = (byte)searchMessage(message);
		String msg = searchMessage(exCode);
		IccException iccEx =  new IccException(msg);
		iccEx.exceptionCode = exCode;
		return iccEx;
	}

	public IccException(byte exCode, String message) {
		super(message);
		this.exceptionCode = exCode;
	}

	private static String searchMessage(byte exCode) {
		// Fallback for codes not in the table: 42 gives the message "42".
		String message = "" + exCode;
		switch (exCode) {
		case 98:
			message = "parameter invalid";
			break;

		case 99:
			message = "RPC I/O error";
			break;

		case 101:
			message = "Not Permission for icc";
			break;

		case 102:
			message = "Rpc busy";
			break;

		case 100:
			message = "Not Support for this device";
			break;
			
		case NOT_CALL:
			message = "Cannot establish communication or no power";
			break;

		case TIMEOUT:
			message = "Communication timeout";
			break;

		case PULLOUT_CARD:
			message = "Card removed during transaction";
			break;

		case PARITY_ERR:
			message = "Parity error";
			break;

		case CHANNEL_ERR:
			message = "Slot selection error";
			break;

		case DATA_LEN_OUT:
			message = "Data sent too long";
			break;

		case PROTOCOL_ERR:
			message = "Card protocol error";
			break;

		case NO_RESET_CARD:
			message = "Card reset failure";
			break;

		default:

			break;
		}
		return message;
	}

}
