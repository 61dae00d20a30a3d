package com.pax.api.idreader;

/**
 * Told by IDreaderManager what the ID-card app read: each card read, then the end of reading.
 */
public interface IDReaderListener {
	void IDReaderOnRead(IDReadResult result);

	void IDReaderOnComplete();
}
