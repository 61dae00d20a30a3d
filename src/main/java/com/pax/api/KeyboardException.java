/*
 * Keyboard API exception that carries a byte exceptionCode alongside its message; codes 98, 99 and
 * 100 map to fixed texts, and other codes use their decimal form.
 */
package com.pax.api;

/**
 * This class represents exceptions that occur within the keyboard API.
 */
public class KeyboardException extends BaseException{
    private static final long serialVersionUID = 1L;
    /**
     * Defaults to 99, which the message-only constructor keeps unless it recognises the message.
     */
    public byte exceptionCode = 99;
    
    public KeyboardException(byte exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }
    
    /**
     * Code and text are derived from the message: 100 for a no-support message and 98 for an
     * EINVAL one, checked in that order, so 98 wins if both match.
     */
    public KeyboardException(String message){
        super(searchMessageStr(message));   
        if(isNoSupportMessage(message)){
            this.exceptionCode = 100;
        }
        if(isEINVALMessage(message)){
            this.exceptionCode = 98;
        }
    }
    
    public KeyboardException(byte exCode, String message) {
        super(message);
        exceptionCode = exCode;
    }
    

    private static String searchMessage(byte exCode){
        // Codes not listed fall back to their decimal text; for example, -3 gives "-3".
        String s = ""+exCode;
        switch(exCode){
            case 98:
                s = "Parameter invalid";
                break;
            case 100:
                s = "Not Support for this device";
                break;
            case 99:
                s = "RPC I/O error";
                break;
            default :
                
        }
        return s;
    }
    
    private static String searchMessageStr(String msg){
        byte defaultExCode = 99;
        
        if(isNoSupportMessage(msg)){
            defaultExCode = 100;
        }
        
        if(isEINVALMessage(msg)){
            defaultExCode = 98;
        }
        
        return searchMessage(defaultExCode);
        
    }       
}
