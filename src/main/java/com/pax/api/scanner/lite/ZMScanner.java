/*
 * Wraps DecodeEngine behind IScannerManager so that image frames of a configured size are decoded
 * into text or raw bytes tagged with a symbology name. init starts the engine with a path, turns
 * off all codec numbers 1–24 and then turns a default set back on. Every decode strips a leading
 * marker from QR results. The timeout variant posts a watchdog runnable onto a background
 * HandlerThread that is created lazily. The watchdog waits on a lock shared with the decoding
 * thread and kills the engine if the decode does not signal completion in time; unInit quits that
 * thread.
 */
package com.pax.api.scanner.lite;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import com.quatevia.barcode.DecodeEngine;
import com.quatevia.barcode.SymbologyData;
import com.quatevia.barcode.SymbologySettingItem;
import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScanResultRaw;

import java.io.UnsupportedEncodingException;

import pax.util.CharsetUtils;

class ZMScanner implements IScannerManager {
    private int imgWidth = 1280;
    private int imgHeight = 720;

    private String mPath;
    /**
     * Codec number n maps to index n-1, so codec 12 is "QR CODE"; codec 1 is instead expanded into
     * four UPC/EAN type names by enableCodec and disableCodec.
     */
    String[] codecNames = {"UPC", "C39", "C128", "I25", "C93", "GS1 DATABAR", "MSI", "CODEBLOCK F",
            "PDF417", "MICROPDF", "MAXICODE", "QR CODE", "DATA MATRIX", "AZTEC", "HAXIN", "MATRIX 25",
            "TRIOPTIC", "STRAIGHT 25", "TELEPEN", "C11", "NEC25", "CodaBar", "HK25", "Postal"};
    String[] defaultCodes = {"UPC","C39","C128","I25","C93","GS1 DATABAR","PDF417","MICROPDF",
            "QR CODE","DATA MATRIX", "CodaBar"};
    private SymbologySettingItem[] items = null;
    private final Object decodeLock = new Object();

    /**
     * For the "UPC" entry the four UPC/EAN types are switched on in addition to the name itself.
     * The engine's resulting code type list is then stored in items.
     */
    void initCodec() {
            for (int i = 0; i < defaultCodes.length; i++) {
                if ("UPC".equals(defaultCodes[i])) {
                    DecodeEngine.setCodeTypeOn("UPC-A", "UPC-E", "EAN-13", "EAN-8");
                }
                DecodeEngine.setCodeTypeOn(defaultCodes[i]);
            }
            items = DecodeEngine.GetCodeTypeList();
    }

    private static String TAG = "ZMScanner";

    public ZMScanner(){
    }

    public ZMScanner(String path) {
        mPath = path;
        Log.d("posapi", "Use ZMScanner");
    }

    @Override
    public boolean init(Context ctx, int width,int height){
        if (mPath == null || mPath.equals("")){
            //error
            return false;
        }
        DecodeEngine.init(ctx, "11111111111111111111111111111111", mPath);

        this.imgWidth = width;
        this.imgHeight = height;

        for (int i=1;i<=24;i++) {
            disableCodec(i);
        }

        initCodec();
        return true;
    }

    @Override
    public void unInit() {
        // The watchdog thread is recreated on the next timed decode.
        if (mTimeOutBackgroudThread != null) {
            mTimeOutBackgroudThread.quit();
            mTimeOutBackgroudThread = null;
            mTimeOutBackgroundHandler = null;
        }
    }

    private HandlerThread mTimeOutBackgroudThread;
    private Handler mTimeOutBackgroundHandler;

    /**
     * Synchronized so that concurrent callers create at most one thread and handler.
     */
    public synchronized void startTimeoutThread() {

        if (mTimeOutBackgroudThread == null) {
            mTimeOutBackgroudThread = new HandlerThread("timeOutThread", Process.THREAD_PRIORITY_BACKGROUND);
            mTimeOutBackgroudThread.start();
            mTimeOutBackgroundHandler = new Handler(mTimeOutBackgroudThread.getLooper());
        }
    }

