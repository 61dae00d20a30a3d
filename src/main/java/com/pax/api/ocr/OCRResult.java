/*
 * Base type for every result handed to IOCRListener, carrying only credentialsType.
 */
package com.pax.api.ocr;

public class OCRResult {
	public int credentialsType;
	
	public OCRResult() {
	}
	
}
