package com.pax.api.scanner.lite;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScanResultRaw;
import com.srt.decoder.DecodeResult;
import com.srt.decoder.Decoder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pax.util.CharsetUtils;

/**
 * Barcode back end built on the Decoder engine. Public codec numbers 1 to 24 are mapped here onto
 * the engine's symbology ids. One codec may switch several ids together.
 */
class CHScanner implements IScannerManager {
	private Decoder mDecoder = null;

    private int imgWidth = 640;
    private int imgHeight = 480;

    private static String TAG = "CHScanner";
    
    /**
     * Keys are the code id bytes reported in DecodeResult. An id with no entry gives a null format
     * in the scan result.
     */
    public static final Map<Byte, String> codeTypeMap = new HashMap<Byte, String>();
    public static final Map<String, Integer> symbolTypeMap = new HashMap<String, Integer>();
    /**
     * This list is static and shared by every instance, so a symbology state set through one
     * CHScanner is seen by all. List position is not the symbology id: index 0 holds id 8 and
     * index 1 holds id 0.
     */
    private static List<SymbolType> symbolTypesList = new ArrayList<SymbolType>();
    private final int DEFUALT_ID = -1;
    
    static {
        initCodeTypeMap();
        initSymbolTypes();
    }
    
    public CHScanner() {
        Log.d("posapi", "Use CHScanner");
    }

    private static void initCodeTypeMap() {
        codeTypeMap.put((byte) 'j', "Code 128");
        codeTypeMap.put((byte) 'I', "GS1-128");
        codeTypeMap.put((byte) 'd', "EAN-13");
        codeTypeMap.put((byte) 'D', "EAN-8");
        codeTypeMap.put((byte) 'm', "Matrix 2 of 5");
        codeTypeMap.put((byte) 'l', "Code 49");
        codeTypeMap.put((byte) '<', "Code 32");
        codeTypeMap.put((byte) 'b', "Code 39");
        codeTypeMap.put((byte) 'B', "Britsh Post");
        codeTypeMap.put((byte) 'C', "Canadian Post");
        codeTypeMap.put((byte) 'Q', "China Post");
        codeTypeMap.put((byte) 'H', "Han Xin");
        codeTypeMap.put((byte) 'a', "Codebar");
        codeTypeMap.put((byte) 'V', "Codablock A");
        codeTypeMap.put((byte) 'q', "Codablock F");
        codeTypeMap.put((byte) 'h', "Code 11");
        codeTypeMap.put((byte) 'i', "Code 93");
        codeTypeMap.put((byte) 'w', "Data Matrix");
        codeTypeMap.put((byte) 'A', "Australian Post");
        codeTypeMap.put((byte) 'z', "Aztec Code");
        codeTypeMap.put((byte) 'y', "GS1");
        codeTypeMap.put((byte) ',', "InfoMail");
        codeTypeMap.put((byte) 'M', "Intelligent Mail Barcode");
        codeTypeMap.put((byte) 'e', "Interleaved 2 of 5");
        codeTypeMap.put((byte) 'J', "Japanese Post");
        codeTypeMap.put((byte) 'K', "KIX(Netherlands) Post");
        codeTypeMap.put((byte) '?', "Korea Post");
        codeTypeMap.put((byte) 'x', "MaxiCode");
        codeTypeMap.put((byte) 'R', "MicroPDF417");
        codeTypeMap.put((byte) 'g', "MSI");
        codeTypeMap.put((byte) 'Y', "NEC 2 of 5");
        codeTypeMap.put((byte) 'O', "OCR");
        codeTypeMap.put((byte) 'r', "PDF417");
        codeTypeMap.put((byte) 'L', "Planet Code");
        codeTypeMap.put((byte) 'N', "Postal-4i");
        codeTypeMap.put((byte) 'P', "Postnet");
        codeTypeMap.put((byte) 's', "QR Code and Micro QR Code");
        codeTypeMap.put((byte) 'f', "Straight 2 of 5");
        codeTypeMap.put((byte) 'T', "TCIF Linked Code 39 (TLC39)");
        codeTypeMap.put((byte) 'c', "UPC-A");
        codeTypeMap.put((byte) 'E', "UPC-E");
    }

