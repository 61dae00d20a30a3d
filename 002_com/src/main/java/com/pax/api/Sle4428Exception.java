/*
 * Exception for SLE4428 card operations; each error code maps to a fixed English message. The int
 * constructor looks up the message from the code, and the three-argument form keeps the caller's
 * code and text. The String constructor only checks whether the text is a "not supported" message:
 * if so, the code becomes NO_SUPPORT_ERROR, otherwise it stays CONN_ERROR. In both cases the
 * stored message comes from the table.
 */
package com.pax.api;

public class Sle4428Exception extends Exception {
	private static final long serialVersionUID = 1L;
	
	public static final int SLE4428_CARD_TYPE_ERR 	  	= 0x01;

	public static final int SLE4428_CARD_LOCKED_ERR 	= 0x02; 
	
	public static final int SLE4428_VCC_ERR 	  	 	= 0x03; 
	
	public static final int SLE4428_CARD_OUT_ERR 	 	= 0x04;  
	
	public static final int SLE4428_PSC_ERR 	  	 	= 0x05; 
	  
	public static final int SLE4428_RDWR_ERR 	  	 	= 0x06; 
	   
	public static final int SLE4428_ADDR_RDWR_ERR 		= 0x07; 
	 
	public static final int SLE4428_LEN_RDWR_ERR 		= 0x08; 
	
	public static final int SLE4428_SLOT_ERR 	 	 	= 0x0A;
	
    public static final int ERR_INVALID_ARGUMENT = 98;
    
    public static final int CONN_ERROR = 99;
    public static final byte NO_SUPPORT_ERROR = 100;

    /**
     * Keeps CONN_ERROR unless a constructor sets another code.
     */
    public int exceptionCode = CONN_ERROR;

    /**
     * A code not in the table gives an empty message but is still stored.
     */
    public Sle4428Exception(int exCode){
        super(searchMessage(exCode));
        this.exceptionCode = exCode;
    }
    
    /**
     * The given text is not kept as the message; it only decides between "Not Support for this
     * device" and "RPC I/O error".
     */
    public Sle4428Exception(String message){
        super(searchMessage(message));
        if(BaseException.isNoSupportMessage(message)) {
            this.exceptionCode = NO_SUPPORT_ERROR;
        }
    }
    
    /**
     * Uses the caller's message as it is, with no lookup.
     */
    public Sle4428Exception(int exCode, String message){
        super(message);
        this.exceptionCode = exCode;
    }
    
    /**
     * Codes 98, 99 and 100 share this table with the card codes 0x01 to 0x0A; any other value
     * returns "".
     */
    private static String searchMessage(int exCode) {
        String message = "";
        switch (exCode) {
        case SLE4428_CARD_TYPE_ERR: {
            message = "Card type error";
            break;
        }
        case SLE4428_CARD_LOCKED_ERR: {
            message = "Card locked";
            break;
        }
        case SLE4428_VCC_ERR: {
            message = "No power";
            break;
        }
        case SLE4428_CARD_OUT_ERR: {
            message = "Card not exist";
            break;
        }
        case SLE4428_PSC_ERR: {
            message = "Card password verify error";
            break;
        }
        case SLE4428_RDWR_ERR: {
            message = "Card read/write error";
            break;
        }
        case SLE4428_ADDR_RDWR_ERR: {
            message = "Read/write address error";
            break;
        }
        case SLE4428_LEN_RDWR_ERR: {
            message = "Read/write length error";
            break;
        }
        case SLE4428_SLOT_ERR: {
            message = "Card slot error";
            break;
        }
        case ERR_INVALID_ARGUMENT: {
            message = "Invalid parameter";
            break;
        }
        case CONN_ERROR: {
            message = "RPC I/O error";
            break;
        }
        case NO_SUPPORT_ERROR: {
            message = "Not Support for this device";
            break;
        }
        }
        return message;
    }
    
    /**
     * Maps the text to NO_SUPPORT_ERROR or CONN_ERROR, then uses the code lookup.
     */
    private static String searchMessage(String msg) {
        byte exCode = CONN_ERROR;
        if(BaseException.isNoSupportMessage(msg)) {
            exCode = NO_SUPPORT_ERROR;
        }
        return searchMessage(exCode);
    }

}
