/*
 * An exception carrying a one-byte code, whose message comes from a fixed lookup table chosen when
 * the exception is built. The factory method rebuilds an instance from a decimal string message.
 * When parsing fails, it falls back to code 99, which has no table entry and so gives an empty
 * message.
 */
package com.pax.api.fingerprint;

import android.util.Log;

import com.pax.api.BaseException;

/**
 * <p>
 * <b>PaxFingerprintException</b>
 * This is Exception takes an exception code and return a custom message.
 */
public class PaxFingerprintException extends BaseException {

    private static final long serialVersionUID = 1L;

    public static final byte SERVICE_NOT_AVAILABLE = 0x01;

    /**
     * As Java bytes these codes are negative: 0x9D is -99 and 0x98 is -104. So they cannot collide
     * with the positive cases 98, 100 and 101 in searchMessage.
     */
    public static final byte FINGER_RETVAL_NOT_POWER_ON = (byte) 0x9D;
    public static final byte FINGER_RETVAL_NOT_POWER_OFF = (byte) 0x9C;
    public static final byte FINGER_RETVAL_IS_OPEND = (byte) 0x9B;
    public static final byte FINGER_RETVAL_NOT_OPEND = (byte) 0x9A;
    public static final byte FINGER_RETVAL_IS_STARTED = (byte) 0x99;
    public static final byte FINGER_RETVAL_NOT_STARTED = (byte) 0x98;

    /**
     * The constructor always overwrites this default, so an instance holds exactly the code it was
     * built with.
     */
    public byte exceptionCode = 100;

    public PaxFingerprintException(byte exCode) {
        // The message is fixed here from the code. A code missing from searchMessage yields an
        // empty message, not null.
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * Deserialize PaxFingerprintException object from detail message.
     *
     * @param message: string representing a PaxFingerprintException object
     * @return: PaxFingerprintException
     */
    protected static PaxFingerprintException getFingerprintException(String message) {
        // The fallback 99 is used when the message is null or not numeric. It matches no case in
        // searchMessage, so the result has an empty message.
        byte exCode = 99;
        try {
            // The cast keeps only the low 8 bits. "157" becomes -99, which matches
            // FINGER_RETVAL_NOT_POWER_ON, and "256" becomes 0.
            exCode = (byte) Integer.parseInt(message);
        } catch(NumberFormatException e) {
            e.printStackTrace();
            Log.e("PaxFingerprintException", "getFingerprintException msg:" + message);
        }

        PaxFingerprintException netEx = new PaxFingerprintException(exCode);
        return netEx;
    }

    /**
     * Exception messages search
     */
    private static String searchMessage(byte exCode) {
        String message = "";

        switch (exCode) {
            case 98:
                message = "Parameter invalid";
                break;
            case 100:
                message = "Not Support for this device";
                break;
            case 101:
                message = "Not Permission for this device";
                break;
            case SERVICE_NOT_AVAILABLE:
                message = "Service not available";
                break;
            case FINGER_RETVAL_NOT_POWER_ON:
                message = "The fingerprint module does not power on";
                break;
            case FINGER_RETVAL_NOT_POWER_OFF:
                message = "The fingerprint module does not power off";
                break;
            case FINGER_RETVAL_IS_OPEND:
                message = "The fingerprint module is opened";
                break;
            case FINGER_RETVAL_NOT_OPEND:
                message = "The fingerprint module is not opened";
                break;
            case FINGER_RETVAL_IS_STARTED:
                message = "The fingerprint module is started";
                break;
            case FINGER_RETVAL_NOT_STARTED:
                message = "The fingerprint module is not started";
                break;
            // Any unlisted code, such as 0 or 99, leaves the message as the empty string.
            default:
                break;
        }
        return message;
    }
}
