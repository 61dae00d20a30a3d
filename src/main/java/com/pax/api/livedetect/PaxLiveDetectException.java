package com.pax.api.livedetect;

import android.util.Log;

/**
 * Carries one of the codes below. The message comes from searchMessage, so a code with no case
 * there, such as 0 or another service code, gets an empty message.
 */
public class PaxLiveDetectException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     *The return code is -1. The operation succeeds.
     */
    public static final int RET_EXEC_SUC = -1;

    /**
     *The return code is 1. Service not available.
     */
    public static final byte SERVICE_NOT_AVAILABLE = 1;

    /**
     *The return code is -2. Exec err.
     */
    public static final int RET_EXEC_ERR = -2;

    /**
     *The return code is -3. No camera equipment detected.
     */
    public static final int RET_CAMERA_ERR = -3;

    /**
     *The return code is -5. The live camera is not initialized.
     */
    public static final int RET_NOT_INIT = -5;

    /**
     *The return code is -6. Face detection has not yet started.
     */
    public static final int RET_NOT_START = -6;

    /**
     *The return code is -7.LiteUICallback has not yet been set.
     */
    public static final int RET_NOT_SETUI = -7;

    /**
     *The return code is 98. parameter invalid
     */
    public static final int ERR_INVALID_ARGUMENT = 98;

    /**
     *The return code is 99. RPC I/O error.
     */
    public static final byte CONN_ERROR = 99;

    /**
     *The return code is 100. No support for this device.
     */
    public static final byte NO_SUPPORT_ERROR = 100;

    /**
     *Exception key value.
     */
    public int exceptionCode = 99;

    public PaxLiveDetectException(int exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * Turns a remote failure message into an exception. A message that parses as an integer
     * becomes the code. Anything else, including null, falls back to RET_EXEC_ERR and is logged.
     */
    protected static PaxLiveDetectException getPaxLiveDetectException(String msg) {
        int exCode = RET_EXEC_ERR;
        try {
            exCode = Integer.parseInt(msg);
        } catch (NumberFormatException nfe) {
            Log.e("PaxLiveDetectException", "getPaxLiveDetectException msg:" + msg);
        }
        PaxLiveDetectException netEx = new PaxLiveDetectException(exCode);
        return netEx;
    }

    /**
     * Byte and int constants share one switch because byte case labels widen to int.
     */
    private static String searchMessage(int exCode) {
        String msg = "";
        switch (exCode) {
            case ERR_INVALID_ARGUMENT:
                msg = "parameter invalid";
                break;
            case NO_SUPPORT_ERROR:
                msg = "Not support for this device";
                break;
            case SERVICE_NOT_AVAILABLE:
                msg = "Service not available";
                break;
            case CONN_ERROR:
                msg = "RPC I/O error";
                break;
            case RET_CAMERA_ERR:
                msg = "No camera equipment detected";
                break;
            case RET_NOT_INIT:
                msg = "The live camera is not initialized";
                break;
            case RET_NOT_START:
                msg = "Face detection has not yet started";
                break;
            case RET_NOT_SETUI:
                msg = "LiteUICallback has not yet been set";
                break;
            case RET_EXEC_ERR:
                msg = "Exec failure";
                break;
            default:
                break;
        }
        return msg;
    }
}
