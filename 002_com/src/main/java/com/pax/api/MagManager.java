/*
 * Drives the magnetic stripe reader through a lazily created singleton whose native calls each run
 * under mRpcClient.mLock. Callers open the device with magOpen, poll magSwiped until a card is
 * swiped, read the tracks with magRead and release the device with magClose; magReset
 * reinitialises the reader. magRead packs the three track buffers and the native result bits into
 * a TrackInfo. An IOException becomes CONN_ERROR in reset and open, while close, swiped and read
 * pick the code from the exception message, and UnsatisfiedLinkError becomes NO_SUPPORT_ERROR in
 * every method.
 */
package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * Control the MagStripe device.
 *
 */
public class MagManager {

    private static final String TAG = "MagManager";
    private RpcClient mRpcClient;
    /**
     * Set by getInstance and cleared by finalize, so a later getInstance creates a new manager.
     */
    private static MagManager uniqueInstance = null;

    /**
     * Registration happens only after the client is obtained; a PosSideException surfaces as
     * CONN_ERROR.
     */
    private MagManager() throws MagException {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new MagException(MagException.CONN_ERROR);
        }

        RpcClient.synManagersStatus(this, true);
    }

    /**
     * get instance of MagStripe
     *
     * @return Instance Object of MagStripe Manager;
     * if Exception occurs during create RPC, will throw
     * {@link MagException}.
     */
    public static synchronized MagManager getInstance() throws MagException {
        // A failed construction leaves uniqueInstance null, so the next call retries creation.
        if (uniqueInstance == null) {
            MagManager spiManager = new MagManager();
            uniqueInstance = spiManager;
        }

        return uniqueInstance;
    }

    /**
     * The insside class of magread result.
     */
    public class TrackInfo {

        /**
         * Each low bit of resultCode decides whether its buffer is decoded; for example 0x05 fills
         * track1 and track3 and leaves track2 empty. Decoding uses the platform default charset,
         * and trim strips leading and trailing characters at or below the space, which includes
         * the zero bytes padding the fixed-size buffers.
         */
        public TrackInfo(byte[] track1B, byte[] track2B, byte[] track3B,
                         byte resultCode) {
            if ((resultCode & 0x01) != 0) {
                track1 = new String(track1B).trim();
            } else {
                track1 = "";
            }

            if ((resultCode & 0x02) != 0) {
                track2 = new String(track2B).trim();
            } else {
                track2 = "";
            }

            if ((resultCode & 0x04) != 0) {
                track3 = new String(track3B).trim();
            } else {
                track3 = "";
            }

            this.resultCode = resultCode;
        }

        /**
         * Bits 0, 1 and 2 of resultCode tell whether track 1, 2 and 3 data
         * are available; a track without data is an empty string.
         */
        public String track1;

        public String track2;

        public String track3;

        /**
         * Holds the raw native result, so any bits above the three track bits are kept as
         * returned.
         */
        public byte resultCode;
    }

    /**
     * reset the MagStripe device.
     */
    public void magReset() throws MagException {
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.MagReset();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new MagException(MagException.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {

                throw new MagException(MagException.NO_SUPPORT_ERROR);

            }
        }

    }

    /**
     * used to open MagStripe device with the RpcService, must be called before
     * using a MagStripe associated interface.
     */
    public void magOpen() throws MagException {
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.MagOpen();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                // Unlike magClose, magSwiped and magRead, this always maps an IOException to
                // CONN_ERROR instead of classifying its message.
                throw new MagException(MagException.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new MagException(MagException.NO_SUPPORT_ERROR);
            }
        }

    }

    /**
     * used to close MagStripe device, must be called after the MagStripe was finish used.
     */
    public void magClose() throws MagException {
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.MagClose();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new MagException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new MagException(MagException.NO_SUPPORT_ERROR);
            }
        }

    }

    /**
     * detect card swiping status.
     */
    public boolean magSwiped() throws MagException {
        byte responseCode = MagException.CONN_ERROR;
        boolean ret = true;
        synchronized (mRpcClient.mLock) {
            try {
                // Only -1 counts as no swipe; every other code, including other negative values,
                // returns true.
                responseCode = OsPaxApi.MagSwiped();
                Log.d(TAG, "magSwiped.responseCode:" + responseCode);
                if (responseCode == -1) {
                    ret = false;
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new MagException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new MagException(MagException.NO_SUPPORT_ERROR);
            }
        }

        return ret;

    }

    /**
     * used to read card data in Mag stripe synchronously.
     *
     * @return return the MagManager.TrackInfo instance which contains
     * swipe results and card data.
     */
    public TrackInfo magRead() throws MagException {
        byte retCode = MagException.CONN_ERROR;
        // Each track gets a fixed 256-byte buffer for the native call to fill.
        byte[] track1B = new byte[256];
        byte[] track2B = new byte[256];
        byte[] track3B = new byte[256];
        TrackInfo info = null;

        synchronized (mRpcClient.mLock) {
            try {
                retCode = OsPaxApi.MagRead(track1B, track2B, track3B);
                info = new TrackInfo(track1B, track2B, track3B, retCode);
                // No track bit set means nothing was read: 0x08 throws a MagException carrying
                // 0x08 as its code and discards the TrackInfo built above, while 0x02 returns info
                // with only track2 filled. This exception passes out because the catches handle
                // only IOException and UnsatisfiedLinkError.
                if ((retCode & 0x07) == 0) {
                    throw new MagException(retCode, "read card error.");
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new MagException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new MagException(MagException.NO_SUPPORT_ERROR);
            }
        }

        return info;
    }

    @Override
    public void finalize() throws MagException {
        try {
            // The null check makes a second call do nothing; otherwise it unregisters, finalizes
            // the client and clears the singleton, reporting any failure as CONN_ERROR.
            if (mRpcClient != null) {
                System.out.println("MagManager finalize()");
                RpcClient.synManagersStatus(this, false);

                mRpcClient.finalize();
                mRpcClient = null;
                uniqueInstance = null;
                super.finalize();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new MagException(MagException.CONN_ERROR);
        }

    }

}
