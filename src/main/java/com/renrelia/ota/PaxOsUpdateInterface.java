package com.renrelia.ota;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This Classical presentation is a helper class which provides interface to perform a OS update.
 * <p>
 * Please note: <b>Before async thread is done, application which calling update
 *              must remain active. This is important.</b>   
 */
public class PaxOsUpdateInterface {
	/*
	 * Private fields
	 */
	private static final String TAG = "PaxOsUpdateInterface";
	
	/** Broadcast intent string for triggering PAX OS update. */
	public static final String PAX_ACTION_PAX_OS_UPDATE = "renrelia.intent.PAX_OS_UPDATE";
	/** Mode string for intent. */
	public static final String EXTRA_MODE = "update_mode";
	/** File path string for intent. */
	public static final String EXTRA_FILE_PATH = "update_file_path";
	/** File which contains update result. */
	public static final String UPDATE_RESULT = "/data/resource/public/updateResult";

	/** Missing package or other error occurs. */
	public static final int STATUS_PACKAGE_ERROR = -1;
	/** Signature verification error. */
	public static final int STATUS_VERIFY_ERROR = -2;
	/** Other error occurs. */
	public static final int STATUS_OTHER_ERROR = -3;
	/** RPC channel error. */
	public static final int STATUS_RPC_OPEN_ERROR = -4;
	/** Exception occurs. */
	public static final int STATUS_EXCEPTION_ERROR = -5; 
	/** Process executes successfully. */
	public static final int STATUS_SUCCESS = 0;

	/** Global instance. */
	private Context mContext;

	/**
	 * Constructor.
	 *
	 * @param context Context
	 */
	public PaxOsUpdateInterface(Context context) {
		this.mContext = context;
	}

	/**
	 * Invoke RENRELIA to update OS.
	 *
	 * @param mode        <tr><strong>0: update from local SD card</td></tr>
	 *                    <tr><strong>1: update from internet ota server</td></tr>
	 * @param fileName    if mode = 0, then it is local update file path, "/data/sdcard/pxupdate.zip".
	 *                    if mode = 1, then(it is not required), fill it with null string
	 * @return int        the update result state code.
	 */
	public int update(int mode, String fileName) {
		Intent intent = new Intent(PAX_ACTION_PAX_OS_UPDATE);
		intent.putExtra(EXTRA_MODE, mode);
		intent.putExtra(EXTRA_FILE_PATH, fileName);
		// The result comes back through a file, not through the broadcast. Once it is sent, the
		// only signal is UPDATE_RESULT appearing.
		new File(UPDATE_RESULT).delete();    //remove result left by an earlier update
		mContext.sendBroadcast(intent);

		// Stays -5 if the result file cannot be opened or read.
		int updateRet = STATUS_EXCEPTION_ERROR;
		File f = new File(UPDATE_RESULT);    //get update result file
		// Polls every 200 ms with no limit and blocks the calling thread until the file exists. An
		// interrupt restores the flag and ends the wait with STATUS_EXCEPTION_ERROR.
		while (!f.exists()) {  //check if it exist, if no, then just wait
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return updateRet;
			}
		}
		Log.d(TAG, "update result found at = " + UPDATE_RESULT);

		FileInputStream fis;
		try {
			fis = new FileInputStream(f);
			byte[] result = new byte[4];
			// A file shorter than 4 bytes leaves the remaining bytes zero before decoding.
			fis.read(result);
			fis.close();

			for(int i=0;i< result.length;i++) Log.d(TAG, "result[" + i + "]=" + result[i]);

			updateRet = bytesToInt(result);	//result code
			Log.d(TAG, "update result = " + updateRet);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return updateRet;
	}

	/** Little-endian conversion of the first four bytes. */
	private static int bytesToInt(byte[] bytes) {
		// Little-endian decoding: bytes FE FF FF FF give 0xFFFFFFFE = -2, which is
		// STATUS_VERIFY_ERROR.
		int int1 = bytes[0] & 0xff;
		int int2 = (bytes[1] & 0xff) << 8;
		int int3 = (bytes[2] & 0xff) << 16;
		int int4 = (bytes[3] & 0xff) << 24;

		return int1 | int2 | int3 | int4;
	}
}
