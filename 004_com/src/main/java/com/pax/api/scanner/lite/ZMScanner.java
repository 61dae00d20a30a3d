package com.pax.api.scanner.lite;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.quatevia.barcode.DecodeEngine;
import com.quatevia.barcode.SymbologyData;
import com.quatevia.barcode.SymbologySettingItem;
import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScanResultRaw;

import java.io.UnsupportedEncodingException;

import pax.util.CharsetUtils;

/**
 * The implementation class of IScannerManager based on DecodeEngine. <br>
 */

class ZMScanner implements IScannerManager {
    private int imgWidth = 1280;
    private int imgHeight = 720;
    /**
     * Separate background thread for the timeout function.
     */
    private HandlerThread mTimeOutBackgroudThread;
    private Handler mTimeOutBackgroundHandler;
    /**
     * Position is the codec id minus one, so enableCodec(12) maps to "QR CODE". Ids outside 1..24
     * throw ArrayIndexOutOfBoundsException.
     */
    String[] codecNames = {
            "UPC",
            "C39",
            "C128",
            "I25",
            "C93",
            "GS1 DATABAR",
            "MSI",
            "CODEBLOCK F",
            "PDF417",
            "MICROPDF",
            "MAXICODE",
            "QR CODE",
            "DATA MATRIX",
            "AZTEC",
            "HAXIN",
            "MATRIX 25",
            "TRIOPTIC",
            "STRAIGHT 25",
            "TELEPEN",
            "C11",
            "NEC25",
            "CodaBar",
            "HK25",
            "Postal"
    };
    /**
     * Spelled as in codecNames. init switches these on after every type has been switched off.
     */
    String[] defaultCodes = {
            "UPC",
            "C39",
            "C128",
            "I25",
            "C93",
            "GS1 DATABAR",
            "PDF417",
            "MICROPDF",
            "QR CODE",
            "DATA MATRIX",
            "CodaBar",
    };
    private SymbologySettingItem[] items = null;
    /**
     * Called after the engine is initialized. items is read last so it reflects the defaults just
     * enabled.
     */
    void initCodec(){
        for (int i=0;i<defaultCodes.length;i++){
            DecodeEngine.setCodeTypeOn(defaultCodes[i]);
        }
       items = DecodeEngine.GetCodeTypeList();
    }

    /**
     * Leaves mPath null, so init on an instance built this way always returns false.
     */
    public ZMScanner() {

    }

    private String mPath;
    public ZMScanner(String path) {
        mPath = path;
        Log.d("posapi", "Use ZMScanner");
    }

    /**
     * @brief : Initialize ZMScanner.
     */
    @Override
    public boolean init(Context ctx, int width, int height) {
        // Without an engine path the engine is not initialized and width and height keep their
        // 1280x720 defaults.
        if (mPath==null || mPath.equals("")) return false;

        String key = "11111111111111111111111111111111";
        DecodeEngine.init(ctx, key, mPath);
        imgWidth = width;
        imgHeight = height;
        // All 24 types are switched off first so that only defaultCodes end up enabled, whatever
        // was left on before.
        for (int i = 1; i <= 24; i++)
            disableCodec(i);
        initCodec();
        return true;
    }

    /**
     * @brief : UnInit ZMScanner.
     */
    @Override
    public void unInit() {
        // The watchdog thread is created lazily and may not exist. startTimeoutThread recreates it
        // on the next timed decode.
        if(mTimeOutBackgroudThread != null) {
            mTimeOutBackgroudThread.quit();
            mTimeOutBackgroudThread = null;
            mTimeOutBackgroundHandler = null;
        }

    }

    /**
     * @brief : If timeout thread not created, create it.
     */
    synchronized public void startTimeoutThread() {
        // synchronized so two concurrent callers don't both create a thread.
        if(mTimeOutBackgroudThread == null) {
            mTimeOutBackgroudThread = new HandlerThread("timeOutThread",android.os.Process.THREAD_PRIORITY_BACKGROUND);
            mTimeOutBackgroudThread.start();
            mTimeOutBackgroundHandler = new Handler(mTimeOutBackgroudThread.getLooper());
        }
    }