    private static void initSymbolTypes() {
        // Cleared first so that running this again cannot leave duplicate entries.
        symbolTypesList.clear();
        symbolTypesList.add(new SymbolType("DataMatrix", 8));           //Eng-Info: Data Matrix (dmtx), symid = 8
        symbolTypesList.add(new SymbolType("AZTEC", 0));                //Eng-Info: Aztec Code (aztc), symid = 0
        symbolTypesList.add(new SymbolType("CODABAR", 1));              //Eng-Info: Codabar (cbar), symid = 1
        symbolTypesList.add(new SymbolType("CODE11", 2));               //Eng-Info: Code 11 (code11), symid = 2
        symbolTypesList.add(new SymbolType("CODE128", 3));              //Eng-Info: Code 128 (code128), symid = 3
        symbolTypesList.add(new SymbolType("CODE39", 4));               //Eng-Info: Code 39 (code39), symid = 4
        symbolTypesList.add(new SymbolType("CODE49", 5));               //Eng-Info: Code 49 (code49), symid = 5
        symbolTypesList.add(new SymbolType("CODE93", 6));               //Eng-Info: Code 93 (code93), symid = 6
        symbolTypesList.add(new SymbolType("COMPOSITE", 7));            //Eng-Info: Composite (composite), symid = 7
        symbolTypesList.add(new SymbolType("EAN8", 9));                 //Eng-Info: EAN-8 (ean8), symid = 9
        symbolTypesList.add(new SymbolType("EAN13", 10));               //Eng-Info: EAN Code(ean13), symid = 10 ??? 
        symbolTypesList.add(new SymbolType("INT25", 11));               //Eng-Info: Interleaved 2 of 5 (i2of5), symid = 11
        symbolTypesList.add(new SymbolType("MAXICODE", 12));            //Eng-Info: MaxiCode (maxicode), symid = 12
        symbolTypesList.add(new SymbolType("MICROPDF", 13));            //Eng-Info: MicroPDF (micropdf), symid = 13
        symbolTypesList.add(new SymbolType("OCR", 14));                 //Eng-Info: OCR (OCR), symid = 14??? 
        symbolTypesList.add(new SymbolType("RSS", 18));                 //Eng-Info: RSS Code (rss), symid = 18??? 
        symbolTypesList.add(new SymbolType("UPCA", 19));                //Eng-Info: UPC Code-A (upca), symid = 19
        symbolTypesList.add(new SymbolType("UPCE0", 20));               //Eng-Info: UPC Code-E0 (upce0), symid = 20??? 
        symbolTypesList.add(new SymbolType("UPCE1", 21));               //Eng-Info: UPC Code-E1 (upce1), symid = 21
        symbolTypesList.add(new SymbolType("IATA25", 26));              //Eng-Info: IATA 25 (ita2of5), symid = 26??? 
        symbolTypesList.add(new SymbolType("CODABLOCK", 27));           //Eng-Info: Codablock F (cbf), symid = 27??? 
        symbolTypesList.add(new SymbolType("ISBT", 22));                //Eng-Info: ISBT Code (isbt), symid = 22
        symbolTypesList.add(new SymbolType("PDF417", 15));              //Eng-Info: PDF417 Code (pdf417), symid = 15
        symbolTypesList.add(new SymbolType("POSTNET", 16));             //Eng-Info: US Postnet (postnet), symid = 16
        symbolTypesList.add(new SymbolType("QR", 17));                  //Eng-Info: QR Code (qr), symid = 17
        symbolTypesList.add(new SymbolType("BPO", 23));                 //Eng-Info: British Post (bpo), symid = 23??? 
        symbolTypesList.add(new SymbolType("CANPOST", 24));             //Eng-Info: Canadian Post (cpo), symid = 24??? 
        symbolTypesList.add(new SymbolType("AUSPOST", 25));             //Eng-Info: Australian Post (auspo), symid = 25??? 
        symbolTypesList.add(new SymbolType("JAPOST", 28));              //Eng-Info: Japanese Post (jpo), symid = 28??? 
        symbolTypesList.add(new SymbolType("PLANET", 29));              //Eng-Info: US Planet (planet), symid = 29
        symbolTypesList.add(new SymbolType("DUTCHPOST", 30));           //Eng-Info: Kix Code (kix), symid = 30??? 
        symbolTypesList.add(new SymbolType("MSI", 31));                 //Eng-Info: MSI Code (msi), symid = 31
        symbolTypesList.add(new SymbolType("TLCODE39", 32));            //Eng-Info: Linked Code 39 (tlc39), symid = 32??? 
        symbolTypesList.add(new SymbolType("TRIOPTIC", 33));            //Eng-Info: Triopic (triopic), symid = 33
        symbolTypesList.add(new SymbolType("CODE32", 34));              //Eng-Info: Code 32 (Code32), symid = 34??? 
        symbolTypesList.add(new SymbolType("STRT25", 35));              //Eng-Info: Strait 25 (strt2of5), symid = 35
        symbolTypesList.add(new SymbolType("MATRIX25", 36));            //Eng-Info: Matrix 25 (matrix2of5), symid = 36??? 
        symbolTypesList.add(new SymbolType("PLESSEY", 37));             //Eng-Info: Plessey (plessey), symid = 37??? 
        symbolTypesList.add(new SymbolType("CHINAPOST", 38));           //Eng-Info: China Postal25 (chinapost), symid = 38
        symbolTypesList.add(new SymbolType("KOREAPOST", 39));           //Eng-Info: KoreaPostal25 (fim), symid = 39
        symbolTypesList.add(new SymbolType("CODE16K", 41));             //Eng-Info: Code 16K (code16k), symid = 41
        symbolTypesList.add(new SymbolType("POSICODE", 42));            //Eng-Info: Posicode (posicode), symid = 42
        symbolTypesList.add(new SymbolType("COUPONCODE", 43));          //Eng-Info: Couponcode (couponcode), symid = 43??? 
        symbolTypesList.add(new SymbolType("USPS4CB", 44));             //Eng-Info: USPS 4CB (usps4cb), symid = 44??? 
        symbolTypesList.add(new SymbolType("IDTAG", 45));               //Eng-Info: Identcode (identcode), symid = 45??? 
        symbolTypesList.add(new SymbolType("LABEL", 46));               //Eng-Info: Leitcode (leitcode), symid = 46??? 
        symbolTypesList.add(new SymbolType("GS1_128", 47));             //Eng-Info: GS1 128 (ean128), symid = 47??? 
        symbolTypesList.add(new SymbolType("HANXIN", 48));              //Eng-Info: HanXin (hanxin), symid = 48
        symbolTypesList.add(new SymbolType("GRIDMATRIX", 49));          //Eng-Info: GridMatrix (gridmatrix), symid = 49??? 
        symbolTypesList.add(new SymbolType("POSTALS", 50));             //Eng-Info: ??? (postals), symid = 50
        symbolTypesList.add(new SymbolType("POSTALS1", 51));            //Eng-Info: ??? (postals1), symid = 51
        symbolTypesList.add(new SymbolType("BOLOGIES", 52));            //Eng-Info: ??? (bologies), symid = 52
        
        
    }
    
