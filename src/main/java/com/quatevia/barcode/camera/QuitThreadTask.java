package com.quatevia.barcode.camera;

import android.os.HandlerThread;

/**
 * Ends a background thread of the DecoderLibrary once the work queued before it is done.
 */
public class QuitThreadTask implements Runnable {
    private HandlerThread thread;

    public QuitThreadTask(DecoderLibrary decoderLibrary, HandlerThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.quit();
    }
}
