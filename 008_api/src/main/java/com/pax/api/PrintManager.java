/*
 * Drives a USB printer through PrintUtil: each call becomes a command byte array sent with
 * sendData, and a send that reports failure raises PrintException with code 99. One instance is
 * shared process-wide. getInstance creates it with the first Context, and on every call it also
 * reopens the USB link if PrintUtil reports it down. Bitmaps are split into strips by
 * PrintUtil.getBitmap, and each strip is encoded and sent in turn, so a failure midway leaves the
 * earlier strips already sent. prnStartCut reports failure as a return code of 99 instead of
 * throwing.
 */
package com.pax.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class PrintManager  {
    /**
     * Captured by the first getInstance call and used for every send; later calls with another
     * Context leave it unchanged.
     */
    Context mContext;
    private static final String TAG = "PrintManager";
    /** private instance */
    private static PrintManager uniqueInstance = null;

    /** obtain singleton */
    public static PrintManager getInstance(Context c)
            throws PrintException {
        if (uniqueInstance == null) {
            uniqueInstance = new PrintManager(c);
        }
		// Runs on every call, not only on first creation, so a USB link reported down is reopened
		// whenever a caller fetches the instance again.
		if(!PrintUtil.getInstance(c).getUsbStatus()){
			PrintUtil.getInstance(c).openUsb();
		}
        return uniqueInstance;
    }


    /**
     * constructor
     */
    private PrintManager(Context c) {
		this.mContext = c;
        PrintUtil.getInstance(c).openUsb();
    }

    public void prnInit() throws PrintException {
        boolean ret = false;
        ret = PrintUtil.sendData(mContext, PrinterConstants.INIT_PRINTER);
        if (!ret){
            throw new PrintException((byte) 99);
        }
    }
    
    /**
     * Maps levels -1 to 4 onto concentration values 15, 20, 25, 30, 35 and 39, so level 2 becomes
     * 30; any other value, such as 50, is passed to setPrinterConcentration unchanged.
     */
    public void prnSetGray(int Level) throws PrintException {
        boolean ret = false;
        if(Level == -1){
            Level = 15;
        }
        else if(Level == 0){
            Level = 20;
        }
        else if(Level == 1){
            Level = 25;
        }
        else if(Level == 2){
            Level = 30;
        }
        else if(Level == 3){
            Level = 35;
        }
        else if(Level == 4){
            Level = 39;
        }

        ret = PrintUtil.sendData(mContext, PrinterConstants.setPrinterConcentration(Level));
        if (!ret){
            throw new PrintException((byte) 99);
        }
    }

    /**
     * The charset argument has no effect on the encoding, since the text is always sent as GBK. A
     * line feed byte follows each string, and only the result of the text send decides whether
     * PrintException is thrown.
     */
    public void prnStr(String str,String charset) throws PrintException {
        if (!"GBK".equals(charset)) {
            charset = "GBK";
        }
        boolean ret = false;
        ret = PrintUtil.sendData(mContext, str, charset);
		PrintUtil.sendData(mContext, new byte[]{(byte)0x0A});
        if (!ret){
            throw new PrintException((byte) 99);
        }
    }
    
    public void prnFontSet(byte Ascii, byte Cfont) {
    }

    public void prnSpaceSet(byte charSpace, byte lineSpace) {
    }

    public void prnBytes(byte[] str) throws PrintException {
        PrintUtil.sendData(mContext, str);
    }

    /**
     * Reflects only PrintUtil's USB link status, and is false when no Context was captured.
     */
    public boolean prnStatus() {
        if(mContext != null) {
            return PrintUtil.getInstance(mContext).getUsbStatus();
        }
        else
            return false;
    }

    public void prnLeftIndent(short Indent) {
    }

    public boolean prnBitmap(Bitmap bitmap) throws PrintException {
        boolean ret = false;
        // Sends an empty payload to test the link and reopens USB once if that send fails; a link
        // that is still down then surfaces as PrintException on the first strip.
        ret = PrintUtil.sendData(mContext, new byte[0]);
		if(!ret){
            PrintUtil.getInstance(mContext).openUsb();
		}
        // Each strip is encoded with halftone and scale mode 0; the method returns true whenever
        // it returns at all, never false.
        List<Bitmap> bit_list = PrintUtil.getBitmap(bitmap);
        for (int i = 0; i < bit_list.size(); i++) {
            ret = PrintUtil.sendData(mContext, PrintUtil.PrintBitmap(bit_list.get(i), (byte) 0, (byte) 0));

            if (!ret){
                throw new PrintException((byte) 99);
            }
        }
        return true;
    }

    /**
     * 功能：缩放图片
     * @param bmp
     * @param w
     * @param h
     * @return
     */
    private static Bitmap zoomBitmap(Bitmap bmp, int w, int h) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Matrix matrix = new Matrix();
        // Each axis scales by target size over source size, with filtering on; for example,
        // 1152x400 to 576x200 uses 0.5 on both axes.
        float scalewidth = ((float) w) / (float) width;
        float scaleheight = ((float) h) / (float) height;
        matrix.postScale(scalewidth, scaleheight);
        Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
        return newbmp;
    }

    public int prnGetDotLine() {
        return 0;
    }

    public void prnBitmap(Bitmap bitmap, byte HalftoneMode, byte ScaleMode) throws PrintException {
        boolean ret = false;
        // This three-byte command is sent first. If the send fails, the method falls back to the
        // one-argument prnBitmap, which prints with modes 0, so HalftoneMode and ScaleMode are
        // dropped on that path.
        ret = PrintUtil.sendData(mContext, new byte[]{'\u001D','\u0067','\u0068'});
        if (!ret){
            prnBitmap(bitmap);
            return;
        }
        List<Bitmap> bit_list = PrintUtil.getBitmap(bitmap);
        for (int i = 0; i < bit_list.size(); i++) {
            ret = PrintUtil.sendData(mContext, PrintUtil
                    .PrintBitmap(bit_list.get(i), HalftoneMode, ScaleMode));
            if (!ret){
                throw new PrintException((byte) 99);
            }
        }
    }

    public void prnSelectFont() throws PrintException {
    }

