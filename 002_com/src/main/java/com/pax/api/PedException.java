/*
 * Holds a PED error code with a readable message, plus optional command output captured on the
 * exception. The integer constructor looks up fixed text for the code through searchMessage and
 * stores the code in exceptionCode. The other two constructors take the message as given. The
 * protected save methods fill the public eOutput fields on an instance, so whoever catches the
 * exception can read command output alongside the code.
 */
package com.pax.api;

/**
 * <br> pedException class
 */
public class PedException extends Exception{

    /**
     * Fixed serialization version for instances of this exception.
     */
    private static final long serialVersionUID = 1L;

    /**
     * PED codes are negative and run from -301 to -350, with gaps at -335 to -338 and -340 to
     * -342. START (-300) and END (-500) are bounding values that have messages of their own.
     */
    public static final int PED_RET_ERR_START = -300;
    public static final int PED_RET_ERR_END = -500;
    public static final int PED_RET_ERR_NO_KEY = -301;
    public static final int PED_RET_ERR_KEYIDX_ERR = -302;
    public static final int PED_RET_ERR_DERIVE_ERR = -303;
    public static final int PED_RET_ERR_CHECK_KEY_FAIL = -304;
    public static final int PED_RET_ERR_NO_PIN_INPUT = -305;
    public static final int PED_RET_ERR_INPUT_CANCEL = -306;
    public static final int PED_RET_ERR_WAIT_INTERVAL = -307;
    public static final int PED_RET_ERR_CHECK_MODE_ERR = -308;
    public static final int PED_RET_ERR_NO_RIGHT_USE = -309;
    public static final int PED_RET_ERR_KEY_TYPE_ERR = -310;
    public static final int PED_RET_ERR_EXPLEN_ERR = -311;
    public static final int PED_RET_ERR_DSTKEY_IDX_ERR = -312;
    public static final int PED_RET_ERR_SRCKEY_IDX_ERR = -313;
    public static final int PED_RET_ERR_KEY_LEN_ERR = -314;
    public static final int PED_RET_ERR_INPUT_TIMEOUT = -315;
    public static final int PED_RET_ERR_NO_ICC = -316;
    public static final int PED_RET_ERR_ICC_NO_INIT = -317;
    public static final int PED_RET_ERR_GROUP_IDX_ERR = -318;
    public static final int PED_RET_ERR_PARAM_PTR_NULL = -319;
    public static final int PED_RET_ERR_LOCKED = -320;
    public static final int PED_RET_ERROR = -321;
    public static final int PED_RET_ERR_NOMORE_BUF = -322;
    public static final int PED_RET_ERR_NEED_ADMIN = -323;
    public static final int PED_RET_ERR_DUKPT_OVERFLOW = -324;
    public static final int PED_RET_ERR_KCV_CHECK_FAIL = -325;
    public static final int PED_RET_ERR_SRCKEY_TYPE_ERR = -326;
    public static final int PED_RET_ERR_UNSPT_CMD = -327;
    public static final int PED_RET_ERR_COMM_ERR = -328;
    public static final int PED_RET_ERR_NO_UAPUK = -329;
    public static final int PED_RET_ERR_ADMIN_ERR = -330;
    public static final int PED_RET_ERR_DOWNLOAD_INACTIVE = -331;
    public static final int PED_RET_ERR_KCV_ODD_CHECK_FAIL = -332;
    public static final int PED_RET_ERR_PED_DATA_RW_FAIL = -333;
    public static final int PED_RET_ERR_ICC_CMD_ERR = -334;
    public static final int PED_RET_ERR_INPUT_CLEAR = -339;
    public static final int PED_RET_ERR_NO_FREE_FLASH = -343;
    public static final int PED_RET_ERR_DUKPT_NEED_INC_KSN = -344;
    public static final int PED_RET_ERR_KCV_MODE_ERR = -345;
    public static final int PED_RET_ERR_DUKPT_NO_KCV = -346;
    public static final int PED_RET_ERR_PIN_BYPASS_BYFUNKEY = -347;
    public static final int PED_RET_ERR_MAC_ERR = -348;
    public static final int PED_RET_ERR_CRC_ERR = -349;
    public static final int PED_RET_ERR_PARAM_INVALID = -350;

