/*
 * Exception for file and application operations that pairs a byte code with a message. Codes fall
 * in three groups: negative FTO_RET values, file-system codes from 1 to 13, and 98 to 100 for null
 * parameters, RPC errors and unsupported functions. The code-only constructor looks its message up
 * in searchMessage. The message-only constructor derives both code and message from whether
 * BaseException.isNoSupportMessage accepts the text.
 */
package com.pax.api;

public class FileOperateException extends Exception {
	private static final long serialVersionUID = 1L;

	public static final byte FTO_RET_APPINFO_ERR    = -1;
	public static final byte FTO_RET_FILE_NO_EXIST  = -2;
	public static final byte FTO_RET_SIG_ERR  		 = -3;
	public static final byte FTO_RET_TOOMANY_APP    = -4;
	public static final byte FTO_RET_NAME_DEUPT     = -5;
	public static final byte FTO_RET_APP_TYPE_ERR   = -6;
	public static final byte FTO_RET_WRITE_FILE_ERR = -7;
	public static final byte FTO_RET_READ_FILE_ERR  = -8;
	public static final byte FTO_RET_WITHOUT_APP_NAME  = -9;
	public static final byte FTO_RET_TOOMANY_FILE  = -10;
	public static final byte FTO_RET_NO_APP        = -11;
	public static final byte FTO_RET_PARAM_ERR     = -12;
	public static final byte FTO_RET_FONT_ERR      = -13;
	public static final byte FTO_RET_FILE_TOOBIG   = -14;
	
	public static final byte FILE_EXIST       	= 	1;
	public static final byte FILE_NOEXIST    	= 	2;
	public static final byte MEM_OVERFLOW      	= 	3;
	public static final byte TOO_MANY_FILES    	= 	4;
	public static final byte INVALID_FILEID      = 	5;
	public static final byte INVALID_MODE        = 	6;
	public static final byte NO_FILESYS          = 	7;
	public static final byte FILE_NOT_OPENED     = 	8;
	public static final byte FILE_OPENED         = 	9;
	public static final byte END_OVERFLOW        = 	10;
	public static final byte TOP_OVERFLOW        = 	11;
	public static final byte NO_PERMISSION       = 	12;
	public static final byte FS_CORRUPT          = 	13;	
	
	/**
	 * 参数不能为空
	 */
	public static final byte ERR_NULL_POINT = 98;
	/**
	 * RPC调用错误码
	 */
	public static final byte CONN_ERROR = 99; 
	/**
	 * 不支持该功能
	 */
	public static final byte NO_SUPPORT_ERROR = 100;
	

	/**
	 * 异常码
	 */
	public byte exceptionCode = CONN_ERROR;
	
	/**
	 * 构造出拥有错误码的异常
	 * @param exCode 错误码
	 */
	public FileOperateException(byte exCode) {
		// The message comes from the code table, so an unlisted code gives an empty message while
		// the code itself is still kept.
		super(searchMessage(exCode));
		exceptionCode = exCode;
	}

	/**
	 * 构造出拥有错误描述的异常
	 * @param message 错误描述
	 */
	public FileOperateException(String message) {
		// The caller's text is not kept: it becomes the empty NO_SUPPORT_ERROR message or "RPC I/O
		// error". For example, text that isNoSupportMessage rejects leaves the code at its default
		// 99 with the message "RPC I/O error".
		super(searchMessage(message));
		if(BaseException.isNoSupportMessage(message))
			exceptionCode = NO_SUPPORT_ERROR;
	}
	
	/**
	 * 构造出拥有错误码和错误描述的异常
	 * @param exCode 错误码
	 * @param message 错误描述
	 */
	public FileOperateException(byte exCode,String message) {
		// Keeps the given message as is, with no table lookup.
		super(message);
		exceptionCode = exCode;
	}

	/**
	 * Unlisted codes and NO_SUPPORT_ERROR both return the empty string.
	 */
	private static String searchMessage(byte exCode) {
		String message = "";
		switch (exCode) {
		case CONN_ERROR:
			message = "RPC I/O error";
			break;
		case NO_SUPPORT_ERROR:
			break;
		case ERR_NULL_POINT:
			message = "parameter cannot be null";
			break;
		
		
		case FTO_RET_APPINFO_ERR:
			message = "Get application info error";
			break;

		case FTO_RET_FILE_NO_EXIST:
			message = "File Not exist";
			break;

		case FTO_RET_SIG_ERR:
			message = "File signature error";
			break;

		case FTO_RET_TOOMANY_APP:
			message = "Too many application";
			break;

		case FTO_RET_NAME_DEUPT:
			message = "Sub application has same name with application manager";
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

		case FTO_RET_WITHOUT_APP_NAME:
			message = "No application name";
			break;

		case FTO_RET_TOOMANY_FILE:
			message = "Too many file";
			break;

		case FTO_RET_FONT_ERR:
			message = "Font error";
			break;

		case FTO_RET_FILE_TOOBIG:
			message = "File too big";
			break;

		case FTO_RET_NO_APP:
			message = "application not found";
			break;

		case FTO_RET_PARAM_ERR:
			message = "Param error";
			break;
	    case  FILE_EXIST:
			message = "Open as O_CREATE method if the file exist.";
			break;
	    case  FILE_NOEXIST:
			message = "File does not exist.";
			break;
	    case  MEM_OVERFLOW:
			message = "No enough space";
			break;
	    case  TOO_MANY_FILES:
			message = "Too many file handles, over 255, Can not create new files.";
			break;
	    case  INVALID_FILEID:
			message = "Invalid file handle.";
			break;
	    case  INVALID_MODE:
			message = "mode is not O_RDWR or O_CREATE";
			break;
	    case  NO_FILESYS:
			message = "No file system";
			break;
	    case  FILE_NOT_OPENED:
			message = "File not opened";
			break;
	    case  FILE_OPENED:
			message = "File opened";
			break;
	    case  END_OVERFLOW:
			message = "Exceeding total length of file in backward moving";
			break;
	    case  TOP_OVERFLOW:
			message = "Overflow in forward moving";
			break;
	    case  NO_PERMISSION:
			message = "No permission";
			break;
	    case  FS_CORRUPT:
			message = "FS corrupt";
			break;


		default:
			break;
		}
		return message;
	}

	/**
	 * Reduces the text to one of two codes and reuses the code lookup, so the result depends on
	 * msg only through the isNoSupportMessage test.
	 */
	private static String searchMessage(String msg) {
		
		byte exCode = CONN_ERROR;
		if(BaseException.isNoSupportMessage(msg))
			exCode = NO_SUPPORT_ERROR;
		return searchMessage(exCode);
	}
}