    /**
     * Switches the symbology in the engine and mirrors its state in symbolTypesList. When id is
     * not DEFUALT_ID it is a list index, not a symbology id, and must be below the list size. With
     * DEFUALT_ID, the first entry whose id equals symbolId is updated. If no entry has that id,
     * only the engine changes. mDecoder exists only after init.
     */
    public void changeDecoderSymbology(int id, int symbolId, boolean status){
        if (status) {
            mDecoder.enableSymbology(symbolId);
        } else {
            mDecoder.disableSymbology(symbolId);
        }

        if (id != DEFUALT_ID) {
            symbolTypesList.get(id).setChecked(status);
        } else {
            for (int i = 0; i < symbolTypesList.size(); i++) {
                if (symbolTypesList.get(i).getId() == symbolId) {
                    symbolTypesList.get(i).setChecked(status);
                    break;
                }
            }
        }
    }
    
    /**
     * Default symbologies after init, by their symbolTypesList names: QR, PDF417, CODE128,
     * DataMatrix, EAN8, EAN13, CODE39, CODE93, UPCA, UPCE0, UPCE1, INT25, CODABAR, GS1_128 and
     * MICROPDF.
     */
    private void initCodec() {
        changeDecoderSymbology(DEFUALT_ID, 17, true);
        changeDecoderSymbology(DEFUALT_ID, 15, true);
        changeDecoderSymbology(DEFUALT_ID, 3, true);
        changeDecoderSymbology(DEFUALT_ID, 8, true);
        changeDecoderSymbology(DEFUALT_ID, 9, true);
        changeDecoderSymbology(DEFUALT_ID, 10, true);
        changeDecoderSymbology(DEFUALT_ID, 4, true);
        changeDecoderSymbology(DEFUALT_ID, 6, true);
        changeDecoderSymbology(DEFUALT_ID, 19, true);
        changeDecoderSymbology(DEFUALT_ID, 20, true);
        changeDecoderSymbology(DEFUALT_ID, 21, true);
        changeDecoderSymbology(DEFUALT_ID, 11, true);
        changeDecoderSymbology(DEFUALT_ID, 1, true);
        changeDecoderSymbology(DEFUALT_ID, 47, true);
        changeDecoderSymbology(DEFUALT_ID, 13, true);
    }
	
