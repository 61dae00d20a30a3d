/*
 * Turns numeric PED return codes into exceptions with readable messages, and lets the exception
 * carry output values to whoever catches it. searchMessage maps each known code to a fixed English
 * text and any other code to its decimal string. The int constructor stores both that text and the
 * code in exceptionCode. getPedException goes the other way: it takes a message, gets a code from
 * the inherited String overload of searchMessage, and rebuilds the text from that code. The
 * protected save methods fill the public eOutput fields, which stay null until one of them is
 * called.
 */
package com.pax.api;

public class PedException extends BaseException {
    private static final long serialVersionUID = 1L;

    /*Start ped*/
    public static final int PED_RET_ERR_START = (-300);
    public static final int PED_RET_ERR_END = (-500);

    /**
     * Codes run from -301 to -334 without gaps, then skip to -339 and from -343 onward. A skipped
     * value such as -336 has no case in searchMessage, so its message is just the string "-336".
     */
    public static final int PED_RET_ERR_NO_KEY = (-301); /**< key not exist               */
    public static final int PED_RET_ERR_KEYIDX_ERR = (-302); /**< key index error             */
    public static final int PED_RET_ERR_DERIVE_ERR = (-303); /**< source key level lower than destination key level */
    public static final int PED_RET_ERR_CHECK_KEY_FAIL = (-304); /**< key verification fail       */
    public static final int PED_RET_ERR_NO_PIN_INPUT = (-305); /**< no pin input                */
    public static final int PED_RET_ERR_INPUT_CANCEL = (-306); /**< cancel to enter PIN         */
    public static final int PED_RET_ERR_WAIT_INTERVAL = (-307); /**< calling interval less than minimum interval time */
    public static final int PED_RET_ERR_CHECK_MODE_ERR = (-308); /**< check mode error            */
    public static final int PED_RET_ERR_NO_RIGHT_USE = (-309); /**< key used unpermitted        */
    public static final int PED_RET_ERR_KEY_TYPE_ERR = (-310); /**< key type error              */
    public static final int PED_RET_ERR_EXPLEN_ERR = (-311); /**< expected pin length string error */
    public static final int PED_RET_ERR_DSTKEY_IDX_ERR = (-312); /**< destination key index error */
    public static final int PED_RET_ERR_SRCKEY_IDX_ERR = (-313); /**< source key index error      */
    public static final int PED_RET_ERR_KEY_LEN_ERR = (-314); /**< key length error            */
    public static final int PED_RET_ERR_INPUT_TIMEOUT = (-315); /**< input timeout               */
    public static final int PED_RET_ERR_NO_ICC = (-316); /**< ICC not exist               */
    public static final int PED_RET_ERR_ICC_NO_INIT = (-317); /**< ICC not initialized         */
    public static final int PED_RET_ERR_GROUP_IDX_ERR = (-318); /**< group index error      */
    public static final int PED_RET_ERR_PARAM_PTR_NULL = (-319); /**< pointer param is NULL       */
    public static final int PED_RET_ERR_LOCKED = (-320); /**< Keyboard is locked          */
    public static final int PED_RET_ERROR = (-321); /**< General error              */
    public static final int PED_RET_ERR_NOMORE_BUF = (-322); /**< no free buffer             */
    public static final int PED_RET_ERR_NEED_ADMIN = (-323); /**< not administration         */
    public static final int PED_RET_ERR_DUKPT_OVERFLOW = (-324); /**< DUKPT overflow              */
    public static final int PED_RET_ERR_KCV_CHECK_FAIL = (-325); /**< KCV check fail              */
    public static final int PED_RET_ERR_SRCKEY_TYPE_ERR = (-326); /**< INVALID SRC key type  */
    public static final int PED_RET_ERR_UNSPT_CMD = (-327); /**< command not supported        */
    public static final int PED_RET_ERR_COMM_ERR = (-328); /**< communication error        */
    public static final int PED_RET_ERR_NO_UAPUK = (-329); /**< no user authentication public key */
    public static final int PED_RET_ERR_ADMIN_ERR = (-330); /**< administration error       */
    public static final int PED_RET_ERR_DOWNLOAD_INACTIVE = (-331); /**< download inactive       */
    public static final int PED_RET_ERR_KCV_ODD_CHECK_FAIL = (-332); /**< kcv parity check fail       */
    public static final int PED_RET_ERR_PED_DATA_RW_FAIL = (-333); /**< ped data RW fail           */
    public static final int PED_RET_ERR_ICC_CMD_ERR = (-334); /**< icc operation fail           */
    /**
     * Two codes end PIN input from the keypad: -306 on cancel and this one when CLEAR is pressed,
     * and each has its own message.
     */
    public static final int PED_RET_ERR_INPUT_CLEAR = (-339); /**< pressing CLEAR to exit PIN input  */
    public static final int PED_RET_ERR_NO_FREE_FLASH = (-343); /**< no enough flash space  */
    public static final int PED_RET_ERR_DUKPT_NEED_INC_KSN = (-344); /**< DUKPT needs KSN increase  */
    public static final int PED_RET_ERR_KCV_MODE_ERR = (-345); /**< KCV mode error  */
    public static final int PED_RET_ERR_DUKPT_NO_KCV = (-346); /**< no KCV  */
    public static final int PED_RET_ERR_PIN_BYPASS_BYFUNKEY = (-347); /**< press FN/ATM4 KEY for PIN input  */
    public static final int PED_RET_ERR_MAC_ERR = (-348); /**< verify MAC error  */
    public static final int PED_RET_ERR_CRC_ERR = (-349); /**< verify CRC error  */
    /**
     * PARAM_INVALID has no trailing comment but is still mapped, to "Invalid param".
     */
    public static final int PED_RET_ERR_PARAM_INVALID = (-350);

