/*
 * Turns a one-byte error code into a fixed English message and keeps the code in exceptionCode for
 * callers. The byte constructor looks the code up directly. The String constructor first derives a
 * code from the text and then looks it up: a no-support message gives NO_SUPPORT_ERROR, a number
 * gives its low byte, and other text gives SERVICE_NOT_AVAILABLE. The constructor taking a code
 * and a message uses the message as given.
 */
package com.pax.api;

public class AdvanceSystemException extends BaseException {
    private static final long serialVersionUID = 1L;
    /**
     * The byte codes from -101 down to -114 each have their own message case in searchMessage.
     */
    public static final byte PUK_VERIFY_SIG_ERR			= -101;	
    public static final byte DECRYPT_DATA_ERR			= -102;
    public static final byte VERIFY_SN_ERR				= -103;
    public static final byte VERIFY_RANDOMS_ERR			= -104;
    public static final byte VERIFY_OWNER_ERR			= -105;
    public static final byte NO_PACKAGE_ERR				= -106;
    public static final byte PACKAGE_NO_PERMISSION_ERR	= -107;
    public static final byte SERVICE_NOT_AVAILABLE		= -108;
    public static final byte READSN_ERROR				= -109;
    public static final byte NOSUCHALGORITHM			= -110;
    public static final byte INVALIDKEY					= -111;
    public static final byte IllegalBlockSize			= -112;
    public static final byte BadPadding					= -113;
    public static final byte VER_DATA_ERR				= -114;
    /**
     * These int codes also serve as case labels in the byte switch of searchMessage, so they must
     * stay within -128..127.
     */
    public static final int NoSuchPaddingException 		= -115;
    public static final int GET_PUBKEY_OWNER_ERR		= -116;
    public static final int UNINSTALL_FILE_SIG_ERROR 	= -117;
    public static final int UNINSTALL_FILE_SAVE_ERROR	= -118;
    public static final int SET_SETTTINGS_PASSWORD_ERROR= -119;
    public static final int PASSWORD_STR_ERROR          = -120;
    public static final int ISOCERT_NOT_EXIST           = -121;
    public static final int READ_CERT_EXCEPTION         = -122;
    public static final int DELETE_CERT_EXCEPTION       = -123;
    /**
     * Shares -123 with DELETE_CERT_EXCEPTION, so it cannot have its own case and reads as "Delete
     * certificate exception".
     */
    public static final int WRITE_CERT_EXCEPTION       = -123;
    public static final int VERIFY_CERT_ERROR                   = -124;
    public static final int VERIFY_CERT_EXCEPTION              = -125;
    /**
     * In decimal, 0x62, 0x63 and 0x64 are 98, 99 and 100. So the String constructor given "99"
     * stores code 0x63 and shows the text "Connect service  error".
     */
    public static final byte ERR_INVALID_ARGUMENT		= (byte)0x62;
    public static final byte CONN_ERROR         		= (byte)0x63;
    public static final byte NO_SUPPORT_ERROR			= (byte)0x64;
    /**
     * Every constructor overwrites this -1 default before it returns.
     */
    public byte exceptionCode = -1;
    
    public AdvanceSystemException(byte exCode){
    	super(searchMessage(exCode));
    	this.exceptionCode = exCode;
    }

    /**
     * For example, "-121" gives code -121 and the message "ISOCertificate not exist". Text that is
     * neither a number nor a no-support message gives SERVICE_NOT_AVAILABLE and its
     * service-unavailable text.
     */
    public AdvanceSystemException(String msg){
    	super(searchMessageStr(msg));
    	if (BaseException.isNoSupportMessage(msg))
    		this.exceptionCode = NO_SUPPORT_ERROR;
    	else
    		this.exceptionCode = SERVICE_NOT_AVAILABLE;
    	// A numeric message overrides the no-support code; the value is cut to a byte, e.g. "300"
    	// gives 44.
    	try{
    		this.exceptionCode = (byte) Integer.parseInt(msg);
    	}catch(NumberFormatException e){
    	}
    }

