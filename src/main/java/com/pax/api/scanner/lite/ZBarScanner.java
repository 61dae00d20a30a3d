package com.pax.api.scanner.lite;

import android.content.Context;
import android.util.Log;

import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScanResultRaw;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * ZBarScanner wraps the zbar library to provide barcode/QR code scanning functions. <br>
 * ZBarScanner 封装了zbar库, 提供条码/二维码识别服务.
 *
 */

class ZBarScanner implements IScannerManager {

    /**
     * Null until init runs, and every decode and codec call dereferences it, so init must come
     * first.
     */
    private ImageScanner mImageScanner = null;
    /**
     * Frame size handed to zbar. It must match the buffers passed to the decode methods.
     */
    private int mWidth = 1280;
    private int mHeight = 720;

    /**
     * Code type and code type id mapping.
     */
    private static final Map<Integer, String> codeTypeMap = new HashMap<Integer, String>();

    static {
        initCodeTypeMap();
    }

    /**
     * Constructor
     */
    public ZBarScanner() {
        Log.d("posapi", "Use ZBarScanner");
    }

    /**
     * Initialize HashMap of code type with its corresponding Id.<br>
     * 初始化码制与其码制ID的映射.
     */
    private static void initCodeTypeMap() {
        // Keys are zbar symbol type ids. A type zbar reports that is missing here comes back from
        // getFormat as null.
        codeTypeMap.put(Symbol.PARTIAL, "Partical");
        codeTypeMap.put(Symbol.EAN8, "EAN-8");
        codeTypeMap.put(Symbol.UPCE, "UPC-E");
        codeTypeMap.put(Symbol.ISBN10, "ISBN10");
        codeTypeMap.put(Symbol.UPCA, "UPC-A");
        codeTypeMap.put(Symbol.EAN13, "EAN-13");
        codeTypeMap.put(Symbol.ISBN13, "ISBN13");
        codeTypeMap.put(Symbol.I25, "I25");
        codeTypeMap.put(Symbol.DATABAR, "DATABAR");
        codeTypeMap.put(Symbol.DATABAR_EXP, "DATABAR_EXP");
        codeTypeMap.put(Symbol.CODABAR, "Codebar");
        codeTypeMap.put(Symbol.CODE39, "Code 39");
        codeTypeMap.put(Symbol.PDF417, "PDF417");
        codeTypeMap.put(Symbol.QRCODE, "QR CODE");
        codeTypeMap.put(Symbol.CODE93, "Code 93");
        codeTypeMap.put(Symbol.CODE128, "Code 128");
    }

    /**
     * Initialize the barcode scanner. <br>
     * 初始化zbar库.
     */
    @Override
    public boolean init(Context ctx, int width, int height) {
        // Each init builds a fresh ImageScanner, so codec settings made before a re-init are lost.
        mImageScanner = new ImageScanner();
        // X and Y scan density
        mImageScanner.setConfig(0, 256, 3);
        mImageScanner.setConfig(0, 257, 3);
        mWidth = width;
        mHeight = height;
        return true;
    }

    /**
     * Uninitialize the barcode scanner.<br>
     * 反初始化zbar库.
     */
    @Override
    public void unInit() {
        // Valid only after init. Afterwards the same instance stays referenced, so init must run
        // again before further decoding.
        mImageScanner.destroy();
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
        // When several codes are found, each pass overwrites the result, so only the last symbol's
        // content and format survive.
        SymbolSet syms = this.decode(data);
        ScanResult result = null; // stays null when no code is found
        if (syms != null) {
            result = new ScanResult();
            for (Symbol sym : syms) {
                String content = sym.getData();
                int type = sym.getType();
                result.setContent(content);
                result.setFormat(getFormat(type));
            }
        }
        return result;
    }

    /**
     * Get bar code/qr code result in byte stream metry.<br>
     * 基于二进制码识别条码。
     */
    @Override
    public ScanResultRaw startDecodeRaw(byte[] data) {
        // Same last-symbol-wins rule as startDecode, but content is the symbol's raw bytes.
        SymbolSet syms = this.decode(data);
        ScanResultRaw result = null; // stays null when no code is found
        if (syms != null) {
            result = new ScanResultRaw();
            for (Symbol sym : syms) {
                byte[] content = sym.getDataBytes();
                int type = sym.getType();
                result.setContent(content);
                result.setFormat(getFormat(type));
            }
        }
        return result;
    }

    /**
     * Start to decode bar code or qr code which is contained in image data, result is in byte stream metry.
     * If no result return in the specified time, this method will return.
     *
     */
    @Override
    public ScanResultRaw startDecodeRawWithTimeout(byte[] data, long timeOut) {
        return null; // not supported in zbar
    }

