/*
 * Wraps the native magnetic-stripe calls in OsPaxApi behind a lazily created singleton. Each
 * public operation calls a private helper whose name ends in Ex. When PaxUtil.isMultiLockSupport()
 * is true the helper is called directly; otherwise it runs while holding mRpcClient.mLock, so the
 * call is serialized with other code that locks the same object. The helpers turn an IOException
 * into the exception built by MagException.getMagException from its message, and an
 * UnsatisfiedLinkError into code 100. Read results are wrapped in inner TrackInfo or ExtTrackInfo
 * objects, which keep a track's text only when its bit in the result code is set.
 */
package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.PaxUtil;
import pax.util.RpcClient;

public class MagManager {
    private static final String TAG = "MagManager";
    /**
     * Set only by getInstance and cleared by finalize, so the next getInstance after finalize
     * builds a fresh instance.
     */
    private static MagManager        uniqueInstance = null;
    private        RpcClient mRpcClient;

    /**
     * A PosSideException from RpcClient.getInstance becomes code 99. mRpcClient must be set here
     * because the single-lock paths synchronize on its mLock.
     */
    private MagManager() throws MagException {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e1) {
            e1.printStackTrace();
            throw new MagException((byte) 99);
        }
        // Reports this instance to RpcClient with true; finalize makes the matching call with
        // false.
        RpcClient.synManagersStatus(this, true);

    }

    /**
     * Synchronized so two threads cannot both see null and each build an instance.
     */
    public static synchronized MagManager getInstance() throws MagException {
        if (uniqueInstance == null) {
            uniqueInstance = new MagManager();
        }
        return uniqueInstance;
    }

    private void magResetEx() throws MagException {
        try {
            OsPaxApi.MagReset();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw MagException.getMagException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new MagException((byte) 100);
        }
    }

    public void magReset() throws MagException {
        if(PaxUtil.isMultiLockSupport()){
            magResetEx();
        }else{
            // Without multi-lock support, all reader calls share this one lock object.
            synchronized(mRpcClient.mLock){
                magResetEx();
            }
        }

    }

    private int magStatusEx() throws MagException {
        // The -1 is always overwritten before a normal return, because every failure leaves by an
        // exception.
        int ret = -1;
        try {
            ret = OsPaxApi.MagStatus();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw MagException.getMagException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new MagException((byte) 100);
        }
        return ret;
    }

    public int magStatus() throws MagException {
        int ret = -1;
        if(PaxUtil.isMultiLockSupport()){
            ret = magStatusEx();
        }else{
            synchronized(mRpcClient.mLock){
                ret = magStatusEx();
            }
        }

        return ret;
    }

    private void magOpenEx() throws MagException {
        try {
            OsPaxApi.MagOpen();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw MagException.getMagException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new MagException((byte) 100);
        }
    }

    public void magOpen() throws MagException {
        if(PaxUtil.isMultiLockSupport()){
            magOpenEx();
        }else{
            synchronized(mRpcClient.mLock){
                magOpenEx();
            }
        }
    }

    private void magCloseEx() throws MagException {
        try {
            OsPaxApi.MagClose();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw MagException.getMagException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new MagException((byte) 100);
        }
    }

    public void magClose() throws MagException {
        if(PaxUtil.isMultiLockSupport()){
            magCloseEx();
        }else{
            synchronized(mRpcClient.mLock){
                magCloseEx();
            }
        }
    }

    private boolean magSwipedEx() throws MagException {
        byte responseCode = 99;
        boolean ret = true;
        try {
            responseCode = OsPaxApi.MagSwiped();
            // Only -1 means no swipe. Any other value, including 0, returns true.
            if(responseCode == -1){
                ret = false;
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw MagException.getMagException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new MagException((byte) 100);
        }
        return ret;
    }

    public boolean magSwiped() throws MagException {
        boolean ret = true;
        if(PaxUtil.isMultiLockSupport()){
            ret = magSwipedEx();
        }else{
            synchronized(mRpcClient.mLock){
                ret = magSwipedEx();
            }
        }

        return ret;
    }

    private TrackInfo magReadEx() throws MagException {
        byte                    resultCode = 99;
        // Fixed 256-byte buffers that the native read fills. Any unused tail stays zero.
        byte[]                  track1B    = new byte[256];
        byte[]                  track2B    = new byte[256];
        byte[]                  track3B    = new byte[256];
        TrackInfo trackInfo  = null;
        try {
            resultCode = OsPaxApi.MagRead(track1B, track2B, track3B);
            // The wrapper is built before the check, so the result bits alone decide which buffers
            // are decoded.
            trackInfo = new TrackInfo(track1B, track2B, track3B, resultCode);
            // Only the low three bits are track flags. For example, 0x06 keeps tracks 2 and 3 and
            // returns normally, while 0x10 masks to 0 and throws with code 0x10.
            if ((resultCode & 0x07) == 0) { // No track was read successfully
                throw new MagException(resultCode, "read card error, exception code:" + resultCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw MagException.getMagException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new MagException((byte) 100);
        }
        return trackInfo;
    }

    public TrackInfo magRead() throws MagException {
        TrackInfo trackInfo  = null;
        if(PaxUtil.isMultiLockSupport()){
            trackInfo = magReadEx();
        }else{
            synchronized(mRpcClient.mLock){
                trackInfo = magReadEx();
            }
        }
        return trackInfo;
    }

    /**
     * Unlike the other operations, this one makes the native call inline. The exceptions are
     * caught outside the lock, so the lock is released before any exception is converted.
     */
    public String magGetVersion() throws MagException {
        byte[] version = new byte[64];
        try {
            if(PaxUtil.isMultiLockSupport()){
                OsPaxApi.MagGetVer(version);
            }else{
                synchronized(mRpcClient.mLock){
                    OsPaxApi.MagGetVer(version);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw MagException.getMagException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new MagException((byte) 100);
        }
        // The default charset is used. trim strips leading and trailing characters up to space,
        // which includes the zero bytes left in the rest of the 64-byte buffer.
        return new String(version).trim();
    }

    private ExtTrackInfo magReadJISEx() throws MagException {
        byte                 resultCode = 99;
        byte[]               track1B    = new byte[256];
        byte[]               track2B    = new byte[256];
        byte[]               track3B    = new byte[256];
        byte[]               track4B    = new byte[256];
        ExtTrackInfo extTrackInfo = null;
        try {
            resultCode = OsPaxApi.MagReadJIS(track1B, track2B, track3B, track4B);
            extTrackInfo = new ExtTrackInfo(track1B, track2B, track3B, track4B, resultCode);
            // The low four bits cover tracks 1 to 4. For example, 0x08 alone is a success that
            // carries only track 4.
            if ((resultCode & 0x0F) == 0) { // No track was read successfully
                throw new MagException(resultCode,"read card error, exception code:" + resultCode );
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw MagException.getMagException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new MagException((byte) 100);
        }
        return extTrackInfo;
    }

    public ExtTrackInfo magReadExt() throws MagException {
        ExtTrackInfo extTrackInfo = null;
        if(PaxUtil.isMultiLockSupport()){
            extTrackInfo = magReadJISEx();
        }else{
           synchronized(mRpcClient.mLock){
               extTrackInfo = magReadJISEx();
           }
        }
        return extTrackInfo;
    }

    private void magSetupEx(byte ch) throws MagException {
        try {
            int responseCode = OsPaxApi.MagSetup(ch);
            // Any nonzero native result is an error and is narrowed to a byte for the exception
            // code. For example, 300 becomes 44.
            if (responseCode != 0) {
                throw new MagException((byte) responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw MagException.getMagException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new MagException((byte) 100);
        }
    }

    public void magSetup(byte ch) throws MagException {
        if(PaxUtil.isMultiLockSupport()){
            magSetupEx(ch);
        }else{
            synchronized(mRpcClient.mLock){
                magSetupEx(ch);
            }
        }
    }

    /**
     * A non-static inner class, so each object is tied to a MagManager instance; here it is
     * created only by magReadEx.
     */
    public class TrackInfo {
        public String track1;
        public String track2;
        public String track3;
        public byte   resultCode;

        public TrackInfo(byte[] staTrack1, byte[] staTrack2, byte[] staTrack3, byte resultCode) {
            // Bit 0 selects track 1, bit 1 track 2 and bit 2 track 3. For example, resultCode 0x05
            // fills track1 and track3 and leaves track2 as an empty string, not null.
            if ((resultCode & 0x01) != 0) {
                track1 = new String(staTrack1).trim();
            } else {
                track1 = "";
            }

            if ((resultCode & 0x02) != 0) {
                track2 = new String(staTrack2).trim();
            } else {
                track2 = "";
            }

            if ((resultCode & 0x04) != 0) {
                track3 = new String(staTrack3).trim();
            } else {
                track3 = "";
            }
            // The raw code is kept, so callers can still see bits above the three track flags.
            this.resultCode = resultCode;
        }
    }

    public class ExtTrackInfo {
        public String track1;
        public String track2;
        public String track3;
        public String track4;
        public byte   resultCode;

        /**
         * This is the same scheme as TrackInfo plus bit 3 for track 4. For example, 0x09 fills
         * track1 and track4 and leaves track2 and track3 empty.
         */
        public ExtTrackInfo(byte[] staTrack1, byte[] staTrack2, byte[] staTrack3, byte[] staTrack4, byte resultCode) {
            if ((resultCode & 0x01) != 0) {
                track1 = new String(staTrack1).trim();
            } else {
                track1 = "";
            }

            if ((resultCode & 0x02) != 0) {
                track2 = new String(staTrack2).trim();
            } else {
                track2 = "";
            }

            if ((resultCode & 0x04) != 0) {
                track3 = new String(staTrack3).trim();
            } else {
                track3 = "";
            }

            if ((resultCode & 0x08) != 0) {
                track4 = new String(staTrack4).trim();
            } else {
                track4 = "";
            }
            this.resultCode = resultCode;
        }
    }

    /**
     * Runs only while mRpcClient is non-null, so a second call does nothing. It reports the
     * instance to RpcClient with false, finalizes the client, and clears the client and the
     * singleton so getInstance builds anew. Any Throwable, including one from super.finalize, is
     * rethrown as an exception built from its message.
     */
    @Override
    public void finalize() throws MagException {
        try {
            if(mRpcClient != null) {
                System.out.println("MagManager finalize()");
                RpcClient.synManagersStatus(this, false);
                mRpcClient.finalize();
                mRpcClient = null;
                uniqueInstance = null;
                super.finalize();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw MagException.getMagException(e.getMessage());
        }
    }

}