    /**
     * These positive codes sit outside the negative PED range, so they can share one switch with
     * the PED codes. searchMessage has text for 98 and 99 but no case for NO_SUPPORT_ERROR, so new
     * PedException(100) carries an empty message.
     */
    public static final int ERR_INVALID_ARGUMENT = 98;
    public static final int CONN_ERROR = 99;
    public static final int NO_SUPPORT_ERROR = 100;

    /**
     * Defaults to CONN_ERROR, so an exception built with the message-only constructor reports 99
     * as its code.
     */
    public int exceptionCode = CONN_ERROR;

    /**
     * Takes the message from searchMessage. For example, new PedException(-301) gets the
     * PED_RET_ERR_NO_KEY text "Key does not exist." and exceptionCode -301.
     */
    public PedException(int exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * Leaves exceptionCode at its CONN_ERROR default of 99.
     */
    public PedException(String message) {
        super(message);
    }


    /**
     * Uses the caller's message as is and skips the table lookup, while still recording the code.
     */
    public PedException(int exCode, String message) {
        super(message);
        exceptionCode = exCode;
    }

    /**
     * Maps a code to fixed text with a switch. The message starts empty and keeps that value for
     * any code without a case, such as 100 or -336.
     */
    private static String searchMessage(int exCode){
        String message = "";
        switch (exCode) {
            case PED_RET_ERR_START:
                message = "Start value of error code";
                break;
            case PED_RET_ERR_NO_KEY:
                message = "Key does not exist.";
                break;
            case PED_RET_ERR_KEYIDX_ERR:
                message = "Key index error, parameter index is not in the range.";
                break;
            case PED_RET_ERR_DERIVE_ERR:
                message = "When key is written, the source key level is lower than the destination level.";
                break;
            case PED_RET_ERR_CHECK_KEY_FAIL:
                message = "Key verification failed.";
                break;
            case PED_RET_ERR_NO_PIN_INPUT:
                message = "No PIN input";
                break;
            case PED_RET_ERR_INPUT_CANCEL:
                message = "Cancel to enter PIN.";
                break;
            case PED_RET_ERR_WAIT_INTERVAL:
                message = "Calling function interval is less than minimum interval time.";
                break;
            case PED_RET_ERR_CHECK_MODE_ERR:
                message = "KCV mode error, do not support.";
                break;
            case PED_RET_ERR_NO_RIGHT_USE:
                message = "Not allowed to use the key." +
                        " When key label is not correct or source key type is bigger than destination key type, PED will return this code.";
                break;
            case PED_RET_ERR_KEY_TYPE_ERR:
                message = "Key type error";
                break;
            case PED_RET_ERR_EXPLEN_ERR:
                message = "Expected PIN length string error";
                break;
            case PED_RET_ERR_DSTKEY_IDX_ERR:
                message = "Destination key index error";
                break;
            case PED_RET_ERR_SRCKEY_IDX_ERR:
                message = "Source key index error";
                break;
            case PED_RET_ERR_KEY_LEN_ERR:
                message = "Key length error";
                break;
            case PED_RET_ERR_INPUT_TIMEOUT:
                message = "PIN input timeout";
                break;
            case PED_RET_ERR_NO_ICC:
                message = "IC card does not exist";
                break;
            case PED_RET_ERR_ICC_NO_INIT:
                message = "IC card is not intilized";
                break;
            case PED_RET_ERR_GROUP_IDX_ERR:
                message = "DUKPT index error";
                break;
            case PED_RET_ERR_PARAM_PTR_NULL:
                message = "Pointer parameter error";
                break;
            case PED_RET_ERR_LOCKED:
                message = "PED locked";
                break;
            case PED_RET_ERROR:
                message = "PED general error";
                break;
            case PED_RET_ERR_NOMORE_BUF:
                message = "No free buffer";
                break;
            case PED_RET_ERR_NEED_ADMIN:
                message = "Not administration";
                break;
            case  PED_RET_ERR_DUKPT_OVERFLOW:
                message = "DUKPT overflow";
                break;
            case PED_RET_ERR_KCV_CHECK_FAIL:
                message = "KCV check error";
                break;
            case PED_RET_ERR_SRCKEY_TYPE_ERR:
                message = "When key is written, the ID of source key does not match the type of source key.";
                break;
            case PED_RET_ERR_UNSPT_CMD:
                message = "Command not supprt";
                break;
            case PED_RET_ERR_COMM_ERR:
                message = "Communication error";
                break;
            case PED_RET_ERR_NO_UAPUK:
                message = "No user authentication public key";
                break;
            case PED_RET_ERR_ADMIN_ERR:
                message = "Administration error";
                break;
            case PED_RET_ERR_DOWNLOAD_INACTIVE:
                message = "PED download inactive";
                break;
            case PED_RET_ERR_KCV_ODD_CHECK_FAIL:
                message = "KCV parity check fail";
                break;
            case PED_RET_ERR_PED_DATA_RW_FAIL:
                message = "Read PED data fail";
                break;
            case PED_RET_ERR_ICC_CMD_ERR:
                message = "ICC operation fail";
                break;
            case PED_RET_ERR_INPUT_CLEAR:
                message = "Pressing CLEAR to exit input";
                break;
            case PED_RET_ERR_NO_FREE_FLASH:
                message = "PED No enough space";
                break;
            case PED_RET_ERR_DUKPT_NEED_INC_KSN:
                message = "DUKPT need inc ksn";
                break;
            case PED_RET_ERR_KCV_MODE_ERR:
                message = "KCV MODE error";
                break;
            case  PED_RET_ERR_DUKPT_NO_KCV:
                message = "NO KCV";
                break;
            case PED_RET_ERR_PIN_BYPASS_BYFUNKEY:
                message = "press FN/ATM4 KEY for PIN input";
                break;
            case PED_RET_ERR_MAC_ERR:
                message = "verify MAC error";
                break;
            case PED_RET_ERR_CRC_ERR:
                message = "verify CRC error";
                break;
            case PED_RET_ERR_PARAM_INVALID:
                message = "Invalid param";
                break;
            // END is -500 even though the listed PED codes stop at -350.
            case PED_RET_ERR_END:
                message = "End value of error code";
                break;
            // The two positive codes with text, 99 and 98, are placed after the PED range in the
            // same switch.
            case CONN_ERROR:
                message = "RPC I/O error";
                break;
            case ERR_INVALID_ARGUMENT:
                message = "parameter invalid";
                break;
        }
        return message;
    }

    /**
     * Output of the DUKPT PIN command. savePinDukptOutput stores the given reference itself rather
     * than a copy.
     */
    public PedManager.PinDukptOutput eOutput_GetPinDukpt = null;
    // For pedGetPinBlock command
    public byte[] eOutput_GetPinBlock = null;
    // For pedReGenPinBlock command
    public byte[] eOutput_ReGenPinBlock = null;
    // For pedVerifyPlainPin command
    public byte[] eOutput_VerifyPlainPin = null;
    //For pedVerifyCipherPin command
    public byte[] eOutput_VerifyCipherPin = null;

    /**
     * A null argument simply clears the field.
     */
    protected void savePinDukptOutput(PedManager.PinDukptOutput output) {
        eOutput_GetPinDukpt = output;
    }

    /**
     * Copies the bytes into a new array, so later changes to the caller's buffer do not reach the
     * exception. A null output throws NullPointerException at output.length instead of clearing
     * the field.
     */
    protected void saveOutput_pedGetPinBlock(byte[] output) {
        eOutput_GetPinBlock = new byte[output.length];
        System.arraycopy(output, 0, eOutput_GetPinBlock, 0, output.length);
    }

    /**
     * Same copy-on-save rule as saveOutput_pedGetPinBlock, applied to the ReGenPinBlock result.
     */
    protected void saveOutput_pedReGenPinBlock(byte[] output) {
        eOutput_ReGenPinBlock = new byte[output.length];
        System.arraycopy(output, 0, eOutput_ReGenPinBlock, 0, output.length);
    }

    /**
     * Same copy-on-save rule, applied to the plain-PIN verify result. A null argument throws
     * rather than clearing the field.
     */
    protected void saveOutput_pedVerifyPlainPin(byte[] output) {
        eOutput_VerifyPlainPin = new byte[output.length];
        System.arraycopy(output, 0, eOutput_VerifyPlainPin, 0, output.length);
    }

    /**
     * Same copy-on-save rule, applied to the cipher-PIN verify result.
     */
    protected void saveOutput_pedVerifyCipherPin(byte[] output) {
        eOutput_VerifyCipherPin = new byte[output.length];
        System.arraycopy(output, 0, eOutput_VerifyCipherPin, 0, output.length);
    }

}
