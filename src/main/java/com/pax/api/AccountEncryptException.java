/*
 * Exception that carries a numeric result code from the account-encryption calls along with a
 * readable message. The int-only constructor looks the message up in a fixed table. The other
 * constructors take the caller's text instead, and the String-only one leaves the code at its
 * default of 99.
 */
package com.pax.api;

public class AccountEncryptException extends BaseException {
    private static final long serialVersionUID = 1L;
    public static final int ERR_MSR_FAILED = -2701;
    public static final int ERR_MSR_HEADERR = -2702;
    public static final int ERR_MSR_ENDERR = -2703;
    public static final int ERR_MSR_LRCERR = -2704;
    public static final int ERR_MSR_PARERR = -2705;
    public static final int ERR_MSR_NOT_SWIPED = -2706;
    public static final int ERR_MSR_NO_DATA = -2707;
    public static final int ERR_MSR_END_ZEROERR = -2708;
    public static final int ERR_MSR_PED_DECRYPTERR = -2709;
    /**
     * Defaults to 99, so an exception built from a message alone reports the same code that
     * searchMessage labels as an RPC I/O error.
     */
    public int exceptionCode = 99;

    /**
     * Takes the message from the code before storing the code, so the message and exceptionCode
     * stay consistent for this constructor.
     */
    public AccountEncryptException(int exCode){
        super(searchMessage(exCode));
        this.exceptionCode = exCode;
    }

    public AccountEncryptException(String msg){
        super(msg);
    }

    public AccountEncryptException(int exCode, String message){
        super(message);
        this.exceptionCode = exCode;
    }

    private static String searchMessage(int exCode){
        // Codes not matched below keep their decimal text, so an unknown code of -2799 yields the
        // message "-2799".
        String message = "" + exCode;

        switch (exCode){
            case -2709:
                message = "PED decrypt error";
                break;
            case -2708:
                message = "Data format error";
                break;
            case -2707:
                message = "Card has not data";
                break;
            case -2706:
                message = "Not swiped";
                break;
            case -2705:
                message = "Data check error";
                break;
            case -2704:
                message = "LRC error";
                break;
            case -2703:
                message = "End symbol unfound";
                break;
            case -2702:
                message = "Start symbol unfound";
                break;
            case -2701:
                message = "Operation failed";
                break;
            case 98:
                message = "parameter invalid";
                break;
            case 99:
                message = "RPC I/O error";
                break;
            case 100:
                message = "Not Support for this device";
                break;
            case 101:
                message = "No Permisson for this device";
                break;
        }

        return message;
    }
}