/**
 * cut operation
 * @param step
 * 1: full cut
 * other: half cut
 * @return 0 on success, 99 on failure
 */
    public int prnStartCut(int step)  {
        boolean ret = false;
        if (step==1) {
            ret = PrintUtil.sendData(mContext, PrinterConstants.FullCut);
        }else
            ret = PrintUtil.sendData(mContext, PrinterConstants.HalfCut);
        // Maps the send result to the documented codes without throwing, unlike the other send
        // methods.
        return ret?0:99;
    }
    
    public void prnStart() {
        Log.i(TAG, "---------prnStart---------");
    }

    public void prnStep(short stepCount) throws PrintException {
        // Clamps the count to the range 1 to 1000: 0 or -5 become 1, and 5000 becomes 1000.
        if (stepCount <= 0) {
            stepCount = 1;
        }
        if (stepCount >= 1000) {
            stepCount = 1000;
        }
        byte[] data = {27,35,35,67,84,70,68};
        // The clamped count is combined with the fixed seven-byte prefix by EncodersUtil.getBytes,
        // using arguments 4 and 2, and the result is sent as a single command.
        boolean ret = PrintUtil.sendData(mContext, EncodersUtil.getBytes(data, stepCount, 4, 2));
        if (!ret){
            throw new PrintException((byte) 99);
        }
    }

    public void prnDoubleWidth(int AscDoubleWidth, int LocalDoubleWidth) {
    }

    public void prnDoubleHeight(int AscDoubleHeight, int LocalDoubleHeight) {
    }

    public void prnAttrSet(int reverse) {
    }

    public byte[] prnGetFontDot(int width, String str)
            throws PrintException, UnsupportedEncodingException {
        byte[] datas = null;
        return datas;
    }

    public int prnGetTemperature() {
        return 30;
    }

    public void prnClose() throws PrintException {
        // Delegates to PrintUtil's static close. The singleton survives, and a later getInstance
        // call reopens USB when the status check reports the link down.
        PrintUtil.closePrinter();
    }

@Override
    public void finalize() throws PrintException {
    }

    public void openCashBox(){
        // Unlike prnInit, this reports neither success nor failure to the caller.
        PrintUtil.sendData(mContext,PrinterConstants.OPEN_CASH_BOX);
    }
}
