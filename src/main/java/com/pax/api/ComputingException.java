/*
 * Exception carrying a one-byte error code for RSA key operations and call failures, with its
 * message chosen from the code through searchMessage unless the caller supplies one.
 * getComputingException turns a message string into a code, then rebuilds the message from that
 * code.
 */
package com.pax.api;

public class ComputingException extends BaseException{
    private static final long serialVersionUID = 1L;
    public static final byte RSA_KEY_RET_ERR_BIT = -1;//Parameter iProtoKeyBit error
	public static final byte RSA_KEY_RET_ERR_PUKE = -2;//Parameter iPubEType error
    public static final byte RSA_KEY_RET_ERR_DATA = -3;//Generate data failed
    public static final byte RSA_KEY_RET_ERR_RANDOM = -4;//Random data failed
    public static final byte RSA_KEY_RET_ERR_ENCRY = -5;//Encryption operation failed
    public static final byte RSA_KEY_RET_ERR_DECRY = -6;//Decryption operation failed
    public static final byte RSA_KEY_RET_ERR_VERIF = -7;//Encryption and decryption authentication failed

    /**
     * Defaults to 99 ("RPC I/O error"); only the constructors taking a byte, or
     * getComputingException, change it.
     */
    public byte exceptionCode = 99;

    public ComputingException(byte exCode) {
        super(searchMessage(exCode));
        this.exceptionCode = exCode;
    }
    
    public ComputingException(String message) {
        super(message);
    }

    public ComputingException(byte exCode, String message) {
        super(message);
        this.exceptionCode = exCode;
    }

    public static ComputingException getComputingException(
            String message) {
        // Narrowing to byte wraps values outside -128..127, so 255 becomes -1 and maps to the
        // iProtoKeyBit message.
        byte exCode = (byte)searchMessage(message);
        final String msg = searchMessage(exCode);
        // The code is set after construction because the String constructor leaves it at 99.
        ComputingException cEx = new ComputingException(msg);
        cEx.exceptionCode = exCode;
        return cEx;
    }

    private static String searchMessage(byte exCode) {
        // Unlisted codes, including 100, which has no case here, come back as their decimal text
        // such as "100"; the RSA codes are negative, from -1 to -7.
        String message = "" + exCode;
        switch (exCode) {
        case RSA_KEY_RET_ERR_BIT:
            message = "Parameter iProtoKeyBit error";
            break;
        case RSA_KEY_RET_ERR_PUKE:
            message = "Parameter iPubEType error";
            break;
        case RSA_KEY_RET_ERR_DATA:
            message = "Generate data failed";
            break;
        case RSA_KEY_RET_ERR_RANDOM:
            message = "Random data failed";
            break;
        case RSA_KEY_RET_ERR_ENCRY:
            message = "Encryption operation failed";
            break;
        case RSA_KEY_RET_ERR_DECRY:
            message = "Decryption operation failed";
            break;
        case RSA_KEY_RET_ERR_VERIF:
            message = "Encryption and decryption authentication failed";
            break;
        case 98:
            message = "parameter cannot be null";
            break;
        case 99:
            message = "RPC I/O error";
            break;
        case 102:
            message = "Rpc busy";
            break;
        default:
            break;
        }
        return message;
    }

}