    /**
     * Starts at 99, which searchMessage maps to "RPC I/O error". The String-only constructor keeps
     * this default, while the int constructors and getPedException overwrite it.
     */
    public int exceptionCode = 99;


    /**
     * The TRSYS codes run from -401 to -412, inside the START/END range, and their messages are
     * prefixed with "TRSYS"; only the parameter-invalid text begins with a space.
     */
    public static final int TRSYS_RET_PARAM_INVALID = (-401); /**< invalid param             */
    public static final int TRSYS_RET_KEY_PRESENT = (-402); /**< key already exists        */
    public static final int TRSYS_RET_ERROR = (-403); /**< PED internal error type   */
    public static final int TRSYS_RET_TAMPERED = (-404); /**< PED has been tampered     */
    public static final int TRSYS_RET_NO_RSA_KEY = (-405); /**< no rsa key                */
    public static final int TRSYS_RET_NO_RSA_CERT = (-406); /**< no rsa cert              */
    public static final int TRSYS_RET_RSA_PADDING_ERROR = (-407); /**< rsa padding type error    */
    public static final int TRSYS_RET_VERIFY_KEY_FAIL = (-408); /**< verify key fail           */
    public static final int TRSYS_RET_CERT_FORMAT_ERR = (-409); /**< cert format error         */
    public static final int TRSYS_RET_KCV_MODE_ERR = (-410); /**< KCV mode error            */
    public static final int TRSYS_RET_KCV_CHECK_FAIL = (-411); /**< KCV check fail            */
    public static final int TRSYS_RET_BUF_TOO_SMALL = (-412); /**< buf too small             */

