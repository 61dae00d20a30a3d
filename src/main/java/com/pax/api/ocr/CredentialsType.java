/*
 * Integer codes for the credential kinds passed to startOcrPreview as credentialsType.
 */
package com.pax.api.ocr;

public class CredentialsType {
	/**
	 * 国际MRZ证件
	 */
	public final static int TYPE_MRZ = 1;
	/**
	 * 电子护照
	 */
	public final static int TYPE_PASSPORT = 2;
	/**
	 * 第二代中国身份证
	 */
	public final static int TYPE_CHINA_IDCARD  = 3;
}
