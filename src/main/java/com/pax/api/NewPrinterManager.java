/*
 * Forwards each call directly to NewPrinterUtil's static methods and lets their exceptions
 * propagate. A single instance is shared; constructing it calls NewPrinterUtil.getInstance, which
 * creates and opens the shared UsbAdmin once.
 */
package com.pax.api;

import android.content.Context;
import android.graphics.Bitmap;

public class NewPrinterManager {
	Context mContext;
	private static final String TAG = "NewPrinterManager";
	/** private instance */
	private static NewPrinterManager uniqueInstance = null;

	/** obtain singleton */
	public static NewPrinterManager getInstance(Context c) throws PrintException {
		if (uniqueInstance == null) {
			uniqueInstance = new NewPrinterManager(c);
		}
		return uniqueInstance;
	}

	private NewPrinterManager(Context c) {
		this.mContext = c;
		// Must run before any send, because NewPrinterUtil's send methods use the UsbAdmin created
		// here.
		NewPrinterUtil.getInstance(mContext);
	}

	public void prnInit() throws Exception {
		NewPrinterUtil.initPrinter();
	}

	public void prnStr(String printMessage, String charset) throws Exception {
		// The charset argument is unused, because NewPrinterUtil always encodes the text as GBK.
		NewPrinterUtil.writeData(printMessage);
	}
	
	public void prnBytes(byte[] printMessageBytes) throws Exception {
		NewPrinterUtil.writeData(printMessageBytes);
	}


	public void prnBitmap(Bitmap bitmap) throws Exception {
		NewPrinterUtil.printBitmap(bitmap);
	}
	
    /**
     * cut operation
     * @param type
     * 1:full cut
     * other:half cut
     * @throws Exception
     */
	public void prnStartCut(int type) throws Exception{
		NewPrinterUtil.startCut(type);
	}
	
    /**
     * prnStart printing
     * @throws Exception
     */
	public void prnStart() throws Exception {
		NewPrinterUtil.printStart();
	}
	
    /**
     *
     * prnClose printing
     * @throws Exception
     */
	public void prnClose() throws Exception {
		// Closes the USB link of the shared UsbAdmin, which keeps its reference.
		NewPrinterUtil.printClose();
	}
	
    /**
     *
     * closeUsbReceiver
     * @throws Exception
     */
	public void closeUsbReceiver() throws Exception {
		NewPrinterUtil.closeUsbReceiver();
	}
}