    /**
     * The message is used as given; the code is not looked up.
     */
    public AdvanceSystemException(byte exCode, String message){
    	// exCode need not match any case here, because searchMessage is never consulted on this
    	// path.
    	super(message);
    	this.exceptionCode = exCode;
    }
    
    /**
     * Uses the same order of choices as the String constructor, so the message it returns matches
     * the exceptionCode that constructor stores.
     */
    private static String searchMessageStr(String msg){
    	// Non-numeric text falls back to the SERVICE_NOT_AVAILABLE message.
    	byte exCode = SERVICE_NOT_AVAILABLE;
    	if (BaseException.isNoSupportMessage(msg))
    		exCode = NO_SUPPORT_ERROR;
    	// parseInt accepts a leading minus, so "-108" maps straight to SERVICE_NOT_AVAILABLE.
    	// Values outside -128..127 wrap when cast to a byte, so "-130" becomes 126.
    	try{
    		exCode = (byte) Integer.parseInt(msg);
    	}catch(NumberFormatException e){
    	}

    	return searchMessage(exCode);
    }
    
    /******************************** static function **************************************/
    private static String searchMessage(byte exCode){
    	// Codes without a case keep their decimal text, e.g. 44 gives "44".
    	String message = "" + exCode;
    	
    	// Each int constant used as a label here is a compile-time constant that fits in a byte,
    	// which Java needs for a switch on a byte. A constant outside that range would fail to
    	// compile.
    	switch (exCode) {
    		case NO_SUPPORT_ERROR:
    			message = "No support error";
    			break;
		case PUK_VERIFY_SIG_ERR:			
			message="PubKey Verify error";
			break;
		case DECRYPT_DATA_ERR:			
			message="Decrypt data error";
			break;
		case VERIFY_SN_ERR:				
			message="Verify SN error";
			break;
		case VERIFY_RANDOMS_ERR:		
			message="Verify randoms error";
			break;
		case VERIFY_OWNER_ERR:		
			message="Verify owner error";
			break;
		case NO_PACKAGE_ERR:			
			message="Disable/Enable app not exist";
			break;
		case PACKAGE_NO_PERMISSION_ERR:
			message="No permission to disable/enable";
			break;
		case SERVICE_NOT_AVAILABLE:			
			message="The AdvanceSystemService not available";
			break;
		case READSN_ERROR:
			message="Get SN error";
			break;
		case NOSUCHALGORITHM:
			message="NoSuchAlgorithm error";
			break;
		case INVALIDKEY:
			message="The PubKey invalid";
			break;
		case IllegalBlockSize:
			message="IllegalBlockSize error";
			break;
		case BadPadding:
			message="BadPadding error";
			break;
		case VER_DATA_ERR:
			message="Verify data error";
			break;
		case NoSuchPaddingException:
			message="No Such Padding error";
			break;
		case GET_PUBKEY_OWNER_ERR:
			message="Get public key owner error";
			break;
		case UNINSTALL_FILE_SIG_ERROR:
			message="Unintall file sign error";
			break;
		case UNINSTALL_FILE_SAVE_ERROR:
			message="Uninstall file save error";
			break;
		case SET_SETTTINGS_PASSWORD_ERROR:
			message="Set settings password error";
			break;
		case PASSWORD_STR_ERROR:
		    message="Invalid password";
		    break;
		case ISOCERT_NOT_EXIST:
		    message="ISOCertificate not exist";
            break;
		case READ_CERT_EXCEPTION:
            message="Read certificate exception";
		    break;
		case DELETE_CERT_EXCEPTION:
            message="Delete certificate exception";
		    break;
		case VERIFY_CERT_ERROR:
            message="Verify certificate error";
		    break;
		case VERIFY_CERT_EXCEPTION:
            message="Verify certificate exception";
		    break;
		case ERR_INVALID_ARGUMENT:
    		message = "Invalid params";
    		break;
    	// Both NO_SUPPORT_ERROR and CONN_ERROR sit among the positive codes. A code such as 0x65
    	// has no case and falls through to its plain decimal text, "101".
    	case CONN_ERROR:
    		message = "Connect service  error";
    		break;
		}
    	
		// Each case sets message exactly once and then breaks, so the text returned depends only
		// on exCode.
		return message;
    }
}