    /**
     * The message is derived from the code. new PedException(-301) reads "Key does not exist."
     * with exceptionCode -301, while an unlisted code such as -600 gives the message "-600".
     */
    public PedException(int exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * Keeps the caller's text as the message and leaves exceptionCode at its default 99, so
     * code-based handling sees the RPC I/O case whatever the text says.
     */
    public PedException(String message) {
        super(message);
    }

    /**
     * The String overload of searchMessage is not declared in this class and is called on the raw
     * message. Its int result is cast to byte, which keeps only the low 8 bits, so only results
     * within -128..127 reach the int table unchanged; 99, for instance, rebuilds to "RPC I/O
     * error".
     */
    protected static PedException getPedException(String message) {
        byte exCode = (byte) searchMessage(message);
        String msg = searchMessage(exCode);

        // The String constructor is used so that the text rebuilt from the code, not the original
        // message, becomes the exception message. exceptionCode is then set by hand because that
        // constructor leaves it at 99.
        PedException pedEx = new PedException(msg);
        pedEx.exceptionCode = exCode;

        return pedEx;
    }

    /**
     * Sets code and text independently with no lookup, so the message need not match the table
     * entry for exCode.
     */
    public PedException(int exCode, String message) {
        super(message);
        exceptionCode = exCode;
    }


    /**
     * One switch covers three families of codes: the PED -3xx values, the TRSYS -4xx values and
     * the positive service codes 98, 99, 101 and 102.
     */
    private static String searchMessage(int exCode) {
        String message;
        // Default text for any code without a case below, so the method never returns null.
        message = String.valueOf(exCode);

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
                message = "Not allowed to use the key. When key label is not correct or source key type is bigger than destination key type, PED will return this code.";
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
            case PED_RET_ERR_DUKPT_OVERFLOW:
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
            case PED_RET_ERR_DUKPT_NO_KCV:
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
            case PED_RET_ERR_END:
                message = "End value of error code";
                break;

            // The positive codes have no named constant here. 98, 99, 101 and 102 use the same
            // wording as the matching cases in PiccException, except that 101 names ped.
            case 98:
                message = "parameter invalid";
                break;
            // 99 matches the default of exceptionCode, so an exception built from a message alone
            // reports an RPC I/O error when its code is looked up.
            case 99:
                message = "RPC I/O error";
                break;
            case 101:
                message = "Not Permission for ped";
                break;
            case 102:
                message = "Rpc busy";
                break;
            case TRSYS_RET_PARAM_INVALID:
                message = " TRSYS Invalid param";
                break;
            case TRSYS_RET_KEY_PRESENT:
                message = "TRSYS Key already exists";
                break;
            case TRSYS_RET_ERROR:
                message = "TRSYS common error";
                break;
            case TRSYS_RET_TAMPERED:
                message = "TRSYS Ped Tampered";
                break;
            case TRSYS_RET_NO_RSA_KEY:
                message = "TRSYS No rsa key";
                break;
            case TRSYS_RET_NO_RSA_CERT:
                message = "TRSYS No rsa cert";
                break;
            case TRSYS_RET_RSA_PADDING_ERROR:
                message = "TRSYS Rsa padding error";
                break;
            case TRSYS_RET_VERIFY_KEY_FAIL:
                message = "TRSYS Verify key fail";
                break;
            case TRSYS_RET_CERT_FORMAT_ERR:
                message = "TRSYS Cert format error";
                break;
            case TRSYS_RET_KCV_MODE_ERR:
                message = "TRSYS Kcv mode error";
                break;
            case TRSYS_RET_KCV_CHECK_FAIL:
                message = "TRSYS Kcv check Fail";
                break;
            case TRSYS_RET_BUF_TOO_SMALL:
                message = "TRSYS Buf too small";
                break;
        }
        return message;
    }

    /**
     * Public result slots that stay null unless a save method runs, so code that catches the
     * exception can read them.
     */
    public PedManager.PinDukptOutput eOutput_GetPinDukpt = null;
    public byte[] eOutput_GetPinBlock = null;
    public byte[] eOutput_ReGenPinBlock = null;
    public byte[] eOutput_VerifyPlainPin = null;
    public byte[] eOutput_VerifyCipherPin = null;
    public PedManager.PinDukptAesOutput eOutput_AesDukptGetPin = null;

    /**
     * Stores the output object by reference, unlike the byte[] savers below, so later changes to
     * that object show through eOutput_GetPinDukpt.
     */
    protected void savePinDukptOutput(PedManager.PinDukptOutput output) {
        eOutput_GetPinDukpt = output;
    }

    /**
     * Also stores by reference; a null argument simply leaves the field null.
     */
    protected void saveOutput_pedAesDukptGetPin(PedManager.PinDukptAesOutput output) {
        eOutput_AesDukptGetPin = output;
    }


    /**
     * Copies into a fresh array of the same length, so the stored block is independent of the
     * caller's buffer. A null argument throws NullPointerException at output.length.
     */
    protected void saveOutput_pedGetPinBlock(byte[] output) {
        eOutput_GetPinBlock = new byte[output.length];
        System.arraycopy(output, 0,
                eOutput_GetPinBlock, 0, output.length);
    }

    /**
     * Same copy pattern as saveOutput_pedGetPinBlock, here for the regenerated block.
     */
    protected void saveOutput_pedReGenPinBlock(byte[] output) {
        eOutput_ReGenPinBlock = new byte[output.length];
        System.arraycopy(output, 0,
                eOutput_ReGenPinBlock, 0, output.length);
    }

    /**
     * Same copy pattern; an empty array yields an empty stored array rather than null.
     */
    protected void saveOutput_pedVerifyPlainPin(byte[] output) {
        eOutput_VerifyPlainPin = new byte[output.length];
        System.arraycopy(output, 0,
                eOutput_VerifyPlainPin, 0, output.length);
    }

    /**
     * Same copy pattern, with the same NullPointerException on a null argument.
     */
    protected void saveOutput_pedVerifyCipherPin(byte[] output) {
        eOutput_VerifyCipherPin = new byte[output.length];
        System.arraycopy(output, 0,
                eOutput_VerifyCipherPin, 0, output.length);
    }

}
