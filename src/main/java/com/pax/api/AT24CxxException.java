/*
 * Maps integer status codes from the AT24Cxx card calls, plus three codes of its own, to English
 * messages and keeps the code in the public exceptionCode field. The int constructor stores the
 * given code and looks up its text in searchMessage(int). The String constructor uses the text
 * only to ask BaseException.isNoSupportMessage whether it signals an unsupported feature, and then
 * takes NOT_SUPPORT_ERROR or the default CONN_ERROR. Callers read exceptionCode to tell device
 * failures apart from argument, connection and unsupported-device failures.
 */
package com.pax.api;

public class AT24CxxException extends Exception {

    private static final long serialVersionID = 1L;

    /**
     * Codes that have their own message text. AT24CxxManager passes any nonzero native result
     * straight into the int constructor, so a code not listed here, such as 0x0006, gets an empty
     * message.
     */
    public static final int AT24Cxx_NO_CARD_ERROR		= 0x0001;///<无卡
    public static final int AT24Cxx_DEVICE_OCCUPY 		= 0x0002;///<设备已经被打开
    public static final int AT24Cxx_RESET_ERROR		 	= 0x0003;///<复位失败
    public static final int AT24Cxx_PARA_NUM_ERR		= 0x0004;///<参数个数有误
    public static final int AT24Cxx_PARA_ADDR_ERR		= 0x0005;///<addr参数有误
    public static final int AT24Cxx_DEVICE_CLOSE 		= 0x0007;///<卡接口没有注册
    public static final int AT24Cxx_DEVICE_NOVALID 	= 0x0008;///<不是24系列卡
    public static final int AT24Cxx_TWI_WB_ERR 		= 0x0009;///<twi 读写操作失败
    public static final int AT24Cxx_CTYPE_ERR 			= 0x000A;///<cardType（卡类型）错误
    public static final int AT24Cxx_DEVADDR_ERR	 	= 0x000B;///<devAddr（设备地址）错误
    public static final int AT24Cxx_CHIP_WTIMEOUT 		= 0x000C;///<写时超时失败

    /**
     * Codes raised by the Java layer itself: 98 for rejected arguments, 99 for a failed RPC link,
     * and 100 when the native method is absent. NOT_SUPPORT_ERROR is a byte but widens to int in
     * the switch and in exceptionCode.
     */
    public static final int		ERR_INVALID_ARGUMENT			= 98;   //input invalid
    public static final int     CONN_ERROR				        = 99;   //rpc conn error
    public static final byte    NOT_SUPPORT_ERROR               = 100;  //not support by device


    /**
     * Defaults to CONN_ERROR, which a String-built exception keeps unless its message is
     * recognized as a not-supported message.
     */
    public int exceptionCode = CONN_ERROR;

    /**
     * Keeps exCode as given, even a code searchMessage does not know; for example 0x0009 yields
     * the message "TWI WB error" and exceptionCode 9.
     */
    public AT24CxxException(int exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * The text passed in is not kept: getMessage() returns the canned text for CONN_ERROR or
     * NOT_SUPPORT_ERROR, chosen by the same check the body repeats.
     */
    public AT24CxxException(String errMessage){
        super(searchMessage(errMessage));
        if (BaseException.isNoSupportMessage(errMessage)) {
            exceptionCode = NOT_SUPPORT_ERROR;
        }
    }


    /**
     * Plain lookup by code. Unknown codes fall to default and leave the empty string, so
     * getMessage() returns "" rather than null.
     */
    private static String searchMessage(int errorCode) {
        String errMessage = "";

        switch (errorCode) {
            case AT24Cxx_NO_CARD_ERROR:
                errMessage = "No card inserted";
                break;
            case AT24Cxx_DEVICE_OCCUPY:
                errMessage = "The device is occupied";
                break;
            case AT24Cxx_RESET_ERROR:
                errMessage = "Reset failed";
                break;
            case AT24Cxx_PARA_NUM_ERR:
                errMessage = "Param nums error";
                break;
            case AT24Cxx_PARA_ADDR_ERR:
                errMessage = "Param \"addr\" is invalid";
                break;
            case AT24Cxx_DEVICE_CLOSE:
                errMessage = "Card interface is not registered";
                break;
            case AT24Cxx_DEVICE_NOVALID:
                errMessage = "Invalid card type which is not part of AT24Cxx series";
                break;
            case AT24Cxx_TWI_WB_ERR:
                errMessage = "TWI WB error";
                break;
            case AT24Cxx_CTYPE_ERR:
                errMessage = "Parameter\"cardType\" is incorrect";
                break;
            case AT24Cxx_DEVADDR_ERR:
                errMessage = "Parameter\"devAddr\" is incorrect";
                break;
            case AT24Cxx_CHIP_WTIMEOUT:
                errMessage = "Timeout error";
                break;
            case ERR_INVALID_ARGUMENT:
                errMessage = "Invalid params";
                break;
            case CONN_ERROR:
                errMessage = "RPC I/O error";
                break;
            case NOT_SUPPORT_ERROR:
                errMessage = "Not Support for this device";
                break;
            default:
                break;
        }
        return errMessage;
    }

    /**
     * Reduces any string to one of two codes, so an arbitrary failure text becomes "RPC I/O error"
     * unless it is a not-supported message.
     */
    private static String searchMessage(String msg){
        int exCode = CONN_ERROR;
        if (BaseException.isNoSupportMessage(msg)) {
            exCode = NOT_SUPPORT_ERROR;
        }
        return searchMessage(exCode);
    }

}
