package com.pax.api.livedetect;

import com.pax.livedetect.aidl.PreviewFrame;

/**
 * Extend this to receive raw preview bytes. Pass it to setLiteUICallback before calling
 * startLiveLiteDetect.
 */
public abstract class PaxPreviewFrame extends PreviewFrame.Stub {
	/**
	 * This listener is a listener of BIO live's onPreviewFrame interface 
	 */	
	public abstract void onPreviewFrame(byte[] data);
}
