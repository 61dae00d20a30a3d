/*
 * Reads a stored public key and its signature data through OsPaxApi, as a lazily created singleton
 * registered with RpcClient. readPuk fills fixed-size buffers under the shared RpcClient lock and
 * turns any failure into a PukException. finalize unregisters, releases the client and clears the
 * singleton so the next getInstance builds a new one.
 */
package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

public class PukManager {

    private static final String TAG = "PukManager";
    private static PukManager uniqueInstance = null;

    private RpcClient mRpcClient = null;

    public static synchronized PukManager getInstance() throws PukException {
        if (uniqueInstance == null) {
            uniqueInstance = new PukManager();
        }
        return uniqueInstance;
    }

    /**
     * If RpcClient cannot be obtained, the error becomes CONN_ERROR and the manager is not
     * registered.
     */
    private PukManager() throws PukException {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new PukException(PukException.CONN_ERROR);
        }

        RpcClient.synManagersStatus(this, true);
    }

    /**
     * Does nothing if it already ran. Afterwards mRpcClient is null, so readPuk on this instance
     * cannot run.
     */
    @Override
    public void finalize() throws PukException {
        try {
            if (mRpcClient != null) {
                System.out.println("PukManager finalize()");
                RpcClient.synManagersStatus(this, false);
                mRpcClient.finalize();
                mRpcClient = null;
                uniqueInstance = null;
                super.finalize();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new PukException(PukException.CONN_ERROR);
        }
    }
    
    /**
     * Buffer sizes are fixed here and filled in place by OsPaxApi.ReadPuk.
     */
    public class PukInfo {
    	public byte pubKey[] = null;
        
        public byte sigInfo[] = null;

        public PukInfo() {
        	pubKey = new byte[264];
            sigInfo = new byte[27];
        }
    }
    
    /**
     * A nonzero response becomes an exception with that code. An IOException goes through the
     * message constructor, so its code ends up CONN_ERROR or NO_SUPPORT_ERROR. A missing native
     * method (UnsatisfiedLinkError) is reported as NO_SUPPORT_ERROR.
     */
    public PukInfo readPuk(byte pukId) throws PukException {
    	PukInfo pukInfo = new PukInfo();
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi.ReadPuk(pukId, pukInfo.pubKey, pukInfo.sigInfo);
	            if (responseCode != 0) {
	               throw new PukException(responseCode);
	            } 
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new PukException(e.getMessage());
            } catch(UnsatisfiedLinkError ue) {
                throw new PukException(PukException.NO_SUPPORT_ERROR);
            }
        }

        return pukInfo;
        
    }

}
