/*
 * Wraps an integer result code from the live-detection service in a checked exception whose
 * message is looked up from that code. The constructor resolves the text through searchMessage and
 * stores the code in exceptionCode. getPaxLiveDetectException builds one from a message string
 * that is expected to hold a decimal code.
 */
package com.pax.api.livedetect;

import android.util.Log;

public class PaxLiveDetectException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Success value that the manager compares service results against; searchMessage has no text
     * for it.
     */
    public static final int RET_EXEC_SUC = -1;

    public static final int RET_EXEC_ERR = -2;

    /**
     *  没有摄像设备
     */
    public static final int RET_CAMERA_ERR = -3;

    /**
     *  没有初始化摄像头
     */
    public static final int RET_NOT_INIT = -5;

    /**
     *  没有开始人脸检测
     */
    public static final int RET_NOT_START = -6;

    /**
     *  参数错误
     */
    public static final int ERR_INVALID_ARGUMENT = 98;

    /**
     *  连接错误
     */
    public static final byte CONN_ERROR = 99;

    /**
     *  设备不支持
     */
    public static final byte NO_SUPPORT_ERROR = 100;

    public static final byte SERVICE_NOT_AVAILABLE = 0x01;

    /**
     * Every constructor call overwrites this, so it always equals the code given there.
     */
    public int exceptionCode = CONN_ERROR;

    public PaxLiveDetectException(int exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    // 解析异常信息
    protected static PaxLiveDetectException getPaxLiveDetectException(String msg) {
        // Falls back to RET_EXEC_ERR when msg is not a decimal integer: "abc" or null gives -2
        // with the message "Exec failure".
        int excode = RET_EXEC_ERR;
        try {
            excode = Integer.parseInt(msg);
        }
        catch (NumberFormatException e1) {
            Log.e("PaxLiveDetectException", "getPaxLiveDetectException msg:" + msg);
        }
        PaxLiveDetectException netEx = new PaxLiveDetectException(excode);
        return netEx;
    }

    // 搜索异常信息
    private static String searchMessage(int code) {
        // Codes with no case, such as RET_EXEC_SUC or 5, leave the message empty.
        String message = "";
        switch (code) {
            case ERR_INVALID_ARGUMENT:
                message = "parameter invalid";
                break;
            case CONN_ERROR:
                message = "RPC I/O error";
                break;
            case NO_SUPPORT_ERROR:
                message = "Not support for this device";
                break;
            case SERVICE_NOT_AVAILABLE:
                message = "Service not available";
                break;
            case RET_EXEC_ERR:
                message = "Exec failure";
                break;
            case RET_CAMERA_ERR:
                message = "No camera equipment detected";
                break;
            case RET_NOT_INIT:
                message = "The live camera is not initialized";
                break;
            case RET_NOT_START:
                message = "Face detection has not yet started";
                break;
        }
        return message;
    }
}
