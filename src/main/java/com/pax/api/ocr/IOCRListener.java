/*
 * Receives each scan result after OCRManager converts the service's Bundle.
 */
package com.pax.api.ocr;

public interface IOCRListener {
	/**
	 * 返回扫描的结果
	 */
    void ocrOnRead(int timeCost, OCRResult result);
}
