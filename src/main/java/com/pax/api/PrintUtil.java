/*
 * Sends text, raw bytes and raster images to a printer through one shared static UsbAdmin. Each
 * sendData overload creates that UsbAdmin if it is missing and sends only when getUsbStatus
 * reports a connection. Otherwise it calls openUsb and returns false, leaving any retry to the
 * caller. Images wider than 576 pixels are scaled down by getBitmap, which then cuts them into
 * horizontal strips. Each strip can be turned into bytes by decodeBitmap, which builds a hex
 * raster command with one bit per pixel, or by PrintBitmap through PrinterDataCore.
 */
package com.pax.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static holder for the UsbAdmin that PrintManager uses.
 */
public class PrintUtil {
    private static final String TAG = "PrintUtil";
    /**
     * Shared by every static method here; it stays null until getInstance or a sendData overload
     * creates it.
     */
    static UsbAdmin mUsbAdmin = null;
    public PrintUtil(){

    }
    /** 单例模式获取Printer实例 */
    public static UsbAdmin getInstance(Context ctx) {
        // Unlike NewPrinterUtil.getInstance, this does not open USB; callers open it themselves.
        if (mUsbAdmin == null) {
            mUsbAdmin = new UsbAdmin(ctx);
        }
        return mUsbAdmin;
    }

    /** 获取打印机连接状态 */
    private static boolean getPrintStatus() {
        boolean ret = false;
        if (mUsbAdmin != null) {
            ret = mUsbAdmin.getUsbStatus();
            // The status read before the reopen is what gets returned, so a dropped link gives
            // false even if openUsb reconnects it, and the caller has to check again.
            if(!ret){
                mUsbAdmin.openUsb();
            }
        }
        return ret;
    }

    /** 关闭打印机 */
    public static void closePrinter() {
        // Only the USB link is closed; mUsbAdmin stays set, so later calls reuse the same object
        // and must reopen it.
        if (mUsbAdmin != null)
            mUsbAdmin.closeUsb();
    }

    byte[] SendCut = { 0x0a, 0x0a, 0x1D, 0x56, 0x01 };

    /** 将字符串数据通过打印机进行打印 */
    public static boolean sendData(Context ctx, String mText) {
        if (mUsbAdmin == null) {
            getInstance(ctx);
        }
        // A disconnected printer is not retried within this call: openUsb is started and false
        // comes back, so this text is not printed and the caller must send it again.
        boolean mResult = false;
        //获取打印机USB连接状态，如果处于连接则进行打印
        if (mUsbAdmin.getUsbStatus()) {
            try {
                // The result is whatever sendCommand reports for this one write.
                mResult = mUsbAdmin.sendCommand(mText.getBytes("GBK"));
            } catch (UnsupportedEncodingException e) {
                // An encoding failure is only printed, and the method returns false.
                e.printStackTrace();
            }
        } else {
            //如果打印机处于断开状态则再次尝试进行连接
            mUsbAdmin.openUsb();
        }
        return mResult;
    }