    @Override
    public ScanResult startDecode(byte[] data) {

        SymbologyData d = DecodeEngine.startDecode(data, imgWidth, imgHeight);
        if (null != d) {

            filterPrefix(d);

            String barcodeData = null;
            String strBType = d.getName();
            barcodeData = new String(d.getBytes(), 0, d.getBytes().length);
            if (null != d.getData() && d.getData().length() > 0) {
                barcodeData = new String(d.getBytes(), 0, d.getBytes().length);
                try {
                    if (!CharsetUtils.isUTF8(d.getBytes())) {
                        barcodeData = new String(d.getBytes(), "GBK");
                    }
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, e.getMessage());
                }

            } else {
                barcodeData = new String("Failed");
            }
            ScanResult rst = new ScanResult();
            rst.setContent(barcodeData);
            rst.setFormat(strBType);

            return rst;

        } else {
            return null;
        }
    }

    @Override
    public ScanResultRaw startDecodeRaw(byte[] data){
        SymbologyData d = DecodeEngine.startDecode(data, imgWidth, imgHeight);
        if (null != d) {

            filterPrefix(d);

            ScanResultRaw rst = new ScanResultRaw();
            rst.setContent(d.getBytes());

            rst.setFormat(d.getName());

            return rst;

        }else{
            return null;
        }
    }

    @Override
    public ScanResultRaw startDecodeRawWithTimeout(byte[] data, long timeOut) {
        startTimeoutThread();

        TimeOutRunnable runnable = new TimeOutRunnable(decodeLock, timeOut);
        mTimeOutBackgroundHandler.post(runnable);

        long start = System.currentTimeMillis();

        SymbologyData d = DecodeEngine.startDecode(data, imgWidth, imgHeight);

        long cost = System.currentTimeMillis() - start;

        synchronized (decodeLock) {
            runnable.done = true;
            decodeLock.notify();
        }

        if (null != d) {

            filterPrefix(d);

            ScanResultRaw rst = new ScanResultRaw();
            rst.setContent(d.getBytes());

            rst.setFormat(d.getName());
            return rst;

        }else{
            return null;
        }
    }

    /**
     * done is written by the decoding thread and read by the watchdog, both while holding the
     * shared lock.
     */
    public class TimeOutRunnable implements Runnable {

        private Object obj;//锁
        private long timeOutForkill;
        private boolean done;

        public TimeOutRunnable(Object obj, long timeOutForkill){
            this.obj = obj;
            this.timeOutForkill = timeOutForkill;
        }

        @Override
        public void run() {
            long t1 = System.currentTimeMillis();
            try {
                synchronized (obj) {
                    if (!done) {
                        obj.wait(this.timeOutForkill);
                    }
                }
            } catch (InterruptedException e) {
                // NOOP
            }

            long t2 = System.currentTimeMillis() - t1;
            // The kill needs both an unset done flag and a full timeout elapsed, so an early
            // wake-up without done does not kill. The kill is issued twice, 10 ms apart.
            if (!done && t2 >= this.timeOutForkill) {
                Log.d("posapi", "Scan timeout and it takes "+t2);
                //to kill the decode engine
                DecodeEngine.kill();
                try {
                    Thread.sleep(10);
                    DecodeEngine.kill();//再来一次保险
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Drops every runnable still queued on the handler once this watchdog finishes.
            if (mTimeOutBackgroundHandler != null) {
                mTimeOutBackgroundHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void enableCodec(int codec) {
        if (codec == 1) {
            DecodeEngine.setCodeTypeOn("UPC-A", "UPC-E", "EAN-13", "EAN-8");
        } else {
            DecodeEngine.setCodeTypeOn(codecNames[codec - 1]);
        }
    }

    @Override
    public void disableCodec(int codec) {
        if (codec == 1) {
            DecodeEngine.setCodeTypeOff("UPC-A", "UPC-E", "EAN-13", "EAN-8");
        } else {
            DecodeEngine.setCodeTypeOff(codecNames[codec - 1]);
        }
    }

    /**
     * Applies only to QR CODE results. When the text starts with either marker, that many
     * characters are cut from the text and the same count from the byte array; both markers have
     * equal length, so the UTF-8 one's length serves for both.
     */
    private void filterPrefix(SymbologyData data){
        String regexUTF8 = "\\000026";
        String regexGBK = "\\000029";
        if (null == data) {
            return;
        }
        //filter "QR CODE" decode data prefix "\000026" or "\000029"
        if (null != data.getName() && "QR CODE".equals(data.getName())) {
            String content = data.getData();

            if (null == content) {
                return;
            }

            if (content.startsWith(regexUTF8) || content.startsWith(regexGBK)) {

                content = content.substring(regexUTF8.length());
                data.setmData(content);

                byte[] bytes = new byte[data.getBytes().length - regexUTF8.length()];
                System.arraycopy(data.getBytes(), regexUTF8.length(), bytes, 0, bytes.length);
                data.setmBytes(bytes);
            }
        }

    }
}
