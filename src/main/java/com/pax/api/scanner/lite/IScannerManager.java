/*
 * Common operations for the facade and each back end: sized init, decoding byte frames to text or
 * raw results, toggling codecs by number, and unInit.
 */
package com.pax.api.scanner.lite;

import android.content.Context;

import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScanResultRaw;

public interface IScannerManager {
	boolean init(Context ctx, int width, int height);

	void unInit();

	ScanResult startDecode(byte[] data);

	ScanResultRaw startDecodeRaw(byte[] data);

	ScanResultRaw startDecodeRawWithTimeout(byte[] data, long timeOut);

	void enableCodec(int codec);

	void disableCodec(int codec);
}
