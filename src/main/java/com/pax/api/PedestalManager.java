/*
 * Wraps native OsPaxApi base calls behind one shared instance and turns each failure into a
 * PedestalException. An IOException becomes the message-based exception, UnsatisfiedLinkError
 * becomes code 100, and a failing native return value becomes a byte code.
 */
package com.pax.api;

import android.text.TextUtils;
import android.util.Log;

import com.pax.api.model.BASE_EX_INFO;

import java.io.IOException;

import pax.util.OsPaxApi;

public class PedestalManager {
	private static final String TAG = "PedestalManager";
    private static PedestalManager uniqueInstance = null;

    private PedestalManager() throws PedestalException {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static PedestalManager getInstance() throws PedestalException {
        if (uniqueInstance == null) {
        	uniqueInstance = new PedestalManager();
        }

        return uniqueInstance;
    }

    public BASE_EX_INFO getBaseExInfo() throws PedestalException {
        try {
            return OsPaxApi.getPaxBaseExInfo();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new PedestalException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            // UnsatisfiedLinkError means the native method could not be linked. It is reported as
            // code 100, "Not Support for this device".
            throw new PedestalException((byte) 100);
        }
    }

    public void updateBaseFirmware(String path) throws PedestalException{
        if (TextUtils.isEmpty(path)) {
            throw new PedestalException((byte) 98);
        }

        try {
        	// The path is NUL-terminated and then converted with the default charset. A non-zero
        	// result is cast to byte and thrown, for example -2 gives "File Not exist". Because
        	// PedestalException is not an IOException, it passes by the catch blocks.
        	int ret = OsPaxApi.FileToBaseMonitor(new StringBuilder(path).append('\0').toString().getBytes());
        	if (ret != 0) {
        		 throw new PedestalException((byte) ret);
        	}
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new PedestalException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new PedestalException((byte) 100);
        }
    }

    public void baseReboot() throws PedestalException {
        try {
        	OsPaxApi.BaseReboot();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new PedestalException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new PedestalException((byte) 100);
        }
    }
    
    public String getBaseCfgValue(String key) throws PedestalException {
    	if (TextUtils.isEmpty(key)) {
            throw new PedestalException((byte) 98);
        }
    	
    	byte[] bKey = new StringBuilder(key).append('\0').toString().getBytes();
    	// A 256-byte buffer receives the value. Only ret <= 0 counts as failure, where -2 means an
    	// unsupported key and any other value a read error.
    	byte[] bValue = new byte[256];
        try {
        	int ret = OsPaxApi.GetPaxBaseCfgValue(bKey, bValue);
        	if (ret <= 0) {
        		Log.e(TAG, "GetPaxBaseCfgValue error: " + ret);
        		if (ret == -2) {
        			throw new PedestalException(PedestalException.FTO_RET_NOT_SUPPORT_CFG_KEY);
        		} else {
        			throw new PedestalException(PedestalException.FTO_RET_GET_CFG_ERROR);
        		}
        	}
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new PedestalException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new PedestalException((byte) 100);
        }
    	
    	// trim() also strips the trailing zero bytes of the unused buffer, since '\0' sorts below
    	// a space.
    	return new String(bValue).trim();
    }
}
