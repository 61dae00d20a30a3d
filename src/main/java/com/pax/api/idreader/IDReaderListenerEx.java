package com.pax.api.idreader;

/**
 * Told by IDreaderManagerEx what the ID-card service read, or the error code it reported.
 */
public interface IDReaderListenerEx {
	void onReadCardSucc(IDReadResult result);

	void onReadCardErr(int errMsg);
}
