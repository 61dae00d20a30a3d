/*
 * Reads magnetic stripe tracks through MagManager. The reader is opened and reset lazily on the
 * first read, tracked by the static magIsClose flag, which stays false once an open succeeds. read
 * and reset are synchronized on the singleton so a poll and a reset cannot interleave. Service
 * errors are rethrown as this package's MagException, with a code per failing step.
 */
package com.pax.baselib.card;

import com.pax.api.MagManager;

public class MagCard {

    private static boolean magIsClose = true;

    private static MagCard magCard = null;

    private MagCard() {
    }

    public static synchronized MagCard getInstance() {

        if (magCard == null) {
            magCard = new MagCard();
        }
        return magCard;
    }

    public synchronized TrackData read() throws MagException {

        MagManager.TrackInfo trackInfo = null;

        // If open or reset fails, magIsClose stays true, so the next read retries the whole open
        // sequence.
        if (magIsClose) {
            try {
                MagManager.getInstance().magOpen();
                MagManager.getInstance().magReset();
            } catch (com.pax.api.MagException e) {
                e.printStackTrace();
                throw new MagException(MagException.MAG_ERR_OPEN);
            }

            magIsClose = false;
        }

        try {
            boolean ifSwiped = MagManager.getInstance().magSwiped();
            // Null means no swipe yet; Card sleeps 100 ms and polls again on null.
            if (!ifSwiped) {
                return null;
            }
            TrackData cardInfo = new TrackData();
            trackInfo = MagManager.getInstance().magRead();
            if (trackInfo.track1 != null) {
                cardInfo.setTrack1(new String(trackInfo.track1));
            }
            if (trackInfo.track2 != null) {
                cardInfo.setTrack2(new String(trackInfo.track2));
            }
            else
                throw new MagException(MagException.MAG_ERR_TRACK2);

            if (trackInfo.track3 != null) {
                cardInfo.setTrack3(new String(trackInfo.track3));
            }

            MagManager.getInstance().magReset();
            return cardInfo;
        } catch (com.pax.api.MagException e) {
            e.printStackTrace();
            throw new MagException(MagException.MAG_ERR_READ_CARD);

        }
    }

    public synchronized void reset() throws MagException {
        try {
            MagManager.getInstance().magReset();
        } catch (com.pax.api.MagException e) {
            e.printStackTrace();
            throw new MagException(MagException.MAG_ERR_RESET);
        }
    }

}