    /**
     * Start to decode bar code or qr code which is contained in image data(pass by the parameter data).<br>
     * 开始解码, 同步操作。
     *
     * @param data Image data,2 dimension bar code/qr code can be contained in it.<br>
     *             图像数据, 其中包含二维码或条码
     */
    @Override
    public ScanResult startDecode(byte[] data) {
        SymbologyData d = DecodeEngine.startDecode(data, imgWidth, imgHeight);
        String str = null;

        if (d != null) {

            // The QR encoding prefix is stripped before the string is built, so it does not appear
            // in the content.
            filterPrefix(d);

            str = new String(d.getBytes(), 0, d.getBytes().length);
            if (d.getData().length() > 0) {
                str = new String(d.getBytes(), 0, d.getBytes().length);
                try {
                    // Bytes that are not valid UTF-8 are reread as GBK. The earlier conversion
                    // uses the platform default charset.
                    if (!CharsetUtils.isUTF8(d.getBytes())) {
                        str = new String(d.getBytes(), "GBK");
                    }
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, e.getMessage());
                }
            } else {
                // Empty decoded text is reported as the literal content "Failed". null is returned
                // only when the engine found nothing.
                str = new String("Failed");
            }

            ScanResult rst = new ScanResult();
            rst.setContent(str);
            rst.setFormat(d.getName());
            return rst;
        }
        return null;
    }

    /**
     * Get bar code/qr code result in byte stream metry.<br>
     * 基于二进制码识别条码。
     */
    @Override
    public ScanResultRaw startDecodeRaw(byte[] data) {
        SymbologyData d = DecodeEngine.startDecode(data, imgWidth, imgHeight);
        
        if (d != null) {
            filterPrefix(d);
            ScanResultRaw rst = new ScanResultRaw();
            rst.setContent(d.getBytes());
            rst.setFormat(d.getName());
            return rst;
        }
        return null;
    }

    /**
     * Start to decode bar code or qr code which is contained in image data, result is in byte stream metry.
     * If no result return in the specified time, this method will return.
     */
    @Override
    public ScanResultRaw startDecodeRawWithTimeout(byte[] data, long timeOut){

        //Start the timeout thread
        startTimeoutThread();

        //Post the timeout watchdog
        TimeOutRunnable watchdog = new TimeOutRunnable(lock, timeOut);
        mTimeOutBackgroundHandler.post(watchdog);

        //Trigger the scanning and record time cost
        long time1 =  System.currentTimeMillis();
        // Blocks until the engine returns. If the watchdog's wait elapses first, it calls
        // DecodeEngine.kill while this call is still running.
        SymbologyData d = DecodeEngine.startDecode(data, imgWidth, imgHeight);
        long time2 =  System.currentTimeMillis() - time1;

        //Wake the timeout thread once decoding is done
        synchronized (lock) {
            // Wakes the watchdog so it sees a wait shorter than timeOut and skips the kill.
            watchdog.done = true;
            lock.notify();
        }

        //Returns the data to client
        if (d != null) {
            filterPrefix(d);
            ScanResultRaw rst = new ScanResultRaw();
            rst.setContent(d.getBytes());
            rst.setFormat(d.getName());
            return rst;
        }
        return null;
    }

    /**
     * Runs on the single handler thread, so queued watchdogs execute one at a time.
     */
    public class TimeOutRunnable implements Runnable {
        private Object obj;
        private long timeOutForkill;
        private volatile boolean done;
        public TimeOutRunnable(Object obj, long timeOutForkill) {
            this.obj = obj;
            this.timeOutForkill = timeOutForkill;
        }

        @Override
        public void run() {
            boolean need2ReleaseResource = false;

            // -----------------Time relevant------------------------
            long startWaitTime = System.currentTimeMillis();
            try {
                synchronized (obj) {
                    // timeOut must not be negative, since Object.wait rejects negative values. The
                    // wait ends on notify or when the time elapses.
                    if (!done)
                        obj.wait(timeOutForkill);
                }
            } catch (InterruptedException e) {
            }
            long endWaitTime = System.currentTimeMillis();
            long waitTime = endWaitTime - startWaitTime;
            // A full wait means no notify arrived. For example, with timeOut 500, a wait of 500 ms
            // or more triggers the kill.
            if (!done && waitTime >= timeOutForkill) {
                // break the handle process
                Log.d("posapi", "Scan timeout and it takes " + waitTime);
                need2ReleaseResource = true;
            }

            // -----------------Interrupt the decoding---------
            if (need2ReleaseResource) {
                DecodeEngine.kill();
                try {
                    // kill is repeated after 10 ms. An interrupt during the sleep skips the second
                    // call.
                    Thread.sleep(10);
                    DecodeEngine.kill();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Drops every message still queued on this handler, including watchdogs posted by
            // overlapping calls.
            if(mTimeOutBackgroundHandler != null)
                mTimeOutBackgroundHandler.removeCallbacksAndMessages(null);
        }

    }
    /**
     * Enable one of the supported code types.<br>
     * 使能编码器指定码制.
     */
    @Override
    public void enableCodec(int codeType) {
        DecodeEngine.setCodeTypeOn(codecNames[codeType-1]);
    }

    /**
     * Disable one of the supported code types.<br>
     * 禁用编码器指定码制.
     */
    @Override
    public void disableCodec(int codeType) {
        DecodeEngine.setCodeTypeOff(codecNames[codeType-1]);
    }

    private static String TAG = "ZMScanner";
    /**
     * Lock object for timeout thread.<br>
     * 扫描超时线程会使用到的锁对象.
     */
    private final Object lock = new Object();

    /**
     * Filter the prefix if data content contains one. For example UTF8 code is '00 00 26', GBK code is '00 00 29'.
     *
     * @param data Data contain bar code or qr code from the decode engine.
     */
    private void filterPrefix(SymbologyData data) {
        // Matched literally with startsWith, not as a pattern: a backslash followed by six digits,
        // 7 characters. Both prefixes have this length, so one length strips either.
        final String regexUTF8 = "\\000026";
        final String regexGBK = "\\000029";

        if (null == data) {
            return;
        }

        if (null != data.getName() && "QR CODE".equals(data.getName())) {
            String content = data.getData();
            // Only QR CODE results are stripped, e.g. content "\000026ABC" becomes "ABC".
            if (content.startsWith(regexUTF8) || content.startsWith(regexGBK)) {
                // Filter the prefix
                content = content.substring(regexUTF8.length());
                data.setmData(content);

                // The byte array drops the same 7 leading bytes, which assumes the prefix takes
                // one byte per character.
                byte[] bytes = new byte[data.getBytes().length - regexUTF8.length()];
                System.arraycopy(data.getBytes(), regexUTF8.length(), bytes, 0, bytes.length);
                data.setmBytes(bytes);
            }
        }
    }

}
