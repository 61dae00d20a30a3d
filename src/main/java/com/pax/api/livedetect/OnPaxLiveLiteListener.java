package com.pax.api.livedetect;

import com.pax.livedetect.aidl.LiveDetectResult;
import com.pax.livedetect.aidl.OnResultLiteListener;

/**
 * Subclasses go to startLiveLiteDetect. Extending the AIDL stub lets the remote service call these
 * methods across processes.
 */
public abstract class OnPaxLiveLiteListener extends OnResultLiteListener.Stub {
	/**
	 * Called with the face detect data after startLiveLiteDetect.
	 * 
	 * @param result
	 *            :Live detect result
	 */
	public abstract void onFaceDetectData(LiveDetectResult result);

	/**
	 * Called with an error code after startLiveLiteDetect.
	 * 
	 * @param code
	 *            :Error code
	 * @param totalTime
	 *            :Task ends time
	 */
	public abstract void onError(int code, String totalTime);
}
