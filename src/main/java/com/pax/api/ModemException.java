package com.pax.api;

public class ModemException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Buffer is full.
     */
    public static final byte MODEM_SEND_BUF_FULL = 1;

    /**
     * Phone line has been occupied.
     */
    public static final byte MODEM_TELEPHONE_OCCUPIED = 2;

    /**
     * Telephone line not connected.
     */
    public static final byte MODEM_NOT_PROPERLY_CONNECTED = 3;

    /**
     * Telephone line not connected.
     */
    public static final byte MODEM_UNCONNECTED = 51;

    /**
     * It's in communication state, dialing, checking or transmitting data...
     * Parallel phone line is off-hooks
     */
    public final static byte MODEM_BYPASS = (byte) -125;

    /**
     * Carrier lost.
     */
    public static final byte MODEM_CARRIER_WAVE_LOST = 4;

    /**
     * Phone line has no response.
     */
    public static final byte MODEM_NO_RESPONSE = 5;

    /**
     * Phone number transmission has just been started.
     */
    public static final byte MODEM_HAVE_START_DIALING = 6;

    /**
     * Phone number is transmitting.
     */
    public static final byte MODEM_DIAL = 10;

    /**
     * Phone has been hung off.
     */
    public static final byte MDOEM_HANGUP_AND_FREE = 11;

    /**
     * Data receiving request is rejected.
     */
    public static final byte MODEM_DATA_REQUEST_DECLINED = 12;

    /**
     * Phone line is busy.
     */
    public static final byte MODEM_LINE_BUSY = 13;

    /**
     * This code has no entry in searchMessage, so building the exception from it gives an empty
     * message.
     */
    public static final byte MODEM_NO_PORT = (byte) -16;

    /**
     * Cancel key is pressed.
     */
    public static final byte MODEM_CANCEL_KEY_PRESSED = (byte) -3;

    /**
     * Invalid data length.
     */
    public static final byte MDOEM_INVALID_DATA_LENGTH = (byte) -2;

    /**
     * <p>
     * The param cann't be null
     */
    public static final byte ERR_NULL_POINT = 98;

    /**
     * Invoke the modem interface will create a RPC,
     * so the exception will thrown if any error happen on RPC.
     */
    public static final byte CONN_ERROR = 99;

    /**
     * Device not support modem.
     */
    public static final byte NO_SUPPORT_ERROR = 100;

    /**
     * Defaults to CONN_ERROR. The String constructor changes it only for a no-support message.
     */
    public byte exceptionCode = CONN_ERROR;

    public ModemException(byte exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * The text is used only to pick a code. The stored message comes from the code table, not from
     * the text.
     */
    public ModemException(String message) {
        super(searchMessage(message));
        if (BaseException.isNoSupportMessage(message))
            exceptionCode = NO_SUPPORT_ERROR;
    }

    /**
     * The message is kept as given, and the code is not looked up. ModemManager.modemExCommand
     * uses this for its own texts.
     */
    public ModemException(byte exCode, String message) {
        super(message);
        exceptionCode = exCode;
    }

    /**
     * Public, so a status byte returned by ModemManager.modemCheck() can be turned into text.
     * Codes not listed, such as MODEM_NO_PORT, give "".
     */
    public static String searchMessage(byte exCode) {
        String message = "";

        switch (exCode) {
            case ERR_NULL_POINT:
                message = "parameter cannot be null";
                break;
            case CONN_ERROR:
                message = "RPC I/O error";
                break;
            case NO_SUPPORT_ERROR:
                message = "Not Support for this device";
                break;
            case MODEM_SEND_BUF_FULL:
                message = "Sending buffer full";
                break;
            case MODEM_UNCONNECTED:
                message = "Telephone line is not connected";
                break;
            case MODEM_TELEPHONE_OCCUPIED:
                message = "Side telephone has been occupied";
                break;
            case MODEM_NOT_PROPERLY_CONNECTED:
                message = "Telephone line is not properly connected, or paralleled line is occupied";
                break;
            case MODEM_CARRIER_WAVE_LOST:
                message = "Carrier wave of telephone lost";
                break;
            case MODEM_NO_RESPONSE:
                message = "No response for dialing";
                break;
            case MODEM_HAVE_START_DIALING:
                message = "Start to send numbers";
                break;
            case MODEM_DIAL:
                message = "Dialing";
                break;
            case MDOEM_HANGUP_AND_FREE:
                message = "Normal hangup and idle";
                break;
            case MODEM_DATA_REQUEST_DECLINED:
                message = "Request of receiving data is denied";
                break;
            case MODEM_LINE_BUSY:
                message = "Line busy";
                break;
            // A switch on byte compares signed values, so the negative constants (-125, -3, -2)
            // match the status bytes directly.
            case MODEM_BYPASS:
                message = "Paralleled telephone line is off-hook";
                break;
            case MODEM_CANCEL_KEY_PRESSED:
                message = "Press CANCEL key";
                break;
            case MDOEM_INVALID_DATA_LENGTH:
                // So an accepted send length runs from 1 to 2048 bytes.
                message = "Invalid data length(len=0 or len>2048) do not send data";
                break;
            default:
                break;
        }
        return message;
    }

    private static String searchMessage(String msg) {
        byte exCode = CONN_ERROR;
        if (BaseException.isNoSupportMessage(msg)) {
            exCode = NO_SUPPORT_ERROR;
        }
        // Only two outcomes are possible: the CONN_ERROR or NO_SUPPORT_ERROR text.
        return searchMessage(exCode);
    }
}