    /** 将字符串数据通过打印机进行打印 */
    public static boolean sendData(Context ctx, String mText,String charset) {
        boolean mResult = false;
        if (mUsbAdmin == null) {
            getInstance(ctx);
        }
        if (mUsbAdmin.getUsbStatus()) {
            try {
                // Text is always encoded as GBK; the charset argument is not consulted.
                mResult = mUsbAdmin.sendCommand(mText.getBytes("GBK"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            mUsbAdmin.openUsb();
        }
        return mResult;
    }

    /** 将二进制数据通过打印机进行打印 */
    public static boolean sendData(Context ctx, byte[] mBytes) {
        boolean mResult = false;
        if (mUsbAdmin == null) {
            getInstance(ctx);
        }
        if (mUsbAdmin.getUsbStatus()) {
            // An empty array is a valid input; PrintManager sends one to probe the link.
            mResult = mUsbAdmin.sendCommand(mBytes);
        } else {
            mUsbAdmin.openUsb();
        }
        return mResult;
    }

    /** 解析图片二进制值算法 */
    public static byte[] decodeBitmap(Bitmap mBitmap) {
        int mWidth = mBitmap.getWidth();
        int mHeight = mBitmap.getHeight();
        List<String> mList = new ArrayList<String>();
        int mBitLen = mWidth / 8;
        int mZeroCount = mWidth % 8;
        String mZeroStr = "";
        // Rows are padded with zero bits up to a whole byte. Example: width 100 leaves 100 % 8 = 4
        // columns over, so 4 zeros take each row to 104 bits, or 13 bytes.
        if (mZeroCount > 0) {
            mBitLen = (mWidth / 8) + 1;
            for (int i = 0; i < (8 - mZeroCount); i++) {
                mZeroStr = mZeroStr + "0";
            }
        }

        for (int i = 0; i < mHeight; i++) {
            StringBuffer mSb = new StringBuffer();
            for (int j = 0; j < mWidth; j++) {

                // Pixels are read row by row, left to right, so each string in mList becomes one
                // printed line.
                int mColor = mBitmap.getPixel(j, i);
                int r = (mColor >> 16) & 0xff;
                int g = (mColor >> 8) & 0xff;
                int b = mColor & 0xff;

                // A pixel is white only when all three channels exceed 160. Alpha is ignored.
                if (r > 160 && g > 160 && b > 160) {
                    mSb.append("0");
                } else {
                    mSb.append("1");
                }
            }
            if (mZeroCount > 0) {
                mSb.append(mZeroStr);
            }
            mList.add(mSb.toString());
        }

        List<String> mHexList = ConvertUtil.binaryListToHexStringList(mList);
        String mCommandHexString = "1B401D763000";
        // The width field counts bytes per row, not pixels: width 100 gives 13, "0d", then "00" as
        // the high byte, so "0d00". There is no 576 cap in this method, so only widths above 2040
        // pixels need three hex digits and return null.
        String mWidthHexString = Integer
                .toHexString(mWidth % 8 == 0 ? mWidth / 8 : (mWidth / 8) + 1);
        if (mWidthHexString.length() > 2) {
            Log.e("decodeBitmap error", "宽度超出 width is too large:"
                    + mWidthHexString.length());
            return null;
        } else if (mWidthHexString.length() == 1) {
            mWidthHexString = "0" + mWidthHexString;
        }
        mWidthHexString = mWidthHexString + "00";

        String mHeightHexString = Integer.toHexString(mHeight);
        // Height passes with up to three hex digits, that is up to 0xFFF rows.
        if (mHeightHexString.length() > 3) {
            Log.e("decodeBitmap error", "高度超出 height is too large:"
                    + mHeightHexString.length());
            return null;
        } else if (mHeightHexString.length() == 1) {
            mHeightHexString = "0" + mHeightHexString;
        }
        // This replaces the padded string built above with the low byte followed by the high byte.
        // Example: height 300 is 0x12c, which gives "2c01".
        mHeightHexString = String.format("%02x%02x", mHeight & 0xff, (mHeight >> 8) & 0xff);

        List<String> mCommandList = new ArrayList<String>();
        // The header comes first and is followed by one hex string per row; all of them are
        // converted to bytes together.
        mCommandList.add(mCommandHexString + mWidthHexString + mHeightHexString);
        mCommandList.addAll(mHexList);

        return ConvertUtil.hexList2Byte(mCommandList);
    }

    /** 解析图片二进制值算法 */
    public static byte[] PrintBitmap(Bitmap bitmap, byte HalftoneMode,
                                     byte ScaleMode) {
        // A new PrinterDataCore is built per call, so HalftoneMode and ScaleMode apply to each
        // strip on its own.
        return buildPrintData(bitmap, HalftoneMode, ScaleMode);
    }
    /**
     * 切图：宽度大于576时先等比缩放到576，再按高度切成若干份，拿一部分打印完后再打印另外一部分
     */
    public static List<Bitmap> getBitmap(Bitmap bitmap){
        List<Bitmap> pieces = new ArrayList<Bitmap>();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.e(TAG, "image width: "+width+",image height:"+height);
        if(width > 576){
            // Height is scaled by the same ratio and truncated, so a 1152 by 400 image becomes 576
            // by 200.
            double ratio = 576d / width;
            width = 576;
            height = (int)(height*ratio);
            bitmap = zoomBitmap(bitmap,width, height);
        }
        // Example: height 100 gives count 6 and strips of 100 / 6 = 16 rows. Five strips start at
        // rows 0 to 64, and the last starts at row 80 and takes the remaining 20 rows.
        int count = height / 16;
        // Under 16 rows count would be 0, so the image is returned whole.
        if (height < 16) {
            pieces.add(bitmap);
            return pieces;
        }
        for (int i = 0; i < count; i++) {
            Bitmap result = Bitmap.createBitmap(bitmap, 0, (height / count) * i,
                    bitmap.getWidth(), i == count - 1 ? height - (height / count) * i : height / count);
            pieces.add(result);
        }
        return pieces;
    }

    private static byte[] buildPrintData(Bitmap bitmap, byte HalftoneMode,
                                         byte ScaleMode) {
        // Because a fresh instance is made on each call, the modes set here do not carry over from
        // one call to the next.
        PrinterDataCore mPrint = new PrinterDataCore();

        mPrint.HalftoneMode = HalftoneMode;
        mPrint.ScaleMode = ScaleMode;

        byte[] data = mPrint.PrintDataFormat(bitmap);

        return data;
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
        float scalewidth = ((float) w) / (float) width;
        float scaleheight = ((float) h) / (float) height;
        matrix.postScale(scalewidth, scaleheight);
        // Passing true filters while scaling. The result is the source size times the two factors,
        // which comes out at about w by h.
        Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
        return newbmp;
    }
}
