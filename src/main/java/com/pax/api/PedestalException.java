/*
 * Exception thrown by PedestalManager, carrying a byte code and a message looked up from it. A
 * code comes either from a native return value (the negative FTO values), from the fixed service
 * codes 1, 98 and 100, or from a message. For a message, the inherited isNoSupportMessage check
 * picks code 100 or 1.
 */
package com.pax.api;

public class PedestalException extends BaseException {
    private static final long serialVersionUID = 1L;

    /**
     * Negative codes mirror values returned by the native file call. Gaps such as -3 or -5 have no
     * constant, and searchMessage then returns their decimal text.
     */
    public static final byte FTO_RET_SIG_ERR = (-1); //签名错误

    public static final byte FTO_RET_FILE_NO_EXIST = (-2); //升级文件不存在

    public static final byte FTO_RET_COMM_TIME_OUT = (-4); //通讯超时

    public static final byte FTO_RET_APP_TYPE_ERR = (-6); //升级文件类型错误

    public static final byte FTO_RET_WRITE_FILE_ERR = (-7); //写FLASH出错

    public static final byte FTO_RET_READ_FILE_ERR = (-8); //读FLASH出错

    public static final byte FTO_RET_PARAM_ERR = (-12); //参数错误

    public static final byte FTO_RET_FILE_TOOBIG = (-14); //文件过大

    public static final byte FTO_RET_GET_CFG_ERROR = (-99);

    public static final byte FTO_RET_NOT_SUPPORT_CFG_KEY = (-100);

    public static final byte SERVICE_NOT_AVAILABLE = 0x01;


    /**
     * Defaults to 100, the "Not Support for this device" code; the String constructor only ever
     * sets 100 or 1.
     */
    public byte exceptionCode = 100;

    public PedestalException(byte exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * The text passed in never becomes the message. It only chooses between "Not Support for this
     * device" and "Service not available". exceptionCode is set to 100 or SERVICE_NOT_AVAILABLE
     * to match the chosen message.
     */
    public PedestalException(String message) {
        super(searchMessageStr(message));
        if (isNoSupportMessage(message)) {
            exceptionCode = 100;
        } else {
            exceptionCode = SERVICE_NOT_AVAILABLE;
        }
    }

    private static String searchMessage(byte exCode) {
        String message;
        message = String.valueOf(exCode);

        switch (exCode) {
            case SERVICE_NOT_AVAILABLE:
                message = "Service not available";
                break;
            // 98 and 100 have no named constant. PedestalManager passes them as literals, for
            // empty input and for a native method that cannot be linked.
            case 98:
                message = "Parameter invalid";
                break;
            case 100:
                message = "Not Support for this device";
                break;
            case FTO_RET_SIG_ERR:
                message = "File signature error";
                break;
            case FTO_RET_FILE_NO_EXIST:
                message = "File Not exist";
                break;
            case FTO_RET_COMM_TIME_OUT:
                message = "Communication timeout";
                break;
            case FTO_RET_APP_TYPE_ERR:
                message = "File type error";
                break;
            case FTO_RET_WRITE_FILE_ERR:
                message = "Write file error";
                break;
            case FTO_RET_READ_FILE_ERR:
                message = "Read file error";
                break;
            case FTO_RET_PARAM_ERR:
                message = "Param error";
                break;
            case FTO_RET_FILE_TOOBIG:
                message = "File too big";
                break;
            case FTO_RET_GET_CFG_ERROR:
                message = "Get config value error";
                break;
            case FTO_RET_NOT_SUPPORT_CFG_KEY:
                message = "Not Support for this config key";
                break;
        }

        return message;
    }

    /**
     * Has only two outcomes: the message for code 100 when isNoSupportMessage accepts msg,
     * otherwise the message for SERVICE_NOT_AVAILABLE.
     */
    private static String searchMessageStr(String msg) {
        byte exCode = SERVICE_NOT_AVAILABLE;
        if (isNoSupportMessage(msg)) {
            exCode = 100;
        }
        String message = searchMessage(exCode);
        return message;
    }
}