	@Override
	public boolean init(Context ctx, int width, int height) {
		mDecoder = new Decoder();
		// Frames passed to the decoder must use the same size as the engine
		imgWidth = width;
		imgHeight = height;
		int tmpRet = 1;
		int iCnt = 0;
		// Makes up to three attempts, each after a 100 ms pause, and stops as soon as the engine
		// returns 1. After a third failure the setup below still runs and init still returns true.
		do {
			SystemClock.sleep(100);
			tmpRet = mDecoder.InitDecoderEngine(width, height);
			iCnt++;
		} while (tmpRet != 1 && iCnt < 3);
		
		mDecoder.setDecodeSearchLimit(500);
        mDecoder.setDecodeAttemptLimit(1000);		
		
		// Everything reachable through codecs 1 to 24 is switched off first, then the defaults are
		// turned on. Swapping these two steps would leave the defaults off, because codec 1 alone
		// disables 19, 20, 21, 9 and 10.
		for(int i = 1; i <= 24; i++)
			disableCodec(i);
		initCodec();
		return true;
	}

	@Override
	public void unInit() {
		mDecoder.disconnectFromDecoder();
	}

	@Override
	public ScanResult startDecode(byte[] data) {

		// A new result object is used for each frame. A positive length means a barcode was found;
		// otherwise the method returns null.
		DecodeResult decRes = new DecodeResult();

		mDecoder.RunDecodeImage(data, decRes, imgWidth, imgHeight);
		if (decRes.length > 0) {
			// The bytes are first decoded with the platform default charset. That string is kept
			// when they pass the UTF-8 check, or when GBK is not available and the exception is
			// only logged.
			String barcodeData = new String(decRes.byteBarcodeData, 0, decRes.byteBarcodeData.length);
			try {
				// Data that is not valid UTF-8 is decoded as GBK
				if (!CharsetUtils.isUTF8(decRes.byteBarcodeData)) {
					barcodeData = new String(decRes.byteBarcodeData, "GBK");
				}
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, e.getMessage());
			}
			String format = codeTypeMap.get(decRes.codeId);
			ScanResult rst = new ScanResult();
			rst.setContent(barcodeData);
			rst.setFormat(format);
			return rst;
		}
		return null;
	}

	@Override
	public ScanResultRaw startDecodeRaw(byte[] data) {
		DecodeResult decRes = new DecodeResult();

		mDecoder.RunDecodeImage(data, decRes, imgWidth, imgHeight);
		if (decRes.length > 0) {
			String format = codeTypeMap.get(decRes.codeId);
			ScanResultRaw rst = new ScanResultRaw();
			rst.setContent(decRes.byteBarcodeData);
			rst.setFormat(format);
			return rst;
		}
		return null;
	}

	/**
	 * This back end has no timed decode and always returns null. ScannerManagerLite forwards this
	 * call only to ZMScanner.
	 */
	@Override
	public ScanResultRaw startDecodeRawWithTimeout(byte[] data, long timeOut) {
		return null;
	}

	@Override
	public void enableCodec(int codec) {
		// One codec may turn on several engine ids; for example, codec 3 enables 3, 22 and 46.
		// Codecs 21 and 23 and any number outside the cases change nothing.
		switch(codec){
		case 1:
			// UPC
			changeDecoderSymbology(DEFUALT_ID, 19, true);
			changeDecoderSymbology(DEFUALT_ID, 20, true);
			changeDecoderSymbology(DEFUALT_ID, 21, true);
			changeDecoderSymbology(DEFUALT_ID, 9, true);
			changeDecoderSymbology(DEFUALT_ID, 10, true);
			break;
		case 2:
			// CODE 39
			changeDecoderSymbology(DEFUALT_ID, 4, true);
			break;
		case 3:
			// CODE128
			changeDecoderSymbology(DEFUALT_ID, 3, true);
			changeDecoderSymbology(DEFUALT_ID, 22, true);
			changeDecoderSymbology(DEFUALT_ID, 46, true);
			break;
		case 4:
			// CODE 25
			changeDecoderSymbology(DEFUALT_ID, 11, true);
			break;
		case 5:
			// CODE 93
			changeDecoderSymbology(DEFUALT_ID, 6, true);
			break;
		case 6:
			// EAN-128
			changeDecoderSymbology(DEFUALT_ID, 47, true);
			changeDecoderSymbology(DEFUALT_ID, 7, true);
			break;
		case 7:
			// MSI
			changeDecoderSymbology(DEFUALT_ID, 31, true);
			break;
		case 8:
			// CODABLOCK
			changeDecoderSymbology(DEFUALT_ID, 27, true);
			break;
		case 9:
			// PDF417
			changeDecoderSymbology(DEFUALT_ID, 15, true);
			break;
		case 10:
			// MICROPDF
			changeDecoderSymbology(DEFUALT_ID, 13, true);
			break;
		case 11:
			// MAXICODE
			changeDecoderSymbology(DEFUALT_ID, 12, true);
			break;
		case 12:
			// QR
			changeDecoderSymbology(DEFUALT_ID, 17, true);
			break;
		case 13:
			// DATAMATRIX
			changeDecoderSymbology(DEFUALT_ID, 8, true);
			break;
		case 14:
			// AZTEC
			changeDecoderSymbology(DEFUALT_ID, 0, true);
			break;
		case 15:
			// HANXIN
			changeDecoderSymbology(DEFUALT_ID, 48, true);
			break;
		case 16:
			// MATRIX 25
			changeDecoderSymbology(DEFUALT_ID, 36, true);
			break;
		case 17:
			// TRIOPIC
			changeDecoderSymbology(DEFUALT_ID, 33, true);
			break;
		case 18:
			// STRIGHT 25
			changeDecoderSymbology(DEFUALT_ID, 35, true);
			break;
		case 19:
			// CODE 16K
			changeDecoderSymbology(DEFUALT_ID, 41, true);
			break;
		case 20:
			// CODE 11
			changeDecoderSymbology(DEFUALT_ID, 2, true);
			break;
		case 22:
			// CODE BAR (NW-7)
			changeDecoderSymbology(DEFUALT_ID, 1, true);
			break;
		case 24:
			// POSTS
			changeDecoderSymbology(DEFUALT_ID, 50, true);
			changeDecoderSymbology(DEFUALT_ID, 51, true);
			break;
		case 21:
			// CPC Binary
		case 23:
			// MICROQR
		default:
			break;
		}
	}

	@Override
	public void disableCodec(int codec) {
		// Uses the same id groups as enableCodec, so both switches must change together when a
		// mapping changes. init calls this for 1 to 24, so any id added here is off before the
		// defaults are turned on.
		switch(codec){
		case 1:
			// UPC
			changeDecoderSymbology(DEFUALT_ID, 19, false);
			changeDecoderSymbology(DEFUALT_ID, 20, false);
			changeDecoderSymbology(DEFUALT_ID, 21, false);
			changeDecoderSymbology(DEFUALT_ID, 9, false);
			changeDecoderSymbology(DEFUALT_ID, 10, false);
			break;
		case 2:
			// CODE 39
			changeDecoderSymbology(DEFUALT_ID, 4, false);
			break;
		case 3:
			// CODE128
			changeDecoderSymbology(DEFUALT_ID, 3, false);
			changeDecoderSymbology(DEFUALT_ID, 22, false);
			changeDecoderSymbology(DEFUALT_ID, 46, false);
			break;
		case 4:
			// CODE 25
			changeDecoderSymbology(DEFUALT_ID, 11, false);
			break;
		case 5:
			// CODE 93
			changeDecoderSymbology(DEFUALT_ID, 6, false);
			break;
		case 6:
			// EAN-128
			changeDecoderSymbology(DEFUALT_ID, 47, false);
			changeDecoderSymbology(DEFUALT_ID, 7, false);
			break;
		case 7:
			// MSI
			changeDecoderSymbology(DEFUALT_ID, 31, false);
			break;
		case 8:
			// CODABLOCK
			changeDecoderSymbology(DEFUALT_ID, 27, false);
			break;
		case 9:
			// PDF417
			changeDecoderSymbology(DEFUALT_ID, 15, false);
			break;
		case 10:
			// MICROPDF
			changeDecoderSymbology(DEFUALT_ID, 13, false);
			break;
		case 11:
			// MAXICODE
			changeDecoderSymbology(DEFUALT_ID, 12, false);
			break;
		case 12:
			// QR
			changeDecoderSymbology(DEFUALT_ID, 17, false);
			break;
		case 13:
			// DATAMATRIX
			changeDecoderSymbology(DEFUALT_ID, 8, false);
			break;
		case 14:
			// AZTEC
			changeDecoderSymbology(DEFUALT_ID, 0, false);
			break;
		case 15:
			// HANXIN
			changeDecoderSymbology(DEFUALT_ID, 48, false);
			break;
		case 16:
			// MATRIX 25
			changeDecoderSymbology(DEFUALT_ID, 36, false);
			break;
		case 17:
			// TRIOPIC
			changeDecoderSymbology(DEFUALT_ID, 33, false);
			break;
		case 18:
			// STRIGHT 25
			changeDecoderSymbology(DEFUALT_ID, 35, false);
			break;
		case 19:
			// CODE 16K
			changeDecoderSymbology(DEFUALT_ID, 41, false);
			break;
		case 20:
			// CODE 11
			changeDecoderSymbology(DEFUALT_ID, 2, false);
			break;
		case 22:
			// CODE BAR (NW-7)
			changeDecoderSymbology(DEFUALT_ID, 1, false);
			break;
		case 24:
			// POSTS
			changeDecoderSymbology(DEFUALT_ID, 50, false);
			changeDecoderSymbology(DEFUALT_ID, 51, false);
			break;
		case 21:
			// CPC Binary
		case 23:
			// MICROQR
		default:
			break;
		}
	}
}