    /**
     * Enable one of the supported code types.<br>
     * 使能编码器指定码制.
     */
    @Override
    public void enableCodec(int codeType) {
        // Ids follow ZMScanner's codecNames numbering (index + 1): 1 UPC family, 2 Code 39, 3 Code
        // 128, 12 QR CODE, 22 CodaBar. Ids without a case are ignored rather than rejected.
        switch (codeType) {
            case 1: // UPC/EAN/ISBN
                mImageScanner.setConfig(Symbol.UPCA, 0, 1);
                mImageScanner.setConfig(Symbol.UPCE, 0, 1);
                mImageScanner.setConfig(Symbol.EAN8, 0, 1);
                mImageScanner.setConfig(Symbol.EAN13, 0, 1);
                mImageScanner.setConfig(Symbol.ISBN10, 0, 1);
                mImageScanner.setConfig(Symbol.ISBN13, 0, 1);
                break;
            case 2:
                mImageScanner.setConfig(Symbol.CODE39, 0, 1);
                break;
            case 3:
                mImageScanner.setConfig(Symbol.CODE128, 0, 1);
                break;
            case 4:
                mImageScanner.setConfig(Symbol.I25, 0, 1);
                break;
            case 5:
                mImageScanner.setConfig(Symbol.CODE93, 0, 1);
                break;
            case 6: // DataBar
                mImageScanner.setConfig(Symbol.DATABAR, 0, 1);
                mImageScanner.setConfig(Symbol.DATABAR_EXP, 0, 1);
                break;
            case 9:
                mImageScanner.setConfig(Symbol.PDF417, 0, 1);
                break;
            case 12:
                mImageScanner.setConfig(Symbol.QRCODE, 0, 1);
                break;
            case 22:
                mImageScanner.setConfig(Symbol.CODABAR, 0, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Disable one of the supported code types.<br>
     * 禁用编码器指定码制.
     */
    @Override
    public void disableCodec(int codeType) {
        // Uses the same id numbering as enableCodec. Unlisted ids do nothing.
        switch (codeType) {
            case 1: // UPC/EAN/ISBN
                mImageScanner.setConfig(Symbol.UPCA, 0, 0);
                mImageScanner.setConfig(Symbol.UPCE, 0, 0);
                mImageScanner.setConfig(Symbol.EAN8, 0, 0);
                mImageScanner.setConfig(Symbol.EAN13, 0, 0);
                mImageScanner.setConfig(Symbol.ISBN10, 0, 0);
                mImageScanner.setConfig(Symbol.ISBN13, 0, 0);
                break;
            case 2:
                mImageScanner.setConfig(Symbol.CODE39, 0, 0);
                break;
            case 3:
                mImageScanner.setConfig(Symbol.CODE128, 0, 0);
                break;
            case 4:
                mImageScanner.setConfig(Symbol.I25, 0, 0);
                break;
            case 5:
                mImageScanner.setConfig(Symbol.CODE93, 0, 0);
                break;
            case 6: // DataBar
                mImageScanner.setConfig(Symbol.DATABAR, 0, 0);
                mImageScanner.setConfig(Symbol.DATABAR_EXP, 0, 0);
                break;
            case 9:
                mImageScanner.setConfig(Symbol.PDF417, 0, 0);
                break;
            case 12:
                mImageScanner.setConfig(Symbol.QRCODE, 0, 0);
                break;
            case 22:
                mImageScanner.setConfig(Symbol.CODABAR, 0, 0);
                break;
            default:
                break;
        }
    }

    private SymbolSet decode(byte[] data) {
        SymbolSet syms = null;
        // Y800 is one 8-bit luminance byte per pixel, so data needs at least mWidth * mHeight
        // bytes, e.g. 1280 * 720 = 921600.
        Image mResult = new Image(mWidth, mHeight, "Y800");
        mResult.setData(data);
        int retCode = mImageScanner.scanImage(mResult);
        // Results are fetched only for a nonzero scan count. On zero, null flows back and both
        // startDecode methods return null.
        if (retCode != 0) {
            syms = mImageScanner.getResults();
        }
        return syms;
    }

    /**
     * Get readable name of the code type from codeTypeMap by a specified id.<br>
     * 从码制和其码制ID的映射表中根据码制ID获取码制的可读名称.
     *
     * @param type The zbar symbol type id
     */
    private String getFormat(int type) {
        if (null != codeTypeMap) {
            // Map.get yields null for a type absent from codeTypeMap, so callers can receive a
            // null format.
            return codeTypeMap.get(type);
        } else {
            return "";
        }
    }
}
