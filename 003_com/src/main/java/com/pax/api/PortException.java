package com.pax.api;

/**
 * Port exception class
 */
public class PortException extends Exception {
    /**
     * Error codes are bytes. Values written as 0xE0 to 0xFF are cast and become negative: 0xFF is
     * -1, 0xFE is -2, 0xF0 is -16 and 0xED is -19.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The sending buffer is not null.
     */
    public static final byte SENDING_BUF_ISNOT_NULL = 0x01;
    /**
     * Invalid channel number.
     */
    public static final byte INVALID_CHANNEL_NUMBER = 0x02;
    /**
     * Channel is not open and has not connected with any physical port.
     */
    public static final byte CHANNEL_ISNOT_OPEN = 0x03;
    /**
     * Sending buffer error(Keep full status for 500ms)
     */
    public static final byte SENDING_BUFFER_ERROR = 0x04;
    /**
     * No available physical ports.
     */
    public static final byte NO_AVAILABLE_PORTS = 0x05;
    /**
     * Device enumeration and configuration process is not complete(USBDEV dedicated).
     */
    public static final byte CONF_PROCESS_ERROR = 0x0B;
    /**
     * Device has been lost power and connection with the host(USBDEV dedicated).
     */
    public static final byte DEVICE_LOST_POWER = 0x0C;
    /**
     * Unplug and then plug in the device from the host(USBDEV dedicated).
     */
    public static final byte UNPLUG_ERROR = 0x0D;
    /**
     * Device is off(USBDEV dedicated).
     */
    public static final byte DEVICE_IS_OFF = 0x0E;

    // ---------------------------------------------------------------------
    /**
     * 接收数据超时。
     */
    public static final byte TIMEOUT_RECEIVING_DATA = (byte) 0xFF;
    /**
     * Channel is occupied by the system
     */
    public static final byte CHANNEL_IS_OCCUPIED = (byte) 0xF0;
    /**
     * Invalid communication parameter. Communication parameter does not match
     * the string rules or data outside the normal range.
     */
    public static final byte INVALID_COMMUNICATION_PARAMETER = (byte) 0xFE;
    /**
     * usb to serial devices are mounted unsuccessful.
     */
    public static final byte USB_MOUNTED_UNSUCCESSFUL = (byte) 0xEF;

    /**
     * reset usb to serial devices error.
     */
    public static final byte RESET_USB_ERROR = (byte) 0xEE;
    /**
     * Setting baudrate, parity and stop bits of usb to serial devices error.
     */
    public static final byte SERIAL_DEVICES_ERROR = (byte) 0xED;


    // ---------------------------------------------------------------------

    /**
     * parameter cannot be null
     */
    public static final byte ERR_NULL_POINT = (byte) 0x62;


    // ---------------------------------------------------------------------
    /*
     * This object's error code supply for caller
     */
    public int exceptionCode = PortException.CONN_ERROR;
    /**
     * RPC I/O error
     */
    public static final byte CONN_ERROR = (byte) 0x63;

    /**
     * The message is looked up from the code before the code is stored.
     */
    public PortException(int code) {
        super(searchMessage(code));
        exceptionCode = code;
    }

    /**
     * exceptionCode keeps its default CONN_ERROR.
     */
    public PortException(String detailMessage) {
        super(detailMessage);
    }

    public PortException(int code, String detailMessage) {
        super(detailMessage);
        exceptionCode = code;
    }

    /**
     * Byte constants are widened to int, so TIMEOUT_RECEIVING_DATA matches -1 and not 255. The raw
     * int codes -255, -254 and -240 share text with timeout, invalid parameter and occupied
     * channel. Any unlisted code gives an empty message.
     */
    private static String searchMessage(int code) {
        String message = "";
        switch (code) {
            case -255:
            case TIMEOUT_RECEIVING_DATA:
                message = "Timeout of receiving buffer data.";
                break;
            case USB_MOUNTED_UNSUCCESSFUL:
                message = "usb to serial devices are mounted unsuccessful.";
                break;
            case -254:
            case INVALID_COMMUNICATION_PARAMETER:
                message = "Invalid communication parameter. Communication parameter does not match the string rules or data outside the normal range.";
                break;
            case NO_AVAILABLE_PORTS:
                message = "No available physical ports.";
                break;
            case -240:
            case CHANNEL_IS_OCCUPIED:
                message = "Channel is occupied by the system.";
                break;
            case SERIAL_DEVICES_ERROR:
                message = "Setting baudrate, parity and stop bits of usb to serial devices error.";
                break;
            case RESET_USB_ERROR:
                message = "reset usb to serial devices error.";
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
            case SENDING_BUF_ISNOT_NULL:
                message = "The sending buffer is not null.";
                break;
            case INVALID_CHANNEL_NUMBER:
                message = "Invalid channel number.";
                break;
            case CHANNEL_ISNOT_OPEN:
                message = "Channel is not open and has not connected with any physical port.";
                break;
            case SENDING_BUFFER_ERROR:
                message = "Sending buffer error(Keep full status for 500ms)";
                break;
            case ERR_NULL_POINT:
                message = "parameter cannot be null";
                break;
            case CONN_ERROR:
                message = "RPC I/O error";
                break;
        }
        return message;
    }
}
