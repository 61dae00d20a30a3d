/*
 * Exception for PortManager that carries an int code in exceptionCode and a message derived from
 * that code. The int constructor looks the code up in a fixed table, where some raw back-end
 * values share text with a named constant. The string constructor drops its text and keeps only
 * whether it is a no-support message, which gives NO_SUPPORT_ERROR or the default CONN_ERROR. The
 * two-argument constructor keeps the code and message as given.
 */
package com.pax.api;

/**
 * This class is PortManager exception, This exception extends {@link Exception}
 * The PortException can be constructed from integer return value of specified function
 * 
 */
public class PortException extends Exception {
	private static final long serialVersionUID = 1L;
	public static final int SENDING_BUF_ISNOT_NULL = 1;
	public static final int INVALID_CHANNEL_NUMBER = 2;
	public static final int CHANNEL_ISNOT_OPEN = 3;
	public static final int SENDING_BUFFER_ERROR = 4;
	public static final int NO_AVAILABLE_PORTS = 5;
	public static final int CONF_PROCESS_ERROR = 11;
	public static final int DEVICE_LOST_POWER = 12;
	public static final int UNPLUG_ERROR = 13;
	public static final int DEVICE_IS_OFF = 14;

	public static final int TIMEOUT_RECEIVING_DATA = -0x01;
	public static final int CHANNEL_IS_OCCUPIED = -0x10;
	public static final int INVALID_COMMUNICATION_PARAMETER = -0x02;
	public static final int USB_MOUNTED_UNSUCCESSFUL = -0x11;
	public static final int RESET_USB_ERROR = -0x12;
	public static final int SERIAL_DEVICES_ERROR = -0x13;
	public static final int ERR_NULL_POINT = 0x62; //parameter cannot be null
	public static final int CONN_ERROR = 0x63; //RPC I/O error
	public static final int NO_SUPPORT_ERROR = 0x64; //Not Support for these version of device
	/**
	 * Defaults to CONN_ERROR's value, so the string constructor yields CONN_ERROR unless the
	 * message is a no-support one.
	 */
	public int exceptionCode = 0x63;

    /**
     * For example, new PortException(3) gets code 3 and the CHANNEL_ISNOT_OPEN message; a code
     * with no table entry gets an empty message.
     */
    public PortException(int exCode){
    	super(searchMessage(exCode));
    	exceptionCode = exCode;
    }

    public PortException(String message){
    	super(searchMessage(message));
    	if( BaseException.isNoSupportMessage(message) )
    		exceptionCode = NO_SUPPORT_ERROR;
    }
    
	/**
	 * Used when the caller supplies its own text, which then bypasses the table lookup.
	 */
	public PortException(int exCode, String message) {
		super(message);
		exceptionCode = exCode;
	}

    /**
     * Several cases fall through in pairs, so -255 gets the receive-timeout text, -240 the
     * occupied-channel text and -254 the invalid-parameter text, the same as their named
     * constants.
     */
    private static String searchMessage(int exCode){
		String message="";
		switch (exCode){
		case SENDING_BUF_ISNOT_NULL:
			message = "The sending buffer is not null.";
			break;
		case INVALID_CHANNEL_NUMBER:
			message = "Invalid channel number.";
			break;
		case CHANNEL_ISNOT_OPEN:
			message = "Channel is not open and has not connected with any physical port.";
			break;
		case NO_AVAILABLE_PORTS:
			message = "No available physical ports.";
			break;
		case SENDING_BUFFER_ERROR:
			message = "Sending buffer error(Keep full status for 500ms)";
			break;
		case CONF_PROCESS_ERROR:
			message = "Device enumeration and configuration process is not complete(USBDEV dedicated)";
			break;
		case DEVICE_LOST_POWER:
			message = "Device has been lost power and connection with the host(USBDEV dedicated)";
			break;
		case UNPLUG_ERROR:
			message = "Unplug and then plug in the device from the host(USBDEV dedicated)";
			break;
		case DEVICE_IS_OFF:
			message = "Device is off(USBDEV dedicated)";
			break;
		case TIMEOUT_RECEIVING_DATA:
		case -255:
			message = "Timeout of receiving buffer data.";
			break;
		case CHANNEL_IS_OCCUPIED:
		case -240:
			message = "Channel is occupied by the system.";
			break;
		case INVALID_COMMUNICATION_PARAMETER:
		case -254:
			message = "Invalid communication parameter. Communication parameter does not match the string rules or data outside the normal range.";
			break;
		case USB_MOUNTED_UNSUCCESSFUL:
			message = "usb to serial devices are mounted unsuccessful.";
			break;
		case RESET_USB_ERROR:
			message = "reset usb to serial devices error.";
			break;
		case SERIAL_DEVICES_ERROR:
			message = "Setting baudrate, parity and stop bits of usb to serial devices error.";
			break;
		case ERR_NULL_POINT:
			message = "parameter cannot be null";
			break;
		case CONN_ERROR:
			message = "RPC I/O error";
			break;
		case NO_SUPPORT_ERROR:
			message = "Not Support for this device";
			break;
		default:
			break;
		}
		return message;
    }
    
    
    /**
     * Uses msg only for the no-support test and returns the table text for CONN_ERROR or
     * NO_SUPPORT_ERROR, never msg itself.
     */
    private static String searchMessage(String msg){
    	byte exCode = CONN_ERROR;

    	if( BaseException.isNoSupportMessage(msg) )
    		exCode = NO_SUPPORT_ERROR;

	    return searchMessage(exCode);
    }
}
