/*
 * Turns integer face-detection result codes into exceptions that carry both the code and a fixed
 * English message. The constructor looks up the message with searchMessage before storing the
 * code, and getPaxFaceDetectException first parses the code out of a text message.
 */
package com.pax.api.facedetect;

import android.util.Log;

import com.pax.api.BaseException;

public class PaxFaceDetectException extends BaseException{
	
	private static final long serialVersionUID = 1L;
	
	public static final byte SERVICE_NOT_AVAILABLE = 1;
	
	public static final int RET_EXEC_ERR = -2;
	public static final int RET_ACCESS_SERVER_ERR = -3;
	public static final int RET_DEVICE_NOT_AUTH_ERR = -4;
	public static final int RET_AUTH_INFO_ERR = -5;
	public static final int RET_NO_FACE_ERR = -6;
	public static final int RET_NOT_INIT = -7;
	public static final int PIC_TOO_LARGE_ERR = -8;
	public static final int OUTSIDE_BITMAP_ERROR = -11;
	
	
	/**
	 * Starts at 99 only as a field default; each constructor call replaces it with the code passed
	 * in.
	 */
	public int exceptionCode = 99;
	
	public PaxFaceDetectException(int exCode) {
		// super must run first, so the message is derived statically from the code rather than
		// read from the field.
		super(searchMessage(exCode));
		this.exceptionCode = exCode;
	}
	
	protected static PaxFaceDetectException getPaxFaceDetectException(String message){
		// Kept when the message is not an integer, so for example "timeout" becomes code -2 with
		// the message "Exec failure".
		int exCode = RET_EXEC_ERR;
		try{
			exCode = Integer.parseInt(message);
		}catch(NumberFormatException e){
			Log.e("PaxFaceDetectException", "getPaxFaceDetectException msg:"+message);
		}
		
		PaxFaceDetectException netEx = new PaxFaceDetectException(exCode);
		return netEx;
	}
	
	/**
	 * Codes with no case, such as -9, -10 or 0, yield an empty message rather than a default text.
	 */
	private static String searchMessage(int exCode){
		String message = "";
		switch (exCode) {
		case 99:
			message = "RPC I/O error";
			break;
		case SERVICE_NOT_AVAILABLE:
			message = "Service not available";
			break;
		case 98:
			message = "parameter invalid";
			break;
		case 100:
			message = "Not support for this device";
			break;
		case 101:
			message = "Not permission for facedetect";
			break;
		case RET_EXEC_ERR:
			message = "Exec failure";
			break;
		case RET_ACCESS_SERVER_ERR:
			message = "Server access failed";
			break;
		case RET_DEVICE_NOT_AUTH_ERR:
			message = "Request information error or device unauthorized";
			break;
		case RET_AUTH_INFO_ERR:
			message = "Authorization information error";
			break;
		case RET_NO_FACE_ERR:
			message = "No face detected";
			break;
		case RET_NOT_INIT:
			message = "Serice is not initialized";
			break;
		case PIC_TOO_LARGE_ERR:
			message = "The picture resolution is too large";
			break;
		case OUTSIDE_BITMAP_ERROR:
			message = "The rectangular area is outside the bitmap";
			break;
		default:
			break;
			
		}
		return message;
	}
}
